/*
 * Lets the user edit and post a Sina Weibo status built from the launching intent's extras.
 * onCreate reads the extras, removes the product link from the message, fits it to 140 characters,
 * and only then calls initView, so the editor and counter are set up only when extras exist.
 * Tapping share appends the product link again, shows a progress dialog and posts text only or
 * text plus image, depending on sinaSharePath. Each send path writes the shared result field and
 * signals handle, which closes the dialog, shows result and finishes on success.
 */
package cn.ixtanix.tdplay.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class ShareSinaActivity extends BaseActivity {
	TextView textNum;
	Button share;
	EditText edit;
	String title, message, imageurl = null, producturl, param;
	Context context;
	/**
	 * Character budget the counter subtracts from; the truncation in onCreate uses the same limit
	 * as a literal.
	 */
	int max = 140;

	String fromWhere = "";// 标记是从哪儿过来的

	/**
	 * Empty means post text only; any non-empty value is passed to upload as the image file path.
	 */
	String sinaSharePath = "";// 如果有图片地址，则使用；否则不使用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.share_sina_fragment, LAYOUT_TYPE_HEADER);
		setTitle("分享到新浪微博");
		context = this;

		Bundle b = getIntent().getExtras();

		if (b != null) {
			title = b.getString("title");
			message = b.getString("message");
			imageurl = b.getString("imageurl");
			producturl = b.getString("producturl");
			fromWhere = b.getString("fromWhere");
			if (b.containsKey("sinaSharePath")) {
				sinaSharePath = b.getString("sinaSharePath");
			}
			Log.i("aa", "title--" + title + "--message--" + message
					+ "--imageurl--" + imageurl + "--producturl--" + producturl);

			// Drops the product link and everything after it, because the share click appends
			// producturl to the edited text.
			if (message.contains(producturl)) {
				message = message.substring(0, message.indexOf(producturl));
			}

			// 超过140字时截断正文，保留#话题#部分
			if (message.length() > 140) {
				// Everything from the first '#' is kept whole and the text before it is shortened.
				// Example: length 150 with '#' at 130 gives a 20-character tail, so the head is
				// cut to 120 and the total is 140.
				int index = message.indexOf("#");
				// With no '#', or a tail longer than 140, the tail becomes empty and the first 140
				// characters are kept. Otherwise length over 140 makes startMaxLength smaller than
				// index, so the head cut stays in range.
				if (index < 0 || message.length() - index > 140) {
					index = message.length();
				}
				String endString = message.substring(index);
				int endLegth = message.substring(index).length();
				String startString = message.substring(0, index);
				int startMaxLength = 140 - endLegth;
				startString = startString.substring(0, startMaxLength);
				message = startString + endString;
			}

			initView();
		}
	}

	public void initView() {
		textNum = (TextView) findViewById(R.id.share_mid_tx);
		share = (Button) findViewById(R.id.btnShare);
		edit = (EditText) findViewById(R.id.edittext);

		edit.setText(message);
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows remaining characters of the trimmed text and goes negative
				// once it passes max.
				int current = edit.getText().toString().trim().length();
				textNum.setText(String.valueOf(max - current));
			}
		});

		int current = message.trim().length();
		textNum.setText(String.valueOf(max - current));

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The posted text is the trimmed edit plus producturl, so the link counts toward
				// nothing on the counter.
				message = edit.getText().toString().trim();
				message += producturl;

				// The progress dialog is closed only by handle, which every outcome of both send
				// methods signals.
				startProgressDialog();

				if (TextUtils.isEmpty(sinaSharePath)) {
					sendSinaweiboNoImage();
				} else {
					sendSinaweiboWithImage(sinaSharePath);
				}

			}
		});
	}

	public void sendSinaweiboNoImage() {
		Oauth2AccessToken accessToken = ShareperfenceUtil
				.readAccessToken(this);
		// Without a valid stored token no request is made and failure is reported at once through
		// the same handler.
		if (accessToken.isSessionValid()) {
			StatusesAPI statusesAPI = new StatusesAPI(accessToken);
			statusesAPI.update(message, "", "", new RequestListener() {

				@Override
				public void onIOException(IOException arg0) {
					arg0.printStackTrace();
					result = "发送失败1";
					handle.sendEmptyMessage(0);
				}

				@Override
				public void onError(WeiboException arg0) {
					arg0.printStackTrace();
					result = "发送失败2";
					handle.sendEmptyMessage(0);
				}

				@Override
				public void onComplete(String arg0) {
					result = "分享成功";
					handle.sendEmptyMessage(0);
				}
			});
		} else {
			result = "发送失败";
			handle.sendEmptyMessage(0);
		}

	}

	public void sendSinaweiboWithImage(String imageFilePath) {
		Oauth2AccessToken accessToken = ShareperfenceUtil.readAccessToken(this);
		if (accessToken.isSessionValid()) {
			StatusesAPI statusesAPI = new StatusesAPI(accessToken);
			statusesAPI.upload(message, imageFilePath, "", "", new RequestListener() {

				@Override
				public void onIOException(IOException arg0) {
					arg0.printStackTrace();
					result = "发送失败";
					handle.sendEmptyMessage(0);
				}

				@Override
				public void onError(WeiboException arg0) {
					arg0.printStackTrace();
					result = "发送失败";
					handle.sendEmptyMessage(0);
				}

				@Override
				public void onComplete(String arg0) {
					result = "分享成功";
					handle.sendEmptyMessage(0);
				}
			});
		} else {
			result = "发送失败";
			handle.sendEmptyMessage(0);
		}
	}

	@Override
	public void dealHeaderClick(int type) {
		if (type == 4) {
			finish();
		}
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {

	}

	/**
	 * Listener callbacks set result and then send message 0; handleMessage reads result, so result
	 * must be assigned before each send.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			Toast.makeText(ShareSinaActivity.this, result, 0).show();
			// Only the exact success text closes the screen; every failure leaves the editor open
			// to retry.
			if (result.equals("分享成功")) {
				finish();
			}
		}
	};
	String result = "";
}
