package cn.ixtanix.tdplay;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host configuration for MainTabActivity under Robolectric: Robolectric's own shadows replace the tab host with a
 * recorder, so these call through to the real ActivityGroup, TabActivity, TabHost and TabSpec, and let
 * LocalActivityManager build each tab's activity with Robolectric, as a child of the tab host's activity, which is then
 * the top of the app's task, as on a phone.
 */
public final class HostShadows {

	private static final List<Activity> tabHosts = new ArrayList<>();

	/**
	 * Closes the tab hosts a test opened, so that the threads their tabs run until then (e.g. the home tab's banner
	 * ticker) stop and send nothing into the next test.
	 */
	public static void closeTabHosts() throws InterruptedException {
		if (!tabHosts.isEmpty()) {
			for (Activity host : tabHosts) {
				host.finish();
			}
			tabHosts.clear();
			Thread.sleep(1200);
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivityManager {
		@RealObject
		private LocalActivityManager manager;
		private final Map<String, ActivityController<? extends Activity>> activities = new HashMap<>();
		private ActivityController<? extends Activity> current;

		/** Shows a tab's activity: the tab left is paused, the one shown is resumed (built the first time). */
		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			Activity parent = ReflectionHelpers.getField(manager, "mParent");
			if (!tabHosts.contains(parent)) {
				tabHosts.add(parent);
			}
			ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
			top.topActivity = parent.getComponentName();
			Shadows.shadowOf((ActivityManager) parent.getSystemService(Context.ACTIVITY_SERVICE))
					.setTasks(Collections.singletonList(top));
			ActivityController<? extends Activity> shown = activities.get(id);
			if (current != null && current != shown) {
				current.pause();
			}
			if (shown == null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				shown = Robolectric.buildActivity(cls, intent);
				Shadows.shadowOf(shown.get()).setParent(parent);
				shown.create().start().postCreate(null).resume(); // embedded: no window of its own
				activities.put(id, shown);
			} else if (shown != current) {
				shown.resume();
			}
			current = shown;
			return current.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}
	}
}
