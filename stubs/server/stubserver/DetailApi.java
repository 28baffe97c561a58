// Stand-in for the app's servers: the detail area's endpoints of the replacement backend (project detail, time, likers,
// like/unlike, availability, descriptions, operation log; discussion comments and chat groups; the community's photo
// records ("stories"), their likes and comments, picture upload).
package stubserver;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class DetailApi {
	private static final SimpleDateFormat FULL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	static void register(ReplacementServer s) {
		final Store store = s.store;

		// project detail: projinfo, artists, isLike of the user of m; damaiprojinfo (sessions, prices) for sourceid 1
		// (by id, or by realid from the partner order detail)
		s.on("/proj.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject p = store.byId("projects", req.param("id") != null ? req.param("id") : req.param("realid"));
				if (p == null) {
					return Replies.fail(2, "活动不存在");
				}
				JsonObject me = store.userByM(req.param("m"));
				JsonObject info = p.deepCopy();
				info.add("_id", p.get("id"));
				info.addProperty("likercount", likers(store, p).size());
				JsonArray artists = new JsonArray();
				for (JsonElement a : p.getAsJsonArray("artists")) {
					JsonObject star = store.byId("stars", a.getAsString());
					if (star != null) {
						JsonObject row = new JsonObject();
						for (String f : new String[] {"id", "name", "avatar", "fanscount"}) {
							row.add(f, star.get(f));
						}
						artists.add(row);
					}
				}
				JsonObject data = new JsonObject();
				data.addProperty("isLike", me != null && like(store, me, p) != null);
				data.add("sourceid", p.get("sourceid"));
				data.add("sourcename", p.get("sourcename"));
				data.add("text", p.get("summary"));
				data.add("projinfo", info);
				data.add("artists", artists);
				if (p.get("sourceid").getAsInt() == 1) {
					data.add("damaiprojinfo", damaiProjinfo(store, p));
				}
				return Replies.ok(data);
			}
		});

		s.on("/commodity/timeshow.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject p = store.byId("projects", req.param("id"));
				if (p == null) {
					return Replies.fail(2, "活动不存在");
				}
				JsonObject data = new JsonObject();
				data.addProperty("stime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(p.get("starttime").getAsLong())));
				data.addProperty("etime", new SimpleDateFormat("HH:mm").format(new Date(p.get("endtime").getAsLong())));
				return Replies.ok(data);
			}
		});

		// users who like the project (cid): page pindex (from 0) of psize, or the first count (the detail page)
		s.on("/commodity/getlikerlist.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject p = store.byId("projects", req.param("cid"));
				List<JsonObject> users = p == null ? new ArrayList<JsonObject>() : likers(store, p);
				JsonArray list = new JsonArray();
				int size = req.intParam("psize", req.intParam("count", 10));
				for (JsonObject u : page(users, req.intParam("pindex", 0) * size, size)) {
					JsonObject row = new JsonObject();
					row.add("UserId", u.get("id"));
					row.add("Avatar", u.get("avatar"));
					row.add("Nickname", u.get("name"));
					list.add(row);
				}
				JsonObject data = new JsonObject();
				data.addProperty("count", users.size());
				data.add("list", list);
				return Replies.ok(data);
			}
		});

		// like: data = new like count, -2 already liked; unlike: data 1 done, -1 not liked
		s.on("/commodity/liker.json", likeEndpoint(store, true));
		s.on("/commodity/unliker.json", likeEndpoint(store, false));

		// operation log (views of a project); an M the server does not hold gets errorCode 1
		s.on("/oplog.json", new Endpoint() {
			public Object handle(Request req) {
				String m = req.param("m");
				JsonObject me = store.userByM(m);
				if (m != null && !m.isEmpty() && me == null) {
					return Replies.fail(1, "登录已过期");
				}
				JsonObject row = new JsonObject();
				row.addProperty("id", store.nextId());
				row.addProperty("userid", me == null ? "" : me.get("id").getAsString());
				row.addProperty("optype", req.param("optype"));
				row.addProperty("opvalue", req.param("opvalue"));
				store.table("oplogs").add(row);
				return Replies.ok("");
			}
		});

		// events (sourceid 3): 0 open, 1 nothing to book, 2 every session over
		s.on("/client/GetProjectIsAvailable.do", new Endpoint() {
			public Object handle(Request req) {
				String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
				int available = 1;
				boolean over = true;
				for (JsonElement e : store.table("performs")) {
					JsonObject perform = e.getAsJsonObject();
					if (perform.get("projectId").getAsString().equals(req.param("activityId"))) {
						over &= perform.get("endTime").getAsString().compareTo(now) < 0;
						available = perform.get("isAvailable").getAsInt() == 0 ? 0 : available;
					}
				}
				JsonObject obj = new JsonObject();
				obj.addProperty("isAvailable", over ? 2 : available);
				return Replies.shopOk(obj);
			}
		});

		// project description (html): obj.projectDesc on the .do hosts, data on the json ones
		s.on("/client/GetProjectDesc.do", new Endpoint() {
			public Object handle(Request req) {
				JsonObject p = store.byId("projects", req.param("activityId"));
				if (p == null) {
					return Replies.shopFail(2, "活动不存在");
				}
				JsonObject obj = new JsonObject();
				obj.add("projectDesc", p.get("text"));
				return Replies.shopOk(obj);
			}
		});
		Endpoint desc = new Endpoint() {
			public Object handle(Request req) {
				JsonObject p = store.byId("projects", req.param("id"));
				return p == null ? Replies.fail(2, "活动不存在") : Replies.ok(p.get("text"));
			}
		};
		s.on("/mapi/nProjdesc.json", desc);
		s.on("/p/projtext.json", desc);

		registerComments(s, store);
		registerChatGroups(s, store);
		registerStories(s, store);
	}

	// ------------------------------------------------------------------ project helpers

	private static JsonObject like(Store store, JsonObject user, JsonObject project) {
		for (JsonElement e : store.table("likes")) {
			JsonObject l = e.getAsJsonObject();
			if (l.get("userid").getAsString().equals(user.get("id").getAsString())
					&& l.get("projectid").getAsString().equals(project.get("id").getAsString())) {
				return l;
			}
		}
		return null;
	}

	private static List<JsonObject> likers(Store store, JsonObject project) {
		List<JsonObject> users = new ArrayList<JsonObject>();
		for (JsonElement e : store.table("likes")) {
			JsonObject l = e.getAsJsonObject();
			JsonObject u = store.byId("users", l.get("userid").getAsString());
			if (u != null && l.get("projectid").getAsString().equals(project.get("id").getAsString())) {
				users.add(u);
			}
		}
		return users;
	}

	private static Endpoint likeEndpoint(final Store store, final boolean liking) {
		return new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return loginFail(req);
				}
				JsonObject p = store.byId("projects", req.param("cid"));
				if (p == null) {
					return Replies.fail(2, "活动不存在");
				}
				synchronized (store) {
					JsonObject l = like(store, me, p);
					if (liking == (l != null)) {
						return Replies.ok(liking ? -2 : -1);
					}
					if (liking) {
						l = new JsonObject();
						l.addProperty("id", store.nextId());
						l.add("userid", me.get("id"));
						l.add("projectid", p.get("id"));
						store.table("likes").add(l);
					} else {
						store.table("likes").remove(l);
					}
					int count = likers(store, p).size();
					p.addProperty("likercount", count);
					return Replies.ok(liking ? count : 1);
				}
			}
		};
	}

	/** DamaiProjinfo: p (the show), f (sessions with their prices), IsAnswer (a quiz guards buying). */
	private static JsonObject damaiProjinfo(Store store, JsonObject p) {
		String id = p.get("id").getAsString();
		JsonArray sessions = new JsonArray();
		for (JsonElement e : store.table("sessions")) {
			JsonObject session = e.getAsJsonObject();
			if (session.get("projectid").getAsString().equals(id)) {
				JsonObject f = session.deepCopy();
				JsonArray prices = new JsonArray();
				for (JsonElement pe : store.table("prices")) {
					if (pe.getAsJsonObject().get("sessionid").getAsString().equals(session.get("id").getAsString())) {
						prices.add(pe);
					}
				}
				f.add("l", prices);
				sessions.add(f);
			}
		}
		JsonObject pp = new JsonObject();
		pp.add("i", p.get("realid"));
		pp.add("n", p.get("title"));
		pp.add("t", p.get("timestr"));
		pp.add("p", p.get("pricestr"));
		pp.addProperty("s", p.has("s") ? p.get("s").getAsInt() : 1);
		pp.addProperty("IsBuyRightNow", sessions.size() > 0);
		pp.addProperty("IsToBeAboutTo", false);
		pp.add("IsXuanZuo", p.get("IsXuanZuo"));
		pp.addProperty("PrivilegeType", p.has("PrivilegeType") ? p.get("PrivilegeType").getAsInt() : 0);
		pp.addProperty("PrivilegeDesc", p.has("PrivilegeDesc") ? p.get("PrivilegeDesc").getAsString() : "");
		pp.add("CityId", p.get("cityid"));
		pp.add("CityName", p.get("cityname"));
		pp.add("VenId", p.get("venueid"));
		pp.add("VenName", p.get("venuename"));
		pp.add("CategoryID", p.get("categoryid"));
		boolean quiz = false;
		for (JsonElement e : store.table("questions")) {
			quiz |= e.getAsJsonObject().get("projid").getAsString().equals(id);
		}
		JsonObject d = new JsonObject();
		d.add("p", pp);
		d.add("f", sessions);
		d.addProperty("IsAnswer", quiz);
		return d;
	}

	private static JsonObject loginFail(Request req) {
		String m = req.param("m");
		return Replies.fail(m == null || m.isEmpty() ? 1 : 3, "请先登录");
	}

	/** "yyyy-MM-dd HH:mm" of the seed → "yyyy-MM-dd HH:mm:ss", as the app splits and parses it. */
	private static String fullTime(String t) {
		return t.length() == 16 ? t + ":00" : t;
	}

	private static String now() {
		synchronized (FULL) {
			return FULL.format(new Date());
		}
	}

	private static <T> List<T> page(List<T> list, int from, int size) {
		from = Math.max(0, from);
		return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
	}

	// ------------------------------------------------------------------ discussion comments (api hosts)

	private static void registerComments(ReplacementServer s, final Store store) {
		// a show's discussion, sort -1 newest first, pindex from 1
		s.on("/comm/commentlist.json", new Endpoint() {
			public Object handle(Request req) {
				return commentPage(store, req, "bvalue", req.param("bvalue"));
			}
		});
		// the comments of the user of m
		s.on("/comm/mycomment.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				return me == null ? loginFail(req) : commentPage(store, req, "userid", me.get("id").getAsString());
			}
		});
		// another user's comments
		s.on("/comm/commentothers.json", new Endpoint() {
			public Object handle(Request req) {
				return commentPage(store, req, "userid", req.param("userid"));
			}
		});

		// post (multipart): content arrives URL-encoded; the reply is read with org.json (errorCode, data.success)
		s.on("/comm/commentadd.json", new Endpoint() {
			public Object handle(Request req) throws Exception {
				JsonObject me = store.userByM(req.param("m"));
				String content = req.param("content") == null ? "" : URLDecoder.decode(req.param("content"), "UTF-8").trim();
				if (me == null) {
					return done(req.param("m") == null || req.param("m").isEmpty() ? 1 : 3, false, "请先登录");
				}
				JsonObject p = store.byId("projects", req.param("bvalue"));
				if (p == null || content.isEmpty()) {
					return done(2, false, p == null ? "活动不存在" : "评论不能为空");
				}
				JsonObject c = new JsonObject();
				int id = store.nextId();
				c.addProperty("id", id);
				c.addProperty("_id", id);
				c.add("userid", me.get("id"));
				c.add("username", me.get("name"));
				c.add("userimg", me.get("avatar"));
				c.addProperty("state", 1);
				c.addProperty("title", req.param("title") == null ? "" : req.param("title"));
				c.addProperty("createtime", now());
				c.addProperty("updatetime", now());
				c.addProperty("content_txt", content);
				c.addProperty("content_html", content);
				c.addProperty("score", req.intParam("score", 100));
				c.addProperty("parentid", req.intParam("parentid", 0));
				c.addProperty("bcode", 1);
				c.add("bvalue", p.get("id"));
				c.addProperty("likercount", 0);
				c.addProperty("ip", "");
				store.table("comments").add(c);
				return done(0, true, "评论成功");
			}
		});

		// delete one's own comment (id = _id)
		s.on("/comm/commentdel.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return done(req.param("m") == null || req.param("m").isEmpty() ? 1 : 3, false, "请先登录");
				}
				JsonObject c = comment(store, req.param("id"));
				if (c == null || !c.get("userid").getAsString().equals(me.get("id").getAsString())) {
					return done(2, false, "只能删除自己的评论");
				}
				c.addProperty("state", 0);
				return done(0, true, "删除成功");
			}
		});

		// like a comment once per user
		s.on("/comm/commentliker.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				JsonObject c = comment(store, req.param("commentid"));
				if (me == null || c == null) {
					return done(me == null ? 1 : 2, false, me == null ? "请先登录" : "评论不存在");
				}
				synchronized (store) {
					JsonArray likers = c.has("likers") ? c.getAsJsonArray("likers") : new JsonArray();
					if (likers.contains(me.get("id"))) {
						return done(0, false, "已赞过");
					}
					likers.add(me.get("id"));
					c.add("likers", likers);
					c.addProperty("likercount", likers.size());
				}
				return done(0, true, "点赞成功");
			}
		});
	}

	private static JsonObject comment(Store store, String id) {
		for (JsonElement e : store.table("comments")) {
			if (e.getAsJsonObject().get("_id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** {errorCode, error, data{size, list[ProCommentList]}} of the shown comments whose field equals value. */
	private static JsonObject commentPage(Store store, Request req, String field, String value) {
		JsonObject me = store.userByM(req.param("m"));
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : store.table("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get(field).getAsString().equals(value) && c.get("state").getAsInt() == 1) {
				JsonObject row = c.deepCopy();
				row.remove("likers");
				row.addProperty("createtime", fullTime(c.get("createtime").getAsString()));
				row.addProperty("liked", me != null && c.has("likers") && c.getAsJsonArray("likers").contains(me.get("id")));
				JsonObject p = store.byId("projects", c.get("bvalue").getAsString());
				if (p != null) {
					JsonObject project = new JsonObject();
					project.add("comment_title", p.get("title"));
					project.add("comment_img", p.get("pic"));
					row.add("project", project);
				}
				all.add(row);
			}
		}
		final int sort = req.intParam("sort", -1);
		java.util.Collections.sort(all, new java.util.Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return sort * (a.get("_id").getAsInt() - b.get("_id").getAsInt());
			}
		});
		int psize = req.intParam("psize", 20);
		JsonObject data = new JsonObject();
		data.addProperty("size", all.size());
		data.add("list", Replies.GSON.toJsonTree(page(all, (req.intParam("pindex", 1) - 1) * psize, psize)));
		return Replies.ok(data);
	}

	/** {errorCode, error, us, data{success, message}} */
	private static JsonObject done(int code, boolean success, String message) {
		JsonObject data = new JsonObject();
		data.addProperty("success", success);
		data.addProperty("message", message);
		JsonObject o = Replies.ok(data);
		o.addProperty("errorCode", code);
		o.addProperty("error", success ? "" : message);
		o.addProperty("us", success);
		return o;
	}

	// ------------------------------------------------------------------ chat groups (table "chatgroups")

	private static void registerChatGroups(ReplacementServer s, final Store store) {
		// join: data "1" joined
		s.on("/addchatgroup.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return loginFail(req);
				}
				if (store.byId("projects", req.param("bvalue")) == null) {
					return Replies.fail(2, "活动不存在");
				}
				synchronized (store) {
					if (member(store, me, req.param("bvalue")) == null) {
						JsonObject g = new JsonObject();
						g.addProperty("id", store.nextId());
						g.add("userid", me.get("id"));
						g.addProperty("projectid", Integer.parseInt(req.param("bvalue")));
						g.addProperty("readtime", now());
						store.table("chatgroups").add(g);
					}
				}
				return Replies.ok("1");
			}
		});
		// leave: data "1" left, "0" was no member
		s.on("/delchatgroup.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return loginFail(req);
				}
				synchronized (store) {
					JsonObject g = member(store, me, req.param("bvalue"));
					return Replies.ok(g != null && store.table("chatgroups").remove(g) ? "1" : "0");
				}
			}
		});
		// joined? data "1" / "0"
		s.on("/checkchatgroup.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				return me == null ? loginFail(req) : Replies.ok(member(store, me, req.param("bvalue")) != null ? "1" : "0");
			}
		});
		// data = posts after the member's read time
		s.on("/checknewchat.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return loginFail(req);
				}
				JsonObject g = member(store, me, req.param("bvalue"));
				int fresh = 0;
				for (JsonElement e : store.table("comments")) {
					JsonObject c = e.getAsJsonObject();
					fresh += g != null && c.get("bvalue").getAsString().equals(req.param("bvalue"))
							&& fullTime(c.get("createtime").getAsString()).compareTo(fullTime(g.get("readtime").getAsString())) > 0 ? 1 : 0;
				}
				return Replies.ok(fresh);
			}
		});
		// read time (date = epoch ms)
		s.on("/setchattime.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return loginFail(req);
				}
				JsonObject g = member(store, me, req.param("bvalue"));
				if (g != null) {
					synchronized (FULL) {
						g.addProperty("readtime", FULL.format(new Date(Long.parseLong(req.param("date")))));
					}
				}
				return Replies.ok(g != null ? 1 : 0);
			}
		});
	}

	private static JsonObject member(Store store, JsonObject user, String projectId) {
		for (JsonElement e : store.table("chatgroups")) {
			JsonObject g = e.getAsJsonObject();
			if (g.get("userid").getAsString().equals(user.get("id").getAsString())
					&& g.get("projectid").getAsString().equals(projectId)) {
				return g;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ community: photo records ("stories")

	private static void registerStories(ReplacementServer s, final Store store) {
		// the community token (ccToken) of the user of m
		s.on("/User_WanShenMoUser.do", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				JsonObject o = new JsonObject();
				if (me == null) {
					o.addProperty("errCode", 2);
					o.addProperty("err", "登录已过期");
					return o;
				}
				synchronized (store) {
					if (!me.has("ccToken")) {
						me.addProperty("ccToken", "CC" + UUID.randomUUID().toString().replace("-", ""));
					}
				}
				JsonObject obj = new JsonObject();
				obj.add("ccToken", me.get("ccToken"));
				o.addProperty("errCode", 0);
				o.addProperty("err", "");
				o.add("obj", obj);
				return o;
			}
		});

		// a show's (unionId) stories, newest first, 10 after listStoryId; mine: only the ccToken user's
		s.on("/Story_storyList.do", storyList(store, false));
		s.on("/Story_myStoryList.do", storyList(store, true));

		// which of storyIds "a|b" the ccToken user liked
		s.on("/Story_getUserStoryPraise.do", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = tokenUser(store, req);
				JsonArray liked = new JsonArray();
				for (String id : (req.param("storyIds") == null ? "" : req.param("storyIds")).split("\\|")) {
					if (me != null && praise(store, id, me) != null) {
						JsonObject row = new JsonObject();
						row.addProperty("storyId", id);
						row.addProperty("praiseSum", "1");
						liked.add(row);
					}
				}
				JsonObject obj = new JsonObject();
				obj.add("praiseContainer", liked);
				return Replies.shopOk(obj);
			}
		});

		s.on("/Story_praiseStory.do", praiseEndpoint(store, true));
		s.on("/Story_cancelPraiseStory.do", praiseEndpoint(store, false));

		// delete one's own story
		s.on("/Story_delStory.do", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = tokenUser(store, req);
				JsonObject story = store.byId("stories", req.param("storyId"));
				if (me == null) {
					return Replies.shopFail(1, "请先登录");
				}
				if (story == null || !story.get("sendUserid").getAsString().equals(me.get("id").getAsString())) {
					return Replies.shopFail(2, "只能删除自己的记录");
				}
				store.table("stories").remove(story);
				return Replies.shopOk(new JsonObject());
			}
		});

		// a story's comments, oldest first, 10 after lastCommentId
		s.on("/Story_commentList.do", new Endpoint() {
			public Object handle(Request req) {
				List<JsonObject> all = new ArrayList<JsonObject>();
				for (JsonElement e : store.table("storyComments")) {
					JsonObject c = e.getAsJsonObject();
					if (c.get("storyId").getAsString().equals(req.param("storyId"))) {
						JsonObject row = c.deepCopy();
						row.addProperty("time", communityTime(c.get("time").getAsString()));
						all.add(row);
					}
				}
				List<JsonObject> list = page(all, after(all, "commentId", req.param("lastCommentId")), 10);
				JsonArray users = new JsonArray();
				for (JsonObject c : list) {
					users.add(communityUser(store, c.get("userId").getAsString()));
				}
				JsonObject obj = new JsonObject();
				obj.add("commentList", Replies.GSON.toJsonTree(list));
				obj.add("userList", users);
				return Replies.shopOk(obj);
			}
		});

		s.on("/Story_sendComment.do", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = tokenUser(store, req);
				if (me == null) {
					return Replies.shopFail(1, "请先登录");
				}
				if (store.byId("stories", req.param("storyId")) == null || req.param("context") == null
						|| req.param("context").trim().isEmpty()) {
					return Replies.shopFail(2, "评论失败");
				}
				JsonObject c = new JsonObject();
				String id = String.valueOf(store.nextId());
				c.addProperty("id", id);
				c.addProperty("commentId", id);
				c.addProperty("storyId", req.param("storyId"));
				c.addProperty("context", req.param("context").trim());
				c.addProperty("time", now());
				c.add("userId", me.get("id"));
				c.add("userName", me.get("name"));
				store.table("storyComments").add(c);
				return Replies.shopOk(new JsonObject());
			}
		});

		// pictures (multipart, one "images" part each) → their URLs
		s.on("/Common_upPics.do", new Endpoint() {
			public Object handle(Request req) throws Exception {
				String body = new String(req.body, "ISO-8859-1");
				JsonArray urls = new JsonArray();
				for (int i = body.indexOf("filename=\""); i >= 0; i = body.indexOf("filename=\"", i + 1)) {
					urls.add("http://img.example/story/" + store.nextId() + ".jpg");
				}
				if (urls.size() == 0) {
					JsonObject o = new JsonObject();
					o.addProperty("errCode", 2);
					o.addProperty("err", "没有图片");
					return o;
				}
				JsonObject obj = new JsonObject();
				obj.add("urls", urls);
				JsonObject o = new JsonObject();
				o.addProperty("errCode", 0);
				o.addProperty("err", "");
				o.add("obj", obj);
				return o;
			}
		});

		// a new story of the ccToken user on the show unionId: picUrls "a|b", comment
		s.on("/Story_createStory.do", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = tokenUser(store, req);
				JsonObject o = new JsonObject();
				if (me == null || req.param("picUrls") == null || req.param("picUrls").isEmpty()) {
					o.addProperty("errCode", me == null ? 1 : 2);
					o.addProperty("err", me == null ? "请先登录" : "必须上传图片才能发布故事！");
					return o;
				}
				JsonObject story = new JsonObject();
				String id = String.valueOf(store.nextId());
				story.addProperty("id", id);
				story.addProperty("storyId", id);
				story.add("sendUserid", me.get("id"));
				story.addProperty("type", req.param("type"));
				story.addProperty("context", req.param("comment") == null ? "" : req.param("comment"));
				story.addProperty("time", now());
				story.addProperty("unionId", req.param("unionId"));
				story.addProperty("unionSource", "1");
				story.addProperty("unionType", "1");
				JsonArray pics = new JsonArray();
				for (String u : req.param("picUrls").split("\\|")) {
					pics.add(u);
				}
				story.add("pics", pics);
				story.addProperty("praiseSum", "0");
				store.table("stories").add(story);
				JsonObject obj = new JsonObject();
				obj.addProperty("storyId", id);
				o.addProperty("errCode", 0);
				o.addProperty("err", "发布成功！");
				o.add("obj", obj);
				return o;
			}
		});

		// 1 when the show has a story after lastTime ("yyyy-MM-dd HH:mm:ss")
		s.on("/Story_isNewNotification.do", new Endpoint() {
			public Object handle(Request req) {
				String last = req.param("lastTime") == null ? "" : req.param("lastTime");
				int fresh = 0;
				for (JsonElement e : store.table("stories")) {
					JsonObject story = e.getAsJsonObject();
					fresh |= story.get("unionId").getAsString().equals(req.param("unionId"))
							&& fullTime(story.get("time").getAsString()).compareTo(last) > 0 ? 1 : 0;
				}
				JsonObject obj = new JsonObject();
				obj.addProperty("isNewNotification", fresh);
				return Replies.shopOk(obj);
			}
		});

		// the ccToken user's last look at a show's stories
		s.on("/Story_LastBrowsingTime.do", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = tokenUser(store, req);
				if (me == null) {
					return Replies.shopFail(1, "请先登录");
				}
				JsonObject row = new JsonObject();
				row.addProperty("id", store.nextId());
				row.add("userid", me.get("id"));
				row.addProperty("unionId", req.param("unionId"));
				row.addProperty("lastTime", req.param("lastTime"));
				store.table("storyBrowsing").add(row);
				return Replies.shopOk(new JsonObject());
			}
		});
	}

	private static JsonObject tokenUser(Store store, Request req) {
		String token = req.param("ccToken");
		for (JsonElement e : store.table("users")) {
			JsonObject u = e.getAsJsonObject();
			if (token != null && u.has("ccToken") && token.equals(u.get("ccToken").getAsString())) {
				return u;
			}
		}
		return null;
	}

	private static JsonObject praise(Store store, String storyId, JsonObject user) {
		for (JsonElement e : store.table("storyPraises")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("storyId").getAsString().equals(storyId) && p.get("userId").getAsString().equals(user.get("id").getAsString())) {
				return p;
			}
		}
		return null;
	}

	private static int praiseCount(Store store, String storyId) {
		int n = 0;
		for (JsonElement e : store.table("storyPraises")) {
			n += e.getAsJsonObject().get("storyId").getAsString().equals(storyId) ? 1 : 0;
		}
		return n;
	}

	private static Endpoint praiseEndpoint(final Store store, final boolean liking) {
		return new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = tokenUser(store, req);
				JsonObject story = store.byId("stories", req.param("storyId"));
				if (me == null) {
					return Replies.shopFail(1, "请先登录");
				}
				if (story == null) {
					return Replies.shopFail(2, "记录不存在");
				}
				synchronized (store) {
					JsonObject p = praise(store, story.get("storyId").getAsString(), me);
					if (liking == (p != null)) {
						return Replies.shopFail(2, liking ? "已赞过" : "还没有赞过");
					}
					if (liking) {
						p = new JsonObject();
						p.addProperty("id", store.nextId());
						p.add("storyId", story.get("storyId"));
						p.add("userId", me.get("id"));
						store.table("storyPraises").add(p);
					} else {
						store.table("storyPraises").remove(p);
					}
					story.addProperty("praiseSum", String.valueOf(praiseCount(store, story.get("storyId").getAsString())));
				}
				return Replies.shopOk(new JsonObject());
			}
		};
	}

	private static Endpoint storyList(final Store store, final boolean mine) {
		return new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = tokenUser(store, req);
				if (mine && me == null) {
					return Replies.shopFail(1, "请先登录");
				}
				List<JsonObject> all = new ArrayList<JsonObject>();
				for (JsonElement e : store.table("stories")) {
					JsonObject story = e.getAsJsonObject();
					if (story.get("unionId").getAsString().equals(req.param("unionId"))
							&& (!mine || story.get("sendUserid").getAsString().equals(me.get("id").getAsString()))) {
						all.add(story);
					}
				}
				java.util.Collections.sort(all, new java.util.Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						return fullTime(b.get("time").getAsString()).compareTo(fullTime(a.get("time").getAsString()));
					}
				});
				JsonArray stories = new JsonArray();
				JsonArray users = new JsonArray();
				JsonArray counts = new JsonArray();
				JsonArray praises = new JsonArray();
				for (JsonObject story : page(all, after(all, "storyId", req.param("listStoryId")), 10)) {
					String id = story.get("storyId").getAsString();
					StringBuilder pics = new StringBuilder();
					for (JsonElement pic : story.getAsJsonArray("pics")) {
						pics.append(pics.length() > 0 ? "|" : "").append(pic.getAsString());
					}
					JsonObject row = new JsonObject();
					for (String f : new String[] {"storyId", "sendUserid", "type", "unionId", "unionSource", "unionType"}) {
						row.add(f, story.get(f));
					}
					row.addProperty("context", pics.toString());
					row.add("comment", story.get("context"));
					row.addProperty("time", communityTime(story.get("time").getAsString()));
					stories.add(row);
					users.add(communityUser(store, story.get("sendUserid").getAsString()));
					int comments = 0;
					for (JsonElement c : store.table("storyComments")) {
						comments += c.getAsJsonObject().get("storyId").getAsString().equals(id) ? 1 : 0;
					}
					JsonObject count = new JsonObject();
					count.addProperty("storyId", id);
					count.addProperty("commentCount", String.valueOf(comments));
					counts.add(count);
					JsonObject praise = new JsonObject();
					praise.addProperty("storyId", id);
					praise.addProperty("praiseSum", String.valueOf(praiseCount(store, id)));
					praises.add(praise);
				}
				JsonObject obj = new JsonObject();
				obj.add("storyList", stories);
				obj.add("userList", users);
				obj.add("commentCountList", counts);
				obj.add("praiseContainerList", praises);
				return Replies.shopOk(obj);
			}
		};
	}

	/** Index just after the row whose field equals id (0 when id is null or unknown). */
	private static int after(List<JsonObject> list, String field, String id) {
		for (int i = 0; id != null && i < list.size(); i++) {
			if (list.get(i).get(field).getAsString().equals(id)) {
				return i + 1;
			}
		}
		return 0;
	}

	/** UserList row: the community user is the app user (userId = unionUserId = user id). */
	private static JsonObject communityUser(Store store, String id) {
		JsonObject u = store.byId("users", id);
		JsonObject row = new JsonObject();
		row.addProperty("userId", id);
		row.addProperty("unionUserId", id);
		row.addProperty("userSource", "1");
		row.add("userName", u == null ? null : u.get("name"));
		row.add("userPic", u == null ? null : u.get("avatar"));
		return row;
	}

	/** "yyyy-MM-ddTHH:mm:ss", as the community answers. */
	private static String communityTime(String t) {
		return fullTime(t).replace(' ', 'T');
	}
}
