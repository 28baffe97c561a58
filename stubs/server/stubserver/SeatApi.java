// Stand-in for the app's servers: the seat area's endpoints of the replacement backend.
package stubserver;

final class SeatApi {
	static void register(ReplacementServer s) {
	}
}
