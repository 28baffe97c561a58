// Stand-in for the app's servers: the buy area's endpoints of the replacement backend.
package stubserver;

final class BuyApi {
	static void register(ReplacementServer s) {
	}
}
