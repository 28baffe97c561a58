/*
 * Tests login, the redirect to login on screens that need it, silent renewal of a stale login key,
 * and the order of cached and network answers, all against the test server. submit() fills in and
 * sends the login form; friends() reads the friend list a login-gated screen loads once it is
 * allowed in. The last tests check the pieces these flows rest on: query-string building, response
 * envelope parsing and date stepping.
 */
package cn.ixtanix.tdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.ixtanix.tdplay.activity.LoginActivity;
import cn.ixtanix.tdplay.activity.MyFanceActivity;
import cn.ixtanix.tdplay.model.LoginModel;
import cn.ixtanix.tdplay.model.UpdateInfo;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DMNetManager;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.pull.refresh.PullDownView;
import cn.ixtanix.tdplay.parser.CheckMParser;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.DateAndTimeUtil;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

/** Core: login, the login gate, the silent refresh, the response cache; then the rules they rest on. */
public class CoreTest extends AppTestBase {

	/**
	 * Fills both fields and taps the button; the caller waits on finishing or on a toast, because
	 * the reply arrives later.
	 */
	private static LoginActivity submit(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.edit_account)).setText(account);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	private static String userM(String id) {
		// The current login key the server holds for the user, used as the value the app should
		// have saved.
		return server().store.byId("users", id).get("M").getAsString();
	}

	/** Names in the friend list of MyFanceActivity. */
	private static List<String> friends(MyFanceActivity screen) {
		ListAdapter a = ((PullDownView) screen.findViewById(R.id.pull_down_view)).getListView().getAdapter();
		// Unwraps the adapter when the list has header or footer views, so the friend adapter can
		// be reached.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<String> names = new ArrayList<String>();
		// Before the friend adapter is set, the result is empty, so waits on contains() keep
		// polling.
		if (a instanceof MyFanceActivity.MyCommentAdapter) {
			for (Object f : ((MyFanceActivity.MyCommentAdapter) a).getData()) {
				names.add(((cn.ixtanix.tdplay.model.MyFriendEntity.Friend) f).name);
			}
		}
		return names;
	}

	@Test
	public void loginWithGoodPasswordSavesKeysAndUserAndReturnsOk() {
		LoginActivity login = submit(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000000", "123456");
		idleUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(userM("1001"), ShareperfenceUtil.getLoginM());
		assertEquals(server().store.byId("users", "1001").get("V").getAsString(), ShareperfenceUtil.getLoginV());
		// The user profile is read after the login screen closes, so it needs a wait of its own.
		idleUntil(() -> LoginUser.getUser() != null);
		assertEquals("小玩家", LoginUser.getUser().name);
	}

	@Test
	public void wrongPasswordShowsTheServersError() {
		LoginActivity login = submit(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000000", "000000");
		// The error text comes from the server's reply, and the screen stays open without saving a
		// key.
		idleUntil(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("", ShareperfenceUtil.getLoginM());
	}

	@Test
	public void emptyPasswordIsRefused() {
		LoginActivity login = submit(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000000", "");
		// An empty password is refused without waiting on any server reply; idling the main looper
		// is enough to show the toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void screenNeedingLoginOpensLoginAndReloadsOnItsResult() {
		// Started while logged out, this screen should ask for login for a result.
		MyFanceActivity fance = Robolectric.buildActivity(MyFanceActivity.class).setup().get();
		ShadowActivity.IntentForResult asked = shadowOf(fance).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		LoginActivity login = submit(Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get(), "13800000000", "123456");
		idleUntil(login::isFinishing);
		// The login's own result code and intent are handed back, as the system would do, and the
		// screen should then reload its friends.
		shadowOf(fance).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		idleUntil(() -> friends(fance).contains("周末看戏"));
	}

	@Test
	public void expiredMIsRefreshedSilently() {
		idleUntil(submit(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000000", "123456")::isFinishing);
		// A stale key in the "login_M" preference makes the next request come back with error code
		// 3.
		MyApplication.getSelf().getSharedPreferences("login", 0).edit().putString("login_M", "Mexpired").commit();
		MyFanceActivity fance = Robolectric.buildActivity(MyFanceActivity.class).setup().get();
		idleUntil(() -> friends(fance).contains("周末看戏"));
		assertEquals(userM("1001"), ShareperfenceUtil.getLoginM());
		// Renewal should happen without opening any screen such as login.
		assertNull(shadowOf(fance).getNextStartedActivity());
	}

	@Test
	public void cachedAnswerIsShownBeforeTheNetworkOne() {
		final List<String> events = new ArrayList<String>();
		HttpCallBack callback = new HttpCallBack() {
			public void OnReadCashSuccess(int code, String s) { events.add("cache"); }
			public void OnReadCashFail(int code, String s) { events.add("no cache"); }
			public void OnNetNewDataSuccess(int code, String s) { events.add("net"); }
			public void OnNetFinish(int code, String s) { events.add("finish"); }
		};
		for (int i = 1; i <= 2; i++) {
			// Waiting for each "finish" before the next call keeps the two requests apart, so the
			// second finds the first answer in the cache.
			final int finished = i;
			DMHttpConnection.getData(MyApplication.getSelf(), "http://api.showtickets.example/getversion.json",
					new HashMap<String, String>(), new CommonParser<UpdateInfo>(UpdateInfo.class), callback);
			idleUntil(() -> Collections.frequency(events, "finish") == finished);
		}
		// First call: no cache, then network, then finish; second call: the cached answer first,
		// then the network one, then finish.
		assertEquals(Arrays.asList("no cache", "net", "finish", "cache", "net", "finish"), events);
	}

	@Test
	public void queryStringEncodesValuesAndSkipsNulls() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("keyword", "话剧 北京");
		params.put("cateid", null);
		params.put("pindex", "0");
		// The null value is left out completely, the space is encoded as "+", and the string
		// starts with "?".
		assertEquals("?keyword=%E8%AF%9D%E5%89%A7+%E5%8C%97%E4%BA%AC&pindex=0", DMNetManager.buildUrl(params));
		// An empty map gives an empty string with no "?".
		assertEquals("", DMNetManager.buildUrl(new LinkedHashMap<String, String>()));
	}

	@Test
	public void envelopeKeepsDataAsRawJsonAndCodeForTheCaller() {
		CheckMParser check = new CheckMParser();
		// The parser returns 1 whenever the JSON parses, even for a non-zero errorCode; the code
		// and the raw data text are left for the caller.
		assertEquals(1, check.parser("{\"errorCode\":3,\"error\":\"登录已过期\",\"data\":{\"a\":[1,2]}}"));
		assertEquals(3, check.mStringResult.errorCode);
		assertEquals("{\"a\":[1,2]}", check.mStringResult.data);
		// A body that is not JSON returns 0.
		assertEquals(0, check.parser("<html>502</html>"));

		CommonParser<LoginModel> login = new CommonParser<LoginModel>(LoginModel.class);
		assertEquals(1, login.parser("{\"errorCode\":2,\"error\":\"密码错误\"}"));
		assertEquals(2, login.t.errorCode);
		assertEquals(0, login.parser("not json"));
		// After a failed parse the result field is null.
		assertNull(login.t);
	}

	@Test
	public void calendarDatesStepOverMonthAndYearAndWeekStartsOnSunday() {
		// An offset of -24 hours moves the date a day later, across 29 February and across the end
		// of the year.
		assertEquals("2024-02-29", DateAndTimeUtil.getBeforeTime("2024-02-28", "yyyy-MM-dd", -24, "yyyy-MM-dd"));
		assertEquals("2025-01-01", DateAndTimeUtil.getBeforeTime("2024-12-31", "yyyy-MM-dd", -24, "yyyy-MM-dd"));
		// Weekdays count from 0 for Sunday, as 2024-06-02 was a Sunday.
		assertEquals("0", DateAndTimeUtil.getDayOfWeek("2024-06-02", "yyyy-MM-dd"));
		assertEquals("6", DateAndTimeUtil.getDayOfWeek("2024-06-01", "yyyy-MM-dd"));
		assertEquals("周日", DateAndTimeUtil.getDayOfWeekForText("2024-06-02", "yyyy-MM-dd"));
	}
}
