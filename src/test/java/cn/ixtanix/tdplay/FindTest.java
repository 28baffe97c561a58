package cn.ixtanix.tdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.ixtanix.tdplay.activity.D_ChooseSite;
import cn.ixtanix.tdplay.activity.D_MapActivity;
import cn.ixtanix.tdplay.activity.D_Movie_map;
import cn.ixtanix.tdplay.pull.refresh.PullDownView;

import com.amap.api.maps2d.MapView;

/** Find area (issue 7): the find tab, the venue map, route planning; then the rules they rest on. */
public class FindTest extends AppTestBase {

	/** Route planning to the 国家大剧院 seed venue, starting in the given mode (0 bus, 1 drive, 2 walk). */
	private static D_Movie_map routeScreen(int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), D_Movie_map.class);
		intent.putExtra("lat", 39.9037);
		intent.putExtra("lng", 116.3892);
		intent.putExtra("cinemaName", "国家大剧院");
		intent.putExtra("id", mode);
		return Robolectric.buildActivity(D_Movie_map.class, intent).setup().get();
	}

	private static ListView routeList(D_Movie_map screen) {
		return ((PullDownView) screen.findViewById(R.id.pull_down_view11)).getListView();
	}

	/** The text of view id in row 0 of the list, once the list has a row. */
	private static String row0(final ListView list, int id) {
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	private static Intent clickRow0(ListView list) {
		ListAdapter a = list.getAdapter();
		list.performItemClick(a.getView(0, null, list), 0, 0);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void routeByBusFromMyLocationOpensOnTheMap() {
		D_Movie_map screen = routeScreen(0);
		ListView list = routeList(screen);
		assertEquals("直达线路", row0(list, R.id.textView1));
		assertTrue(row0(list, R.id.textView3).endsWith("公里"));

		Intent route = clickRow0(list);
		assertEquals(D_MapActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(1, route.getIntExtra("id", 0));
		D_MapActivity map = Robolectric.buildActivity(D_MapActivity.class, route).setup().get();
		assertEquals("直达线路", ((TextView) map.findViewById(R.id.route_line)).getText().toString());
		assertEquals(2, ((MapView) map.findViewById(R.id.route_map)).getMap().getMapScreenMarkers().size());
	}

	@Test
	public void routeByCarAndOnFootNameTheRoad() {
		D_Movie_map screen = routeScreen(1);
		assertEquals("直线", row0(routeList(screen), R.id.textView1));
		screen.findViewById(R.id.imagebtn_roadsearch_tab_walk).performClick();
		idleUntil(() -> routeList(screen).getAdapter().getCount() > 0);
		assertEquals("直线", row0(routeList(screen), R.id.textView1));
	}

	@Test
	public void routeFromAPickedPlace() {
		D_Movie_map screen = routeScreen(0);
		row0(routeList(screen), R.id.textView1);
		screen.findViewById(R.id.autotextview_roadsearch_start).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(D_ChooseSite.class.getName(), pick.intent.getComponent().getClassName());

		D_ChooseSite chooser = Robolectric.buildActivity(D_ChooseSite.class, pick.intent).setup().get();
		((EditText) chooser.findViewById(R.id.edit_search)).setText("王府井");
		ListView places = ((PullDownView) chooser.findViewById(R.id.pull_down_view)).getListView();
		assertEquals("王府井", row0(places, R.id.tv_name));
		places.performItemClick(null, 0, 0);
		assertEquals(200, shadowOf(chooser).getResultCode());

		shadowOf(screen).receiveResult(pick.intent, 200, shadowOf(chooser).getResultIntent());
		assertEquals("王府井", ((TextView) screen.findViewById(R.id.autotextview_roadsearch_start)).getText().toString());
		idleUntil(() -> routeList(screen).getAdapter().getCount() > 0);
	}

	/** A route row tapped after another mode was chosen, before its routes arrived, still opens its own route. */
	@Test
	public void routeRowOpensItsOwnModeAfterATabSwitch() {
		D_Movie_map screen = routeScreen(0);
		ListView list = routeList(screen);
		row0(list, R.id.textView1);
		screen.findViewById(R.id.imagebtn_roadsearch_tab_walk).performClick();
		Intent route = clickRow0(list);
		D_MapActivity map = Robolectric.buildActivity(D_MapActivity.class, route).setup().get();
		assertTrue(((TextView) map.findViewById(R.id.route_time)).getText().toString().contains("分钟"));
	}
}
