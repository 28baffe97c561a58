package cn.ixtanix.tdplay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import cn.ixtanix.tdplay.activity.LoginActivity;
import cn.ixtanix.tdplay.imagedeal.WelcomeImageManager;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import stubserver.ReplacementServer;

/** Robolectric runs against the replacement server: proxy and trust store set by the server, Conscrypt off. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = { HostShadows.RealActivityGroup.class, HostShadows.RealTabActivity.class, HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class,
		HostShadows.TabActivityManager.class })
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		ReplacementServer.startShared();
	}

	@Before
	public void startFromTheSeed() {
		server().store.reset();
		// each test is a new start of the app: these keep what they read from the sandbox's first application
		ReflectionHelpers.setStaticField(WelcomeImageManager.class, "context", RuntimeEnvironment.getApplication());
		ReflectionHelpers.setStaticField(ShareperfenceUtil.class, "mPreferences",
				PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
	}

	@After
	public void closeTabHosts() throws InterruptedException {
		HostShadows.closeTabHosts();
	}

	/** Logs in through the app's login screen, as a user does. */
	protected static void logIn(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText(account);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(login::isFinishing);
	}

	protected static ReplacementServer server() {
		try {
			return ReplacementServer.startShared();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the steps with plain http going nowhere: only what the app sends over https reaches the server. */
	protected static void withoutPlainHttp(Runnable steps) {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Idles the main looper until the condition holds (answers come from the app's own threads). */
	protected static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
