// Stand-in for the app's servers: the people area's endpoints of the replacement backend.
package stubserver;

final class PeopleApi {
	static void register(ReplacementServer s) {
	}
}
