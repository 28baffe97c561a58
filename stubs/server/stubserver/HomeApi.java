// Stand-in for the app's servers: the home area's endpoints of the replacement backend (featured feed, category
// sections, today, nearby, categories, hot words and suggestions, project lists and search, "more" lists, follow
// check, weather of the old home).
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HomeApi {
	static void register(ReplacementServer s) {
		final Store store = s.store;

		// featured feed: rows of table "featured"; "local" rows may name a cityid; lists are filled from the store
		Endpoint featured = new Endpoint() {
			public Object handle(Request req) {
				String city = req.param("cityid");
				JsonObject data = new JsonObject();
				data.add("global", new JsonArray());
				data.add("local", new JsonArray());
				for (JsonElement e : store.table("featured")) {
					JsonObject row = e.getAsJsonObject();
					if (row.has("cityid") && !row.get("cityid").getAsString().equals(city)) {
						continue;
					}
					JsonObject item = new JsonObject();
					item.addProperty("typex", row.get("typex").getAsString());
					item.add("datax", datax(store, row, city));
					data.getAsJsonArray(row.get("scope").getAsString()).add(item);
				}
				return Replies.ok(data);
			}
		};
		s.on("/getjingxuandatav1.json", featured);
		s.on("/getjingxuandata.json", featured);

		// the projects of each chosen category ("3,7,"), one group per id, in the order asked
		s.on("/projlstbycate.json", new Endpoint() {
			public Object handle(Request req) {
				JsonArray data = new JsonArray();
				for (String id : new LinkedHashSet<String>(split(req.param("cateids")))) {
					JsonObject group = new JsonObject();
					group.addProperty("cateid", Integer.parseInt(id));
					group.add("proj", toArray(page(projects(store, req.param("cityid"), id, null), 0, 5)));
					data.add(group);
				}
				return Replies.ok(data);
			}
		});

		// today's shows of the city grouped by the hour they start
		s.on("/today.json", new Endpoint() {
			public Object handle(Request req) {
				Calendar c = Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				long dayStart = c.getTimeInMillis();
				long dayEnd = dayStart + 24L * 3600 * 1000;
				Map<Integer, JsonArray> hours = new TreeMap<Integer, JsonArray>();
				for (JsonObject p : projects(store, req.param("cityid"), req.param("cateid"), null)) {
					long start = p.get("starttime").getAsLong();
					long end = p.has("endtime") ? p.get("endtime").getAsLong() : start;
					if (start < dayEnd && end >= dayStart) {
						c.setTimeInMillis(start);
						int hour = c.get(Calendar.HOUR_OF_DAY);
						if (!hours.containsKey(hour)) {
							hours.put(hour, new JsonArray());
						}
						hours.get(hour).add(p);
					}
				}
				JsonArray data = new JsonArray();
				for (Map.Entry<Integer, JsonArray> h : hours.entrySet()) {
					JsonObject group = new JsonObject();
					group.addProperty("date", h.getKey());
					group.add("list", h.getValue());
					data.add(group);
				}
				return Replies.ok(data);
			}
		});

		// shows within d km of latlng ("lat,lng"), nearest first, paged from 0
		s.on("/near/nearList.json", new Endpoint() {
			public Object handle(Request req) {
				String[] ll = req.param("latlng").split(",");
				final double lat = Double.parseDouble(ll[0]);
				final double lng = Double.parseDouble(ll[1]);
				double d = Double.parseDouble(req.params.containsKey("d") ? req.param("d") : "8");
				List<JsonObject> near = new ArrayList<JsonObject>();
				for (JsonObject p : projects(store, null, req.param("cateid"), null)) {
					if (km(lat, lng, p) <= d) {
						near.add(p);
					}
				}
				Collections.sort(near, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						return Double.compare(km(lat, lng, a), km(lat, lng, b));
					}
				});
				return Replies.ok(toArray(page(near, req.intParam("pindex", 0), req.intParam("psize", 20))));
			}
		});

		// the two-level categories
		s.on("/category.json", new Endpoint() {
			public Object handle(Request req) {
				JsonArray data = new JsonArray();
				for (JsonElement e : store.table("categories")) {
					JsonObject c = e.getAsJsonObject();
					JsonObject item = new JsonObject();
					item.add("id", c.get("id"));
					item.add("name", c.get("name"));
					item.add("submodel", c.get("submodel"));
					data.add(item);
				}
				JsonObject o = new JsonObject();
				o.addProperty("errsor", "");
				o.add("data", data);
				return o;
			}
		});

		s.on("/p/hotword.json", new Endpoint() {
			public Object handle(Request req) {
				List<String> words = new ArrayList<String>();
				for (JsonElement e : store.table("hotwords")) {
					words.add(e.getAsJsonObject().get("word").getAsString());
				}
				return Replies.ok(words);
			}
		});

		// suggestions: hot words and show titles containing the key
		s.on("/p/lenovoword.json", new Endpoint() {
			public Object handle(Request req) {
				String key = req.param("key") == null ? "" : req.param("key").trim();
				LinkedHashSet<String> words = new LinkedHashSet<String>();
				for (JsonElement e : store.table("hotwords")) {
					words.add(e.getAsJsonObject().get("word").getAsString());
				}
				for (JsonElement e : store.table("projects")) {
					words.add(e.getAsJsonObject().get("title").getAsString());
				}
				List<String> found = new ArrayList<String>();
				for (String w : words) {
					if (!key.isEmpty() && w.contains(key) && found.size() < 10) {
						found.add(w);
					}
				}
				return Replies.ok(found);
			}
		});

		// project lists by city (cityId or cityid), category, keyword and page (from 0)
		Endpoint list = new Endpoint() {
			public Object handle(Request req) {
				String city = req.params.containsKey("cityId") ? req.param("cityId") : req.param("cityid");
				List<JsonObject> found = PeopleApi.ofOwner(projects(store, city, req.param("cateid"), req.param("key")), req);
				for (Iterator<JsonObject> it = found.iterator(); it.hasNext();) {
					if (!CalendarApi.runsBetween(it.next(), req.param("stime"), req.param("etime"))) {
						it.remove();
					}
				}
				if ("viewcount".equals(req.param("order")) || "pri".equals(req.param("order")) || "pri".equals(req.param("name"))) {
					Collections.sort(found, new Comparator<JsonObject>() {
						public int compare(JsonObject a, JsonObject b) {
							return b.get("viewcount").getAsInt() - a.get("viewcount").getAsInt();
						}
					});
				}
				// timelines of star, venue and host pages: name=starttime, earliest first
				if ("starttime".equals(req.param("name"))) {
					Collections.sort(found, new Comparator<JsonObject>() {
						public int compare(JsonObject a, JsonObject b) {
							return Long.compare(a.get("starttime").getAsLong(), b.get("starttime").getAsLong());
						}
					});
				}
				// find: "newest" = latest added first; a latlng ("lat,lng") keeps shows within d km, nearest first
				if ("newest".equals(req.param("order"))) {
					Collections.sort(found, new Comparator<JsonObject>() {
						public int compare(JsonObject a, JsonObject b) {
							return b.get("id").getAsInt() - a.get("id").getAsInt();
						}
					});
				}
				if (req.params.containsKey("latlng")) {
					String[] ll = req.param("latlng").split(",");
					final double lat = Double.parseDouble(ll[0]);
					final double lng = Double.parseDouble(ll[1]);
					double d = Double.parseDouble(req.params.containsKey("d") ? req.param("d") : "20");
					for (Iterator<JsonObject> it = found.iterator(); it.hasNext();) {
						if (km(lat, lng, it.next()) > d) {
							it.remove();
						}
					}
					Collections.sort(found, new Comparator<JsonObject>() {
						public int compare(JsonObject a, JsonObject b) {
							return Double.compare(km(lat, lng, a), km(lat, lng, b));
						}
					});
				}
				return Replies.ok(toArray(page(found, req.intParam("pindex", 0), req.intParam("psize", 20))));
			}
		};
		s.on("/projlst.json", list);
		s.on("/projlistnew.json", list);

		// all shows of a featured section: first = category, second = sub-category; pages from 1
		s.on("/getmoredetail.json", new Endpoint() {
			public Object handle(Request req) {
				String cate = notEmpty(req.param("second")) ? req.param("second") : req.param("first");
				List<JsonObject> found = projects(store, req.param("cityid"), notEmpty(cate) ? cate : null, null);
				int psize = req.intParam("psize", 10);
				int pindex = req.intParam("pindex", 1);
				JsonObject pageData = new JsonObject();
				pageData.addProperty("pindex", pindex);
				pageData.addProperty("pagecount", (found.size() + psize - 1) / psize);
				pageData.add("data", toArray(page(found, pindex - 1, psize)));
				JsonObject result = new JsonObject();
				result.addProperty("success", true);
				result.addProperty("message", "");
				result.add("data", pageData);
				return Replies.ok(result);
			}
		});

		// whether the user with login key m follows the host (typex 1), star (2) or venue (3) id
		s.on("/checklike.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				boolean followed = false;
				if (me != null) {
					for (JsonElement e : store.table("follows")) {
						JsonObject f = e.getAsJsonObject();
						followed |= f.get("userid").getAsString().equals(me.get("id").getAsString())
								&& f.get("type").getAsString().equals(req.param("typex"))
								&& f.get("targetid").getAsString().equals(req.param("id"));
					}
				}
				JsonObject data = new JsonObject();
				data.addProperty("success", followed);
				data.addProperty("message", "");
				data.addProperty("data", "");
				return Replies.ok(data);
			}
		});

		// weather of the city named cityname (old home header)
		s.on("/weather.json", new Endpoint() {
			public Object handle(Request req) {
				for (JsonElement e : store.table("weather")) {
					JsonObject w = e.getAsJsonObject();
					if (w.get("city").getAsString().equals(req.param("cityname"))) {
						JsonObject retData = new JsonObject();
						retData.add("city", w.get("city"));
						retData.add("weather", w.get("weather"));
						retData.addProperty("week", "");
						retData.add("temp", w.get("temp"));
						JsonObject o = new JsonObject();
						o.addProperty("errNum", 0);
						o.addProperty("errMsg", "success");
						o.add("retData", retData);
						return o;
					}
				}
				return Replies.fail(2, "暂无天气");
			}
		});
	}

	/** A featured row's datax, with its lists filled from the store for the city. */
	private static JsonObject datax(Store store, JsonObject row, String city) {
		JsonObject d = row.getAsJsonObject("datax").deepCopy();
		String typex = row.get("typex").getAsString();
		if (typex.equals("model4")) {
			JsonArray orgs = new JsonArray();
			for (JsonElement id : d.getAsJsonArray("orgids")) {
				JsonObject h = store.byId("hosts", id.getAsString());
				JsonObject org = new JsonObject();
				org.add("orgid", h.get("id"));
				org.add("orgname", h.get("name"));
				org.add("avatar", h.get("avatar"));
				org.add("img", h.get("avatar"));
				org.addProperty("content", h.has("summary") ? h.get("summary").getAsString() : h.get("name").getAsString());
				int acts = 0;
				for (JsonElement e : store.table("projects")) {
					acts += e.getAsJsonObject().get("orgid").getAsString().equals(id.getAsString()) ? 1 : 0;
				}
				int fans = 0;
				for (JsonElement e : store.table("follows")) {
					JsonObject f = e.getAsJsonObject();
					fans += f.get("type").getAsInt() == 1 && f.get("targetid").getAsString().equals(id.getAsString()) ? 1 : 0;
				}
				org.addProperty("acts", acts);
				org.addProperty("fans", fans);
				orgs.add(org);
			}
			d.add("data", orgs);
		} else if (typex.equals("model5")) {
			JsonArray deals = new JsonArray();
			for (JsonElement e : d.getAsJsonArray("deals")) {
				JsonObject deal = e.getAsJsonObject().deepCopy();
				deal.add("data", store.byId("projects", deal.remove("projectid").getAsString()));
				deals.add(deal);
			}
			d.add("data", deals);
		} else if (typex.equals("model6")) {
			String cate = d.has("categoryid") ? d.get("categoryid").getAsString() : d.get("first").getAsString();
			d.add("data", toArray(page(projects(store, city, cate, null), 0, 3)));
		} else if (typex.equals("model7")) {
			JsonArray parms = new JsonArray();
			for (JsonElement id : d.getAsJsonArray("aids")) {
				JsonObject p = store.byId("projects", id.getAsString());
				JsonObject recom = new JsonObject();
				recom.add("aid", p.get("id"));
				recom.add("pic", p.get("pic"));
				recom.add("data", p);
				parms.add(recom);
			}
			d.add("parms", parms);
		}
		return d;
	}

	/** Projects of the city (any when null), of category or sub-category cate ("0" or null: all), matching key. */
	static List<JsonObject> projects(Store store, String city, String cate, String key) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : store.table("projects")) {
			JsonObject p = e.getAsJsonObject();
			boolean cityOk = !notEmpty(city) || p.get("cityid").getAsString().equals(city);
			boolean cateOk = !notEmpty(cate) || cate.equals("0") || p.get("categoryid").getAsString().equals(cate)
					|| (p.has("subcategoryid") && p.get("subcategoryid").getAsString().equals(cate));
			boolean keyOk = !notEmpty(key) || p.get("title").getAsString().contains(key.trim())
					|| p.get("venuename").getAsString().contains(key.trim()) || p.get("categoryname").getAsString().contains(key.trim());
			if (cityOk && cateOk && keyOk) {
				found.add(p);
			}
		}
		return found;
	}

	static <T> List<T> page(List<T> all, int pindex, int psize) {
		int from = Math.max(0, pindex) * psize;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + psize));
	}

	static JsonArray toArray(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject o : rows) {
			a.add(o);
		}
		return a;
	}

	private static List<String> split(String ids) {
		List<String> list = new ArrayList<String>();
		for (String id : (ids == null ? "" : ids).split(",")) {
			if (id.trim().matches("\\d+")) {
				list.add(id.trim());
			}
		}
		return list;
	}

	private static boolean notEmpty(String s) {
		return s != null && !s.trim().isEmpty() && !s.equals("null");
	}

	/** Distance in km from (lat, lng) to the project's geo "lat,lng". */
	private static double km(double lat, double lng, JsonObject p) {
		String[] g = p.get("geo").getAsString().split(",");
		double la = Math.toRadians(Double.parseDouble(g[0]));
		double lb = Math.toRadians(lat);
		double dLng = Math.toRadians(Double.parseDouble(g[1]) - lng);
		double h = Math.pow(Math.sin((la - lb) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6378.137 * Math.asin(Math.sqrt(h));
	}
}
