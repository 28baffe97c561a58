/*
 * Chooses the launch path. On the first run it clears the first-run flag and opens
 * IntroductActivity. Otherwise it shows a welcome image and goes to MainTabActivity after two
 * seconds, or sooner when an ad image is tapped. The screen's pixel size is stored in
 * MyApplication before either path, goMain acts at most once, and onDestroy cancels the pending
 * timer.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import cn.ixtanix.tdplay.MyApplication;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.imagedeal.WelcomeImageManager;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

/**
 * 启动页：首次启动进入引导页，之后显示欢迎图，稍后进入主界面；点击广告图打开其目标
 */
public class MainSplashActivity extends Activity {

	/**
	 * Static handle to the live splash, used by the ad click to read preferences; onDestroy clears
	 * it only if it still points at this instance.
	 */
	public static Activity mContext;
	private final Handler handler = new Handler();
	private boolean isGone = false;

	private final Runnable toMain = new Runnable() {
		@Override
		public void run() {
			goMain(null);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		MyApplication app = MyApplication.getSelf();
		getWindowManager().getDefaultDisplay().getMetrics(app.metrics);
		app.designWidth = app.metrics.widthPixels;
		app.designhight = app.metrics.heightPixels;

		// The flag is cleared before leaving, so the intro shows on only one launch.
		if (ShareperfenceUtil.isFirst(this)) {
			ShareperfenceUtil.setFirst(this, false);
			Intent intent = new Intent(this, IntroductActivity.class);
			intent.putExtra("type", "mainsplash");
			startActivity(intent);
			finish();
			return;
		}

		setContentView(R.layout.activity_splash);
		final ImageView iv_splash = (ImageView) findViewById(R.id.iv_splash);
		// 欢迎图要在窗口布局之后裁剪；只有显示的是广告图时点击才打开其目标
		iv_splash.post(new Runnable() {
			@Override
			public void run() {
				Bitmap ad = WelcomeImageManager.getBitmap();
				// With no ad image the bundled splash is shown without a click handler, so only
				// the timer leaves the page.
				if (ad == null) {
					iv_splash.setImageBitmap(WelcomeImageManager.screenshot(
							BitmapFactory.decodeResource(getResources(), R.drawable.wel_splash)));
					return;
				}
				iv_splash.setImageBitmap(WelcomeImageManager.screenshot(ad));
				iv_splash.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// opentype and param are read from preferences and passed to
						// MainTabActivity in the bundle.
						Bundle b = new Bundle();
						b.putInt("opentype", ShareperfenceUtil.getOpentype(mContext));
						b.putString("param", ShareperfenceUtil.getParam(mContext));
						goMain(b);
					}
				});
			}
		});
		// Two seconds later, toMain leaves with no bundle.
		handler.postDelayed(toMain, 2000);
	}

	@Override
	protected void onDestroy() {
		// 离开启动页后不再进入主界面
		handler.removeCallbacks(toMain);
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}

	private void goMain(Bundle b) {
		// The timer and a tap can both arrive; isGone stops the second one from starting
		// MainTabActivity again.
		if (isGone) {
			return;
		}
		isGone = true;
		handler.removeCallbacks(toMain);
		if (b == null) {
			MainTabActivity.invoke(this);
		} else {
			MainTabActivity.invoke(this, b);
		}
		finish();
	}
}
