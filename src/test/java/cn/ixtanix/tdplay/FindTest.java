/*
 * Robolectric tests that drive the find tab, the venue map, route planning and the older find
 * screen through real activity lifecycles against the test server's store, then read results back
 * from view trees, adapters and started intents. Small helpers build each screen (routeScreen,
 * findTab), reach its list (routeList, findList, rows) and read or tap row 0 (row0, clickRow0).
 * Lists are filled asynchronously, so every read first waits on an idleUntil condition that only
 * holds once the expected rows are there. Several tests change shared state: the project table
 * through withExtraShows, the proxy port and map position system properties, the saved city, and
 * the static MainTabActivity.ll_index_choose_cateage view. Where a test restores that state, it
 * does so in a finally block.
 */
package cn.ixtanix.tdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.ixtanix.tdplay.activity.D_ChooseSite;
import cn.ixtanix.tdplay.activity.D_MapActivity;
import cn.ixtanix.tdplay.activity.D_Movie_map;
import cn.ixtanix.tdplay.activity.FindActivity;
import cn.ixtanix.tdplay.activity.FindActivityNew;
import cn.ixtanix.tdplay.activity.IndexNewActivity;
import cn.ixtanix.tdplay.activity.MainTabActivity;
import cn.ixtanix.tdplay.activity.MapTodayActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.adapter.FindListAdapterNew;
import cn.ixtanix.tdplay.adapter.ProjectNODataListAdapter;
import cn.ixtanix.tdplay.model.City;
import cn.ixtanix.tdplay.model.FindData;
import cn.ixtanix.tdplay.model.FindDataNew;
import cn.ixtanix.tdplay.pull.refresh.PullDownView;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Find area: the find tab, the venue map, route planning; then the rules they rest on. */
public class FindTest extends AppTestBase {

	/** Route planning to the 国家大剧院 seed venue, starting in the given mode (0 bus, 1 drive, 2 walk). */
	private static D_Movie_map routeScreen(int mode) {
		// The destination coordinates, the venue name and the starting mode travel as extras, and
		// the mode goes under the key id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), D_Movie_map.class);
		intent.putExtra("lat", 39.9037);
		intent.putExtra("lng", 116.3892);
		intent.putExtra("cinemaName", "国家大剧院");
		intent.putExtra("id", mode);
		// setup() takes the activity through create, start, resume and visible, so the caller gets
		// a live screen whose list may still be empty.
		return Robolectric.buildActivity(D_Movie_map.class, intent).setup().get();
	}

	private static ListView routeList(D_Movie_map screen) {
		// The route ListView is nested inside the PullDownView, so it is reached through
		// getListView() rather than by its own id; callers call this again after a tab switch
		// instead of keeping an old reference.
		return ((PullDownView) screen.findViewById(R.id.pull_down_view11)).getListView();
	}

