/*
 * Shows a web page in a WebView, taking the url, title, subtitle and share image from the starting
 * Intent. When the url carries jtwsmlogin=2, the page opens only after the stored login token M is
 * checked with the server through checkM, and a login or a token refresh may come first. Each path
 * that succeeds ends in initView, which wraps the url in a transfer page with M appended and loads
 * it. Urls with jtwsmlogin=0 get a share button whose image is downloaded and cached to storage
 * for ShareActivity. Links to damaijump.a are intercepted and opened as native project or star
 * pages instead of being loaded.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.imagedeal.ImageCacheManager;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.parser.CheckMParser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.utils.UtilsLog;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

public class CommonWebViewActivity extends BaseActivity {
    private WebView mWebView;
    String mUrl;
    String mTitle;
    /**
     * Subtitle sent as the share message; it may be replaced by the page title after the first
     * load.
     */
    String fuTitle = "";
    /**
     * Counts finished page loads starting at 1, so only the first load can supply a missing title.
     */
    int index = 1;
    String shareImageUrl;
    /**
     * Local path of the cached share image; stays null until the image finishes loading, so a
     * share started earlier passes null.
     */
    String sinaSharePath;
    /**
     * Login token, read in initView and appended to the url of pages that need login.
     */
    public String M = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.webview_activity, LAYOUT_TYPE_HEADER);
        initExtra();
        // Pages marked jtwsmlogin=2 need a valid login, so loading waits until the checkM
        // callbacks call initView.
        if (mUrl.contains("jtwsmlogin=2")) {
            checkM();
        } else {
            initView();
        }
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.myWebView);
        M = ShareperfenceUtil.getLoginM();
        // Separator for the extra parameter: "&" if the url already has a query, else "?".
        String ss;
        if (mUrl.contains("?")) {
            ss = "&";
        } else {
            ss = "?";
        }
        Log.i("aa", "mUrl---" + mUrl);
        // With no stored token the url is loaded unchanged.
        if (mUrl.contains("jtwsmlogin=2") && !TextUtils.isEmpty(M)) {
            String addString = mUrl + ss + "m=" + M;
            addString = URLEncoder.encode(addString);
            mUrl = "https://api.example/transferpage.a?url=" + addString;
        }
        if (!StringUtils.isNullOrEmpty(mUrl)) {
            reLoad(mUrl);
        }
        if (!StringUtils.isNullOrEmpty(mTitle)) {
            setTitle(mTitle);
        }
    }

    /**
     * Reads the Intent extras; the url extra must be present because it is tested with contains
     * here and again in onCreate.
     */
    private void initExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra("url");
            mTitle = intent.getStringExtra("title");
            fuTitle = intent.getStringExtra("subtitle");
            shareImageUrl = intent.getStringExtra("imgUrl");
            // jtwsmlogin=0 marks shareable pages: the header gets a share icon and the share image
            // is fetched in the background.
            if (mUrl.contains("jtwsmlogin=0")) {
                baseLayout.setRightImageVisible(R.drawable.icons_share_dark, this);
                if (StringUtils.isNullOrEmpty(shareImageUrl)) {
                    shareImageUrl = "http://img.example/img/logo.png";
                }
                // This ImageView is never added to a layout; it only gives the image loader a
                // target, and the loaded bitmap is saved to storage to get sinaSharePath.
                ImageView imageview = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                imageview.setLayoutParams(params);
                imageLoader.displayImage(shareImageUrl, imageview, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {}
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        sinaSharePath = ImageCacheManager.saveBmpToSD(shareImageUrl, loadedImage, mContext);
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        
                    }
                });
            }
        }
    }

    /**
     * Header callback: type 4 closes the page, type 5 opens ShareActivity with the title,
     * subtitle, image url, current mUrl and cached image path, and other types are ignored.
     */
    @Override
    public void dealHeaderClick(int type) {
        if (type == 4) {
            finish();
        } else if (type == 5) {
            // With no title yet, a fixed default title is shown and the subtitle is cleared.
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = "今天玩什么";
                fuTitle = "";
                setTitle(mTitle);
            }
           
            String producturl = mUrl;
            String detail = fuTitle;
            String title = mTitle;
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("message", detail);
            intent.putExtra("imageurl", shareImageUrl);
            intent.putExtra("producturl", producturl);
            intent.putExtra("fromWhere", "CommonWebViewActivity");
            intent.putExtra("sinaSharePath", sinaSharePath);
            startActivity(intent);
        }
    }

    public void onBackPressed() {
        // Back first walks the WebView history, and the activity closes only when there is no
        // earlier page; mWebView is still null while a login check is pending.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Attaches settings, clients and the download handler before loading; throws if called before
     * initView has found the WebView.
     */
    private void reLoad(String url) {
        if (mWebView == null) {
            throw new IllegalArgumentException("mWebView must not be empty");
        }
        initWebSettings();
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        setDownloadListener();
        mWebView.loadUrl(url);
    }

    /** 初始化WebView的设置 */
    private void initWebSettings() {
        // setInitialScale(int scaleInPercent)设置页面的初始缩放值. 为百分比. 0表示默认
        mWebView.setInitialScale(70);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        webSettings.setDomStorageEnabled(true);// HTML5 web storage
        webSettings.setBlockNetworkImage(false);// 不阻塞网络图片
        webSettings.setUseWideViewPort(true);// 设定支持viewport
        // LOAD_NO_CACHE makes every load fetch from the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级
    }

    /**
     * Returns true when the url is a damaijump.a link whose damaitype maps to a native screen,
     * which is then started. Example: "...damaijump.a?id=12&damaitype=3" opens StarPageActivity
     * with id 12 and flag_page_type 101; types 1 and 5 open ProjectContentActivity with the id as
     * a string.
     */
    private boolean indexJxJump(String url) {
        int damaitype;
        String id;
        String head = "damaijump.a";
        String jums = "http://www.jump.example/" + head;
        if (url.contains(head)) {
            HashMap<String, String> parmasMap = getParamMap(url);
            // A missing or non-numeric damaitype, or a non-numeric id for types 2 to 4, throws
            // before any screen starts; the catch then falls through to false, as do unknown
            // types, so the WebView loads the link itself.
            try {
                id = parmasMap.get("id");
                damaitype = Integer.parseInt(parmasMap.get("damaitype"));
                Bundle newBundle = new Bundle();
                switch (damaitype) {
                    case 1:
                    case 5:
                        newBundle.putString("id", id);
                        invoke(CommonWebViewActivity.this, ProjectContentActivity.class, newBundle);
                        return true;
                    case 2:
                        newBundle.putInt("id", Integer.parseInt(id));
                        newBundle.putInt("flag_page_type", 103);
                        invoke(CommonWebViewActivity.this, StarPageActivity.class, newBundle);
                        return true;
                    case 3:
                        newBundle.putInt("id", Integer.parseInt(id));
                        newBundle.putInt("flag_page_type", 101);
                        invoke(CommonWebViewActivity.this, StarPageActivity.class, newBundle);
                        return true;
                    case 4:
                        newBundle.putInt("id", Integer.parseInt(id));
                        newBundle.putInt("flag_page_type", 102);
                        invoke(CommonWebViewActivity.this, StarPageActivity.class, newBundle);
                        return true;
                    default:
                        break;
                }
            } catch (Exception e) {
                UtilsLog.e(e);
            }
        }
        return false;
    }

    /**
     * Splits the text after the first "?" into key=value pairs and URL-decodes each value as
     * UTF-8. Without a "?", indexOf gives -1 and the whole url is parsed. Pairs with no value are
     * skipped, only the text between the first and second "=" is kept, and a repeated key keeps
     * its last value. Example: "p?id=7&flag&n=a%20b" gives {id=7, n=a b}.
     */
    public HashMap<String, String> getParamMap(String url) {
        int wenhaoIndex = url.indexOf("?") + 1;// ?的位置
        String substring = url.substring(wenhaoIndex);// 参数字符串
        String[] parmas = substring.split("&");// 参数数组
        HashMap<String, String> parmasMap = new HashMap<String, String>();// 参数集合
        for (int i = 0; i < parmas.length; i++) {
            String[] keys = parmas[i].split("=");
            if (keys.length < 2) {
                continue;
            }
            try {
                keys[1] = URLDecoder.decode(keys[1], "utf-8");
            } catch (UnsupportedEncodingException e) {
                UtilsLog.e(e);
            }
            parmasMap.put(keys[0], keys[1]);
        }
        return parmasMap;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A progress dialog covers each page load and is closed in onPageFinished.
            startProgressDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            UtilsLog.d("--------shouldOverrideUrlLoading--------" + url);
            // Only http and https links are checked for native jumps; other schemes return false
            // and are left to the WebView.
            if (url.startsWith("http")) {
                return indexJxJump(url);
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            stopProgressDialog();
            super.onPageFinished(view, url);
            // When no title was passed in, the first page's HTML title becomes the header title
            // and the share subtitle.
            if (index == 1 && TextUtils.isEmpty(mTitle)) {
                mTitle = view.getTitle();
                CommonWebViewActivity.this.setTitle(mTitle);
                fuTitle = mTitle;
            }
            index++;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    }

    /**
     * Downloads are not handled in the WebView: the url goes to whatever app handles ACTION_VIEW,
     * and a failure such as no matching app is only logged.
     */
    private void setDownloadListener() {
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    UtilsLog.e(e);
                }
            }
        });
    }

    /**
     * Filled by the checkM request and read by checkMHandler, so a new one is created before each
     * request.
     */
    CheckMParser mCheckMParser;

    /**
     * With no stored token, goes to login (request 100, answered in onActivityResult); otherwise
     * asks the server whether the token is still valid.
     */
    public void checkM() {
        if (TextUtils.isEmpty(ShareperfenceUtil.getLoginM())) {
            goLogin(100);
        } else {
            getCHeckMData();
        }
    }

    public void getCHeckMData() {
        startProgressDialog();
        mCheckMParser = new CheckMParser();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("m", ShareperfenceUtil.getLoginM());
        map.put("useCash", false + "");
        DamaiHttpUtil.checkM(this, map, mCheckMParser, checkMHandler);
    }

    /**
     * Created on the main thread, so the response is handled there. errorCode 0 loads the page, 1
     * refreshes the login (request 200, answered by onRefreshLogin), and any other code sends the
     * user to login; a failed request only shows a toast and loads nothing.
     */
    public Handler checkMHandler = new Handler() {
        @Override
        public void handleMessage(Message mMsg) {
            stopProgressDialog();
            if (mMsg.what == DMHttpConnection.SUCCESS) {
                int code = mCheckMParser.mStringResult.errorCode;
                switch (code) {
                    case 0:
                        initView();
                        break;
                    case 1:
                        refreshLogin(200);
                        break;
                    case 2:
                        goLogin(100);
                        break;
                    case 3:
                        goLogin(100);
                        break;
                    default:
                        goLogin(100);
                        break;
                }

            } else {
                toast();
            }
        }
    };

    /**
     * A successful refresh loads the page; otherwise the user is sent to full login.
     */
    @Override
    protected void onRefreshLogin(int code, boolean isRefresh) {
        if (isRefresh) {
            initView();
        } else {
            goLogin(100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only login request 100 is handled: success loads the page, and a cancelled login shows a
        // prompt and closes the activity.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                initView();
            } else {
                toast("请登录");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the base class is destroyed; it is null when login never
        // completed.
        if (mWebView != null) {
            mWebView.cancelLongPress();
            mWebView.clearHistory();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onProgressDialogDismiss(DialogInterface dialog) {

    }
}
