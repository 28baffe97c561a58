/*
 * Robolectric tests for the home tab and the screens its header and feed rows open: the city list,
 * search, the category pickers, the more-lists, the likers list and the older home screen with
 * weather. home() builds IndexNewActivity and waits until its list carries a non-empty
 * IndexJXAdapter. The other helpers unwrap adapters, list the feed's section types, build fresh
 * rows and pop started intents. Tests seed extra rows into the test server's store, and some take
 * them out again in finally blocks. Network failure comes from withoutPlainHttp and is detected by
 * the error toast. pause() then resume() stands in for coming back to a screen after the saved
 * city or the chosen categories changed.
 */
package cn.ixtanix.tdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.ixtanix.tdplay.activity.ChooseCateActivity;
import cn.ixtanix.tdplay.activity.ChooseCateNewActivity;
import cn.ixtanix.tdplay.activity.IndexActivity;
import cn.ixtanix.tdplay.activity.JingxuanChooseMoreActivity;
import cn.ixtanix.tdplay.activity.ProjectGetMoreActivity;
import cn.ixtanix.tdplay.activity.XinQuActivity;
import cn.ixtanix.tdplay.adapter.XinQuAdapter;
import cn.ixtanix.tdplay.activity.CityListActivity;
import cn.ixtanix.tdplay.activity.CommonWebViewActivity;
import cn.ixtanix.tdplay.activity.IndexNewActivity;
import cn.ixtanix.tdplay.activity.LoginActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.activity.SearchActivity;
import cn.ixtanix.tdplay.activity.StarPageActivity;
import cn.ixtanix.tdplay.adapter.CityListAdapter;
import cn.ixtanix.tdplay.adapter.FindListAdapter;
import cn.ixtanix.tdplay.adapter.IndexJXAdapter;
import cn.ixtanix.tdplay.adapter.IndexNearbyAdapterNew;
import cn.ixtanix.tdplay.adapter.IndexTodayAdapterNew;
import cn.ixtanix.tdplay.adapter.SearchListAdapter;
import cn.ixtanix.tdplay.model.City;
import cn.ixtanix.tdplay.model.FindData;
import cn.ixtanix.tdplay.model.IndexJXModel;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.SearchHotWords;

/** The home tab: featured feed, today, nearby, the category filter, and what its header opens. */
public class HomeTest extends AppTestBase {

	/**
	 * Lists with header or footer views wrap their adapter in a HeaderViewListAdapter. Unwrapping
	 * returns the app's own adapter, so instanceof checks and counts ignore those extra rows.
	 */
	static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static ListView list(Activity a) {
		// Both home screens, the new and the older one, keep their main list under the id
		// listview.
		return (ListView) a.findViewById(R.id.listview);
	}

	private static IndexJXAdapter feed(IndexNewActivity a) {
		return (IndexJXAdapter) adapter(list(a));
	}

	private static IndexNewActivity home() {
		return home(Robolectric.buildActivity(IndexNewActivity.class).setup());
	}

	private static IndexNewActivity home(ActivityController<IndexNewActivity> c) {
		final IndexNewActivity a = c.get();
		// Until the feed arrives, the list holds no adapter or a different one. The wait ends only
		// when an IndexJXAdapter with at least one row is in place.
		idleUntil(() -> adapter(list(a)) instanceof IndexJXAdapter && adapter(list(a)).getCount() > 0);
		return a;
	}

	private static List<String> types(IndexJXAdapter jx) {
		List<String> t = new ArrayList<String>();
		for (IndexJXModel.JXModelItem item : jx.getList()) {
			// typex names the section kind of each feed item, and tests compare these names in
			// feed order.
			t.add(item.typex);
		}
		return t;
	}

	private static View row(IndexNewActivity a, int position) {
		// A null convertView makes each call inflate a fresh row for that position, so clicks on
		// it reach whatever listeners getView attached.
		return feed(a).getView(position, null, list(a));
	}

	private static void netErrorShown() {
		// Only the latest toast is compared, so a null or different toast keeps the wait going.
		idleUntil(() -> "网络链接错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A finger drags the list up and lets go. */
	private static void drag(View v) {
		// The gesture starts at the view's centre, moves 150 px up at 10 ms and lifts there at 20
		// ms. This is a pull-up drag on a list already at rest.
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y - 150, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y - 150, 0));
	}

