/*
 * Drives the calendar tab, the personal calendar and the liked-shows list under Robolectric, and
 * checks what they show against the test server's store. Screen helpers read the list and the
 * month grid: rows() flattens list items into heading and title strings, and cells() reads the
 * grid's private cell array. Data helpers such as showsOn(), inCity() and likedBy() work out from
 * the "projects" and "likes" tables what each screen should show, so expected values come from the
 * store rather than being written out. The last test checks the month layout rules the grid rests
 * on.
 */
package cn.ixtanix.tdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.ixtanix.tdplay.activity.CalendarActivity;
import cn.ixtanix.tdplay.activity.LoginActivity;
import cn.ixtanix.tdplay.activity.MainTabActivity;
import cn.ixtanix.tdplay.activity.MyCalendarActivity;
import cn.ixtanix.tdplay.activity.MyCalendarListActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.model.CalendarDataItem;
import cn.ixtanix.tdplay.model.FindData;
import cn.ixtanix.tdplay.model.HomePageActivityData;
import cn.ixtanix.tdplay.model.MyCalendarDataItem;
import cn.ixtanix.tdplay.pull.refresh.PullDownView_calendar;
import cn.ixtanix.tdplay.utils.DateAndTimeUtil;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.CalendarView;
import cn.ixtanix.tdplay.view.Cell;

/** Calendars: the calendar tab, my calendar, the liked list; then the date rules of the grid. */
public class CalendarTest extends AppTestBase {

	/**
	 * City id compared against each project's "cityid"; the calendar tab is expected to show only
	 * projects whose id matches this one.
	 */
	private static final String BEIJING = "110000";

	// ---- driving the screens ----

	private static CalendarActivity calendarTab() {
		// Builds the tabbed main screen and checks the third bottom radio button, which switches
		// the current activity to the calendar tab; the helper then waits until the day list has
		// rows.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((RadioButton) ((RadioGroup) main.findViewById(R.id.rg_tab_bottom)).getChildAt(2)).setChecked(true);
		CalendarActivity tab = (CalendarActivity) main.getCurrentActivity();
		idleUntil(() -> rows(tab).size() > 0);
		return tab;
	}

	/**
	 * The day list lives inside the pull-to-refresh container, and both the tab and the personal
	 * calendar use this same id.
	 */
	private static ListView list(Activity a) {
		return ((PullDownView_calendar) a.findViewById(R.id.pull_down_view)).getListView();
	}

	private static ListAdapter adapter(ListView list) {
		// The list may wrap its adapter, for example when it has header or footer views;
		// unwrapping lets getItem return the model items themselves.
		ListAdapter a = list.getAdapter();
		return a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a;
	}

