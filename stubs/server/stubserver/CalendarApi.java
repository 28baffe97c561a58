// Stand-in for the app's servers: the calendar area's endpoints of the replacement backend.
package stubserver;

final class CalendarApi {
	static void register(ReplacementServer s) {
	}
}