	private static Intent next(Activity a) {
		// This pops one started intent per call and returns null when nothing was started.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Tabs of the header bar (the pinned copy is hidden while the header shows). */
	private static void tab(IndexNewActivity a, int id) {
		// The search is limited to head_choose_view, so the click lands on the header's copy of
		// the tab and not on the hidden pinned one.
		a.findViewById(R.id.head_choose_view).findViewById(id).performClick();
	}

	@Test
	public void featuredFeedShowsTheCitysSections() {
		IndexNewActivity a = home();
		// 11 sections for the default city, with model6 appearing twice, at indexes 7 and 8.
		assertEquals(Arrays.asList("model10", "model1", "model2", "model3", "model4", "model9", "model5", "model6",
				"model6", "model7", "model100"), types(feed(a)));
		// Index 7 is the first model6 section, and its first activity carries the expected title.
		assertEquals("林晓巡回演唱会", feed(a).getList().get(7).datax.huoDongList.get(0).title);
	}

	@Test
	public void categoriesChosenFromTheFeedAddSectionsAndEmptyOnesAreSkipped() {
		ActivityController<IndexNewActivity> c = Robolectric.buildActivity(IndexNewActivity.class).setup();
		final IndexNewActivity a = home(c);
		// The last feed row is the model100 section, which holds the button for choosing
		// categories.
		row(a, feed(a).getCount() - 1).findViewById(R.id.choose_cateager_bt).performClick();
		// The intent started by that button is replayed into a real ChooseCateNewActivity.
		ChooseCateNewActivity choose = Robolectric.buildActivity(ChooseCateNewActivity.class, next(a)).setup().get();
		final LinearLayout rows = (LinearLayout) choose.findViewById(R.id.add_view);
		// The category buttons are added to add_view only after loading, so the test waits for
		// children.
		idleUntil(() -> rows.getChildCount() > 0);
		ArrayList<View> buttons = new ArrayList<View>();
		for (String name : new String[] { "院线", "流行", "话剧" }) {
			// findViewsWithText matches views whose text contains the word, ignoring case, and
			// appends them, so one list gathers the buttons of all three names.
			rows.findViewsWithText(buttons, name, View.FIND_VIEWS_WITH_TEXT);
		}
		for (View b : buttons) {
			b.performClick();
		}
		choose.findViewById(R.id.choose_complete).performClick();
		// The pause and resume make the home screen re-read the chosen categories.
		c.pause().resume();
		// The wait ends once a model6 section sits at least two places after model100, which means
		// the added sections have been appended behind it.
		idleUntil(() -> types(feed(a)).lastIndexOf("model6") > types(feed(a)).indexOf("model100") + 1);
		List<IndexJXModel.JXModelItem> items = feed(a).getList();
		// Three categories were picked but only two sections follow model100, so the one without
		// shows added none.
		assertEquals("model100", items.get(items.size() - 3).typex);
		assertEquals("音乐", items.get(items.size() - 2).datax.modelname);
		assertEquals("戏剧", items.get(items.size() - 1).datax.modelname);
	}

	@Test
	public void featuredItemsOpenTheirTargets() {
		IndexNewActivity a = home();
		// Each click is followed by next(a) before the next click, so every intent is read in the
		// order its click started it.
		row(a, 1).findViewById(R.id.ray_left).performClick();
		Intent project = next(a);
		assertEquals(ProjectContentActivity.class.getName(), project.getComponent().getClassName());
		assertEquals("3", project.getStringExtra("id"));
		row(a, 2).findViewById(R.id.ray_left).performClick();
		Intent venue = next(a);
		assertEquals(StarPageActivity.class.getName(), venue.getComponent().getClassName());
		// A venue page opens StarPageActivity with page type 102. The organizer at row 4 below
		// gets type 103 with its id.
		assertEquals(102, venue.getIntExtra("flag_page_type", 0));
		row(a, 2).findViewById(R.id.ray_right).performClick();
		assertEquals("http://m.tickets.example/topic/summer.html", next(a).getStringExtra("url"));
		row(a, 4).findViewById(R.id.ray_page_recommend).performClick();
		Intent host = next(a);
		assertEquals(1, host.getIntExtra("id", 0));
		assertEquals(103, host.getIntExtra("flag_page_type", 0));
		row(a, 7).findViewById(R.id.tv_get_more).performClick();
		// A section's "more" link passes the section through first; the category row at 8 passes
		// catid instead.
		assertEquals("1", next(a).getStringExtra("first"));
		row(a, 8).findViewById(R.id.tv_get_more).performClick();
		assertEquals("2", next(a).getStringExtra("catid"));
	}

	@Test
	public void followingAnOrganizerNeedsLoginAndIsStored() {
		IndexNewActivity a = home();
		row(a, 4).findViewById(R.id.tv_attend).performClick();
		// Without a logged-in user, the follow button opens the login screen instead of following.
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

		logIn("13900000000", "654321");
		// The row is rebuilt after logIn and the same TextView is then clicked twice, so the
		// button goes from follow to unfollow.
		final TextView attend = (TextView) row(a, 4).findViewById(R.id.tv_attend);
		attend.performClick();
		idleUntil(() -> attend.getText().toString().equals("已关注"));
		// The result is read straight from the store: a follows row for user "1002" with type 1
		// and target 1.
		assertTrue(follows("1002", 1));
		attend.performClick();
		idleUntil(() -> attend.getText().toString().equals("关注"));
		assertTrue(!follows("1002", 1));
	}

	private static boolean follows(String user, int host) {
		for (com.google.gson.JsonElement e : server().store.table("follows")) {
			JsonObject f = e.getAsJsonObject();
			// All three fields must match. A follow with another type or target, or by another
			// user, does not count.
			if (f.get("userid").getAsString().equals(user) && f.get("type").getAsInt() == 1
					&& f.get("targetid").getAsInt() == host) {
				return true;
			}
		}
		return false;
	}

	/** n copies of a project of the store, taken out again by remove(). */
	private static List<JsonObject> copies(int id, int n) {
		List<JsonObject> added = new ArrayList<JsonObject>();
		for (int i = 0; i < n; i++) {
			JsonObject copy = server().store.byId("projects", id).deepCopy();
			// Ids come from the store's nextId() rather than fixed numbers, and titles "加演0" and
			// up tell the copies apart.
			copy.addProperty("id", server().store.nextId());
			copy.addProperty("title", "加演" + i);
			added.add(copy);
			// The copies go into the live table, so the server serves them at once, and remove()
			// takes out these same objects.
			server().store.table("projects").add(copy);
		}
		return added;
	}

	private static void remove(List<JsonObject> added) {
		for (JsonObject o : added) {
			server().store.table("projects").remove(o);
		}
	}

	@Test
	public void todayGroupsByHourAndFoldsLongHours() {
		// Three copies of project 2 join it at the same hour, which makes the 20:00 group long
		// enough to fold.
		List<JsonObject> added = copies(2, 3);
		try {
			final IndexNewActivity a = home();
			tab(a, R.id.rb_today);
			idleUntil(() -> adapter(list(a)) instanceof IndexTodayAdapterNew);
			final IndexTodayAdapterNew today = (IndexTodayAdapterNew) adapter(list(a));
			// 10:00, 15:00, then three of the four 20:00 shows
			assertEquals(5, today.getCount());
			// Position 4 is the last folded row, and it carries the expand link for the 20:00
			// hour.
			View third = today.getView(4, null, list(a));
			assertEquals("点击查看20:00更多活动", ((TextView) third.findViewById(R.id.tv_more_text)).getText().toString());
			third.findViewById(R.id.express_view).performClick();
			// Expanding adds the hidden fourth 20:00 show, giving 6 rows with the collapse link on
			// the last. Collapsing brings the count back to 5.
			assertEquals(6, today.getCount());
			View last = today.getView(5, null, list(a));
			assertEquals("点击收起20:00更多活动", ((TextView) last.findViewById(R.id.tv_more_text)).getText().toString());
			last.findViewById(R.id.express_view).performClick();
			assertEquals(5, today.getCount());
		} finally {
			remove(added);
		}
	}

	@Test
	public void nearbyListsNearestFirstPagesOnAndRelocates() {
		// 40 copies of project 3 make sure there are more than two pages of 20.
		List<JsonObject> added = copies(3, 40);
		try {
			final IndexNewActivity a = home();
			tab(a, R.id.rb_nearby);
			idleUntil(() -> adapter(list(a)) instanceof IndexNearbyAdapterNew);
			final IndexNearbyAdapterNew near = (IndexNearbyAdapterNew) adapter(list(a));
			assertEquals(20, near.getCount());
			// Project 3 is the nearest show, so it leads the first page of 20.
			assertEquals(3L, near.getItem(0).id);
			// Selecting the last row makes the list fetch the next page, which takes the count
			// from 20 to 40.
			list(a).setSelection(list(a).getCount() - 1);
			idleUntil(() -> near.getCount() == 40);
			// a page that fails adds nothing
			withoutPlainHttp(() -> {
				list(a).setSelection(list(a).getCount() - 1);
				netErrorShown();
			});
			assertEquals(40, near.getCount());
			// A new position in Shanghai is set, and show_address_iv relocates. The reload builds
			// a new adapter, awaited by identity, whose nearest show is project 6.
			System.setProperty("amap.lat", "31.2304");
			System.setProperty("amap.lng", "121.47");
			a.findViewById(R.id.head_choose_view).findViewById(R.id.show_address_iv).performClick();
			idleUntil(() -> adapter(list(a)) != near && adapter(list(a)) instanceof IndexNearbyAdapterNew);
			assertEquals(6L, ((IndexNearbyAdapterNew) adapter(list(a))).getItem(0).id);
		} finally {
			remove(added);
			System.clearProperty("amap.lat");
			System.clearProperty("amap.lng");
		}
	}

	@Test
	public void categoryFilterReloadsToday() {
		final IndexNewActivity a = home();
		// The category dropdown uses the static overlay view held by MainTabActivity, so the test
		// supplies one for this standalone home screen.
		cn.ixtanix.tdplay.activity.MainTabActivity.ll_index_choose_cateage = new View(a);
		tab(a, R.id.rb_today);
		idleUntil(() -> adapter(list(a)) instanceof IndexTodayAdapterNew);
		a.findViewById(R.id.bt_shaixuan).performClick();
		final ListView left = (ListView) a.findViewById(R.id.listview1);
		final ListView right = (ListView) a.findViewById(R.id.listview2);
		idleUntil(() -> left.getAdapter() != null);
		// Left row 1 is a category with 5 sub-categories, and picking the first of them reloads
		// the today list.
		left.performItemClick(null, 1, 1);
		assertEquals(5, right.getAdapter().getCount());
		final ListAdapter before = adapter(list(a));
		right.performItemClick(null, 0, 0);
		// The reload installs a new adapter, so the wait compares by identity against the one held
		// before the pick.
		idleUntil(() -> adapter(list(a)) != before && adapter(list(a)) instanceof IndexTodayAdapterNew);
		IndexTodayAdapterNew today = (IndexTodayAdapterNew) adapter(list(a));
		assertEquals(1, today.getCount());
		assertEquals("周野乐队夏日现场", today.getItem(0).title);
	}

	@Test
	public void headerOpensCityAndSearchAndACityChangeReloads() {
		ActivityController<IndexNewActivity> c = Robolectric.buildActivity(IndexNewActivity.class).setup();
		final IndexNewActivity a = home(c);
		a.findViewById(R.id.bt_city).performClick();
		// Each header button's intent is popped right after its click, so the two starts are not
		// mixed up.
		assertEquals(CityListActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.search_btn).performClick();
		assertEquals(SearchActivity.class.getName(), next(a).getComponent().getClassName());

		City shanghai = new City();
		shanghai.name = "上海";
		shanghai.cityid = "310000";
		ShareperfenceUtil.saveCity(shanghai);
		final IndexJXAdapter before = feed(a);
		c.pause().resume();
		idleUntil(() -> feed(a) != before && feed(a).getCount() > 0);
		assertEquals("上海", ((TextView) a.findViewById(R.id.bt_city)).getText().toString());
		// Shanghai's feed has 9 sections, without model5 and model7 and with model6 twice.
		assertEquals(Arrays.asList("model10", "model1", "model2", "model3", "model4", "model9", "model6", "model6",
				"model100"), types(feed(a)));
	}

	@Test
	public void cityListJumpsByLetterFiltersByNameAndPicksHotCities() {
		final CityListActivity a = Robolectric.buildActivity(CityListActivity.class).setup().get();
		final ListView cities = (ListView) a.findViewById(R.id.city_list);
		idleUntil(() -> adapter(cities).getCount() > 0);
		assertEquals("北京", ((TextView) a.findViewById(R.id.dingwei_text)).getText().toString());
		List<String> letters = new ArrayList<String>();
		for (CityListAdapter.CityItem item : ((CityListAdapter) adapter(cities)).getList()) {
			// Items whose isTitle is 0 carry the letter headings in list order, and their
			// positions decide where each letter sits on the bar.
			if (item.isTitle == 0) {
				letters.add(item.title);
			}
		}
		View bar = a.findViewById(R.id.city_letter_view);
		// The letter bar is laid out by hand at 20 by 900 px. The touch y is the middle of H's
		// slot, 900 × (index + 0.5) / count; with 20 letters and H at index 5 that is 900 × 5.5 /
		// 20 = 247.5.
		bar.layout(0, 0, 20, 900);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10,
				900f * (letters.indexOf("H") + 0.5f) / letters.size(), 0));
		// Idling the main looper lets the posted list selection take effect before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("H", ((CityListAdapter.CityItem) cities.getSelectedItem()).title);