	/** The day list: "yyyy-MM-dd" (tab) or "MM月dd日\t周X" (mine) for a day's heading, then the show titles. */
	static List<String> rows(Activity a) {
		List<String> rows = new ArrayList<String>();
		ListAdapter ad = adapter(list(a));
		// A null adapter gives an empty list, so waits such as rows(tab).size() > 0 keep polling
		// until data arrives.
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			Object item = ad.getItem(i);
			if (item instanceof CalendarDataItem) {
				CalendarDataItem it = (CalendarDataItem) item;
				// On the tab, a type-0 item starts a day and adds two strings: its date as the
				// heading, then its own title.
				if (it.type == 0) {
					rows.add(it.date);
				}
				rows.add(((FindData.FindEntity) it.obj).title);
			} else if (item instanceof MyCalendarDataItem) {
				MyCalendarDataItem it = (MyCalendarDataItem) item;
				// On the personal calendar, a type-0 item holds the heading string itself; any
				// other item holds a liked show, and its name is added.
				rows.add(it.getType() == 0 ? (String) it.getObj() : ((HomePageActivityData.HomePageList) it.getObj()).name);
			}
		}
		return rows;
	}

	private static CalendarView grid(Activity a) {
		// The month grid sits as the first child of the calendar layout that is found inside the
		// list's view tree.
		return (CalendarView) ((LinearLayout) list(a).findViewById(R.id.calendar_view)).getChildAt(0);
	}

	private static List<Cell> cells(CalendarView grid) {
		List<Cell> all = new ArrayList<Cell>();
		// The private cell array is read by reflection and flattened week by week, so with seven
		// cells a week index i falls in row i / 7.
		for (Cell[] week : (Cell[][]) ReflectionHelpers.getField(grid, "mCells")) {
			for (Cell c : week) {
				all.add(c);
			}
		}
		return all;
	}

	/** The day of the grid's month, or null. */
	private static Cell cell(CalendarView grid, String day) {
		for (Cell c : cells(grid)) {
			// Cells outside the shown month have a null currentDate, so calling equals on the
			// given day avoids a null dereference.
			if (day.equals(c.currentDate)) {
				return c;
			}
		}
		return null;
	}

	private static void tap(CalendarView grid, Cell cell) {
		// Down and up at the centre of the cell's bounds, 50 ms apart and with no move, form a
		// single tap for the grid's touch handling.
		float x = cell.getBound().centerX(), y = cell.getBound().centerY();
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Shows the whole list at once, as a tall screen does: its end comes into view. */
	private static void showAll(ListView list) {
		// An exact 720 by 20000 pixel size lays out every row at once, so the list's end comes
		// into view and the next day can load.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 20000);
	}

	private static Intent nextStarted() {
		// Takes the activity most recently started through the application and removes it from the
		// queue, so each call sees a new start.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// ---- what the data says ----

	private static String day(int fromToday) {
		// Counts from today in the default time zone; for example, day(-2) is the date two days
		// before the test runs.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** Titles of the stored shows running on the day that pass the filter, in store order. */
	private static List<String> showsOn(String day, Predicate<JsonObject> filter) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		List<String> titles = new ArrayList<String>();
		for (JsonElement e : server().store.table("projects")) {
			JsonObject p = e.getAsJsonObject();
			// Plain string comparison of zero-padded yyyy-MM-dd dates follows date order, and both
			// ends count; a show running from 2024-05-30 to 2024-06-02 counts on 2024-06-01
			// because "2024-05-30" <= "2024-06-01" <= "2024-06-02".
			if (filter.test(p) && f.format(new Date(p.get("starttime").getAsLong())).compareTo(day) <= 0
					&& f.format(new Date(p.get("endtime").getAsLong())).compareTo(day) >= 0) {
				titles.add(p.get("title").getAsString());
			}
		}
		return titles;
	}

	private static Predicate<JsonObject> inCity(String city) {
		return p -> p.get("cityid").getAsString().equals(city);
	}

	private static Predicate<JsonObject> likedBy(String user) {
		// Each test scans the whole "likes" table and keeps a project only when a like pairs this
		// user with that project's id.
		return p -> {
			for (JsonElement e : server().store.table("likes")) {
				JsonObject like = e.getAsJsonObject();
				if (like.get("userid").getAsString().equals(user) && like.get("projectid").getAsString().equals(p.get("id").getAsString())) {
					return true;
				}
			}
			return false;
		};
	}

	/** Each day of the grid's month carries a dot exactly when a show (passing the filter) runs on it. */
	private static void assertMarks(CalendarView grid, Predicate<JsonObject> filter) {
		for (Cell c : cells(grid)) {
			if (c.currentDate != null) {
				// The date is the failure message, so a wrong dot names its day; cells outside the
				// month are skipped.
				assertEquals(c.currentDate, !showsOn(c.currentDate, filter).isEmpty(), c.mHasTicket);
			}
		}
	}

	private static List<String> dayRows(String heading, List<String> titles) {
		List<String> rows = new ArrayList<String>();
		rows.add(heading);
		rows.addAll(titles);
		return rows;
	}

	/**
	 * Cells outside the month never match, so a predicate may read currentDate without a null
	 * check.
	 */
	private static Cell firstWhere(CalendarView grid, Predicate<Cell> which) {
		for (Cell c : cells(grid)) {
			if (c.currentDate != null && which.test(c)) {
				return c;
			}
		}
		return null;
	}

	private static String titleOf(String projectId) {
		return server().store.byId("projects", projectId).get("title").getAsString();
	}

	// ---- the calendar tab ----

	@Test
	public void calendarTabMarksShowDaysListsATappedDayAndOpensAShow() {
		CalendarActivity tab = calendarTab();
		CalendarView grid = grid(tab);
		assertMarks(grid, inCity(BEIJING));
		assertEquals(dayRows(day(0), showsOn(day(0), inCity(BEIJING))), rows(tab));

		// Walks every cell and keeps the last one carrying a dot, so the test taps the latest show
		// day in the month.
		Cell last = null;
		for (Cell c : cells(grid)) {
			last = c.mHasTicket ? c : last;
		}
		String lastDay = last.currentDate;
		tap(grid, last);
		// The tap reloads the list on its own timing; waiting until the heading changes to the
		// tapped day shows the new list has arrived.
		idleUntil(() -> !rows(tab).isEmpty() && rows(tab).get(0).equals(lastDay));
		assertEquals(dayRows(lastDay, showsOn(lastDay, inCity(BEIJING))), rows(tab));

		ListView list = list(tab);
		// Clicking list position 1 should open the show on row 1 of rows(), the first title under
		// the heading; the started intent carries that show's id.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent open = nextStarted();
		assertEquals(ProjectContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(rows(tab).get(1), titleOf(open.getExtras().getString("id")));

		// Tapping a day before today should change nothing: the pressed date stays on the last
		// tapped day and no toast appears.
		Cell past = firstWhere(grid, c -> c.isCurrentMonthBeforeToday);
		if (past != null) { // days before today take no tap
			tap(grid, past);
			assertEquals(lastDay, Cell.pressData);
			assertNull(ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void categoryPickerShowsOneCategoryAndAnEmptyDaySaysSo() {
		CalendarActivity tab = calendarTab();
		// Opens the category picker; choosing a subcategory on the right closes it and names the
		// choice in the type label.
		tab.findViewById(R.id.layout_type).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.choose_view).getVisibility());
		ListView left = tab.findViewById(R.id.listview1), right = tab.findViewById(R.id.listview2);
		left.performItemClick(left.getAdapter().getView(3, null, left), 3, 3); // 曲艺 (row 0 is 全部)
		assertEquals("全部曲艺", ((TextView) right.getAdapter().getView(0, null, right).findViewById(R.id.tv_category_two)).getText());
		right.performItemClick(right.getAdapter().getView(1, null, right), 1, 1); // 相声
		assertEquals(View.GONE, tab.findViewById(R.id.choose_view).getVisibility());
		assertEquals("相声", ((TextView) tab.findViewById(R.id.tv_type)).getText().toString());

		// Keeps Beijing projects whose subcategory id is 301, the one chosen in the picker.
		Predicate<JsonObject> crosstalk = inCity(BEIJING).and(p -> p.get("subcategoryid").getAsInt() == 301);
		// After filtering, the list is expected to start at the day two days ahead, so the wait
		// compares against that day's filtered shows.
		idleUntil(() -> rows(tab).equals(dayRows(day(2), showsOn(day(2), crosstalk))));
		CalendarView grid = grid(tab);
		assertMarks(grid, crosstalk);
		// The first unmarked day that is not before today should answer the tap with the empty-day
		// toast instead of loading a list.
		tap(grid, firstWhere(grid, c -> !c.mHasTicket && !c.isCurrentMonthBeforeToday));
		assertEquals("暂无相关内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dayListGoesOnToTheNextShowDayAndPullRefreshStartsAgain() {
		CalendarActivity tab = calendarTab();
		List<String> first = rows(tab);
		// The next marked day after today is the one the list should append once its end comes
		// into view.
		Cell next = firstWhere(grid(tab), c -> c.mHasTicket && c.currentDate.compareTo(day(0)) > 0);
		// Without a later show day this month there is nothing to append, so the test is skipped
		// instead of failing.
		Assume.assumeTrue(next != null); // today is the month's last show day
		showAll(list(tab));
		List<String> both = new ArrayList<String>(first);
		both.addAll(dayRows(next.currentDate, showsOn(next.currentDate, inCity(BEIJING))));
		idleUntil(() -> rows(tab).size() >= both.size());
		// Only the start is compared, because further days may load after the two expected ones.
		assertEquals(both, rows(tab).subList(0, both.size()));

		View pull = tab.findViewById(R.id.pull_down_view);
		long t = SystemClock.uptimeMillis();
		// Three times 60 dp, turned into pixels for this screen, is the drag distance used to
		// trigger the refresh.
		int far = 3 * ScreenInfo.dip2px(tab, 60);
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 10 + far, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 10 + far, 0));
		// After the refresh the list should again hold only its first load.
		idleUntil(() -> rows(tab).equals(first));
	}

	@Test
	public void monthDropdownShowsTheChosenMonth() {
		// The 1st of next month at 15:00; a time in mid-afternoon keeps the day the same when the
		// millis are formatted back to a date.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 15);
		JsonObject show = server().store.byId("projects", 11).deepCopy(); // a Beijing show on the 1st of next month
		// A fresh id keeps the copy apart from the source project in byId lookups and like
		// matches.
		show.addProperty("id", server().store.nextId());
		show.addProperty("title", "月初读书会");
		show.addProperty("starttime", c.getTimeInMillis());
		show.addProperty("endtime", c.getTimeInMillis());
		server().store.table("projects").add(show);
		// The finally block takes the added show out of the shared store again, even when an
		// assertion fails.
		try {
			CalendarActivity tab = calendarTab();
			tab.findViewById(R.id.layout_date).performClick();
			LinearLayout months = tab.findViewById(R.id.layout_shade);
			assertEquals(View.VISIBLE, months.getVisibility());
			// The dropdown is expected to offer two months, this one and the next, with the next
			// one at index 1.
			assertEquals(2, months.getChildCount());
			String name = new SimpleDateFormat("yyyy年MM月", Locale.US).format(c.getTime());
			assertEquals(name, ((TextView) months.getChildAt(1).findViewById(R.id.tv_date)).getText().toString());

			months.getChildAt(1).performClick();
			assertEquals(View.GONE, months.getVisibility());
			String firstDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
			idleUntil(() -> !rows(tab).isEmpty() && rows(tab).get(0).equals(firstDay));
			assertEquals(dayRows(firstDay, showsOn(firstDay, inCity(BEIJING))), rows(tab));
			assertEquals(name, ((TextView) tab.findViewById(R.id.tv_date)).getText().toString());
			// getMonth is compared with Calendar.MONTH, so both count from 0.
			assertEquals(c.get(Calendar.MONTH), grid(tab).getMonth());
			assertMarks(grid(tab), inCity(BEIJING));
		} finally {
			server().store.table("projects").remove(show);
		}
	}

	@Test
	public void myCalendarNeedsLoginThenOpens() {
		CalendarActivity tab = calendarTab();
		// Opening the personal calendar while logged out should start the login screen for a
		// result with request code 10.
		tab.findViewById(R.id.layout_mycalendar).performClick();
		ShadowActivity.IntentForResult login = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(10, login.requestCode);
		logIn("13800000000", "123456");
		// Logging in and then handing back RESULT_OK should make the tab go on and open the
		// personal calendar.
		shadowOf(tab).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		assertEquals(MyCalendarActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	// ---- my calendar ----

	@Test
	public void myCalendarMarksTheLikedShowsAndOpensOne() {
		logIn("13800000000", "123456");
		MyCalendarActivity mine = Robolectric.buildActivity(MyCalendarActivity.class).setup().get();
		idleUntil(() -> rows(mine).size() > 0);
		Predicate<JsonObject> liked = likedBy("1001");
		String firstDay = day(-2); // 当代艺术展 opened two days ago
		// The heading is built with the app's own date helpers, month and day followed by a tab
		// and the weekday text, the same format the screen is expected to use.
		String heading = DateAndTimeUtil.fmtDate(firstDay, "yyyy-MM-dd", "MM月dd日") + "\t"
				+ DateAndTimeUtil.getDayOfWeekForText(firstDay, "yyyy-MM-dd");
		assertEquals(dayRows(heading, showsOn(firstDay, liked)), rows(mine));
		assertEquals(DateAndTimeUtil.fmtDate(firstDay, "yyyy-MM-dd", "yyyy年MM月"),
				((TextView) mine.findViewById(R.id.tv_date)).getText().toString());
		assertMarks(grid(mine), liked);

		ListView list = list(mine);
		// Position 2 is clicked, and the check compares the opened show with row 1 of rows(), the
		// first title under the heading.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent open = nextStarted();
		assertEquals(ProjectContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(rows(mine).get(1), titleOf(open.getStringExtra("id")));
	}

	/** A login key gone stale (errorCode 3) is renewed silently and the calendar loads. */
	@Test
	public void myCalendarRenewsAStaleLoginAndLoads() {
		logIn("13800000000", "123456");
		// Overwrites the stored login key with a stale value, which the server answers with error
		// code 3.
		MyApplication.getSelf().getSharedPreferences("login", 0).edit().putString("login_M", "Mexpired").commit();
		MyCalendarActivity mine = Robolectric.buildActivity(MyCalendarActivity.class).setup().get();
		idleUntil(() -> rows(mine).size() > 0);
		// After the silent renewal, the saved key should equal the one the server holds for the
		// user.
		assertEquals(server().store.byId("users", "1001").get("M").getAsString(), ShareperfenceUtil.getLoginM());
		assertNull(shadowOf(mine).getNextStartedActivity());
	}

	// ---- the liked list ----

	private static List<String> likedNames(MyCalendarListActivity a) {
		List<String> names = new ArrayList<String>();
		ListAdapter ad = adapter((ListView) a.findViewById(R.id.listview));
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			// Only show items are counted; any other item in the adapter is passed over.
			if (ad.getItem(i) instanceof HomePageActivityData.HomePageList) {
				names.add(((HomePageActivityData.HomePageList) ad.getItem(i)).name);
			}
		}
		return names;
	}

	/** Titles of the user's liked shows, in the order they were liked. */
	private static List<String> likedTitles(String user) {
		List<String> titles = new ArrayList<String>();
		// Likes are read in table order, which is taken as the order the user liked them.
		for (JsonElement e : server().store.table("likes")) {
			JsonObject like = e.getAsJsonObject();
			if (like.get("userid").getAsString().equals(user)) {
				titles.add(titleOf(like.get("projectid").getAsString()));
			}
		}
		return titles;
	}

	@Test
	public void likedListAsksForLoginThenListsMyLikes() {
		MyCalendarListActivity a = Robolectric.buildActivity(MyCalendarListActivity.class).setup().get();
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// This screen asks for login with request code 3000.
		assertEquals(3000, login.requestCode);
		logIn("13800000000", "123456");
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		idleUntil(() -> likedNames(a).size() > 0);
		assertEquals(likedTitles("1001"), likedNames(a));

		a.findViewById(R.id.btn_calendar).performClick();
		assertEquals(MyCalendarActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void likedListOfAnotherUser() {
		logIn("13800000000", "123456");
		// A "uid" extra makes the screen list that user's likes; the title then changes and the
		// calendar button is hidden.
		Intent his = new Intent(RuntimeEnvironment.getApplication(), MyCalendarListActivity.class).putExtra("uid", "1002");
		MyCalendarListActivity a = Robolectric.buildActivity(MyCalendarListActivity.class, his).setup().get();
		assertEquals("TA喜欢的活动", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.btn_calendar).getVisibility());
		idleUntil(() -> likedNames(a).size() > 0);
		assertEquals(likedTitles("1002"), likedNames(a));

		ListView list = a.findViewById(R.id.listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The first show liked by user 1002 in the store has id 6.
		assertEquals("6", nextStarted().getStringExtra("id"));
	}

	// ---- the date rules the grid rests on ----

	/** Per month {year, month (0-based), weekday of the 1st (0 = Sunday), days, rows needed}. */
	@Test
	public void gridPlacesTheFirstDayByWeekdayAndTakesTheRowsTheMonthNeeds() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain host activity is enough; the grid gets a fresh ListView and null as its third
		// argument.
		CalendarView grid = new CalendarView(a, new ListView(a), null);
		// For example, the 2024 entry for month 1 starts on weekday 4, so days fill indexes 4 to
		// 32, and 32 / 7 = 4 gives 5 rows; the 2023 entry for month 11 starts on 5 and ends at
		// index 35, and 35 / 7 = 5 gives 6 rows.
		int[][] months = { { 2024, 1, 4, 29, 5 }, { 2015, 1, 0, 28, 4 }, { 2020, 1, 6, 29, 5 }, { 2024, 3, 1, 30, 5 },
				{ 2023, 11, 5, 31, 6 }, { 2024, 5, 6, 30, 6 } };
		List<Integer> heights = new ArrayList<Integer>();
		for (int[] m : months) {
			// A new helper followed by refresh rebuilds the cell array for that month before it is
			// read.
			grid.setHelper(new MonthDisplayHelper(m[0], m[1]));
			grid.refresh();
			List<Cell> cells = cells(grid);
			int first = -1, days = 0, lastRow = 0;
			for (int i = 0; i < cells.size(); i++) {
				if (cells.get(i).currentDate != null) {
					// The first index with a date is the column of the 1st, which must equal its
					// weekday when Sunday is 0.
					first = first < 0 ? i : first;
					days++;
					lastRow = i / 7;
				}
			}
			String label = m[0] + "-" + (m[1] + 1);
			assertEquals(label, m[2], first);
			assertEquals(label, String.valueOf(m[2]), DateAndTimeUtil.getDayOfWeek(cells.get(first).currentDate, "yyyy-MM-dd"));
			assertEquals(label, 1, cells.get(first).getDayOfMonth());
			assertEquals(label, m[3], days);
			assertEquals(label, m[4], lastRow + 1);
			// forceLayout makes the next measure recompute the height for the new month instead of
			// reusing the last one.
			grid.forceLayout();
			grid.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			heights.add(grid.getMeasuredHeight());
		}
		// months that need six rows get the taller grid
		for (int i = 0; i < months.length; i++) {
			// heights.get(0) belongs to a five-row month, so only the six-row months should
			// measure taller.
			assertEquals(months[i][4] == 6, heights.get(i) > heights.get(0));
		}
	}
}
