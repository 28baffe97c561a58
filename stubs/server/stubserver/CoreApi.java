// Stand-in for the app's servers: the core area's endpoints of the replacement backend.
package stubserver;

final class CoreApi {
	static void register(ReplacementServer s) {
	}
}
