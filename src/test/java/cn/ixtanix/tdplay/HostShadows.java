package cn.ixtanix.tdplay;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Host configuration for MainTabActivity under Robolectric: Robolectric's own shadows replace the tab host with a
 * recorder, so these call through to the real TabActivity, TabHost and TabSpec, and let LocalActivityManager build each
 * tab's activity with Robolectric.
 */
public final class HostShadows {

	public static final Class<?>[] ALL = { RealTabActivity.class, RealTabHost.class, RealTabSpec.class,
			TabActivityManager.class };

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivityManager {
		private final Map<String, Window> windows = new HashMap<>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			Window window = windows.get(id);
			if (window == null) {
				Class<? extends android.app.Activity> cls = Class.forName(intent.getComponent().getClassName())
						.asSubclass(android.app.Activity.class);
				window = Robolectric.buildActivity(cls, intent).setup().get().getWindow();
				windows.put(id, window);
			}
			return window;
		}
	}
}
