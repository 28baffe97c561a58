/*
 * Drives the app's start in Robolectric by building each activity, reading the intent it started
 * and building that next activity from the same intent. The stored first-start flag picks the
 * splash's route: when it is left unset the guide opens at once, and when it is cleared the splash
 * waits, so the main looper's clock is advanced three seconds before the main screen is built. The
 * tab tests keep references to the tab activities across switches, so they see the same instances
 * the tab host reuses. Network answers arrive asynchronously, so tests poll with idleUntil until
 * the expected text appears.
 */
package cn.ixtanix.tdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.ixtanix.tdplay.activity.CalendarActivity;
import cn.ixtanix.tdplay.activity.CityListActivity;
import cn.ixtanix.tdplay.activity.FindActivityNew;
import cn.ixtanix.tdplay.activity.HomePageActivity;
import cn.ixtanix.tdplay.activity.IndexNewActivity;
import cn.ixtanix.tdplay.activity.IntroductActivity;
import cn.ixtanix.tdplay.activity.MainSplashActivity;
import cn.ixtanix.tdplay.activity.MainTabActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.SearchHotWords;

/** The start: the application the manifest names, the launcher, the guide and the four tabs. */
public class StartTest extends AppTestBase {

	@Test
	public void applicationStartsAsTheManifestNamesIt() {
		// Robolectric creates the application from the manifest, so the app's own static handle
		// must point to that same object.
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.getSelf());
		// An initialised image loader shows that the application's startup code ran before any
		// activity was built.
		assertTrue(ImageLoader.getInstance().isInited());
	}

	@Test
	public void firstStartShowsTheGuideThenTheMainScreen() {
		// The first-start flag is not cleared here, so the splash starts the guide during setup
		// without any idling.
		Activity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
		Intent guide = shadowOf(splash).getNextStartedActivity();
		assertEquals(IntroductActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("mainsplash", guide.getStringExtra("type"));
		assertTrue(splash.isFinishing());

		Activity intro = Robolectric.buildActivity(IntroductActivity.class, guide).setup().get();
		Gallery pages = (Gallery) intro.findViewById(R.id.pg_introduct);
		// The guide's final page index; the assertion below pins the guide at three pages.
		int last = pages.getAdapter().getCount() - 1;
		assertEquals(3, last + 1);
		// The page is built through the adapter with no recycled view, and tapping its image on
		// the final page is what leaves the guide.
		pages.getAdapter().getView(last, null, pages).findViewById(R.id.iv_image).performClick();
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertFalse(ShareperfenceUtil.isFirst(intro));
	}

	@Test
	public void laterStartShowsTheSplashThenTheHomeTab() {
		MainTabActivity main = startMain();
		// Tab tags are string resources, so the home tab is identified by its tag and the hosted
		// activity's type checked separately.
		assertEquals(main.getString(R.string.tag_main), main.getTabHost().getCurrentTabTag());
		assertTrue(main.getCurrentActivity() instanceof IndexNewActivity);
	}

	@Test
	public void eachBottomTabOpensItsScreen() {
		MainTabActivity main = startMain();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_tab_bottom);
		Class<?>[] screens = { IndexNewActivity.class, FindActivityNew.class, CalendarActivity.class,
				HomePageActivity.class };
		// Walking from the last tab back to the first means every check is a real switch; index 0
		// is already current at start, so it is tested last, after it has been left.
		for (int i = screens.length - 1; i >= 0; i--) {
			((RadioButton) tabs.getChildAt(i)).setChecked(true);
			// Lets any work posted by the check change run before the hosted activity is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screens[i].isInstance(main.getCurrentActivity()));
		}
	}

	@Test
	public void aCityChosenOnTheHomeTabReloadsTheFindAndCalendarTabs() {
		MainTabActivity main = startMain();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_tab_bottom);
		((RadioButton) tabs.getChildAt(1)).setChecked(true);
		FindActivityNew find = (FindActivityNew) main.getCurrentActivity();
		// The first answer for the starting city must be on screen before the city changes, or the
		// later absence check proves nothing.
		idleUntil(() -> FindTest.titles(find).contains("郊外露营周末"));
		((RadioButton) tabs.getChildAt(2)).setChecked(true);
		CalendarActivity calendar = (CalendarActivity) main.getCurrentActivity();
		idleUntil(() -> CalendarTest.rows(calendar).contains("周野乐队夏日现场"));

		((RadioButton) tabs.getChildAt(0)).setChecked(true);
		main.getCurrentActivity().findViewById(R.id.bt_city).performClick();
		// Read from the application's shadow because the start is made by the tab's nested
		// activity, not by main itself.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
		// Tapping the chip whose text is 上海 both picks the city and finishes the list, as asserted
		// next.
		for (TextView chip : ((SearchHotWords) cities.findViewById(R.id.add_linear)).mViewList) {
			if (chip.getText().toString().equals("上海")) {
				chip.performClick();
			}
		}
		assertTrue(cities.isFinishing());

		((RadioButton) tabs.getChildAt(1)).setChecked(true);
		idleUntil(() -> FindTest.titles(find).contains("城市民谣之夜"));
		// The new city's answer replaces the list rather than appending to it.
		assertFalse(FindTest.titles(find).contains("郊外露营周末"));
		((RadioButton) tabs.getChildAt(2)).setChecked(true);
		idleUntil(() -> CalendarTest.rows(calendar).contains("当代艺术展"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the stored picture is read back from its file
	public void laterStartShowsTheWelcomeImageFetchedBeforeAndTappingItOpensItsTarget() {
		startMain(); // fetches and stores the city's welcome image
		idleUntil(() -> "http://img.example/boot/1_h.jpg"
				.equals(ShareperfenceUtil.getWelcomeURL(RuntimeEnvironment.getApplication())));
		Activity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
		// Lets the splash load the picture stored under the saved URL.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView image = (ImageView) splash.findViewById(R.id.iv_splash);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		Bitmap placeholder = BitmapFactory.decodeResource(splash.getResources(), R.drawable.wel_splash);
		// A centre pixel that differs from the placeholder's corner pixel shows that the stored
		// picture, not the placeholder, is displayed.
		assertNotEquals(placeholder.getPixel(0, 0), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		image.performClick();
		Intent toMain = shadowOf(splash).getNextStartedActivity();
		// The tap passes opentype 2 on to main, which then opens the project with id "1".
		assertEquals(2, toMain.getIntExtra("opentype", 0));

		Activity main = Robolectric.buildActivity(MainTabActivity.class, toMain).setup().get();
		Intent project = shadowOf(main).getNextStartedActivity();
		assertEquals(ProjectContentActivity.class.getName(), project.getComponent().getClassName());
		assertEquals("1", project.getStringExtra("id"));
	}

	@Test
	public void theSplashPlaceholderOpensNoAdAndBackLeavesForGood() {
		ShareperfenceUtil.setFirst(RuntimeEnvironment.getApplication(), false);
		ShareperfenceUtil.setWelcomeURL(RuntimeEnvironment.getApplication(), "http://img.example/boot/1_h.jpg");
		ActivityController<MainSplashActivity> c = Robolectric.buildActivity(MainSplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The URL is saved but no picture stored, so the placeholder shows and tapping it does
		// nothing.
		assertFalse(c.get().findViewById(R.id.iv_splash).hasOnClickListeners()); // its picture is not stored yet
		c.get().onBackPressed();
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds after back and destroy, no start is recorded, so the splash's delayed
		// start was cancelled.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void backTwiceLeaves() throws InterruptedException {
		MainTabActivity main = startMain();
		Thread.sleep(2100); // a back within two seconds of the start leaves at once
		main.onBackPressed();
		assertEquals("再按一次退出今天玩什么", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A second press right after the first finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** A later start: the splash, after its pause, opens the main screen. */
	private static MainTabActivity startMain() {
		ShareperfenceUtil.setFirst(RuntimeEnvironment.getApplication(), false);
		Activity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
		// Advancing the looper's clock past the splash's pause fires its delayed start of the main
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent toMain = shadowOf(splash).getNextStartedActivity();
		assertTrue(splash.isFinishing());
		// Passing the splash's intent on keeps its extras for the main screen.
		return Robolectric.buildActivity(MainTabActivity.class, toMain).setup().get();
	}
}
