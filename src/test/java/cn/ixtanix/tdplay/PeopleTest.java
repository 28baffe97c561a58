/*
 * Robolectric tests for the personal page and the people-related screens: own and other users'
 * home pages, star, venue and host pages, follow lists, fans, and discussion groups. Each test
 * builds its activity with start(), then polls with idleUntil until the server's asynchronous
 * answers have filled the views. It clicks views and pops the started intents from the activity's
 * shadow, in the order of the clicks. Some checks read or edit the test server's in-memory tables
 * through server().store. Tests that change those tables either toggle back or restore the rows,
 * so later tests see the same data.
 */
package cn.ixtanix.tdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.ixtanix.tdplay.activity.AttentListActivity;
import cn.ixtanix.tdplay.activity.ChatGroupActivity;
import cn.ixtanix.tdplay.activity.HomePageActivity;
import cn.ixtanix.tdplay.activity.LoginActivity;
import cn.ixtanix.tdplay.activity.ModifyUserActivity;
import cn.ixtanix.tdplay.activity.MyCalendarListActivity;
import cn.ixtanix.tdplay.activity.MyFanceActivity;
import cn.ixtanix.tdplay.activity.OrderActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.activity.RegisterActivity;
import cn.ixtanix.tdplay.activity.SettingActivity;
import cn.ixtanix.tdplay.activity.ShareActivity;
import cn.ixtanix.tdplay.activity.StarPageActivity;
import cn.ixtanix.tdplay.model.AttentionData;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** My page and people: home pages, star/venue/host pages, follows, fans and discussion groups. */
public class PeopleTest extends AppTestBase {
	/**
	 * The account every logged-in test uses. The rows checked after logging in with it carry user
	 * id "1001", so the follow checks below look for that id.
	 */
	private static final String ME = "13800000000", MY_PASSWORD = "123456";

