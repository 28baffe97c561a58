// Stand-in for the app's servers: the people area's endpoints of the replacement backend (home pages, liked shows,
// follows of users, hosts, stars and venues, star/venue/host pages, friends and fans, discussion groups, hot comment
// and its report).
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PeopleApi {
	/** follows.type: 1 host, 2 star, 3 venue (as the app's "ft"). */
	private static final String[] KIND_TABLE = {null, "hosts", "stars", "venues"};

	static void register(ReplacementServer s) {
		final Store store = s.store;

		s.on("/user/userview.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject u = store.byId("users", req.param("uid"));
				if (u == null) {
					return Replies.fail(2, "用户不存在");
				}
				JsonObject data = new JsonObject();
				for (String f : new String[] {"id", "name", "age", "cityname", "cityid", "gender", "signature", "avatar",
						"followcount", "fanscount"}) {
					data.add(f, u.get(f));
				}
				return Replies.ok(data);
			}
		});

		// liked shows, pindex from 0
		Endpoint liked = new Endpoint() {
			public Object handle(Request req) {
				String uid = userId(store, req);
				if (uid == null) {
					return needLogin(req);
				}
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonElement e : store.table("likes")) {
					JsonObject like = e.getAsJsonObject();
					JsonObject p = store.byId("projects", like.get("projectid").getAsString());
					if (uid.equals(like.get("userid").getAsString()) && p != null
							&& CalendarApi.runsBetween(p, req.param("stime"), req.param("etime"))) {
						list.add(likedRow(p));
					}
				}
				return Replies.ok(page(list, req.intParam("pindex", 0), req.intParam("psize", 20)));
			}
		};
		s.on("/user/mycomm.json", liked);
		s.on("/user/usercomm.json", liked);
		s.on("/myclick.json", liked);

		Endpoint followed = new Endpoint() {
			public Object handle(Request req) {
				String uid = userId(store, req);
				if (uid == null) {
					return needLogin(req);
				}
				JsonObject data = new JsonObject();
				data.add("OrgList", followedOf(store, uid, 1));
				data.add("ArtistList", followedOf(store, uid, 2));
				data.add("VenList", followedOf(store, uid, 3));
				return Replies.ok(data);
			}
		};
		s.on("/user/myfollow.json", followed);
		s.on("/user/userfollow.json", followed);

		// follow state of another user: data 1 followed, 0 not
		s.on("/ufriend/getfollow.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return needLogin(req);
				}
				return Replies.ok(friendRow(store, me.get("id").getAsString(), req.param("fid")) == null ? 0 : 1);
			}
		});

		s.on("/ufriend/follow.json", new Endpoint() {
			public Object handle(Request req) {
				return followUser(store, req, true);
			}
		});
		s.on("/ufriend/unfollow.json", new Endpoint() {
			public Object handle(Request req) {
				return followUser(store, req, false);
			}
		});

		Endpoint friends = new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return needLogin(req);
				}
				boolean fans = req.path.endsWith("myfans.json");
				String myId = me.get("id").getAsString();
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonElement e : store.table("friends")) {
					JsonObject f = e.getAsJsonObject();
					String from = f.get("userid").getAsString();
					String to = f.get("friendid").getAsString();
					JsonObject u = store.byId("users", fans ? from : to);
					if (myId.equals(fans ? to : from) && u != null) {
						JsonObject row = new JsonObject();
						row.addProperty("id", u.get("id").getAsString());
						row.addProperty("name", u.get("name").getAsString());
						row.addProperty("avatar", u.get("avatar").getAsString());
						row.addProperty("gender", u.get("gender").getAsString());
						row.addProperty("age", u.get("age").getAsString());
						row.addProperty("cityid", u.get("cityid").getAsString());
						list.add(row);
					}
				}
				return Replies.ok(list);
			}
		};
		s.on("/ufriend/myfriend.json", friends);
		s.on("/ufriend/myfans.json", friends);

		// star (actor), host (directpage), venue (veninfo) page; ol 1 when the user follows it, sum = followers
		s.on("/actor.json", pageInfo(store, 2));
		s.on("/directpage.json", pageInfo(store, 1));
		s.on("/veninfo.json", pageInfo(store, 3));

		s.on("/follow/follorg.json", followTarget(store, 1, "orgid"));
		s.on("/follow/follart.json", followTarget(store, 2, "artid"));
		s.on("/follow/follven.json", followTarget(store, 3, "venid"));
		s.on("/follow/unfollow.json", followTarget(store, 0, "id"));

		// discussion groups joined, pindex from 1
		s.on("/getmychatgroup.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return needLogin(req);
				}
				String myId = me.get("id").getAsString();
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonElement e : store.table("chatgroups")) {
					JsonObject g = e.getAsJsonObject();
					JsonObject p = store.byId("projects", g.get("projectid").getAsString());
					if (myId.equals(g.get("userid").getAsString()) && p != null) {
						list.add(0, chatGroupRow(store, g, p));
					}
				}
				int psize = req.intParam("psize", 20);
				JsonObject data = new JsonObject();
				data.addProperty("pagecount", (list.size() + psize - 1) / psize);
				data.add("datalist", Replies.GSON.toJsonTree(page(list, req.intParam("pindex", 1) - 1, psize)));
				return Replies.ok(data);
			}
		});

		// a user's hot comment: most liked, then newest; data null when the user has none
		s.on("/comm/commentnewone.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject best = null;
				for (JsonElement e : store.table("comments")) {
					JsonObject c = e.getAsJsonObject();
					if (c.get("userid").getAsString().equals(req.param("userid")) && c.get("state").getAsInt() == 1
							&& (best == null || hotter(c, best))) {
						best = c;
					}
				}
				if (best == null) {
					return Replies.ok(null);
				}
				JsonObject row = best.deepCopy();
				JsonObject p = store.byId("projects", best.get("bvalue").getAsString());
				JsonObject project = new JsonObject();
				project.addProperty("comment_title", p == null ? "" : p.get("title").getAsString());
				project.addProperty("comment_img", p == null ? "" : p.get("pic").getAsString());
				row.add("project", project);
				return Replies.ok(row);
			}
		});

		// report a comment; data {success, message} on every answer
		s.on("/comm/commentreport.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return report(req.param("m") == null || req.param("m").isEmpty() ? 1 : 3, false, "请先登录");
				}
				String commentId = req.param("commentid");
				boolean found = false;
				for (JsonElement e : store.table("comments")) {
					found |= e.getAsJsonObject().get("_id").getAsString().equals(commentId);
				}
				if (!found) {
					return report(2, false, "评论不存在");
				}
				synchronized (store) {
					JsonArray reports = store.table("commentreports");
					for (JsonElement e : reports) {
						JsonObject r = e.getAsJsonObject();
						if (r.get("commentid").getAsString().equals(commentId)
								&& r.get("userid").getAsString().equals(me.get("id").getAsString())) {
							return report(0, false, "已举报");
						}
					}
					JsonObject r = new JsonObject();
					r.addProperty("id", store.nextId());
					r.addProperty("commentid", commentId);
					r.add("userid", me.get("id"));
					r.addProperty("reason", req.param("reason") == null ? "" : req.param("reason"));
					reports.add(r);
				}
				return report(0, true, "举报成功");
			}
		});
	}

	/** The shows of the host (orgid), star (aid) or venue (venid) the request names, else all (StarPageActivity). */
	static List<JsonObject> ofOwner(List<JsonObject> shows, Request req) {
		String[] params = {null, "orgid", "aid", "venid"};
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : shows) {
			boolean ok = true;
			for (int kind = 1; kind <= 3; kind++) {
				ok &= req.param(params[kind]) == null || linked(p, kind, req.param(params[kind]));
			}
			if (ok) {
				found.add(p);
			}
		}
		return found;
	}

	private static JsonObject needLogin(Request req) {
		String m = req.param("m");
		return Replies.fail(m == null || m.isEmpty() ? 1 : 3, "请先登录");
	}

	/** The user a list is for: uid when given, else the one logged in with m (null when neither). */
	private static String userId(Store store, Request req) {
		if (req.param("uid") != null && !req.param("uid").isEmpty()) {
			return req.param("uid");
		}
		JsonObject me = store.userByM(req.param("m"));
		return me == null ? null : me.get("id").getAsString();
	}

	private static <T> List<T> page(List<T> list, int pindex, int psize) {
		int from = Math.max(0, pindex) * psize;
		return new ArrayList<T>(list.subList(Math.min(from, list.size()), Math.min(from + psize, list.size())));
	}

	/**
	 * A liked show as HomePageActivityData.HomePageList; daycount = days from today to its start, 0 while it runs
	 * (negative: over).
	 */
	private static JsonObject likedRow(JsonObject p) {
		JsonObject row = new JsonObject();
		row.addProperty("id", p.get("id").getAsString());
		row.add("name", p.get("title"));
		row.add("avatar", p.get("pic"));
		row.add("addr", p.get("address"));
		row.add("timestr", p.get("timestr"));
		row.add("pricestr", p.get("pricestr"));
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long diff = p.get("starttime").getAsLong() - today.getTimeInMillis();
		if (diff < 0 && p.get("endtime").getAsLong() >= System.currentTimeMillis()) {
			diff = 0;
		}
		row.addProperty("daycount", (int) Math.floor(diff / 86400000.0));
		return row;
	}

	private static boolean linked(JsonObject p, int kind, String id) {
		if (kind == 1) {
			return p.get("orgid").getAsString().equals(id);
		}
		if (kind == 3) {
			return p.get("venueid").getAsString().equals(id);
		}
		for (JsonElement a : p.getAsJsonArray("artists")) {
			if (a.getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static int followers(Store store, int kind, String id) {
		int n = 0;
		for (JsonElement e : store.table("follows")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("type").getAsInt() == kind && f.get("targetid").getAsString().equals(id)) {
				n++;
			}
		}
		return n;
	}

	private static JsonObject followRow(Store store, String userId, int kind, String id) {
		for (JsonElement e : store.table("follows")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("userid").getAsString().equals(userId) && f.get("type").getAsInt() == kind
					&& f.get("targetid").getAsString().equals(id)) {
				return f;
			}
		}
		return null;
	}

	/** The hosts (1), stars (2) or venues (3) a user follows, as AttentionData. */
	private static JsonArray followedOf(Store store, String userId, int kind) {
		JsonArray list = new JsonArray();
		for (JsonElement e : store.table("follows")) {
			JsonObject f = e.getAsJsonObject();
			JsonObject t = store.byId(KIND_TABLE[kind], f.get("targetid").getAsString());
			if (f.get("userid").getAsString().equals(userId) && f.get("type").getAsInt() == kind && t != null) {
				String id = t.get("id").getAsString();
				int shows = 0;
				for (JsonElement pe : store.table("projects")) {
					JsonObject p = pe.getAsJsonObject();
					if (linked(p, kind, id) && p.get("endtime").getAsLong() >= System.currentTimeMillis()) {
						shows++;
					}
				}
				JsonObject row = new JsonObject();
				row.add("id", t.get("id"));
				row.add("name", t.get("name"));
				row.add("avatar", t.get("avatar"));
				row.addProperty("fanscount", followers(store, kind, id));
				row.addProperty("livecount", shows);
				row.addProperty("commcount", shows);
				list.add(row);
			}
		}
		return list;
	}

	private static Endpoint pageInfo(final Store store, final int kind) {
		return new Endpoint() {
			public Object handle(Request req) {
				JsonObject t = store.byId(KIND_TABLE[kind], req.param("id"));
				if (t == null) {
					return Replies.fail(2, "没有找到该页面");
				}
				JsonObject me = store.userByM(req.param("m"));
				String id = t.get("id").getAsString();
				JsonObject data = new JsonObject();
				data.add("id", t.get("id"));
				data.add("name", t.get("name"));
				data.add("avatar", t.get("avatar"));
				data.add("thumbnail", t.get("thumbnail"));
				data.addProperty("address", t.has("address") ? t.get("address").getAsString() : "");
				data.addProperty("latitude", t.has("latitude") ? t.get("latitude").getAsDouble() : 0);
				data.addProperty("longitude", t.has("longitude") ? t.get("longitude").getAsDouble() : 0);
				data.addProperty("ol", me != null && followRow(store, me.get("id").getAsString(), kind, id) != null ? 1 : 0);
				data.addProperty("sum", followers(store, kind, id));
				data.addProperty("albumid", 0);
				return Replies.ok(data);
			}
		};
	}

	/** Follow (kind 1..3, id in param) or unfollow (kind 0: ft and id); data 1 done, 0 nothing to do. */
	private static Endpoint followTarget(final Store store, final int kind, final String param) {
		return new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return needLogin(req);
				}
				int k = kind == 0 ? req.intParam("ft", 0) : kind;
				String id = req.param(param);
				if (k < 1 || k > 3 || store.byId(KIND_TABLE[k], id) == null) {
					return Replies.fail(2, "参数错误");
				}
				synchronized (store) {
					String myId = me.get("id").getAsString();
					JsonObject row = followRow(store, myId, k, id);
					if (kind == 0) {
						return Replies.ok(row != null && store.table("follows").remove(row) ? 1 : 0);
					}
					if (row != null) {
						return Replies.ok(0);
					}
					row = new JsonObject();
					row.addProperty("id", store.nextId());
					row.addProperty("userid", myId);
					row.addProperty("type", k);
					row.addProperty("targetid", Integer.parseInt(id));
					store.table("follows").add(row);
					return Replies.ok(1);
				}
			}
		};
	}

	private static JsonObject friendRow(Store store, String from, String to) {
		for (JsonElement e : store.table("friends")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("userid").getAsString().equals(from) && f.get("friendid").getAsString().equals(to)) {
				return f;
			}
		}
		return null;
	}

	/** Follow or unfollow another user (fid); keeps both users' followcount/fanscount. data 1 done, 0 nothing to do. */
	private static JsonObject followUser(Store store, Request req, boolean follow) {
		JsonObject me = store.userByM(req.param("m"));
		if (me == null) {
			return needLogin(req);
		}
		JsonObject other = store.byId("users", req.param("fid"));
		String myId = me.get("id").getAsString();
		if (other == null || other == me) {
			return Replies.fail(2, "不能关注该用户");
		}
		synchronized (store) {
			JsonObject row = friendRow(store, myId, req.param("fid"));
			if (follow == (row != null)) {
				return Replies.ok(0);
			}
			if (follow) {
				row = new JsonObject();
				row.addProperty("id", store.nextId());
				row.addProperty("userid", myId);
				row.addProperty("friendid", req.param("fid"));
				store.table("friends").add(row);
			} else {
				store.table("friends").remove(row);
			}
			int d = follow ? 1 : -1;
			me.addProperty("followcount", me.get("followcount").getAsInt() + d);
			other.addProperty("fanscount", other.get("fanscount").getAsInt() + d);
			return Replies.ok(1);
		}
	}

	/** ChatGroupDatas.CheckGroupData_sub; newCount = comments on the show after the member's readtime. */
	private static JsonObject chatGroupRow(Store store, JsonObject g, JsonObject p) {
		String projectId = p.get("id").getAsString();
		int members = 0;
		for (JsonElement e : store.table("chatgroups")) {
			members += e.getAsJsonObject().get("projectid").getAsString().equals(projectId) ? 1 : 0;
		}
		int fresh = 0;
		String readtime = g.has("readtime") ? g.get("readtime").getAsString() : "";
		for (JsonElement e : store.table("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("bvalue").getAsString().equals(projectId) && c.get("createtime").getAsString().compareTo(readtime) > 0) {
				fresh++;
			}
		}
		JsonObject row = new JsonObject();
		row.add("groupid", g.get("id"));
		row.add("userid", g.get("userid"));
		row.add("title", p.get("title"));
		row.add("activityid", p.get("id"));
		row.add("img", p.get("pic"));
		row.addProperty("number", members);
		row.addProperty("newCount", fresh);
		return row;
	}

	private static boolean hotter(JsonObject a, JsonObject b) {
		int la = a.get("likercount").getAsInt();
		int lb = b.get("likercount").getAsInt();
		return la != lb ? la > lb : a.get("createtime").getAsString().compareTo(b.get("createtime").getAsString()) > 0;
	}

	private static JsonObject report(int code, boolean success, String message) {
		JsonObject data = new JsonObject();
		data.addProperty("success", success);
		data.addProperty("message", message);
		JsonObject o = Replies.ok(data);
		o.addProperty("errorCode", code);
		o.addProperty("error", code == 0 ? "" : message);
		return o;
	}
}
