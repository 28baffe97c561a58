// Stand-in for the app's servers: the core's endpoints of the replacement backend (city list, welcome image, update
// check, login, login refresh, M check, profile, push token).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CoreApi {
	static void register(ReplacementServer s) {
		final Store store = s.store;
		Endpoint cities = new Endpoint() {
			public Object handle(Request req) {
				return Replies.ok(cityGroups(store));
			}
		};
		s.on("/citylist.json", cities);
		s.on("/NCityList.json", cities);
		s.on("/mapi/NCityList.json", cities);

		s.on("/getbootimages.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject found = null;
				for (JsonElement e : store.table("bootimages")) {
					String city = e.getAsJsonObject().get("cityid").getAsString();
					if (city.equals(req.param("cityid")) || (found == null && city.equals("0"))) {
						found = e.getAsJsonObject();
					}
				}
				if (found == null) {
					return Replies.fail(2, "暂无启动图");
				}
				JsonObject data = new JsonObject();
				data.add("opentype", found.get("opentype"));
				data.add("param", found.get("param"));
				data.add("hight_quality", found.get("hight_quality"));
				data.add("low_quality", found.get("low_quality"));
				return Replies.ok(data);
			}
		});

		// update check (UpdateManager): the newest version the store knows
		s.on("/getversion.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject v = store.table("appversion").get(0).getAsJsonObject();
				JsonObject data = new JsonObject();
				data.add("version", v.get("version"));
				data.add("downloadurl", v.get("downloadurl"));
				data.add("message", v.get("message"));
				return Replies.ok(data);
			}
		});

		// login: account in phone (or account), password in passwd (or password)
		s.on("/user/login.json", new Endpoint() {
			public Object handle(Request req) {
				String account = req.param("phone") != null ? req.param("phone") : req.param("account");
				String password = req.param("passwd") != null ? req.param("passwd") : req.param("password");
				if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
					return Replies.fail(2, "请输入账号和密码");
				}
				synchronized (store) {
					for (JsonElement e : store.table("users")) {
						JsonObject u = e.getAsJsonObject();
						if (account.equals(u.get("phone").getAsString()) || account.equals(u.get("name").getAsString())) {
							if (!password.equals(u.get("password").getAsString())) {
								return Replies.fail(2, "密码错误，请重新输入");
							}
							return Replies.ok(newKeys(u, true));
						}
					}
				}
				return Replies.fail(2, "该账号不存在");
			}
		});

		// login refresh by V: a new M, the old M no longer counts; V stays, so refreshes sent together all succeed
		s.on("/user/getnewuser.json", new Endpoint() {
			public Object handle(Request req) {
				String v = req.param("V");
				synchronized (store) {
					for (JsonElement e : store.table("users")) {
						JsonObject u = e.getAsJsonObject();
						if (v != null && !v.isEmpty() && v.equals(u.get("V").getAsString())) {
							return Replies.ok(newKeys(u, false));
						}
					}
				}
				return Replies.fail(1, "登录已失效，请重新登录");
			}
		});

		// M check: 0 valid, 1 not logged in, 3 expired (an M the server no longer holds)
		s.on("/user/checkm.json", new Endpoint() {
			public Object handle(Request req) {
				String m = req.param("m");
				if (m == null || m.isEmpty()) {
					return Replies.fail(1, "请先登录");
				}
				if (store.userByM(m) == null) {
					return Replies.fail(3, "登录已过期");
				}
				return Replies.ok("");
			}
		});

		s.on("/user/myview.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject u = store.userByM(req.param("m"));
				if (u == null) {
					return Replies.fail(req.param("m") == null || req.param("m").isEmpty() ? 1 : 3, "请先登录");
				}
				JsonObject data = new JsonObject();
				for (String f : new String[] {"id", "name", "age", "cityname", "cityid", "gender", "signature", "avatar",
						"followcount", "fanscount"}) {
					data.add(f, u.get(f));
				}
				return Replies.ok(data);
			}
		});

		// push token of the device, kept on the user
		s.on("/user/setTokenUser.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject u = store.userByM(req.param("m"));
				JsonObject data = new JsonObject();
				data.addProperty("success", u != null);
				data.addProperty("message", u != null ? "" : "请先登录");
				if (u != null) {
					u.addProperty("token", req.param("token") == null ? "" : req.param("token"));
				}
				return Replies.ok(data);
			}
		});
	}

	private static JsonObject newKeys(JsonObject user, boolean newV) {
		user.addProperty("M", "M" + UUID.randomUUID().toString().replace("-", ""));
		if (newV) {
			user.addProperty("V", "V" + UUID.randomUUID().toString().replace("-", ""));
		}
		JsonObject keys = new JsonObject();
		keys.add("M", user.get("M"));
		keys.add("V", user.get("V"));
		return keys;
	}

	/** [{one:"HOT", citylist:[hot cities]}, {one:"B", citylist:[...]}, ...] by pinyin, as CityModel reads it. */
	private static List<JsonObject> cityGroups(Store store) {
		JsonArray hot = new JsonArray();
		TreeMap<String, TreeMap<String, JsonObject>> byLetter = new TreeMap<String, TreeMap<String, JsonObject>>();
		for (JsonElement e : store.table("cities")) {
			JsonObject c = e.getAsJsonObject();
			JsonObject city = new JsonObject();
			city.add("name", c.get("name"));
			city.add("cityid", c.get("cityid"));
			city.add("hot", c.get("hot"));
			if (c.get("hot").getAsInt() == 1) {
				hot.add(city);
			}
			String pinyin = c.get("pinyin").getAsString();
			String letter = pinyin.substring(0, 1).toUpperCase();
			if (!byLetter.containsKey(letter)) {
				byLetter.put(letter, new TreeMap<String, JsonObject>());
			}
			byLetter.get(letter).put(pinyin, city);
		}
		List<JsonObject> groups = new ArrayList<JsonObject>();
		groups.add(group("HOT", hot));
		for (String letter : byLetter.keySet()) {
			JsonArray list = new JsonArray();
			for (JsonObject c : byLetter.get(letter).values()) {
				list.add(c);
			}
			groups.add(group(letter, list));
		}
		return groups;
	}

	private static JsonObject group(String one, JsonArray list) {
		JsonObject g = new JsonObject();
		g.addProperty("one", one);
		g.add("citylist", list);
		return g;
	}
}
