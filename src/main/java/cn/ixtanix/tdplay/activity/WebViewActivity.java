/*
 * Shows one web page in a WebView, taking its address from the launching intent's extras: either a
 * push summary or a "url" extra. A custom WebViewClient checks each http link. Jump links have
 * their query parameters parsed and open a native screen chosen by a numeric type. Share links are
 * parsed and handed to a share activity. Other http links load in this same view. Page start and
 * finish callbacks drive the progress dialog, the back and forward button states, the
 * refresh/cancel icon and, on the second finished page, the share title text. A file request from
 * the page is held in mUploadMessage while it passes through a pick-or-capture dialog, a crop
 * activity and onActivityResult, and it is then answered and cleared.
 */
package cn.ixtanix.tdplay.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ZoomButtonsController;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.ToolsForPhoto;
import cn.ixtanix.tdplay.utils.UtilsLog;
import cn.ixtanix.tdplay.view.CustomDialog;
import cn.ixtanix.tdplay.wxapi.WXEntryActivity;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;

@SuppressLint(value = { "NewApi" })
public class WebViewActivity extends BaseActivity {
	private WebView mWebView;
	// Set when the page came from a push message; back and header-close then open MainTabActivity
	// before finishing, so the user lands inside the app.
	boolean isFromPush = false;
	String title = "活动介绍", url, share = "分享", from;
	Context context;
	int times = 0;
	ImageButton back_btn;
	ImageButton forward_btn;
	ImageButton refresh_btn;
	Drawable refresh_d, cancel_d;
	// Set by onPageStarted and cleared by onPageFinished; it decides whether the refresh button
	// stops the load or reloads the page.
	boolean isLoading = true;
	// Counts onPageFinished calls; the title is read only when the count is 1, which is the second
	// finished page.
	int index = 0;
	String shareTitle = "";
	String shareContent = "";
	public static final int REQUEST_LOGIN = 10;
	/** 相册 **/
	public static final int REQUEST_ALBUM = 0x101;
	/** 拍照 **/
	public static final int REQUEST_TAKE_PHOTO = 0x102;
	/** 裁剪 **/
	public static final int REQUEST_CORP = 0x103;
	// Path of the cropped image's cache file, set when the crop result arrives.
	String mHeadPicPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.webview_activity, LAYOUT_TYPE_HEADER);
		context = this;
		// Assumes the intent carries extras. A push summary takes precedence as the URL and keeps
		// the default title.
		if (getIntent().getExtras().containsKey("PUSH_MSG_SUMMARY")) {
			setTitle(title);
			isFromPush = true;
			url = getIntent().getExtras().getString("PUSH_MSG_SUMMARY");
		} else {
			if (getIntent().getExtras().containsKey("title")) {
				title = getIntent().getExtras().getString("title");
			}
			url = getIntent().getExtras().getString("url");
			setTitle(title);
		}
		// A "banner" source also makes onPageFinished split the page title into the share title
		// and share content.
		if (getIntent().getExtras().containsKey("from")) {
			from = getIntent().getExtras().getString("from");
			if ("banner".equals(from)) {
				setTitle(title);
			}
		}
		initView();
		init();
	}

	// An empty stored login string counts as logged out. The LoginActivity result returns through
	// REQUEST_LOGIN in onActivityResult, which builds the page on RESULT_OK and finishes
	// otherwise.
	public void checkLogin() {
		if (ShareperfenceUtil.getLoginM().equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, REQUEST_LOGIN);
		} else {
			initView();
			init();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_LOGIN) {
			if (resultCode == RESULT_OK) {
				initView();
				init();
			} else {
				finish();
			}
		}
		// An album pick returns a content URI that goes straight to cropping. The camera wrote to
		// the cache file named in onPhoto, so that same path is read back. The crop result is read
		// from the same cache file name.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_ALBUM:
				startPhotoCapture(data.getData());
				break;
			case REQUEST_TAKE_PHOTO:
				File temp = new File(ToolsForPhoto.getCacheFileName(mContext));
				startPhotoCapture(Uri.fromFile(temp));
				break;
			case REQUEST_CORP:
				mHeadPicPath = ToolsForPhoto.getCacheFileName(mContext);
				File temp2 = new File(mHeadPicPath);
				// The file URI goes to the page's pending callback, which is then cleared;
				// openFileChooser accepts a new request only while the slot is null.
				mUploadMessage.onReceiveValue(Uri.fromFile(temp2));
				mUploadMessage = null;
				break;
			default:
				break;
			}
		} else if ((requestCode == REQUEST_ALBUM || requestCode == REQUEST_TAKE_PHOTO || requestCode == REQUEST_CORP) && mUploadMessage != null) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void initView() {
		back_btn = (ImageButton) findViewById(R.id.ctrlbar_back);
		back_btn.setOnClickListener(this);
		// Both buttons start disabled; onPageFinished enables them from the WebView history.
		back_btn.setEnabled(false);
		forward_btn = (ImageButton) findViewById(R.id.ctrlbar_forward);
		forward_btn.setOnClickListener(this);
		forward_btn.setEnabled(false);
		refresh_btn = (ImageButton) findViewById(R.id.ctrlbar_refresh);
		refresh_btn.setOnClickListener(this);
		// Swapped on the refresh button: cancel_d while loading, refresh_d once the load finishes.
		refresh_d = getResources().getDrawable(R.drawable.wappay_ctrlbar_reload);
		cancel_d = getResources().getDrawable(R.drawable.wappay_ctrlbar_reload_cancel);
	}

	@SuppressLint("NewApi")
	private void init() {
		Log.i("aa", "url--" + url);
		mWebView = (WebView) findViewById(R.id.myWebView);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());
		// The back key first walks back through the web history; returning false when there is
		// none lets the activity handle it through onBackPressed.
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if ((keyCode == KeyEvent.KEYCODE_BACK)) {
					if (mWebView.canGoBack()) {
						result = true;
						mWebView.goBack();
					}
				}
				return result;
			}
		});

		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// From API 17 the activity is exposed to page scripts as "javatojs", and also as
			// "android" further down.
			mWebView.addJavascriptInterface(this, "javatojs");
		}
		mWebView.setSelected(true);
		mWebView.setFocusable(true);
		mWebView.setScrollBarStyle(0);

		WebSettings webSetting = mWebView.getSettings();
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setJavaScriptEnabled(true);

		// 开启 DOM storage API 功能
		webSetting.setDomStorageEnabled(true);

		webSetting.setPluginState(WebSettings.PluginState.ON);

		webSetting.setNeedInitialFocus(true);
		webSetting.setSupportZoom(true);// 支持缩放

		webSetting.setDefaultFontSize(14);
		// 缓存情况
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		// A 50 percent initial scale works together with the wide viewport and overview mode set
		// below.
		mWebView.setInitialScale(50);

		webSetting.setUseWideViewPort(true);
		// Appends "damai" to the stock user agent with no separator.
		webSetting.setUserAgentString(webSetting.getUserAgentString() + "damai");

		webSetting.setBuiltInZoomControls(true); // 显示放大缩小 controler

		// Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
		setZoomControlGone(mWebView);
		webSetting.setLoadWithOverviewMode(true);

		// On platforms that lack one of these setters, NoSuchMethodError skips the rest of the
		// block, but the page still loads.
		try {
			webSetting.setSupportMultipleWindows(true);
			webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				mWebView.addJavascriptInterface(this, "android");
			}
			// 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)
			webSetting.setAllowUniversalAccessFromFileURLs(false);
			// 是否允许通过file url加载的Javascript读取其他的本地文件
			webSetting.setAllowFileAccessFromFileURLs(false);
			mWebView.setHorizontalScrollBarEnabled(false);
			webSetting.setAllowContentAccess(true);
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}
		mWebView.loadUrl(url);
	}

	// Takes the text after the first '?', splits it on '&' and then on '='. With no '?', indexOf
	// gives -1, which becomes 0, so the whole string is parsed. Pairs with no value are skipped,
	// and "a=b=c" keeps only b. A repeated key keeps its last value. Example:
	// "...?id=12&damaitype=2" gives {id=12, damaitype=2}.
	public HashMap<String, String> getPamMap(String url) {
		int wenhaoIndex = url.indexOf("?");
		wenhaoIndex++;
		String str = url.substring(wenhaoIndex);
		String[] parmas = str.split("&");
		HashMap<String, String> parmasMap = new HashMap<String, String>();
		for (int i = 0; i < parmas.length; i++) {
			String[] keys = parmas[i].split("=");
			if (keys.length < 2) {
				continue;
			}
			Log.i("aa", "parmas[i]-" + parmas[i]);
			try {
				keys[1] = java.net.URLDecoder.decode(keys[1], "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.i("aa", "keys[1]-" + keys[1]);
			parmasMap.put(keys[0], keys[1]);
		}
		return parmasMap;
	}

	@SuppressLint("NewApi")
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			UtilsLog.d("---url---" + url);
			String jump = "damaijump.a";
			String jtUrl = "http://www.jtwsm.cn/" + jump;
			// Only http and https links are examined; any other scheme returns false and is left
			// to the WebView.
			if (url.startsWith("http")) {
				// damaitype picks the screen. Types 1 and 5 open ProjectContentActivity with a
				// string id. Types 2, 3 and 4 open StarPageActivity with an int id and page type
				// 103, 101 or 102. Example: damaitype=3&id=7 opens StarPageActivity with id 7 and
				// type 101.
				if (url.contains("http://wanapi.ixtanix.cn/" + jump) || url.contains(jtUrl)) {
					HashMap<String, String> parmasMap = getPamMap(url);
					try {
						String id = parmasMap.get("id");
						int jumpType = Integer.parseInt(parmasMap.get("damaitype"));
						Bundle bundle = new Bundle();
						switch (jumpType) {
						case 1:
						case 5:
							bundle.putString("id", id);
							invoke(WebViewActivity.this, ProjectContentActivity.class, bundle);
							return true;
						case 2:
							bundle.putInt("id", Integer.parseInt(id));
							bundle.putInt("flag_page_type", 103);
							invoke(WebViewActivity.this, StarPageActivity.class, bundle);
							return true;
						case 3:
							bundle.putInt("id", Integer.parseInt(id));
							bundle.putInt("flag_page_type", 101);
							invoke(WebViewActivity.this, StarPageActivity.class, bundle);
							return true;
						case 4:
							bundle.putInt("id", Integer.parseInt(id));
							bundle.putInt("flag_page_type", 102);
							invoke(WebViewActivity.this, StarPageActivity.class, bundle);
							return true;
						default:
							break;
						}
					} catch (Exception e) {
						UtilsLog.e(e);
					}
				} else if (url.contains("http://m.ixtanix.cn/weixinshare.aspx") || url.contains("http://m.ixtanix.cn/weixinfshare.aspx")) {
					share(url);
					return true;
				}else {
					view.loadUrl(url);
				}
			}

			return false;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			final String ajaxUrl = url;

			Log.i("aa", "ajax--url--" + ajaxUrl);

			// Only logs the request; the WebView fetches the resource as usual.
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			Log.i("aa", "url--->" + url);
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Marks the page as loading, shows the cancel icon and opens the progress dialog,
			// which onPageFinished closes.
			isLoading = true;
			refresh_btn.setImageDrawable(cancel_d);
			startProgressDialog();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			stopProgressDialog();
			if (mWebView.canGoBack()) {
				back_btn.setEnabled(true);
			} else {
				back_btn.setEnabled(false);
			}
			String title = mWebView.getTitle();

			// For a "banner" source, the text before the first '-' becomes the screen title and
			// share title, and the text after it becomes the share content. Example: "Summer
			// Show-On sale" gives "Summer Show" and "On sale". A title without '-' is used whole
			// for both.
			if (!TextUtils.isEmpty(title) && index == 1) {
				shareTitle = title;
				shareContent = title;
				if ("banner".equals(from)) {
					if (title.contains("-")) {
						shareTitle = title.substring(0, title.indexOf("-"));
						shareContent = title.substring(title.indexOf("-") + 1);
					}
					setTitle(shareTitle);
				}
			}
			index++;
			Log.i("aa", "index-->" + index);
			if (mWebView.canGoForward()) {
				forward_btn.setEnabled(true);
			} else {
				forward_btn.setEnabled(false);
			}
			isLoading = false;
			refresh_btn.setImageDrawable(refresh_d);
		}
	}

	// 通过反射替换 WebView 的缩放按钮控制器并隐藏缩放按钮
	public void setZoomControlGone(View view) {
		Field mZoomButtonsControllerField;
		try {
			// If this private field is absent on the running platform, NoSuchFieldException is
			// caught and the default zoom buttons remain.
			mZoomButtonsControllerField = WebView.class.getDeclaredField("mZoomButtonsController");
			mZoomButtonsControllerField.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				mZoomButtonsControllerField.set(view, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		switch (viewId) {
		case R.id.ctrlbar_back:
			// With no history left, the button is disabled instead of navigating.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				back_btn.setEnabled(false);
			}
			break;
		case R.id.ctrlbar_forward:
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			} else {
				forward_btn.setEnabled(false);
			}
			break;
		case R.id.ctrlbar_refresh:
			// One button serves both actions, matching the icon set by the page callbacks.
			if (isLoading) {
				mWebView.stopLoading();
			} else {
				mWebView.reload();
			}
			break;
		}
	}

	@Override
	public void dealHeaderClick(int type) {
		// Type 4 closes the screen, going to the main tab first when the page came from a push
		// message.
		if (type == 4) {
			if (isFromPush) {
				Intent intent = new Intent(context, MainTabActivity.class);
				startActivity(intent);
			}
			finish();
		}
	}

	public void share(String url) {
		// Way 0 for "weixinshare" links and 1 for "weixinfshare" links; the second name does not
		// contain the first, so the order of the checks does not matter.
		int way = 0;
		if (url.contains("weixinshare")) {
			way = 0;
		} else if (url.contains("weixinfshare")) {
			way = 1;
		}

		// Parses the query the same way getPamMap does.
		int wenhaoIndex = url.indexOf("?");
		wenhaoIndex++;
		String str = url.substring(wenhaoIndex);
		String[] parmas = str.split("&");
		HashMap<String, String> parmasMap = new HashMap<String, String>();
		for (int i = 0; i < parmas.length; i++) {
			String[] keys = parmas[i].split("=");
			if (keys.length < 2) {
				continue;
			}
			Log.i("aa", "parmas[i]-" + parmas[i]);
			try {
				keys[1] = java.net.URLDecoder.decode(keys[1], "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.i("aa", "keys[1]-" + keys[1]);
			parmasMap.put(keys[0], keys[1]);
		}

		String title = parmasMap.get("title");
		String content = parmasMap.get("content");
		String imageurl = parmasMap.get("pics");
		String producturl = parmasMap.get("rurl");
		// Only the first entry of a comma list is shared. Example: pics=a.jpg,b.jpg gives a.jpg.
		if (imageurl != null && imageurl.contains(",")) {
			imageurl = imageurl.split(",")[0];
		}
		Log.i("aa", "title--" + title + "content---" + content + "imageurl--" + imageurl + "producturl--" + producturl);
		shareByWchart(title, content, imageurl, producturl, way);
	}

	public void shareByWchart(String title, String message, String imageurl, String producturl, int way) {
		Log.i("aa", "weixin share click");
		// The static share type is set before the launch, and the values travel as extras tagged
		// fromWhere "webview".
		WXEntryActivity.setWXType(0);
		Intent intent = new Intent(WebViewActivity.this, WXEntryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		bundle.putString("imageurl", imageurl);
		bundle.putString("producturl", producturl);
		bundle.putString("fromWhere", "webview");
		bundle.putInt("way", way);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public static Bitmap convertViewToBitmap(View paramView) {
		// Mode 0 is UNSPECIFIED, so the view measures at its own preferred size. The returned
		// bitmap belongs to the view's drawing cache.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		paramView.measure(widthSpec, heightSpec);
		paramView.buildDrawingCache();
		Bitmap bt = paramView.getDrawingCache();
		paramView.invalidate();
		return bt;
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {

	}

	/**
	 * 当点击系统返回键触发
	 */
	@Override
	public void onBackPressed() {
		// Reached only when the WebView key listener did not consume the back key.
		if (isFromPush) {
			Intent intent = new Intent(context, MainTabActivity.class);
			startActivity(intent);
		}
		finish();
		super.onBackPressed();
	}

	private void showPhotoDialog() {
		CustomDialog dialog = new CustomDialog(this, R.style.custom_dialog_style);
		dialog.setOnDialogClickListener(new CustomDialog.OnDialogClickListener() {

			@Override
			public void onAlbum() {
				// Picks from external image storage; the result comes back as REQUEST_ALBUM.
				Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
				innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(innerIntent, REQUEST_ALBUM);
			}

			@Override
			public void onPhoto() {
				Intent innerIntent = new Intent("android.media.action.IMAGE_CAPTURE");
				// The camera writes the full image into the cache file that REQUEST_TAKE_PHOTO
				// later reads.
				innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ToolsForPhoto.getCacheFileName(mContext))));
				startActivityForResult(innerIntent, REQUEST_TAKE_PHOTO);

			}

			@Override
			public void onDismiss() {
				// Closing or cancelling the dialog without a choice answers the page with null and
				// frees the slot.
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
		});
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;

			}
		});
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startPhotoCapture(Uri uri) {

		// Hands the image to DamaiCaptureActivity for cropping; the result returns as
		// REQUEST_CORP.
		Intent intent = new Intent();
		intent.setClass(this, DamaiCaptureActivity.class);
		intent.setData(uri);
		startActivityForResult(intent, REQUEST_CORP);
	}

	// The page's pending file callback; a non-null value means a choice is in progress.
	ValueCallback<Uri> mUploadMessage;

	private class MyWebChromeClient extends WebChromeClient {

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			if (mUploadMessage == null) {
				mUploadMessage = uploadMsg;
				showPhotoDialog();
			}
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			// The one- and three-argument forms clear the slot first, so the newest request
			// replaces any stale one.
			mUploadMessage = null;
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mUploadMessage = null;
			openFileChooser(uploadMsg, acceptType);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is paired across onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The guard covers the case where init never ran, for example while waiting on login.
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}

}
