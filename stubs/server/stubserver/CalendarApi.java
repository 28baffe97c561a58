// Stand-in for the app's servers: the calendar area's endpoints of the replacement backend (months and days with
// shows by city and category, the same for the shows a user liked).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CalendarApi {
	private static final long DAY = 86400000L;

	static void register(ReplacementServer s) {
		final Store store = s.store;

		// months with the count of shows on each day, for a city and category (cateid 0 = all)
		s.on("/date/dateallcount.json", new Endpoint() {
			public Object handle(Request req) {
				return Replies.ok(months(HomeApi.projects(store, req.param("cityid"), req.param("cateid"), null)));
			}
		});

		// the same for the shows liked by the user logged in with m
		s.on("/myliker.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return Replies.fail(req.param("m") == null || req.param("m").isEmpty() ? 1 : 3, "请先登录");
				}
				List<JsonObject> liked = new ArrayList<JsonObject>();
				for (JsonElement e : store.table("likes")) {
					JsonObject like = e.getAsJsonObject();
					JsonObject p = store.byId("projects", like.get("projectid").getAsString());
					if (me.get("id").getAsString().equals(like.get("userid").getAsString()) && p != null) {
						liked.add(p);
					}
				}
				return Replies.ok(months(liked));
			}
		});
	}

	/** True when no stime is asked for, or the show runs on a day in [stime, etime) ("yyyy-MM-dd"). */
	static boolean runsBetween(JsonObject p, String stime, String etime) {
		if (stime == null || stime.isEmpty()) {
			return true;
		}
		String to = etime == null || etime.isEmpty() ? stime : etime;
		for (String day : days(p)) {
			if (day.compareTo(stime) >= 0 && (day.compareTo(to) < 0 || day.equals(stime))) {
				return true;
			}
		}
		return false;
	}

	/** The days ("yyyy-MM-dd") from the show's start to its end. */
	private static List<String> days(JsonObject p) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		long start = p.get("starttime").getAsLong();
		long end = p.has("endtime") ? Math.max(start, p.get("endtime").getAsLong()) : start;
		List<String> days = new ArrayList<String>();
		String last = f.format(new Date(end));
		for (long t = start; ; t += DAY) {
			String day = f.format(new Date(t));
			days.add(day);
			if (day.compareTo(last) >= 0) {
				return days;
			}
		}
	}

	/** CalendarData.data: [{name "yyyy-MM", days [{date, sum}]}] in date order. */
	private static JsonArray months(List<JsonObject> shows) {
		Map<String, Integer> count = new TreeMap<String, Integer>();
		for (JsonObject p : shows) {
			for (String day : days(p)) {
				count.put(day, count.containsKey(day) ? count.get(day) + 1 : 1);
			}
		}
		Map<String, JsonObject> months = new TreeMap<String, JsonObject>();
		for (Map.Entry<String, Integer> e : count.entrySet()) {
			String name = e.getKey().substring(0, 7);
			JsonObject month = months.get(name);
			if (month == null) {
				month = new JsonObject();
				month.addProperty("name", name);
				month.add("days", new JsonArray());
				months.put(name, month);
			}
			JsonObject day = new JsonObject();
			day.addProperty("date", e.getKey());
			day.addProperty("sum", e.getValue());
			month.getAsJsonArray("days").add(day);
		}
		JsonArray data = new JsonArray();
		for (JsonObject m : months.values()) {
			data.add(m);
		}
		return data;
	}
}
