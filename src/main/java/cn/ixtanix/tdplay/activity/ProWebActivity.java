/*
 * Shows a project's description in a WebView. onCreate configures the view and then either loads
 * the "url" intent extra directly or reads the "projectid" extra and calls initData2. initData2
 * requests the description through a CommunalParser and hands the outcome to the projectInfo
 * handler. The handler takes the parsed projectDesc HTML from that same parser field and renders
 * it inline, and onDestroy tears the WebView down.
 */
package cn.ixtanix.tdplay.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.DetailInformationResult;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.parser.CommunalParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 项目文字详情描述
 * */
public class ProWebActivity extends BaseActivity {
    private WebView mWebView;
    private int projectId;
    private CommunalParser<DetailInformationResult> mDetaiInformationResult;
    private String projectTextInfoString;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.webview_activity, LAYOUT_TYPE_HEADER);
        setTitle("项目简介");
        mWebView = (WebView)findViewById(R.id.myWebView);

        // The back key steps through the WebView's own history first; at the first page it returns
        // false, so the activity handles the key.
        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                    mWebView.goBack(); // goBack()表示返回WebView的上一页面
                    return true;
                }
                return false;
            }

        });

        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // The activity is exposed to page scripts as "javatojs" here and as "android" below, in
        // both cases only on API 17 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.addJavascriptInterface(this, "javatojs");
        }
        mWebView.setSelected(true);
        mWebView.setFocusable(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        final WebSettings webSetting = mWebView.getSettings();
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setPluginState(android.webkit.WebSettings.PluginState.ON);
        webSetting.setNeedInitialFocus(true);
        webSetting.setSupportZoom(true);
        webSetting.setDefaultFontSize(14);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setTextSize(WebSettings.TextSize.LARGEST);
        // Pages start at 50% scale, with a wide viewport, overview mode and zoom allowed.
        mWebView.setInitialScale(50);
        webSetting.setUseWideViewPort(true);
        // Appends a marker to the platform user agent so loaded pages can recognise the app.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "exampleapp");
        webSetting.setBuiltInZoomControls(true);
        webSetting.setLoadWithOverviewMode(true);
        // NoSuchMethodError is caught in case the platform lacks one of these methods; the rest of
        // the block is then skipped.
        try {
            webSetting.setSupportMultipleWindows(true);
            webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mWebView.addJavascriptInterface(this, "android");
            }
            mWebView.setHorizontalScrollBarEnabled(false);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        // getExtras() must be non-null here, and a "url" extra takes precedence over "projectid".
        if (this.getIntent().getExtras().containsKey("url")) {
            String url = this.getIntent().getStringExtra("url");
            mWebView.loadUrl(url);
            Log.i("aa", "url--->" + url);
        } else {
            projectId = this.getIntent().getExtras().getInt("projectid");
            initData2();
        }
    }

    /**
     * Shows the progress dialog and requests the description; the parsed result lands in
     * mDetaiInformationResult and the status code reaches projectInfo as msg.what.
     */
    public void initData2() {
        startProgressDialog();
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("activityId", projectId + "");
        parmas.put("useCash", "false");
        mDetaiInformationResult = new CommunalParser<DetailInformationResult>(
                DetailInformationResult.class);
        DMHttpConnection.getData(this, "https://detail.example/client/GetProjectDesc.do", parmas,
                mDetaiInformationResult, projectInfo);

    }

    private Handler projectInfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any error while reading the parsed object is swallowed, leaving the page blank with
            // the dialog already closed.
            try {
                stopProgressDialog();
                // Both a fresh success and the 304 not-modified code render the content; other
                // codes only close the dialog.
                if (msg.what == DMHttpConnection.SUCCESS || msg.what == DMHttpConnection.NET_304_SUCCESS) {

                    projectTextInfoString = mDetaiInformationResult.t.obj.projectDesc;
                    // The description string is rendered as UTF-8 HTML.
                    mWebView.loadDataWithBaseURL(null, projectTextInfoString, "text/html", "utf-8", null);

                }
            } catch (Exception e) {
            }
        }

    };

    /**
     * URL-encodes a string as UTF-8, returning an empty string if that encoding is unavailable.
     */
    private String fmtString(String obj) {
        String notice = "";
        try {
            notice = URLEncoder.encode(obj, "utf-8");
        } catch (UnsupportedEncodingException e) {
            notice = "";
        }
        return notice;
    }

    @Override
    public void dealHeaderClick(int click) {
        // Header click code 4 closes the screen; other codes are ignored.
        if (click == 4) {
            finish();
        }
    }

    @Override
    public void onProgressDialogDismiss(DialogInterface dialog) {

    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

}
