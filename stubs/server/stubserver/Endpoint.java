// Stand-in for the app's servers: one path of the replacement backend.
package stubserver;

public interface Endpoint {
	/**
	 * JsonElement, Map, List or other object → JSON body; String → body as is (an "<html>" page as text/html); byte[] →
	 * PNG; null → empty body.
	 */
	Object handle(Request req) throws Exception;
}
