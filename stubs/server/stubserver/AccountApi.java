// Stand-in for the app's servers: the account area's endpoints of the replacement backend (verify codes, register,
// password reset, profile, avatar upload, feedback).
package stubserver;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AccountApi {
	private static final Random RANDOM = new Random();

	static void register(final ReplacementServer s) {
		final Store store = s.store;
		// SMS code for registering; {"os":false,"error":…} when refused
		s.on("/user/regbycode.json", req -> {
			String phone = req.param("phone");
			if (phone == null || phone.length() != 11) {
				return status(false, "手机号码不正确");
			}
			if (byAccount(store, phone) != null) {
				return status(false, "该手机号已注册");
			}
			newCode(store, phone);
			return status(true, "");
		});
		// avatar while registering: {"data":"<url>"}
		s.on("/uplpic.json", req -> req.files.containsKey("upfile") ? Replies.ok(upload(store, req, null)) : Replies.fail(2, "上传失败"));
		// reply envelope nested in "data" (RegisterActivity reads the inner object); refusals without a data object
		s.on("/user/regnew.json", req -> {
			String phone = req.param("phone");
			String nickname = req.param("nickname") == null ? "" : URLDecoder.decode(req.param("nickname"), "UTF-8");
			String password = req.param("passwd");
			if (!takeCode(store, phone, req.param("code"))) {
				return Replies.fail(2, "验证码错误");
			}
			if (byAccount(store, phone) != null) {
				return Replies.fail(2, "该手机号已注册");
			}
			if (nickname.trim().isEmpty() || password == null || password.length() < 6) {
				return Replies.fail(2, "注册信息不完整");
			}
			JsonObject user = new JsonObject();
			String id = String.valueOf(store.nextId());
			user.addProperty("id", id);
			user.addProperty("phone", phone);
			user.addProperty("password", password);
			user.addProperty("name", nickname);
			user.addProperty("nickname", nickname);
			user.addProperty("age", 0);
			user.addProperty("gender", req.intParam("gender", 1));
			user.addProperty("cityid", "");
			user.addProperty("cityname", "");
			user.addProperty("signature", "");
			user.addProperty("avatar", req.param("avatar") == null ? "" : req.param("avatar"));
			user.addProperty("followcount", 0);
			user.addProperty("fanscount", 0);
			user.addProperty("M", "M" + UUID.randomUUID().toString().replace("-", ""));
			user.addProperty("V", "V" + UUID.randomUUID().toString().replace("-", ""));
			user.addProperty("token", "");
			store.table("users").add(user);
			JsonObject keys = new JsonObject();
			keys.add("M", user.get("M"));
			keys.add("V", user.get("V"));
			return Replies.ok(Replies.ok(keys));
		});
		// code for a new password, by phone or e-mail; data is the text of {"us":…,"error":…}
		s.on("/mapi/user/findpassword.json", req -> {
			String account = req.param("account");
			if (byAccount(store, account) == null) {
				return Replies.fail(2, "该账号不存在");
			}
			newCode(store, account);
			return Replies.ok(status("us", true, "").toString());
		});
		s.on("/mapi/user/ReSetPass.json", req -> {
			JsonObject user = byAccount(store, req.param("name"));
			String password = req.param("password");
			if (user == null || !takeCode(store, req.param("name"), req.param("code"))) {
				return Replies.fail(2, "验证码错误");
			}
			if (password == null || password.isEmpty()) {
				return Replies.ok(status("us", false, "请输入密码").toString());
			}
			user.addProperty("password", password);
			return Replies.ok(status("us", true, "").toString());
		});
		s.on("/user/userinfo.json", req -> {
			JsonObject user = store.userByM(req.param("m"));
			if (user == null) {
				return loginFailure(req.param("m"));
			}
			JsonObject data = new JsonObject();
			for (String f : new String[] {"age", "birthday", "phone", "nickname", "cityid", "cityname", "gender", "signature"}) {
				if (user.has(f) && !(f.equals("cityid") && user.get(f).getAsString().isEmpty())) {
					data.add(f, user.get(f));
				}
			}
			data.add("img", user.get("avatar"));
			data.add("damailoginkey", user.get("M"));
			return Replies.ok(data);
		});
		// a missing parameter keeps the stored value; "age" carries the birth date "yyyy-MM-d" (or "null")
		s.on("/user/useredit.json", req -> {
			JsonObject user = store.userByM(req.param("m"));
			if (user == null) {
				return loginFailure(req.param("m"));
			}
			String nick = req.param("nick");
			if (nick != null && (nick.trim().isEmpty() || nick.length() > 10)) {
				return Replies.fail(2, "昵称应为1-10个字");
			}
			if (nick != null) {
				user.addProperty("nickname", nick);
				user.addProperty("name", nick);
			}
			if (req.param("sig") != null) {
				user.addProperty("signature", req.param("sig"));
			}
			if (req.param("cityid") != null && req.param("cityname") != null) {
				user.addProperty("cityid", req.param("cityid"));
				user.addProperty("cityname", req.param("cityname"));
			}
			if (req.param("sex") != null) {
				user.addProperty("gender", req.intParam("sex", user.get("gender").getAsInt()));
			}
			String birthday = req.param("age");
			if (birthday != null && birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
				user.addProperty("birthday", birthday);
				int year = Integer.parseInt(birthday.substring(0, 4));
				user.addProperty("age", Math.max(0, Calendar.getInstance().get(Calendar.YEAR) - year));
			}
			JsonObject reply = Replies.ok("");
			reply.addProperty("us", true);
			return reply;
		});
		s.on("/uploadpic.json", req -> {
			JsonObject user = store.userByM(req.param("m"));
			if (user == null) {
				return loginFailure(req.param("m"));
			}
			if (!req.files.containsKey("upfile")) {
				return Replies.fail(2, "上传失败");
			}
			return Replies.ok(upload(store, req, user));
		});
		// {"os":…,"error":…} without an errorCode
		s.on("/mapi/AddFeedbackV1.json", req -> {
			String content = req.param("content");
			if (content == null || content.trim().isEmpty()) {
				return status(false, "请输入反馈意见");
			}
			JsonObject row = new JsonObject();
			row.addProperty("id", store.nextId());
			row.addProperty("content", content);
			row.addProperty("contact", req.param("contact"));
			JsonObject user = store.userByM(req.param("loginkey"));
			row.addProperty("userid", user == null ? "" : user.get("id").getAsString());
			row.addProperty("version", req.param("version"));
			store.table("feedback").add(row);
			return status(true, "");
		});
	}

	/** The user whose phone or e-mail is the account, or null. */
	static JsonObject byAccount(Store store, String account) {
		if (account == null || account.isEmpty()) {
			return null;
		}
		for (JsonElement e : store.table("users")) {
			JsonObject u = e.getAsJsonObject();
			if ((u.has("phone") && account.equals(u.get("phone").getAsString()))
					|| (u.has("email") && account.equals(u.get("email").getAsString()))) {
				return u;
			}
		}
		return null;
	}

	/** A new 6-digit code for the account (table "verifycodes", id = account), as if sent by SMS or e-mail. */
	private static void newCode(Store store, String account) {
		JsonObject row = store.byId("verifycodes", account);
		if (row == null) {
			row = new JsonObject();
			row.addProperty("id", account);
			store.table("verifycodes").add(row);
		}
		row.addProperty("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
	}

	/** True when code is the one last sent to the account; the code is then used up. */
	private static boolean takeCode(Store store, String account, String code) {
		JsonObject row = store.byId("verifycodes", account);
		if (row == null || code == null || !code.equals(row.get("code").getAsString())) {
			return false;
		}
		row.addProperty("code", "");
		return true;
	}

	/** Keeps the record of an uploaded picture (table "uploads") and gives its URL; a user gets it as avatar. */
	private static String upload(Store store, Request req, JsonObject user) {
		int id = store.nextId();
		String url = "http://img.example/upload/" + id + ".jpg";
		JsonObject row = new JsonObject();
		row.addProperty("id", id);
		row.addProperty("url", url);
		row.addProperty("size", req.files.get("upfile").length);
		store.table("uploads").add(row);
		if (user != null) {
			user.addProperty("avatar", url);
		}
		return url;
	}

	/** As the core's endpoints: no M → 1 (log in), an M the server no longer holds → 3 (refresh the login). */
	private static JsonObject loginFailure(String m) {
		return m == null || m.isEmpty() ? Replies.fail(1, "请先登录") : Replies.fail(3, "登录已过期");
	}

	private static JsonObject status(boolean os, String error) {
		return status("os", os, error);
	}

	private static JsonObject status(String flag, boolean ok, String error) {
		JsonObject o = new JsonObject();
		o.addProperty(flag, ok);
		o.addProperty("error", error);
		return o;
	}
}
