/*
 * Shows a share menu and sends a title, message, image URL and link to WeChat or Sina Weibo for a
 * host activity. share() stores the content and opens a dialog, and the user's choice reaches
 * shareByWay. shareByWay rewrites the wording according to fromWhere, then calls shareByWchart or
 * shareBySina. WeChat shares hand everything to WXEntryActivity in a Bundle. Weibo shares first
 * read a saved OAuth token and, if it is not valid, authorize through AuthDialogListener, which
 * saves the new token and then resumes the share or notifies the caller's listener. All methods
 * share the same instance fields, so the content must be set before a way is chosen.
 */
package cn.ixtanix.tdplay.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.Set;

import cn.ixtanix.tdplay.MyApplication;
import cn.ixtanix.tdplay.activity.ShareSinaActivity;
import cn.ixtanix.tdplay.utils.PackageInfoUtil;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.UtilsLog;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * 分享
 * @weixin分享
 * @新浪微博分享
 */
public class ShareUtil {

	public IWXAPI api;
	private Weibo mWeibo;
	private Oauth2AccessToken accessToken;
	/**
	 * These are the entries of the dialog currently shown. AlertListener indexes this array by the
	 * clicked position, so it must hold the same list that was passed to setItems.
	 */
	String[] shareItem = { "微信好友", "新浪微博" };
	String[] item1 = { "微信朋友圈", "微信好友", "新浪微博" };
	String[] item2 = { "微信好友", "新浪微博" };
	/**
	 * Name of the calling screen. shareByWay compares it with fixed names to pick the wording, and
	 * it is forwarded to both share activities.
	 */
	String fromWhere = "";
	String sinaSharePath = "";
	String title;
	String message;
	String imageurl;
	String producturl;
	String paihao = "";
	public Activity activity;

	public OnSinaOauthLintener onSinaOauthLintener;

	/**
	 * 分享
	 * 
	 * @param context
	 * @param fromWhere
	 */
	public ShareUtil(Activity context, String fromWhere) {
		this.activity = context;
		this.api = WXAgent.createWxApi();
		// Registration happens here, before checkSharetype queries the supported API level through
		// the same object.
		api.registerApp("YOUR_WECHAT_APP_ID");
		this.fromWhere = fromWhere;
	}
	