	/** The text of view id in row 0 of the list, once the list has a row. */
	private static String row0(final ListView list, int id) {
		// The adapter is set only after an asynchronous load, so without this wait getView(0)
		// could hit a null adapter or an empty one. Passing a null convertView inflates a fresh
		// row bound to the adapter's current item 0.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	private static Intent clickRow0(ListView list) {
		ListAdapter a = list.getAdapter();
		// performItemClick fires the list's OnItemClickListener for position 0 and id 0, as a tap
		// would. The intent is popped from the application's queue of started activities, so each
		// call consumes one start and yields null when the click started nothing.
		list.performItemClick(a.getView(0, null, list), 0, 0);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void routeByBusFromMyLocationOpensOnTheMap() {
		D_Movie_map screen = routeScreen(0);
		ListView list = routeList(screen);
		assertEquals("直达线路", row0(list, R.id.textView1));
		// The distance text of the first bus route must end in the unit suffix; its number is not
		// pinned.
		assertTrue(row0(list, R.id.textView3).endsWith("公里"));

		Intent route = clickRow0(list);
		assertEquals(D_MapActivity.class.getName(), route.getComponent().getClassName());
		// The map screen is handed id 1 even though the route screen was opened in mode 0; the
		// test pins this value as it stands.
		assertEquals(1, route.getIntExtra("id", 0));
		D_MapActivity map = Robolectric.buildActivity(D_MapActivity.class, route).setup().get();
		assertEquals("直达线路", ((TextView) map.findViewById(R.id.route_line)).getText().toString());
		// Two markers are expected on the route map, counted from the map's on-screen marker list.
		assertEquals(2, ((MapView) map.findViewById(R.id.route_map)).getMap().getMapScreenMarkers().size());
	}

	@Test
	public void routeByCarAndOnFootNameTheRoad() {
		D_Movie_map screen = routeScreen(1);
		assertEquals("直线", row0(routeList(screen), R.id.textView1));
		screen.findViewById(R.id.imagebtn_roadsearch_tab_walk).performClick();
		// The walk tab reloads the list, so the test waits for rows again before reading row 0.
		// The expected first row is the same for drive and walk.
		idleUntil(() -> routeList(screen).getAdapter().getCount() > 0);
		assertEquals("直线", row0(routeList(screen), R.id.textView1));
	}

	@Test
	public void routeFromAPickedPlace() {
		D_Movie_map screen = routeScreen(0);
		// The return value is ignored: the call only waits until the first route list has loaded,
		// so the start field is tapped on a settled screen.
		row0(routeList(screen), R.id.textView1);
		screen.findViewById(R.id.autotextview_roadsearch_start).performClick();
		// The start field launches the chooser for a result, and the shadow records that request
		// so it can be replayed below.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(D_ChooseSite.class.getName(), pick.intent.getComponent().getClassName());

		D_ChooseSite chooser = Robolectric.buildActivity(D_ChooseSite.class, pick.intent).setup().get();
		((EditText) chooser.findViewById(R.id.edit_search)).setText("王府井");
		ListView places = ((PullDownView) chooser.findViewById(R.id.pull_down_view)).getListView();
		assertEquals("王府井", row0(places, R.id.tv_name));
		// A null view is passed, so the chooser's item listener must work from the position alone.
		// The chooser then sets result code 200, which is not RESULT_OK.
		places.performItemClick(null, 0, 0);
		assertEquals(200, shadowOf(chooser).getResultCode());

		// Separately built activities do not pass results to each other, so the chooser's result
		// intent is fed back by hand, using the original request intent, as onActivityResult on
		// the route screen would receive it.
		shadowOf(screen).receiveResult(pick.intent, 200, shadowOf(chooser).getResultIntent());
		assertEquals("王府井", ((TextView) screen.findViewById(R.id.autotextview_roadsearch_start)).getText().toString());
		// The final wait confirms that a route search from the picked start produces rows.
		idleUntil(() -> routeList(screen).getAdapter().getCount() > 0);
	}

	/** A route row tapped after another mode was chosen, before its routes arrived, still opens its own route. */
	@Test
	public void routeRowOpensItsOwnModeAfterATabSwitch() {
		D_Movie_map screen = routeScreen(0);
		ListView list = routeList(screen);
		row0(list, R.id.textView1);
		// There is no idle between the tab click and the tap, so the list still holds the bus rows
		// when row 0 is clicked.
		screen.findViewById(R.id.imagebtn_roadsearch_tab_walk).performClick();
		Intent route = clickRow0(list);
		D_MapActivity map = Robolectric.buildActivity(D_MapActivity.class, route).setup().get();
		assertTrue(((TextView) map.findViewById(R.id.route_time)).getText().toString().contains("分钟"));
	}

	// ---- the find tab ----

	/** The find tab as the bottom bar opens it, its first list shown. */
	private static FindActivityNew findTab() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((RadioButton) ((RadioGroup) main.findViewById(R.id.rg_tab_bottom)).getChildAt(1)).setChecked(true);
		FindActivityNew tab = (FindActivityNew) main.getCurrentActivity();
		// titles() stays empty until a FindListAdapterNew is installed, so this waits for the
		// first page of shows.
		idleUntil(() -> titles(tab).size() > 0);
		return tab;
	}

	/** The list of the page on show. */
	private static ListView findList(FindActivityNew tab) {
		// The field is private and is re-read on every call, because it follows the page on show
		// and may still be null before the first page exists.
		return ReflectionHelpers.getField(tab, "mListView");
	}

