// Stand-in for the app's servers: the order area's endpoints of the replacement backend.
package stubserver;

final class OrderApi {
	static void register(ReplacementServer s) {
	}
}
