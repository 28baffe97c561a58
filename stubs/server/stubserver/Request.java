// Stand-in for the app's servers: one request as the replacement backend read it.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
	public String method;
	public String host;
	public String path;
	/** Query parameters and form fields (url-encoded or multipart text fields), URL-decoded as UTF-8. */
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	/** Multipart file parts by field name. */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** Header names in lower case. */
	public final Map<String, String> headers = new LinkedHashMap<String, String>();
	public byte[] body = new byte[0];

	public String param(String name) {
		return params.get(name);
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	@Override
	public String toString() {
		return method + " " + host + path + " " + params.keySet() + (files.isEmpty() ? "" : " files" + files.keySet());
	}
}
