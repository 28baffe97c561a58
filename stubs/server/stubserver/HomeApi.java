// Stand-in for the app's servers: the home area's endpoints of the replacement backend.
package stubserver;

final class HomeApi {
	static void register(ReplacementServer s) {
	}
}
