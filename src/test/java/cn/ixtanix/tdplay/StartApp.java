package cn.ixtanix.tdplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cn.ixtanix.tdplay.activity.MainSplashActivity;
import cn.ixtanix.tdplay.activity.MainTabActivity;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

/**
 * The start (README): runs the launcher against the replacement server, follows it to the main screen, prints the
 * texts it shows and writes target/start.png. Host work only; it asserts nothing. Not run by `mvn test`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		ShareperfenceUtil.setFirst(MyApplication.getSelf(), false); // a later start: the guide was seen
		Activity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		for (int i = 0; i < 100; i++) { // let the tabs' first answers arrive
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		View root = main.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + main.getClass().getSimpleName() + " shows:\n" + texts);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("basedir", "."), "target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to " + png.getAbsolutePath());
	}

	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
