// Stand-in for the app's servers: the detail area's endpoints of the replacement backend.
package stubserver;

final class DetailApi {
	static void register(ReplacementServer s) {
	}
}