	/**
	 * 分享内容 
	 * 
	 * @param title 标题
	 * @param message 信息
	 * @param imageurl 图片地址  
	 * @param producturl 链接地址
	 */
	public void share(String title, String message, String imageurl, String producturl) {
		this.title = title;
		this.message = message;
		this.imageurl = imageurl;
		this.producturl = producturl;
		// Moments is offered only when the installed WeChat reports a high enough API level, which
		// gives the dialog three entries instead of two.
		if (checkSharetype()) {
			shareItem = item1;
		} else {
			shareItem = item2;
		}
		new AlertDialog.Builder(activity).setTitle("分享").setItems(shareItem, new AlertListener()).show();
	}
	public void setpaihao(String paihao){
		this.paihao =paihao;
	}
	public void initShareData(String title, String message, String imageurl, String producturl,String sinaSharePath) {
		this.title = title;
		this.message = message;
		this.imageurl = imageurl;
		this.producturl = producturl;
		this.sinaSharePath = sinaSharePath;
	}
	/**
	 * Optional link. When it is non-empty it replaces producturl in WeChat shares only; Weibo
	 * shares still send producturl.
	 */
	String starwxshareurl;
	public void initShareData(String title, String message, String imageurl, String producturl,String sinaSharePath,String starwxshareurl) {
		initShareData(title, message, imageurl, producturl, sinaSharePath);
		this.starwxshareurl = starwxshareurl;
	}
	class AlertListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface view, int position) {
			// The position is resolved against shareItem. For example, position 0 selects Moments
			// with item1 but selects WeChat friends with item2.
			shareByWay(shareItem[position]);
		}
	}

	public void shareByWay(String way) {
		// The original title and message are saved so the WeChat branches can put them back after
		// starting the share activity.
		String rawTitle = title;
		String rawMessage = message;
		if (way.equals("新浪微博")) {
			if ("ProjectContentActivity".equals(fromWhere)) {
				this.message = "我发现一个不错的活动[" + title + "]，你也来看看吧，下载今天玩什么app发现最好玩的活动" + producturl + "（@今天玩什么App）";
			} else if("StarPageActivity".equals(fromWhere)){
			}else if("CommonWebViewActivity".equals(fromWhere)){
				this.message = "【" + title + "】活动简介…点击链接阅读全文~"+producturl + "（@今天玩什么App） ";
			}else if("RecordFragment".equals(fromWhere)){
				this.message = "#项目名称##记录#每段体验，都独一无二；而每种情绪，都值得记录…我在@今天玩什么App\u00a0用语言和影像，记录我们的现场故事，分享予你，静盼欢喜。";
			}

			// The rewritten message stays in the field, because the Weibo share may start only
			// after an asynchronous authorization, when startSinaShare reads it. Passing null
			// makes a successful authorization go straight to startSinaShare.
			shareBySina(null);
		} else if (way.equals("微信好友")) {
			if ("ProjectContentActivity".equals(fromWhere)) {
				this.message = "我在今天玩什么app发现了一个非常棒的活动，你也赶快下载看一看吧";
			}else if("StarPageActivity".equals(fromWhere)){
			}else if("RecordFragment".equals(fromWhere)){
				// Title and message are changed for this share only and restored once it has been sent.
				this.title = "「记录」"+title;
				this.message = "在今天玩什么App用语言和影像，记录我们的现场故事。";
			}
			shareByWchart(0);
			// The Bundle is filled inside shareByWchart, so restoring the fields here does not
			// change what is sent.
			this.title = rawTitle;
			this.message = rawMessage;
		} else if (way.equals("微信朋友圈")) {
			if ("ProjectContentActivity".equals(fromWhere)) {
				this.message = title;
			}else if("StarPageActivity".equals(fromWhere)){
			}else if("CommonWebViewActivity".equals(fromWhere)){
				if(TextUtils.isEmpty(message)){
					this.message = title;
				}else{
					// A non-empty message is joined into the title. For example, title A and
					// message B give the title "A · B", while message keeps B.
					this.title = title+" · "+message;
				}
			}else if("RecordFragment".equals(fromWhere)){
				this.title = "「记录」"+title;
				this.message = "「记录」在今天玩什么App用语言和影像，记录我们的现场故事。";
			}
			shareByWchart(1);
			this.title = rawTitle;
			this.message = rawMessage;
		}
	}

	/**
	 * way is passed on as an int extra: shareByWay uses 0 for friends and 1 for Moments. If the
	 * WeChat package is not installed, only a toast is shown and nothing is sent.
	 */
	public void shareByWchart(int way) {
		Log.i("aa", "weixin share click");
		if (!PackageInfoUtil.isAvilible(MyApplication.instance, "com.tencent.mm")) {
			Toast.makeText(MyApplication.instance, "请安装微信客户端", Toast.LENGTH_SHORT).show();
		} else {
			WXEntryActivity.setWXType(0);
			Intent intent = new Intent(activity, WXEntryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("message", message);
			bundle.putString("imageurl", imageurl);
			// A non-empty starwxshareurl takes precedence as the link, so the six-argument
			// initShareData changes only what WeChat receives.
			if (!TextUtils.isEmpty(starwxshareurl)) {
				bundle.putString("producturl", starwxshareurl);
			} else {
				bundle.putString("producturl", producturl);
			}
			if (!TextUtils.isEmpty(sinaSharePath)) {
				bundle.putString("sinaSharePath", sinaSharePath);
			}
			bundle.putString("fromWhere", fromWhere);
			bundle.putInt("way", way);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	/**
	 * This field is static, so every ShareUtil instance shares it. It holds the SSO handler during
	 * an SSO authorization and is cleared on error, cancel, exception or a valid token.
	 */
	public static SsoHandler mSsoHandler;
	/**
	 * sso 授权，apk信息key
	 */
	public static final String AppKey = "YOUR_WEIBO_APP_KEY";

	/**
	 * sso 授权，回调地址
	 */
	public static final String REDIRECT_URL = "http://www.redirect.example";


	public void shareBySina(OnSinaOauthLintener Listener) {
		Log.i("aa", "xinlang share click");
		this.onSinaOauthLintener = Listener;
		Oauth2AccessToken accessToken = ShareperfenceUtil.readAccessToken(activity);
		// A token that is not valid triggers authorization first; the share then continues from
		// AuthDialogListener.
		if (!accessToken.isSessionValid()) {
			getSinaAccessToken(onSinaOauthLintener);
		} else {
			startSinaShare();
		}
	}

	public void startSinaShare() {
		Intent intent = new Intent(activity, ShareSinaActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("imageurl", imageurl);
		intent.putExtra("producturl", producturl);
		intent.putExtra("fromWhere", fromWhere);
		intent.putExtra("sinaSharePath", sinaSharePath);
		activity.startActivity(intent);
		// After the Weibo share screen is started, the calling activity is closed.
		activity.finish();
	}

	public void getSinaAccessToken(OnSinaOauthLintener Listener) {
		this.onSinaOauthLintener = Listener;
		mWeibo = Weibo.getInstance(AppKey, REDIRECT_URL);
		try {
			// getPackageInfo throws NameNotFoundException when this package is absent, which moves
			// control to the catch block. When the package is present, authorization goes through
			// mWeibo.authorize.
			activity.getPackageManager().getPackageInfo("com.sina.weibog3", PackageManager.GET_ACTIVITIES);

			mWeibo.authorize(activity, new AuthDialogListener());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Fall back to SSO if the Weibo client is installed
			boolean installed = PackageInfoUtil.isAvilible(activity, "com.sina.weibo");
			if (!installed) {
				Toast.makeText(activity, "请安装微博客户端", Toast.LENGTH_SHORT).show();
			} else {
				UtilsLog.i("msg", "hh");
				mSsoHandler = new SsoHandler(activity, mWeibo);
				mSsoHandler.authorize(new AuthDialogListener());
				UtilsLog.i("msg", "dd");
			}
		}
	}

	/**
	 * 新浪分享验证监听
	 * 
	 */
	public interface OnSinaOauthLintener {
		public void onError(String err);

		public void onComplete();
	}

	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// The token and expiry come from the authorization result. If the resulting token is
			// not valid, nothing is saved and neither the listener nor the share is triggered.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token, expires_in);
			Log.i("aa", "size--" + values.size() + "");
			if (accessToken.isSessionValid()) {
				Set<String> set = values.keySet();
				for (String it : set) {
				}
				ShareperfenceUtil.keepAccessToken(activity, accessToken);
				Toast.makeText(activity, "认证成功", Toast.LENGTH_SHORT).show();
				mSsoHandler = null;
				// A listener supplied by the caller takes over after success. Without one, as
				// after shareBySina(null), the Weibo share starts at once.
				if (onSinaOauthLintener != null) {
					onSinaOauthLintener.onComplete();
				} else {
					startSinaShare();
				}
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			// Failures are reported only through a listener; when there is none, the user sees no
			// message.
			if (onSinaOauthLintener != null) {
				onSinaOauthLintener.onError("认证错误 ");
			}
			mSsoHandler = null;

		}

		@Override
		public void onCancel() {
			if (onSinaOauthLintener != null) {
				onSinaOauthLintener.onError("取消认证");
			}
			mSsoHandler = null;

		}

		@Override
		public void onWeiboException(WeiboException e) {
			if (onSinaOauthLintener != null) {
				onSinaOauthLintener.onError("身份认证错误");
			}
			mSsoHandler = null;
		}
	}

	public boolean checkSharetype() {
		// The installed WeChat's API level decides whether share() uses item1, which includes
		// Moments, or item2.
		int wxSdkVersion = api.getWXAppSupportAPI();
		// Moments sharing needs this minimum WeChat API level
		if (wxSdkVersion >= 0x21020001) {
			return true;
		}
		return false;
	}

}