	/**
	 * Casts without a check, so an id that is missing or not a TextView fails the test with an
	 * exception rather than an assertion.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * A ListView with header or footer views wraps the activity's adapter in a WrapperListAdapter.
	 * Unwrapping lets instanceof checks see the activity's own adapter class and makes getView(0)
	 * the first data row instead of a header.
	 */
	private static android.widget.ListAdapter unwrap(ListView list) {
		android.widget.ListAdapter a = list.getAdapter();
		return a instanceof android.widget.WrapperListAdapter ? ((android.widget.WrapperListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * setup() runs the activity through create, start, resume and visible. The returned activity
	 * has therefore already sent its first requests, and idleUntil is what waits for their
	 * answers.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * An explicit intent bound to the Robolectric application, so it can be handed straight to
	 * start() or have extras added.
	 */
	private static Intent intent(Class<?> cls) {
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
	}

	/**
	 * Counts the rows of the table whose field, read as a string, equals value; numeric fields
	 * match by their string form. A row without the field would throw. For example,
	 * count("friends", "friendid", "1002") is the number of stored follows of user 1002.
	 */
	private static int count(String table, String field, String value) {
		int n = 0;
		for (JsonElement e : server().store.table(table)) {
			n += e.getAsJsonObject().get(field).getAsString().equals(value) ? 1 : 0;
		}
		return n;
	}

	/**
	 * True if any stored follow matches all three: user id and target compared as strings, type
	 * compared as an int.
	 */
	private static boolean follows(String user, int type, String target) {
		for (JsonElement e : server().store.table("follows")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("userid").getAsString().equals(user) && f.get("type").getAsInt() == type
					&& f.get("targetid").getAsString().equals(target)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Without logIn the page shows the logged-out buttons. Login is started for a result with
	 * request code 2, while register and settings are started plainly. Each getNext call pops the
	 * oldest started intent, so the assertions must follow the order of the clicks.
	 */
	@Test
	public void loggedOutPage_opensLoginRegisterAndSettings() {
		HomePageActivity a = start(HomePageActivity.class, intent(HomePageActivity.class));
		ShadowActivity sa = shadowOf(a);
		a.findViewById(R.id.btn_login).performClick();
		ShadowActivity.IntentForResult login = sa.getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(2, login.requestCode);
		a.findViewById(R.id.tv_register).performClick();
		assertEquals(RegisterActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.btn_setting).performClick();
		assertEquals(SettingActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ownPage_showsProfileLikedShowsAndFollows() {
		logIn(ME, MY_PASSWORD);
		final HomePageActivity a = start(HomePageActivity.class, intent(HomePageActivity.class));
		final LinearLayout venues = (LinearLayout) a.findViewById(R.id.layout_venues);
		// Venues and liked shows are inflated only after the server answers. Asserting before both
		// counts are reached would read empty layouts.
		idleUntil(() -> venues.getChildCount() == 1 && ((LinearLayout) a.findViewById(R.id.layout_activity)).getChildCount() == 3);
		assertEquals("小玩家", text(a, R.id.tv_name));
		assertEquals("关注 1", text(a, R.id.tv_attention));
		assertEquals("粉丝 1", text(a, R.id.tv_funs));
		assertEquals("国家大剧院", ((TextView) venues.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("林晓", ((TextView) ((LinearLayout) a.findViewById(R.id.layout_star)).getChildAt(0)
				.findViewById(R.id.tv_name)).getText().toString());
		LinearLayout noHost = (LinearLayout) a.findViewById(R.id.layout_none_host);
		// The account follows no host, so the empty-state layout is shown. Its second child holds
		// the prompt text.
		assertEquals(View.VISIBLE, noHost.getVisibility());
		assertEquals("没有关注任何主办\n快去添加吧！", ((TextView) noHost.getChildAt(1)).getText().toString());
	}

	@Test
	public void ownPage_aLikedShowStillRunningIsNotEnded() {
		logIn(ME, MY_PASSWORD);
		final HomePageActivity a = start(HomePageActivity.class, intent(HomePageActivity.class));
		final LinearLayout liked = (LinearLayout) a.findViewById(R.id.layout_activity);
		idleUntil(() -> liked.getChildCount() == 3);
		for (int i = 0; i < liked.getChildCount(); i++) {
			View row = liked.getChildAt(i);
			// Rows are matched by show name rather than position, so the check does not depend on
			// the order in which liked shows are listed.
			if ("当代艺术展".equals(((TextView) row.findViewById(R.id.tv_activity_name)).getText().toString())) {
				// A show that is still running keeps this status label gone.
				assertEquals(View.GONE, row.findViewById(R.id.tv_activity_status0).getVisibility());
				return;
			}
		}
		// Reached only when no row has that name; failing explicitly keeps the test from passing
		// with nothing checked.
		throw new AssertionError("当代艺术展 not listed");
	}

	@Test
	public void ownPage_buttonsStartTheirScreens() {
		logIn(ME, MY_PASSWORD);
		final HomePageActivity a = start(HomePageActivity.class, intent(HomePageActivity.class));
		final LinearLayout stars = (LinearLayout) a.findViewById(R.id.layout_star);
		// Waits for both the star row and the three show rows, because the clicks below use them.
		idleUntil(() -> stars.getChildCount() == 1 && ((LinearLayout) a.findViewById(R.id.layout_activity)).getChildCount() == 3);
		ShadowActivity sa = shadowOf(a);

		a.findViewById(R.id.btn_order).performClick();
		assertEquals(OrderActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.btn_comment).performClick();
		assertEquals(ChatGroupActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.iv_edit).performClick();
		ShadowActivity.IntentForResult edit = sa.getNextStartedActivityForResult();
		assertEquals(ModifyUserActivity.class.getName(), edit.intent.getComponent().getClassName());
		// The profile editor is started for a result with request code 0, unlike login's 2 on the
		// logged-out page.
		assertEquals(0, edit.requestCode);
		a.findViewById(R.id.btn_more_activity).performClick();
		Intent more = sa.getNextStartedActivity();
		assertEquals(MyCalendarListActivity.class.getName(), more.getComponent().getClassName());
		// On one's own page the calendar list gets no uid extra.
		assertNull(more.getStringExtra("uid"));

		((LinearLayout) a.findViewById(R.id.layout_activity)).getChildAt(0).performClick();
		Intent show = sa.getNextStartedActivity();
		assertEquals(ProjectContentActivity.class.getName(), show.getComponent().getClassName());
		// The project id travels as a String extra, while the star page below gets an int id.
		// getIntExtra would return its default of -1 if the extra types did not match.
		assertEquals("1", show.getStringExtra("id"));

		stars.getChildAt(0).performClick();
		Intent star = sa.getNextStartedActivity();
		assertEquals(StarPageActivity.class.getName(), star.getComponent().getClassName());
		assertEquals(1, star.getIntExtra("id", -1));
		assertEquals(StarPageActivity.PAGE_TYPE_STAR, star.getIntExtra("flag_page_type", -1));

		a.findViewById(R.id.btn_more_start).performClick();
		Intent all = sa.getNextStartedActivity();
		assertEquals(AttentListActivity.class.getName(), all.getComponent().getClassName());
		assertEquals(1, all.getIntExtra("id", -1));
		// The full list of followed stars is passed as a Serializable extra. Its size of 1 matches
		// the single star row shown.
		assertEquals(1, ((List<?>) all.getSerializableExtra("list")).size());
	}

	/** 关注/粉丝 open the follows and fans tabs; the fans tab opens first for 粉丝. */
	@Test
	public void fans_openFromMyPageAndLeadToTheUsersPage() {
		logIn(ME, MY_PASSWORD);
		final HomePageActivity home = start(HomePageActivity.class, intent(HomePageActivity.class));
		// The fans count text appears only after the profile has loaded, so the click happens on a
		// loaded page.
		idleUntil(() -> text(home, R.id.tv_funs).length() > 0);
		home.findViewById(R.id.tv_funs).performClick();
		// Robolectric only records the started intent; the test replays it into a new
		// MyFanceActivity so that the fans tab is selected from the same extras.
		final MyFanceActivity a = start(MyFanceActivity.class, shadowOf(home).getNextStartedActivity());
		assertTrue(((RadioButton) a.findViewById(R.id.rb_fances)).isChecked());
		final ListView list = ((cn.ixtanix.tdplay.pull.refresh.PullDownView) a.findViewById(R.id.pull_down_view)).getListView();
		// Until the fans list arrives the ListView holds no adapter of this class. Polling the
		// unwrapped adapter's type detects the load.
		idleUntil(() -> unwrap(list) instanceof MyFanceActivity.MyCommentAdapter);
		MyFanceActivity.MyCommentAdapter adapter = (MyFanceActivity.MyCommentAdapter) unwrap(list);
		assertEquals(1, adapter.getCount());
		assertEquals("周末看戏", adapter.getData().get(0).name);
		// A click on position 0 with no row view is enough for the list's click listener, which
		// opens the fan's own home page with that user's id.
		list.performItemClick(null, 0, 0);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1002", page.getStringExtra("id"));
	}

	/**
	 * On user 1002's page the account starts out following them, showing the followed label and
	 * one fan. One click unfollows and empties the friends rows for 1002. A second click follows
	 * again, so the store ends as it began. The follow button is a LinearLayout whose second child
	 * is its label.
	 */
	@Test
	public void otherUsersPage_followAndUnfollow() {
		logIn(ME, MY_PASSWORD);
		final HomePageActivity a = start(HomePageActivity.class, intent(HomePageActivity.class).putExtra("id", "1002"));
		final LinearLayout follow = (LinearLayout) a.findViewById(R.id.btn_attention);
		idleUntil(() -> "已关注".equals(((TextView) follow.getChildAt(1)).getText().toString())
				&& text(a, R.id.tv_funs).equals("粉丝 1"));
		assertEquals("上海", text(a, R.id.tv_city));
		assertEquals("TA关注的主办", text(a, R.id.tv_host_title));
		follow.performClick();
		idleUntil(() -> "关注".equals(((TextView) follow.getChildAt(1)).getText().toString())
				&& text(a, R.id.tv_funs).equals("粉丝 0"));
		// Checks the server-side effect, not only the label, so a label changed without a request
		// would fail.
		assertEquals(0, count("friends", "friendid", "1002"));
		follow.performClick();
		idleUntil(() -> "已关注".equals(((TextView) follow.getChildAt(1)).getText().toString())
				&& text(a, R.id.tv_funs).equals("粉丝 1"));
	}

	/**
	 * The other user's hot comment links to show "1". Its report button opens a popup, which
	 * Robolectric records as the application's latest popup window. Choosing the report entry
	 * closes the popup, shows a toast, and stores one report row for comment 502.
	 */
	@Test
	public void otherUsersPage_hotCommentOpensItsShowAndIsReported() {
		logIn(ME, MY_PASSWORD);
		final HomePageActivity a = start(HomePageActivity.class, intent(HomePageActivity.class).putExtra("id", "1002"));
		idleUntil(() -> a.findViewById(R.id.layout_comment).getVisibility() == View.VISIBLE);
		assertEquals("有人一起去吗？", text(a, R.id.tv_content));
		a.findViewById(R.id.rl_pro_rela).performClick();
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
		a.findViewById(R.id.btn_report).performClick();
		android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.jubao).performClick();
		// The popup is dismissed after the server answers, so the test polls rather than checking
		// right after the click.
		idleUntil(() -> !pop.isShowing());
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count("commentreports", "commentid", "502"));
	}

	@Test
	public void starPage_showsHeaderAndTheirShows() {
		StarPageActivity a = start(StarPageActivity.class, intent(StarPageActivity.class).putExtra("id", 1)
				.putExtra("flag_page_type", StarPageActivity.PAGE_TYPE_STAR));
		final ListView list = (ListView) a.findViewById(R.id.star_list);
		// The list has a header view, so more than one row means at least one show has loaded; the
		// name check waits for the header data as well.
		idleUntil(() -> list.getAdapter().getCount() > 1 && text(a, R.id.tv_page_name).equals("林晓"));
		assertEquals("明星", text(a, R.id.tv_page_title));
		assertEquals("已关注:1人", text(a, R.id.tv_page_attend_count));
		// Header rows are subtracted: the star has two shows.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
	}

	@Test
	public void venuePage_listsTheShowsByStartTime() {
		StarPageActivity a = start(StarPageActivity.class, intent(StarPageActivity.class).putExtra("id", 1)
				.putExtra("flag_page_type", StarPageActivity.PAGE_TYPE_VENUE));
		final ListView list = (ListView) a.findViewById(R.id.star_list);
		// Waits for exactly four shows besides the header before reading titles.
		idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 4);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			// Rows are built through the unwrapped adapter, so index 0 is the first show, not the
			// header. The expected list is the order the screen gives them, by start time as the
			// test name says.
			titles.add(((TextView) unwrap(list).getView(i, null, list).findViewById(R.id.tv_title_name)).getText().toString());
		}
		assertEquals(Arrays.asList("城市读书会", "话剧《雷雨》", "苏雅钢琴独奏音乐会", "科技前沿讲座"), titles);
	}

	@Test
	public void starPage_followThenUnfollow() {
		logIn(ME, MY_PASSWORD);
		// the user's key goes over https only
		withoutPlainHttp(() -> {
			final StarPageActivity a = start(StarPageActivity.class, intent(StarPageActivity.class).putExtra("id", 2)
					.putExtra("flag_page_type", StarPageActivity.PAGE_TYPE_STAR));
			// The follow button is polled until enabled as well as the count, so the click is not
			// lost on a page that is still loading.
			idleUntil(() -> text(a, R.id.tv_page_attend_count).equals("已关注:0人")
					&& a.findViewById(R.id.tv_page_attend).isEnabled());
			a.findViewById(R.id.tv_page_attend).performClick();
			idleUntil(() -> text(a, R.id.tv_page_attend_count).equals("已关注:1人"));
			assertEquals("已关注", text(a, R.id.tv_page_attend));
			// Following adds a row for user 1001 with type 2 and target "2"; the second click
			// removes it, leaving the store unchanged.
			assertTrue(follows("1001", 2, "2"));
			a.findViewById(R.id.tv_page_attend).performClick();
			idleUntil(() -> text(a, R.id.tv_page_attend_count).equals("已关注:0人"));
			assertFalse(follows("1001", 2, "2"));
		});
	}

	@Test
	public void starPage_followNeedsLogin() {
		// No logIn here, so the follow click must ask for login instead of sending a follow.
		final StarPageActivity a = start(StarPageActivity.class, intent(StarPageActivity.class).putExtra("id", 2)
				.putExtra("flag_page_type", StarPageActivity.PAGE_TYPE_VENUE));
		idleUntil(() -> a.findViewById(R.id.tv_page_attend).isEnabled());
		a.findViewById(R.id.tv_page_attend).performClick();
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
	}

	@Test
	public void hostPage_sharesTheHost() {
		final StarPageActivity a = start(StarPageActivity.class, intent(StarPageActivity.class).putExtra("id", 1)
				.putExtra("flag_page_type", StarPageActivity.PAGE_TYPE_HOST));
		// The share text is built from the host's name, so the test waits for the name before
		// clicking share.
		idleUntil(() -> text(a, R.id.tv_page_name).equals("今天玩什么演出"));
		a.findViewById(R.id.tv_share).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// Title and link both come from the loaded host: the name inside the sentence and the host
		// id as the link's query value.
		assertEquals("我是@今天玩什么演出，今天玩什么的答案被我承包了", share.getStringExtra("title"));
		assertEquals("http://m.playapp.example/host.html?id=1", share.getStringExtra("producturl"));
	}

	/** TA's stars (code 11) open star pages, TA's venues (12) venue pages. */
	@Test
	public void attentList_rowOpensThePageOfItsKind() {
		// The list is built here instead of going through a home page, so this test needs no login
		// or server answer to show rows.
		AttentionData star = new AttentionData();
		star.id = 3;
		star.name = "陈默";
		star.avatar = "";
		ArrayList<AttentionData> list = new ArrayList<AttentionData>();
		list.add(star);
		AttentListActivity a = start(AttentListActivity.class, intent(AttentListActivity.class)
				.putExtra("list", (Serializable) list).putExtra("id", 11));
		assertEquals("TA关注的明星", text(a, R.id.attent_title));
		ListView rows = (ListView) a.findViewById(R.id.attent_list);
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 10, 0));
		rows.performItemClick(null, 0, 0);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(StarPageActivity.class.getName(), page.getComponent().getClassName());
		// The row's own id, 3, is passed on, together with the star page type.
		assertEquals(3, page.getIntExtra("id", -1));
		assertEquals(StarPageActivity.PAGE_TYPE_STAR, page.getIntExtra("flag_page_type", -1));
	}

	/** The delete area of a row of my followed venues unfollows it on the server and drops the row. */
	@Test
	public void attentList_deleteUnfollows() {
		logIn(ME, MY_PASSWORD);
		final HomePageActivity home = start(HomePageActivity.class, intent(HomePageActivity.class));
		// The more-venues button becomes visible only after the followed venues have loaded, and
		// its intent carries that list.
		idleUntil(() -> home.findViewById(R.id.btn_more_venues).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.btn_more_venues).performClick();
		final AttentListActivity a = start(AttentListActivity.class, shadowOf(home).getNextStartedActivity());
		final ListView rows = (ListView) a.findViewById(R.id.attent_list);
		// The account's follow row of type 3 is kept before deleting it so the same object can be
		// put back. If several match, the loop keeps the last.
		JsonObject follow = null;
		for (JsonElement e : server().store.table("follows")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("userid").getAsString().equals("1001") && f.get("type").getAsInt() == 3) {
				follow = f;
			}
		}
		try {
			// getView(0, null, ...) inflates a fresh row with its listeners, so clicking its
			// delete area runs the same code as the shown row.
			rows.getAdapter().getView(0, null, rows).findViewById(R.id.holder).performClick();
			idleUntil(() -> rows.getAdapter().getCount() == 0);
			// contains compares JsonObjects by value, so a row equal to the kept one still counts
			// as present.
			assertFalse(server().store.table("follows").contains(follow));
		} finally {
			// Runs even when an assertion fails, putting the follow back so later tests that count
			// follows see the original data.
			if (!server().store.table("follows").contains(follow)) {
				server().store.table("follows").add(follow);
			}
		}
	}

	/** A cancelled login does not send the unfollow again (which would open the login again). */
	@Test
	public void attentList_cancelledLoginStops() {
		AttentionData venue = new AttentionData();
		venue.id = 1;
		venue.name = "国家大剧院";
		venue.avatar = "";
		ArrayList<AttentionData> list = new ArrayList<AttentionData>();
		list.add(venue);
		// Not logged in: the delete click goes to the server, is refused, and then starts login.
		final AttentListActivity a = start(AttentListActivity.class, intent(AttentListActivity.class)
				.putExtra("list", (Serializable) list).putExtra("id", 2));
		ListView rows = (ListView) a.findViewById(R.id.attent_list);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.holder).performClick();
		final ShadowActivity sa = shadowOf(a);
		// Login is started only after the refused answer comes back, so the test waits for it.
		idleUntil(() -> sa.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult login = sa.getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Delivers a cancelled result, then idles the main looper so any retry would already have
		// run before the checks.
		sa.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(sa.peekNextStartedActivityForResult());
		// The row stays, because the unfollow never succeeded.
		assertEquals(1, rows.getAdapter().getCount());
	}

	@Test
	public void chatGroups_listAndOpenTheShowsDiscussion() {
		logIn(ME, MY_PASSWORD);
		ChatGroupActivity a = start(ChatGroupActivity.class, intent(ChatGroupActivity.class));
		final ListView list = (ListView) a.findViewById(R.id.listview);
		// The adapter class appears only after the group list has loaded.
		idleUntil(() -> list.getAdapter() instanceof cn.ixtanix.tdplay.adapter.ChatGroupAdapter);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is checked, and its unread dot is visible.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("林晓巡回演唱会", ((TextView) first.findViewById(R.id.tv_chat_title)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_chat_dian).getVisibility());
		list.performItemClick(null, 1, 0);
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(ProjectContentActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("1", show.getStringExtra("id"));
		// The chat extra defaults to 0 when absent, so 1 proves the show page is opened for its
		// discussion.
		assertEquals(1, show.getIntExtra("chat", 0));
	}

	/** A refused list (not logged in) shows the server's error and stops the progress dialog. */
	@Test
	public void chatGroups_refusedListStopsTheProgress() {
		start(ChatGroupActivity.class, intent(ChatGroupActivity.class));
		idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is the loading progress dialog; it must be dismissed even though the
		// list was refused.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());
	}
}