	static List<String> titles(FindActivityNew tab) {
		List<String> titles = new ArrayList<String>();
		ListView list = findList(tab);
		// A missing list, or any other adapter such as the no-data one, gives an empty result
		// instead of throwing, so idleUntil conditions can keep polling.
		if (list != null && list.getAdapter() instanceof FindListAdapterNew) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				titles.add(((FindDataNew.FindEntityNew) list.getAdapter().getItem(i)).title);
			}
		}
		return titles;
	}

	private static void waitForTitles(FindActivityNew tab, String... expected) {
		// The wait compares ordered lists, so it ends only when exactly these titles are shown in
		// exactly this order.
		idleUntil(() -> titles(tab).equals(Arrays.asList(expected)));
	}

	@Test
	public void findTabListsTheCityShowsAndOpensOne() {
		FindActivityNew tab = findTab();
		// The seeded city shows 13 items on the first page, below the page size of 20.
		assertEquals(13, titles(tab).size());
		assertEquals("郊外露营周末", titles(tab).get(0));
		// Page 1 is the one whose list was read above. Page 0 holds the category directory that
		// the next test opens.
		assertEquals("全部", ((ViewPager) tab.findViewById(R.id.pager)).getAdapter().getPageTitle(1));

		Intent open = clickRow0(findList(tab));
		assertEquals(ProjectContentActivity.class.getName(), open.getComponent().getClassName());
		// The show id reaches the detail screen as a String extra, not an int.
		assertEquals("20", open.getStringExtra("id"));
	}

	@Test
	public void findDirectoryItemOpensItsCategoryWithTheSubChosen() {
		FindActivityNew tab = findTab();
		ViewPager pager = tab.findViewById(R.id.pager);
		pager.setCurrentItem(0);
		// The directory page's views are created only once the pager shows it, so the test waits
		// for the item to exist.
		idleUntil(() -> tab.findViewById(R.id.tv_drama2) != null);
		TextView drama = tab.findViewById(R.id.tv_drama2);
		assertEquals("话剧", drama.getText().toString());
		drama.performClick();
		waitForTitles(tab, "话剧《雷雨》");
		// The drama entry moves the pager to page 3, shows the sub-category strip and highlights
		// its second child in #ff8f14.
		assertEquals(3, pager.getCurrentItem());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.sc_sub).getVisibility());
		TextView chosen = (TextView) ((LinearLayout) tab.findViewById(R.id.tabs_sub)).getChildAt(1);
		assertEquals("话剧", chosen.getText().toString());
		assertEquals(Color.parseColor("#ff8f14"), chosen.getCurrentTextColor());
	}

	@Test
	public void findFilterByTodayAndOrderByNearby() {
		FindActivityNew tab = findTab();
		tab.findViewById(R.id.layout_btn).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_filter).getVisibility());
		tab.findViewById(R.id.tv_today).performClick();
		// Picking an option closes the filter panel by itself, without a second tap on layout_btn.
		assertEquals(View.GONE, tab.findViewById(R.id.layout_filter).getVisibility());
		waitForTitles(tab, "城市读书会", "儿童剧《小王子》", "周野乐队夏日现场");

		tab.findViewById(R.id.layout_btn).performClick();
		tab.findViewById(R.id.tv_nearby).performClick();
		// The nearby order keeps the today filter: the same three shows come back, only reordered.
		waitForTitles(tab, "城市读书会", "周野乐队夏日现场", "儿童剧《小王子》");
	}

	/** Adds n copies of a Beijing show (ids from 9000), runs the body, then takes them out of the store again. */
	private static void withExtraShows(int n, Runnable body) {
		// The store's JsonArray is changed in place, so the server sees the added rows at once.
		// The finally block removes the very objects it added, so a failing body still leaves the
		// table as it was.
		JsonArray projects = server().store.table("projects");
		List<JsonObject> added = new ArrayList<JsonObject>();
		try {
			for (int i = 0; i < n; i++) {
				// deepCopy keeps row 1 itself unchanged. For n = 10 the copies get ids 9000 to
				// 9009, titles "加演0" to "加演9" and a view count of 0.
				JsonObject p = server().store.byId("projects", 1).deepCopy();
				p.addProperty("id", 9000 + i);
				p.addProperty("title", "加演" + i);
				p.addProperty("viewcount", 0);
				projects.add(p);
				added.add(p);
			}
			body.run();
		} finally {
			for (JsonObject p : added) {
				projects.remove(p);
			}
		}
	}

	@Test
	public void findPagesTwentyShowsAtATime() {
		withExtraShows(10, () -> {
			FindActivityNew tab = findTab();
			// 13 seeded shows plus 10 extra make 23. The first page holds 20, and selecting row
			// 19, the last loaded one, makes the list fetch the next page with the remaining 3.
			assertEquals(20, titles(tab).size());
			findList(tab).setSelection(19);
			idleUntil(() -> titles(tab).size() == 23);
		});
	}

	@Test
	public void findCategoryWithoutShowsShowsTheNoDataRow() {
		FindActivityNew tab = findTab();
		((ViewPager) tab.findViewById(R.id.pager)).setCurrentItem(12);
		idleUntil(() -> findList(tab).getAdapter() instanceof ProjectNODataListAdapter);
		// Tapping the no-data row starts nothing, so clickRow0 returns null.
		assertEquals(null, clickRow0(findList(tab)));
	}

	/** The tab host's overlay closes the find filter, also after the home tab's dropdown used the overlay. */
	@Test
	public void findFilterClosesByTheOverlayAfterTheHomeDropdown() {
		FindActivityNew tab = findTab();
		MainTabActivity main = (MainTabActivity) tab.getParent();
		RadioGroup bar = main.findViewById(R.id.rg_tab_bottom);
		((RadioButton) bar.getChildAt(0)).setChecked(true);
		IndexNewActivity home = (IndexNewActivity) main.getCurrentActivity();
		home.findViewById(R.id.bt_shaixuan).performClick();
		idleUntil(() -> home.findViewById(R.id.choose_view).getVisibility() == View.VISIBLE);
		((RadioButton) bar.getChildAt(1)).setChecked(true);

		tab.findViewById(R.id.layout_btn).performClick();
		// The static view held by MainTabActivity is the tab host's overlay, and clicking it
		// stands for a tap on the overlay.
		MainTabActivity.ll_index_choose_cateage.performClick();
		assertEquals(View.GONE, tab.findViewById(R.id.layout_filter).getVisibility());
	}

	@Test
	public void findReloadsForANewCityOnReturn() {
		// Built alone, FindActivityNew has no tab host to set this static view, so the test
		// supplies a bare View before setup.
		MainTabActivity.ll_index_choose_cateage = new View(RuntimeEnvironment.getApplication());
		ActivityController<FindActivityNew> c = Robolectric.buildActivity(FindActivityNew.class).setup();
		// 13 is the seeded city's count, reached before the city changes.
		idleUntil(() -> titles(c.get()).size() == 13);
		City shanghai = new City();
		shanghai.name = "上海";
		shanghai.cityid = "310000";
		ShareperfenceUtil.saveCity(shanghai);
		// pause() then resume() is how returning to the screen is simulated. The saved city is
		// then Shanghai, and the reload yields its 6 shows.
		c.pause().resume();
		idleUntil(() -> titles(c.get()).contains("当代艺术展"));
		assertEquals(6, titles(c.get()).size());
	}

	@Test
	public void findWithoutAConnectionSaysSo() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Binding to port 0 takes a free port from the system, and closing it at once leaves a
		// port with no listener. Pointing http.proxyPort there makes the app's HTTP requests fail
		// to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			MainTabActivity.ll_index_choose_cateage = new View(RuntimeEnvironment.getApplication());
			Robolectric.buildActivity(FindActivityNew.class).setup();
			idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("网络链接错误，请稍后重试", ShadowToast.getTextOfLatestToast());
		} finally {
			// The previous proxy port is put back, so later tests reach the server again.
			System.setProperty("http.proxyPort", port);
		}
	}

	// ---- the venue map ----

	private static AMap map(MapTodayActivity screen) {
		return ((MapView) screen.findViewById(R.id.map)).getMap();
	}

	private static Marker markerAt(AMap map, double lat) {
		for (Marker m : map.getMapScreenMarkers()) {
			// Latitude is compared with exact == and no tolerance, so callers must pass the venue
			// latitude exactly as stored. The result is null when no on-screen marker matches.
			if (m.getPosition().latitude == lat) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void mapShowsVenuesNearMeAndAVenuesShows() {
		MapTodayActivity screen = Robolectric.buildActivity(MapTodayActivity.class).setup().get();
		idleUntil(() -> map(screen).getMapScreenMarkers().size() == 3);
		// The camera's target latitude is checked to within 1e-6 once the three venue markers are
		// up.
		assertEquals(39.908860, map(screen).getCameraPosition().target.latitude, 1e-6);

		// clickMarker stands for a tap on the 39.9037 venue's marker, which opens the venue panel
		// below the map.
		map(screen).clickMarker(markerAt(map(screen), 39.9037));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.map_venue_list).getVisibility());
		ListView shows = screen.findViewById(R.id.venue_list);
		// The venue has 4 shows. The panel's list fills asynchronously, hence the wait before
		// reading its title and first row.
		idleUntil(() -> shows.getAdapter().getCount() == 4);
		assertEquals("北京市西城区西长安街2号", ((TextView) screen.findViewById(R.id.map_venue_name)).getText().toString());
		assertEquals("苏雅钢琴独奏音乐会", row0(shows, R.id.venue_list_title));

		Intent open = clickRow0(shows);
		assertEquals(ProjectContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("id"));
	}

	@Test
	public void mapCategoryKeepsOnlyVenuesWithSuchShows() {
		MapTodayActivity screen = Robolectric.buildActivity(MapTodayActivity.class).setup().get();
		ListView left = screen.findViewById(R.id.category_left);
		ListView right = screen.findViewById(R.id.category_right);
		// The 13 category rows must exist before the left list can be clicked, so both conditions
		// are awaited together.
		idleUntil(() -> map(screen).getMapScreenMarkers().size() == 3 && left.getAdapter() != null && left.getAdapter().getCount() == 13);
		screen.findViewById(R.id.category_line).performClick();
		// Left row 2 picks the parent category and right row 1 its sub-category. getView supplies
		// a freshly inflated row as the clicked view.
		left.performItemClick(left.getAdapter().getView(2, null, left), 2, 2);
		right.performItemClick(right.getAdapter().getView(1, null, right), 1, 1);
		assertEquals("话剧", ((TextView) screen.findViewById(R.id.category)).getText().toString());
		// After filtering, only one venue has such shows, and the check below confirms it is the
		// 39.9037 one.
		idleUntil(() -> map(screen).getMapScreenMarkers().size() == 1);
		assertTrue(markerAt(map(screen), 39.9037) != null);
	}

	/** A fix at (0,0) counts as no position: venues are looked up around the default point instead. */
	@Test
	public void mapWithoutAPositionUsesTheDefaultPoint() {
		// The position seen by the map is driven through these properties. They are cleared in
		// finally, so later tests get the usual position.
		System.setProperty("amap.lat", "0");
		System.setProperty("amap.lng", "0");
		try {
			MapTodayActivity screen = Robolectric.buildActivity(MapTodayActivity.class).setup().get();
			idleUntil(() -> map(screen).getMapScreenMarkers().size() == 1);
		} finally {
			System.clearProperty("amap.lat");
			System.clearProperty("amap.lng");
		}
	}

	// ---- the older find screen ----

	/** The list's own rows, without its "more" footer. */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// The older screen adds a "more" footer, so its adapter is wrapped in a
		// HeaderViewListAdapter. Unwrapping gives counts and items without the footer; a plain
		// adapter is returned as is.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void oldFindListsFiltersByTimeAndOpensAShow() {
		MainTabActivity.ll_index_choose_cateage = new View(RuntimeEnvironment.getApplication());
		FindActivity screen = Robolectric.buildActivity(FindActivity.class).setup().get();
		// mListView is assigned only after setup has run its load, so the test first waits for the
		// field and then for the 13 rows.
		idleUntil(() -> ReflectionHelpers.getField(screen, "mListView") != null);
		ListView list = ReflectionHelpers.getField(screen, "mListView");
		idleUntil(() -> rows(list) != null && rows(list).getCount() == 13);

		ReflectionHelpers.<View>getField(screen, "mBtn_time").performClick();
		// mBtn_time opens mLayoutSpinner, and its layout_today entry filters the list to today's 3
		// shows.
		ReflectionHelpers.<View>getField(screen, "mLayoutSpinner").findViewById(R.id.layout_today).performClick();
		idleUntil(() -> rows(list).getCount() == 3);
		assertEquals("城市读书会", ((FindData.FindEntity) rows(list).getItem(0)).title);
		// The click goes through the wrapped adapter, where position 0 is still the first show,
		// which has id "11".
		assertEquals("11", clickRow0(list).getStringExtra("id"));
	}
}
