// Stand-in for the app's servers: the replacement backend's data, tables of JsonObjects kept in memory.
package stubserver;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Loads stubserver/seed.json, then stubserver/seed-AREA.json of each area that has one (new tables are added, rows of a
 * known table are appended). Rows are found by their "id". Dates in the seed are written relative to today, anywhere
 * in a text: "@day+3" → "yyyy-MM-dd" three days from now, "@day-1 19:30" → "yyyy-MM-dd 19:30", "@dayw+2 19:30" →
 * "yyyy-MM-dd 周X 19:30", "@dayt+2 19:30" → "yyyy-MM-ddT19:30:00"; a whole text "@ms+2 20:00" → epoch millis (a number).
 */
public class Store {
	static final String[] AREAS = {"core", "home", "find", "calendar", "people", "account", "detail", "buy", "seat", "order"};
	private static final Pattern DAY = Pattern.compile("@(dayw|dayt|day|ms)([+-]\\d+)(?: (\\d{1,2}):(\\d{2}))?");

	private final Map<String, JsonArray> tables = new TreeMap<String, JsonArray>();
	private int lastId = 10000;

	public Store() {
		reset();
	}

	/** Back to the seed data: each test starts from it. */
	public synchronized void reset() {
		tables.clear();
		lastId = 10000;
		load("stubserver/seed.json");
		for (String area : AREAS) {
			load("stubserver/seed-" + area + ".json");
		}
	}

	private void load(String resource) {
		InputStream in = Store.class.getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			return;
		}
		try {
			JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
				table(e.getKey()).addAll(e.getValue().getAsJsonArray());
			}
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("bad seed " + resource, e);
		}
		for (JsonArray t : tables.values()) {
			fillDates(t);
			for (JsonElement row : t) {
				JsonElement id = row.isJsonObject() ? row.getAsJsonObject().get("id") : null;
				if (id != null && id.isJsonPrimitive() && id.getAsString().matches("\\d{1,9}")) {
					lastId = Math.max(lastId, Integer.parseInt(id.getAsString()));
				}
			}
		}
	}

	/** The table, made empty when new. */
	public synchronized JsonArray table(String name) {
		JsonArray t = tables.get(name);
		if (t == null) {
			t = new JsonArray();
			tables.put(name, t);
		}
		return t;
	}

	/** The row of the table whose "id" equals id (compared as text), or null. */
	public synchronized JsonObject byId(String table, Object id) {
		String want = String.valueOf(id);
		for (JsonElement e : table(table)) {
			JsonObject row = e.getAsJsonObject();
			if (row.has("id") && want.equals(row.get("id").getAsString())) {
				return row;
			}
		}
		return null;
	}

	/** The user (table "users") holding login key m, or null when m is empty or unknown. */
	public synchronized JsonObject userByM(String m) {
		if (m == null || m.isEmpty()) {
			return null;
		}
		for (JsonElement e : table("users")) {
			JsonObject u = e.getAsJsonObject();
			if (u.has("M") && m.equals(u.get("M").getAsString())) {
				return u;
			}
		}
		return null;
	}

	/** A fresh id, above every id of the seed. */
	public synchronized int nextId() {
		return ++lastId;
	}

	private static JsonElement date(String s) {
		if (s.indexOf('@') < 0) {
			return null;
		}
		Matcher m = DAY.matcher(s);
		StringBuffer b = new StringBuffer();
		boolean found = false;
		while (m.find()) {
			found = true;
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
			c.set(Calendar.MINUTE, m.group(4) == null ? 0 : Integer.parseInt(m.group(4)));
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(2)));
			if (m.group(1).equals("ms") && m.start() == 0 && m.end() == s.length()) {
				return new JsonPrimitive(c.getTimeInMillis());
			}
			String f = m.group(1).equals("dayt") ? "yyyy-MM-dd'T'HH:mm:ss"
					: m.group(1).equals("dayw") ? "yyyy-MM-dd EEE HH:mm"
					: m.group(3) == null ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
			m.appendReplacement(b, new SimpleDateFormat(f, Locale.CHINA).format(c.getTime()).replace("星期", "周"));
		}
		m.appendTail(b);
		return found ? new JsonPrimitive(b.toString()) : null;
	}

	private static void fillDates(JsonElement e) {
		if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				JsonElement d = a.get(i).isJsonPrimitive() ? date(a.get(i).getAsString()) : null;
				if (d != null) {
					a.set(i, d);
				} else {
					fillDates(a.get(i));
				}
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
				JsonElement d = f.getValue().isJsonPrimitive() ? date(f.getValue().getAsString()) : null;
				if (d != null) {
					f.setValue(d);
				} else {
					fillDates(f.getValue());
				}
			}
		}
	}
}
