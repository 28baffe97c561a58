/*
 * Settings screen that sends each row tap, by view id, to one click listener that opens a
 * sub-screen, clears the image cache, checks for updates or logs out. onCreate must run findView
 * before setListener and init, since both read the view fields it fills. Cache clearing runs on a
 * worker thread and reports back through mHandler, which refreshes the cache size label on the
 * main thread and shows a toast for the result. The logout button shows only when a stored login
 * value exists.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.imagedeal.ImageCacheManager;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.Toastutil;
import cn.ixtanix.tdplay.utils.UpdateManager;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	/** 返回键 */
	private ImageView mIv_back = null;
	/** 推送设置 */
	private RelativeLayout mLayout_push = null;
	/** 清除缓存 */
	private RelativeLayout mLayout_clear = null;
	/** 意见反馈 */
	private RelativeLayout mLayout_advice = null;
	/** 版本更新 */
	private RelativeLayout mLayout_update = null;
	/** 商务合作 */
	private RelativeLayout mLayout_business = null;
	/** 关于 */
	private RelativeLayout mLayout_about = null;
	/** 退出 */
	private Button mBtn_logout = null;
	/** 清除缓存 **/
	private TextView mTv_cache = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findView();
		setListener();
		init();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Persists the checked state straight through ShareperfenceUtil with no further checks.
		ShareperfenceUtil.setSdateToCalendar(SettingActivity.this, isChecked);
	}

	@Override
	public void dealHeaderClick(int type) {

	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {

	}

	/**
	 * find View
	 */
	private void findView() {
		mIv_back = (ImageView) findViewById(R.id.iv_back);
		mLayout_push = (RelativeLayout) findViewById(R.id.layout_push);
		mLayout_clear = (RelativeLayout) findViewById(R.id.layout_clear);
		mLayout_advice = (RelativeLayout) findViewById(R.id.layout_advice);
		mLayout_update = (RelativeLayout) findViewById(R.id.layout_update);
		mLayout_business = (RelativeLayout) findViewById(R.id.layout_business);
		mLayout_about = (RelativeLayout) findViewById(R.id.layout_about);
		mBtn_logout = (Button) findViewById(R.id.btn_exit);
		mTv_cache = (TextView) findViewById(R.id.tv_cache);
	}

	/**
	 * set listener
	 */
	private void setListener() {
		mIv_back.setOnClickListener(new ButtonListener());
		mLayout_push.setOnClickListener(new ButtonListener());
		mLayout_clear.setOnClickListener(new ButtonListener());
		mLayout_advice.setOnClickListener(new ButtonListener());
		mLayout_update.setOnClickListener(new ButtonListener());
		mLayout_business.setOnClickListener(new ButtonListener());
		mLayout_about.setOnClickListener(new ButtonListener());
		mBtn_logout.setOnClickListener(new ButtonListener());
	}

	/**
	 * init
	 */
	private void init() {
	
		// An empty or null stored login value hides the logout button entirely (GONE, so it takes
		// no layout space).
		if (!TextUtils.isEmpty(ShareperfenceUtil.getLoginM())) {
			mBtn_logout.setVisibility(View.VISIBLE);
		} else {
			mBtn_logout.setVisibility(View.GONE);
		}
		// The cache size is shown as the returned number with an "M" suffix, so a size of 3 reads
		// "3M".
		String total = "" + ImageCacheManager.getBitmapImageCacheSize(SettingActivity.this) + "M";
		mTv_cache.setText(total);
	}

	/**
	 * Created in a field initializer during construction on the main thread, so its messages are
	 * handled there and may update views sent from the clearing thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// The label is recomputed before the switch, so it refreshes on success and on failure
			// alike.
			String total = "" + ImageCacheManager.getBitmapImageCacheSize(SettingActivity.this) + "M";
			mTv_cache.setText(total);
			// what 0 means the clear succeeded and 1 means it failed; any other value only
			// refreshes the label.
			switch (msg.what) {
			case 0:
				Toastutil.showToast(SettingActivity.this, "清空成功!");

				break;
			case 1:
				Toastutil.showToast(SettingActivity.this, "清空失败!");
				break;
			}
		};
	};

	/**
	 * 点击事件
	 */
	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.layout_push:
				invoke(SettingActivity.this, SettingSubActivity.class);
				break;
			case R.id.layout_clear:
				// Clearing runs off the UI thread; the thread must not touch views itself and only
				// posts a result code to mHandler.
				new Thread() {
					public void run() {
						boolean flag = ImageCacheManager.clearImageAllCache(SettingActivity.this);
						if (flag) {
							// The shared in-memory map is emptied only when the cache clear
							// reports success.
							CommonUtils.mHashMap.clear();
							mHandler.sendEmptyMessage(0);
						} else {
							mHandler.sendEmptyMessage(1);
						}
					}
				}.start();
				break;
			case R.id.layout_advice:
				invoke(SettingActivity.this, FaqActivity.class);
				break;
			case R.id.layout_update:
				// A new UpdateManager is built on every tap of the update row.
				new UpdateManager(SettingActivity.this, true).checkUpdate();
				break;
			case R.id.layout_business:
				invoke(SettingActivity.this, ShangWu.class);
				break;
			case R.id.layout_about:
				invoke(SettingActivity.this, AboutActivity.class);
				break;
			case R.id.btn_exit:
                // Login state is cleared first, then RESULT_OK is set before finish so a caller
                // that started this screen for a result can react to the logout.
                LoginUser.clearLoginState(SettingActivity.this.mContext);
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}
}
