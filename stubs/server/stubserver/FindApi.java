// Stand-in for the app's servers: the find area's endpoints of the replacement backend.
package stubserver;

final class FindApi {
	static void register(ReplacementServer s) {
	}
}