		((EditText) a.findViewById(R.id.edit_search)).setText("州");
		ListView found = (ListView) a.findViewById(R.id.lenovo_list);
		assertEquals(View.VISIBLE, found.getVisibility());
		// The text filter matches cities containing the character, giving two names. Tapping
		// position 1 saves the second city, with cityid 330100, and closes the list with
		// RESULT_OK.
		assertEquals(Arrays.asList("广州", "杭州"), ((SearchListAdapter) found.getAdapter()).getList());
		found.performItemClick(null, 1, 1);
		assertEquals("330100", ShareperfenceUtil.getCity().cityid);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());

		CityListActivity again = Robolectric.buildActivity(CityListActivity.class).setup().get();
		// mViewList holds the hot-city chips of a second, fresh list screen. Tapping the 上海 chip
		// saves city 310000.
		for (TextView chip : ((SearchHotWords) again.findViewById(R.id.add_linear)).mViewList) {
			if (chip.getText().toString().equals("上海")) {
				chip.performClick();
			}
		}
		assertEquals("310000", ShareperfenceUtil.getCity().cityid);
	}

	@Test
	public void cityListThatFailsToLoadSaysSoAndStillGoesBack() {
		withoutPlainHttp(() -> {
			CityListActivity a = Robolectric.buildActivity(CityListActivity.class).setup().get();
			// The city load fails inside withoutPlainHttp, and the back button must still finish
			// the screen.
			netErrorShown();
			a.findViewById(R.id.ray_back).performClick();
			assertTrue(a.isFinishing());
		});
	}

	@Test
	public void searchShowsHotWordsSuggestionsAndResults() {
		final SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final SearchHotWords hot = (SearchHotWords) a.findViewById(R.id.hot_words);
		// Six hot words are expected once they load.
		idleUntil(() -> hot.mViewList.size() == 6);
		EditText edit = (EditText) a.findViewById(R.id.edit_search);
		edit.setText("演");
		final ListView lenovo = (ListView) a.findViewById(R.id.lenovo_list);
		// A one-character key gives two suggestions in lenovo_list before any search is run.
		idleUntil(() -> lenovo.getAdapter().getCount() == 2);
		edit.setText("演唱会");
		a.findViewById(R.id.tv_search).performClick();
		final ListView results = (ListView) a.findViewById(R.id.search_list);
		idleUntil(() -> adapter(results) instanceof FindListAdapter);
		assertEquals("林晓巡回演唱会", ((FindData.FindEntity) results.getAdapter().getItem(0)).title);
		edit.setText("相声");
		a.findViewById(R.id.tv_search).performClick();
		idleUntil(() -> results.getAdapter().getCount() == 1
				&& ((FindData.FindEntity) results.getAdapter().getItem(0)).title.equals("德云相声专场"));
		// the next page fails: the rows stay as they are
		shadowOf(android.os.Looper.getMainLooper()).idle();
		withoutPlainHttp(() -> {
			drag(results);
			// The wait ends on either the error toast or any change in count, and the assertion
			// below then requires the count to still be 1.
			idleUntil(() -> "网络链接错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast())
					|| results.getAdapter().getCount() != 1);
		});
		assertEquals(1, results.getAdapter().getCount());
		results.performItemClick(null, 0, 0);
		// The single result opens its show, whose id is "8".
		assertEquals("8", next(a).getStringExtra("id"));
	}

	@Test
	public void searchHistoryIsNewestFirstKeepsUnfoundKeysAndCanBeCleared() {
		ShareperfenceUtil.saveSearchHistory("话剧");
		ShareperfenceUtil.saveSearchHistory("相声");
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final ListView history = (ListView) a.findViewById(R.id.search_list);
		// Two saved keys come back newest first.
		assertEquals(Arrays.asList("相声", "话剧"), ((SearchListAdapter) adapter(history)).getList());
		((EditText) a.findViewById(R.id.edit_search)).setText("火星演出");
		a.findViewById(R.id.tv_search).performClick();
		idleUntil(() -> "没有相关搜索结果".equals(ShadowToast.getTextOfLatestToast()));
		// A key with no results gives the no-results toast, yet it is still put at the top of the
		// history.
		assertEquals(Arrays.asList("火星演出", "相声", "话剧"), ((SearchListAdapter) adapter(history)).getList());
		// The row is read from the list's full adapter, not the unwrapped one, so position 4
		// reaches the clear row and not a history entry.
		TextView clear = (TextView) history.getAdapter().getView(4, null, history);
		assertEquals("清除搜索记录", clear.getText().toString());
		clear.performClick();
		assertEquals(0, ShareperfenceUtil.getSearchHistory().size());
		assertEquals(0, adapter(history).getCount());
	}

	private static Intent extras(Class<?> cls, String... kv) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		// kv is read as key then value pairs, so it must have an even length, and every value goes
		// in as a String extra.
		for (int k = 0; k < kv.length; k += 2) {
			i.putExtra(kv[k], kv[k + 1]);
		}
		return i;
	}

	@Test
	public void categoryMoreListsTheCitysShowsAndOpensOne() {
		final JingxuanChooseMoreActivity a = Robolectric
				.buildActivity(JingxuanChooseMoreActivity.class, extras(JingxuanChooseMoreActivity.class, "catid", "2", "catname", "戏剧"))
				.setup().get();
		final ListView list = (ListView) a.findViewById(R.id.search_list);
		// The category has 2 shows in the seeded city, and the pull-up after them is made to fail.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		withoutPlainHttp(() -> {
			drag(list);
			idleUntil(() -> "网络链接错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast())
					|| list.getAdapter().getCount() != 2);
		});
		// After the failed page the 2 rows are unchanged, and the first one opens show "7".
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("7", next(a).getStringExtra("id"));
	}

	@Test
	public void sectionMoreListsAllShowsOfTheSection() {
		final ProjectGetMoreActivity a = Robolectric.buildActivity(ProjectGetMoreActivity.class,
				extras(ProjectGetMoreActivity.class, "first", "1", "second", "", "sort", "1", "model", "model6", "name", "音乐现场"))
				.setup().get();
		final ListView list = (ListView) a.findViewById(R.id.list_view);
		// The section's list has 3 shows, and the title bar takes the name extra.
		idleUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("音乐现场", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void choosingFavouriteCategoriesNeedsThree() {
		ChooseCateNewActivity a = Robolectric.buildActivity(ChooseCateNewActivity.class).setup().get();
		final LinearLayout rows = (LinearLayout) a.findViewById(R.id.add_view);
		idleUntil(() -> rows.getChildCount() > 0);
		ArrayList<View> buttons = new ArrayList<View>();
		rows.findViewsWithText(buttons, "流行", View.FIND_VIEWS_WITH_TEXT);
		rows.findViewsWithText(buttons, "话剧", View.FIND_VIEWS_WITH_TEXT);
		// Only two categories are picked, so completing is refused with the toast asking for at
		// least three.
		buttons.get(0).performClick();
		buttons.get(1).performClick();
		a.findViewById(R.id.choose_complete).performClick();
		assertEquals("至少选择3个分类", ShadowToast.getTextOfLatestToast());
		// findViewsWithText appends, so the first two buttons stay at indexes 0 and 1 and the new
		// one lands at index 2.
		rows.findViewsWithText(buttons, "人文", View.FIND_VIEWS_WITH_TEXT);
		buttons.get(2).performClick();
		a.findViewById(R.id.choose_complete).performClick();
		// The three picks are saved as comma-terminated ids, and the screen finishes.
		assertEquals("101,201,601,", ShareperfenceUtil.getChooseCateagerStr(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void olderCategoryPickerKeepsBetweenOneAndSix() {
		ChooseCateActivity a = Robolectric.buildActivity(ChooseCateActivity.class).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.choose_cate_gridview);
		idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// With nothing chosen, completing is refused with the at-least-one toast.
		a.findViewById(R.id.choose_complete).performClick();
		assertEquals("至少选择1个分类", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 7; i++) {
			// Seven items are clicked in turn. The seventh is refused with the at-most-six toast,
			// so the first six remain chosen and are saved.
			grid.performItemClick(null, i, i);
		}
		assertEquals("最多选择6个分类", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.choose_complete).performClick();
		assertEquals("101,102,103,104,201,202,", ShareperfenceUtil.getChooseCateagerStr(a));
		// reopened, the picker reads the cached categories and then the server's
		ChooseCateActivity again = Robolectric.buildActivity(ChooseCateActivity.class).setup().get();
		long opened = System.currentTimeMillis();
		// This waits 1.5 s of wall-clock time while idling, so the reopened picker can load both
		// the cached and the server categories before completing. The same six ids must survive.
		idleUntil(() -> System.currentTimeMillis() - opened > 1500);
		again.findViewById(R.id.choose_complete).performClick();
		assertEquals("101,102,103,104,201,202,", ShareperfenceUtil.getChooseCateagerStr(again));
		assertTrue(again.isFinishing());
	}

	@Test
	public void likersOfAShowOpenTheirPages() {
		final XinQuActivity a = Robolectric.buildActivity(XinQuActivity.class, extras(XinQuActivity.class, "id", "5"))
				.setup().get();
		final ListView list = (ListView) a.findViewById(R.id.xinqu_listview);
		idleUntil(() -> list.getAdapter() instanceof XinQuAdapter && list.getAdapter().getCount() == 1);
		assertEquals("小玩家", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.xinqu_item_title))
				.getText().toString());
		list.performItemClick(null, 0, 0);
		// Tapping the only liker opens that user's page with id "1001".
		assertEquals("1001", next(a).getStringExtra("id"));
	}

	@Test
	public void likersListPagesOn() {
		for (int i = 0; i < 10; i++) {
			// Ten users are copied from "1002" with ids "300" to "309", each liking project 5.
			// With the existing liker that makes 11, one more than the first page of 10.
			JsonObject user = server().store.byId("users", "1002").deepCopy();
			user.addProperty("id", "30" + i);
			user.addProperty("name", "看客" + i);
			server().store.table("users").add(user);
			JsonObject like = new JsonObject();
			like.addProperty("userid", "30" + i);
			like.addProperty("projectid", 5);
			server().store.table("likes").add(like);
		}
		final XinQuActivity a = Robolectric.buildActivity(XinQuActivity.class, extras(XinQuActivity.class, "id", "5"))
				.setup().get();
		final ListView list = (ListView) a.findViewById(R.id.xinqu_listview);
		idleUntil(() -> list.getAdapter() instanceof XinQuAdapter && list.getAdapter().getCount() == 10);
		list.setSelection(9);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// setSelection does not scroll for real here, so the scroll listener is called directly
		// with SCROLL_STATE_IDLE to make the list fetch its next page.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleUntil(() -> list.getAdapter().getCount() == 11);
		// The eleventh row, at position 10, is the last user added.
		assertEquals("看客9", ((TextView) list.getAdapter().getView(10, null, list).findViewById(R.id.xinqu_item_title))
				.getText().toString());
	}

	@Test
	public void olderHomeShowsFeedAndWeather() {
		final IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// The feed and the weather load separately, so the wait covers both before the temperature
		// is read.
		idleUntil(() -> adapter(list(a)) instanceof IndexJXAdapter && adapter(list(a)).getCount() > 0
				&& ((TextView) a.findViewById(R.id.tv_weather1)).getText().toString().equals("晴"));
		assertTrue(((TextView) a.findViewById(R.id.tv_weather)).getText().toString().startsWith("22°C"));
	}

	@Test
	public void olderHomeShowsATemperatureRange() {
		// Weather row "1" gets a range as its temperature, and the screen must show it followed by
		// the degree suffix.
		server().store.byId("weather", "1").addProperty("temp", "8~17");
		final IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		idleUntil(() -> ((TextView) a.findViewById(R.id.tv_weather1)).getText().toString().equals("晴"));
		assertTrue(((TextView) a.findViewById(R.id.tv_weather)).getText().toString().startsWith("8~17°C"));
	}
}
