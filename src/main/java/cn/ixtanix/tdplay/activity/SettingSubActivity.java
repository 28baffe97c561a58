/*
 * Push settings screen with four switches, each bound to its own stored boolean in
 * ShareperfenceUtil. init restores all four states from storage after setListener has attached
 * SwitchButtonListener. If SwitchButton notifies its listener on setChecked, the restore writes
 * the same values straight back. Every later toggle is saved at once, so the screen needs no save
 * step on exit.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.switchbtn.SwitchButton;

/**
 * 推送设置
 * 
 */
public class SettingSubActivity extends BaseActivity {
	/** 返回键 **/
	private ImageView mIv_back = null;
	/** 活动 **/
	private SwitchButton mBtn_activity = null;
	/** 主持人 **/
	private SwitchButton mBtn_host = null;
	/** 明星 **/
	private SwitchButton mBtn_star = null;
	/** 场馆 **/
	private SwitchButton mBtn_venues = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_sub);
		findView();
		setListener();
		init();
	}

	@Override
	public void dealHeaderClick(int type) {

	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {

	}

	/**
	 * findView
	 */
	private void findView() {
		mIv_back = (ImageView) findViewById(R.id.iv_back);
		mBtn_activity = (SwitchButton) findViewById(R.id.btn_activity);
		mBtn_host = (SwitchButton) findViewById(R.id.btn_host);
		mBtn_star = (SwitchButton) findViewById(R.id.btn_star);
		mBtn_venues = (SwitchButton) findViewById(R.id.btn_venues);
	}

	/**
	 * set listener
	 */
	private void setListener() {
		mIv_back.setOnClickListener(new ButtonListener());
		// One listener class serves all four switches and tells them apart by view id in
		// onCheckedChanged.
		mBtn_activity.setOnCheckedChangeListener(new SwitchButtonListener());
		mBtn_host.setOnCheckedChangeListener(new SwitchButtonListener());
		mBtn_star.setOnCheckedChangeListener(new SwitchButtonListener());
		mBtn_venues.setOnCheckedChangeListener(new SwitchButtonListener());
	}

	/**
	 * init
	 */
	private void init() {
		// Each switch is set from the value its matching setter stores, so a toggle shows the same
		// way when the screen is next opened.
		mBtn_activity.setChecked(ShareperfenceUtil.getAttentionActviity(SettingSubActivity.this));
		mBtn_host.setChecked(ShareperfenceUtil.getAttentionHost(SettingSubActivity.this));
		mBtn_star.setChecked(ShareperfenceUtil.getAttentionStar(SettingSubActivity.this));
		mBtn_venues.setChecked(ShareperfenceUtil.getAttentionVenues(SettingSubActivity.this));
	}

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
			}
		}
	}

	/**
	 * SwitchButton事件
	 */
	private class SwitchButtonListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Any id outside the four switches is ignored and nothing is stored.
			switch (buttonView.getId()) {
			case R.id.btn_activity:
				ShareperfenceUtil.setAttentionActviity(SettingSubActivity.this, isChecked);
				break;
			case R.id.btn_host:
				ShareperfenceUtil.setAttentionHost(SettingSubActivity.this, isChecked);
				break;
			case R.id.btn_star:
				ShareperfenceUtil.setAttentionStar(SettingSubActivity.this, isChecked);
				break;
			case R.id.btn_venues:
				ShareperfenceUtil.setAttentionVenues(SettingSubActivity.this, isChecked);
				break;
			}
		}
	}
}
