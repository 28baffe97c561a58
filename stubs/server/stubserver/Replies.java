// Stand-in for the app's servers: the reply envelopes the app's parsers read.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public final class Replies {
	static final Gson GSON = new Gson();

	private Replies() {
	}

	/** {"errorCode":0,"error":"","data":data} (api hosts) */
	public static JsonObject ok(Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", 0);
		o.addProperty("error", "");
		o.add("data", GSON.toJsonTree(data));
		return o;
	}

	/** {"errorCode":code,"error":text} */
	public static JsonObject fail(int code, String text) {
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", code);
		o.addProperty("error", text);
		return o;
	}

	/** {"errorCode":0,"err":"","obj":obj} (shop .do paths) */
	public static JsonObject shopOk(Object obj) {
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", 0);
		o.addProperty("err", "");
		o.add("obj", GSON.toJsonTree(obj));
		return o;
	}

	/** {"errorCode":code,"err":text} */
	public static JsonObject shopFail(int code, String text) {
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", code);
		o.addProperty("err", text);
		return o;
	}
}
