// Stand-in for the app's servers: the account area's endpoints of the replacement backend.
package stubserver;

final class AccountApi {
	static void register(ReplacementServer s) {
	}
}
