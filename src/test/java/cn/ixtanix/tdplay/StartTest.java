package cn.ixtanix.tdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.ixtanix.tdplay.activity.CalendarActivity;
import cn.ixtanix.tdplay.activity.FindActivityNew;
import cn.ixtanix.tdplay.activity.HomePageActivity;
import cn.ixtanix.tdplay.activity.IndexNewActivity;
import cn.ixtanix.tdplay.activity.IntroductActivity;
import cn.ixtanix.tdplay.activity.MainSplashActivity;
import cn.ixtanix.tdplay.activity.MainTabActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

/** The start: the application the manifest names, the launcher, the guide and the four tabs. */
public class StartTest extends AppTestBase {

	@Test
	public void applicationStartsAsTheManifestNamesIt() {
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.getSelf());
		assertTrue(ImageLoader.getInstance().isInited());
	}

	@Test
	public void firstStartShowsTheGuideThenTheMainScreen() {
		Activity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
		Intent guide = shadowOf(splash).getNextStartedActivity();
		assertEquals(IntroductActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("mainsplash", guide.getStringExtra("type"));
		assertTrue(splash.isFinishing());

		Activity intro = Robolectric.buildActivity(IntroductActivity.class, guide).setup().get();
		Gallery pages = (Gallery) intro.findViewById(R.id.pg_introduct);
		int last = pages.getAdapter().getCount() - 1;
		assertEquals(3, last + 1);
		pages.getAdapter().getView(last, null, pages).findViewById(R.id.iv_image).performClick();
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertFalse(ShareperfenceUtil.isFirst(intro));
	}

	@Test
	public void laterStartShowsTheSplashThenTheHomeTab() {
		MainTabActivity main = startMain();
		assertEquals(main.getString(R.string.tag_main), main.getTabHost().getCurrentTabTag());
		assertTrue(main.getCurrentActivity() instanceof IndexNewActivity);
	}

	@Test
	public void eachBottomTabOpensItsScreen() {
		MainTabActivity main = startMain();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_tab_bottom);
		Class<?>[] screens = { IndexNewActivity.class, FindActivityNew.class, CalendarActivity.class,
				HomePageActivity.class };
		for (int i = screens.length - 1; i >= 0; i--) {
			((RadioButton) tabs.getChildAt(i)).setChecked(true);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screens[i].isInstance(main.getCurrentActivity()));
		}
	}

	@Test
	public void tappingTheSplashAdOpensItsTarget() {
		ShareperfenceUtil.setFirst(RuntimeEnvironment.getApplication(), false);
		ShareperfenceUtil.setWelcomeURL(RuntimeEnvironment.getApplication(), "http://img.example/boot/1_h.jpg");
		ShareperfenceUtil.setOpentype(RuntimeEnvironment.getApplication(), 2);
		ShareperfenceUtil.setParam(RuntimeEnvironment.getApplication(), "1");
		Activity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
		splash.findViewById(R.id.iv_splash).performClick();
		Intent toMain = shadowOf(splash).getNextStartedActivity();
		assertEquals(2, toMain.getIntExtra("opentype", 0));

		Activity main = Robolectric.buildActivity(MainTabActivity.class, toMain).setup().get();
		Intent project = shadowOf(main).getNextStartedActivity();
		assertEquals(ProjectContentActivity.class.getName(), project.getComponent().getClassName());
		assertEquals("1", project.getStringExtra("id"));
	}

	@Test
	public void backTwiceLeaves() throws InterruptedException {
		MainTabActivity main = startMain();
		Thread.sleep(2100); // a back within two seconds of the start leaves at once
		main.onBackPressed();
		assertEquals("再按一次退出今天玩什么", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** A later start: the splash, after its pause, opens the main screen. */
	private static MainTabActivity startMain() {
		ShareperfenceUtil.setFirst(RuntimeEnvironment.getApplication(), false);
		Activity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent toMain = shadowOf(splash).getNextStartedActivity();
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(MainTabActivity.class, toMain).setup().get();
	}
}
