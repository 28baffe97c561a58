/*
 * Builds a share sheet from the intent extras. onCreate hands the extras to a ShareUtil created
 * for the calling screen, and each button click passes a channel label to that same ShareUtil. The
 * moments button is shown only when checkSharetype returns true, and results that come back to
 * this activity are forwarded to the SsoHandler that ShareUtil keeps.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.wxapi.ShareUtil;

/**
 * 分享：微信好友、微信朋友圈（微信版本支持时）、新浪微博。
 * extras: title, message, imageurl, producturl, fromWhere, sinaSharePath
 */
public class ShareActivity extends Activity implements View.OnClickListener {
	/**
	 * Created in onCreate with the share data already loaded; onClick relies on it being set.
	 */
	private ShareUtil mShareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		Intent intent = getIntent();
		mShareUtil = new ShareUtil(this, intent.getStringExtra("fromWhere"));
		mShareUtil.initShareData(intent.getStringExtra("title"), intent.getStringExtra("message"),
				intent.getStringExtra("imageurl"), intent.getStringExtra("producturl"),
				intent.getStringExtra("sinaSharePath"));
		// GONE rather than INVISIBLE, so the remaining buttons close up the gap instead of leaving
		// an empty slot.
		findViewById(R.id.share_moments).setVisibility(mShareUtil.checkSharetype() ? View.VISIBLE : View.GONE);
		findViewById(R.id.share_moments).setOnClickListener(this);
		findViewById(R.id.share_friend).setOnClickListener(this);
		findViewById(R.id.share_weibo).setOnClickListener(this);
		findViewById(R.id.share_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_moments:
			// The label passed here is what selects the channel inside ShareUtil.
			mShareUtil.shareByWay("微信朋友圈");
			break;
		case R.id.share_friend:
			mShareUtil.shareByWay("微信好友");
			break;
		case R.id.share_weibo:
			mShareUtil.shareByWay("新浪微博");
			break;
		case R.id.share_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 微博 SSO 授权的结果交回 SsoHandler
		if (ShareUtil.mSsoHandler != null) {
			ShareUtil.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
