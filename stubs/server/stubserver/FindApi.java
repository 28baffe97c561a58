// Stand-in for the app's servers: the find area's endpoints of the replacement backend (the find tab's categories,
// time ranges and orders; venues near a point for the map; a venue's shows). The list itself is HomeApi's projlistnew.json.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class FindApi {
	private static final long DAY = 24L * 3600 * 1000;

	static void register(ReplacementServer s) {
		final Store store = s.store;

		// order options, the categories (without their "全部…" sub) and today / the coming weekend / the next 30 days
		// (etime excluded, as the list's day filter reads it)
		s.on("/filterparam.json", new Endpoint() {
			public Object handle(Request req) {
				JsonArray orders = new JsonArray();
				orders.add(option("1", "newest", "最新"));
				orders.add(option("0", "viewcount", "最热"));
				orders.add(option("2", "likercount", "附近"));
				orders.add(option("3", "nearest", "附近"));
				JsonArray categories = new JsonArray();
				for (JsonElement e : store.table("categories")) {
					JsonObject c = e.getAsJsonObject();
					JsonArray subs = new JsonArray();
					for (JsonElement sub : c.getAsJsonArray("submodel")) {
						if (!sub.getAsJsonObject().get("name").getAsString().startsWith("全部")) {
							subs.add(sub);
						}
					}
					JsonObject item = new JsonObject();
					item.add("id", c.get("id"));
					item.add("name", c.get("name"));
					item.add("submodel", subs);
					categories.add(item);
				}
				Calendar c = today();
				int dow = c.get(Calendar.DAY_OF_WEEK);
				int toSaturday = dow == Calendar.SUNDAY ? 0 : Calendar.SATURDAY - dow;
				int toSunday = dow == Calendar.SUNDAY ? 0 : toSaturday + 1;
				JsonObject times = new JsonObject();
				times.add("Today", range(c, 0, 1));
				times.add("Weekend", range(c, toSaturday, toSunday + 1));
				times.add("LastMonth", range(c, 0, 30));
				JsonObject data = new JsonObject();
				data.add("OrderDoc", orders);
				data.add("CategoryDoc", categories);
				data.add("TimeDoc", times);
				return Replies.ok(data);
			}
		});

		// venues within d km of latlng; with a category ("0": all) only those that have shows of it
		s.on("/near/nearMap.json", new Endpoint() {
			public Object handle(Request req) {
				double[] here = latLng(req.param("latlng"));
				double d = req.params.containsKey("d") ? Double.parseDouble(req.param("d")) : 5;
				String cate = req.param("cateid");
				List<JsonObject> shows = HomeApi.projects(store, null, cate, null);
				JsonArray data = new JsonArray();
				for (JsonElement e : store.table("venues")) {
					JsonObject v = e.getAsJsonObject();
					boolean hasShow = cate == null || cate.equals("0");
					for (JsonObject p : shows) {
						hasShow |= p.get("venueid").getAsString().equals(v.get("id").getAsString());
					}
					if (hasShow && km(here, v.get("loc").getAsString()) <= d) {
						data.add(venue(v));
					}
				}
				return Replies.ok(data);
			}
		});

		// one venue and its shows
		s.on("/near/nearvenlist.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject v = store.byId("venues", req.param("venid"));
				if (v == null) {
					return Replies.fail(1, "场馆不存在");
				}
				JsonArray docs = new JsonArray();
				for (JsonElement e : store.table("projects")) {
					JsonObject p = e.getAsJsonObject();
					if (p.get("venueid").getAsString().equals(v.get("id").getAsString())) {
						JsonObject doc = new JsonObject();
						for (String key : new String[] {"id", "title", "timestr", "pic", "summary", "state", "venueid",
								"cityid", "pricestr", "sourcename", "cityname", "venuename"}) {
							doc.add(key, p.get(key));
						}
						docs.add(doc);
					}
				}
				JsonObject data = new JsonObject();
				data.add("venue", venue(v));
				data.addProperty("count", docs.size());
				data.add("docs", docs);
				return Replies.ok(data);
			}
		});
	}

	private static JsonObject option(String id, String name, String desc) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", name);
		o.addProperty("desc", desc);
		return o;
	}

	private static Calendar today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static JsonObject range(Calendar today, int fromDays, int toDays) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		JsonObject o = new JsonObject();
		o.addProperty("stime", f.format(today.getTimeInMillis() + fromDays * DAY));
		o.addProperty("etime", f.format(today.getTimeInMillis() + toDays * DAY));
		return o;
	}

	private static JsonObject venue(JsonObject v) {
		JsonObject o = new JsonObject();
		o.add("id", v.get("id"));
		o.add("title", v.get("title"));
		o.add("addr", v.get("addr"));
		o.add("loc", v.get("loc"));
		return o;
	}

	private static double[] latLng(String text) {
		String[] ll = text.split(",");
		return new double[] {Double.parseDouble(ll[0]), Double.parseDouble(ll[1])};
	}

	/** Distance in km from here to "lat,lng". */
	private static double km(double[] here, String to) {
		double[] p = latLng(to);
		double la = Math.toRadians(p[0]);
		double lb = Math.toRadians(here[0]);
		double dLng = Math.toRadians(p[1] - here[1]);
		double h = Math.pow(Math.sin((la - lb) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6378.137 * Math.asin(Math.sqrt(h));
	}
}
