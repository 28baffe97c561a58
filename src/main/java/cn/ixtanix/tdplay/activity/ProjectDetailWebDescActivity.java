/*
 * Shows a project's description in a WebView, taking one of three paths chosen from the launching
 * intent's extras. With a "url" extra the page is loaded straight from that address. Otherwise the
 * project id is sent to one of two description endpoints, picked by whether the "from" extra names
 * ProjectContentActivity. The shared projectInfo handler takes the returned text and passes it to
 * showIntroduction, which sets up the WebView and then either loads the content directly or, when
 * isUrl is false, fills an asset HTML template on a background PageTask. isUrl and
 * projectTextInfoString must be set before showIntroduction runs, since it branches on the first
 * and the template path reads the second.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.DetailInformationResult;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.parser.CommunalParser;
import cn.ixtanix.tdplay.parser.ProjectDetailWebDescParser;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;

public class ProjectDetailWebDescActivity extends BaseActivity {

	public WebView webView;
	ProjectDetailWebDescParser projectParser;
	private Activity _context;
	private int projectId;
	private String projectTextInfoString;
	/**
	 * True when the content is either a URL to load or, on the ProjectContentActivity path, HTML
	 * to load directly; false sends the content through the asset template.
	 */
	boolean isUrl = false;
	String url = "";

	private CommunalParser<DetailInformationResult> mDetaiInformationResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.project_detail_fragment_web, LAYOUT_TYPE_HEADER);
		setTitle("项目简介");
		_context = this;
		// A "url" extra skips the network request, and its title extra replaces the default title
		// set just above.
		if (getIntent().getExtras().containsKey("url")) {
			isUrl = true;
			setTitle(getIntent().getExtras().getString("title"));
			url = getIntent().getExtras().getString("url");
			showIntroduction(url);
		} else {
			projectId = getIntent().getExtras().getInt("projectid");
			// The handler tests the same "from" extra, so on success it reads the parser that this
			// branch created.
			if (getIntent().getExtras().getString("from").equals("ProjectContentActivity")) {
				isUrl = true;
				initData2();
			} else {
				initData1();
			}
		}
	}

	public void initData() {
		startProgressDialog();
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("id", "" + projectId);
		projectParser = new ProjectDetailWebDescParser();
		DamaiHttpUtil.getProjectWebDescById(this, parmas, projectParser, projectInfo, true);
	}

	public void initData1() {
		startProgressDialog();
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("id", "" + projectId);
		projectParser = new ProjectDetailWebDescParser();
		DMHttpConnection.getData(this, "http://api.ticketapp.example/p/projtext.json", parmas, projectParser, projectInfo);
	}

	/**
	 * Sends the id as activityId with useCash false; the reply is parsed into
	 * DetailInformationResult, and the handler reads its t.obj.projectDesc.
	 */
	public void initData2() {
		startProgressDialog();
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("activityId", "" + projectId);
		parmas.put("useCash", "false");
		mDetaiInformationResult = new CommunalParser<DetailInformationResult>(
				DetailInformationResult.class);
		DMHttpConnection.getData(this, "http://desc.partner.example/client/GetProjectDesc.do", parmas, mDetaiInformationResult,
				projectInfo);
	}

	/**
	 * Created as a field on the UI thread, so its messages arrive on the main looper and can touch
	 * the WebView. Any result other than SUCCESS or NET_304_SUCCESS only closes the progress
	 * dialog, and any exception while reading the parsed result is caught, so nothing is shown.
	 */
	private Handler projectInfo = new Handler() {
		public void handleMessage(Message msg) {
			try {
				stopProgressDialog();
				if (msg.what == DMHttpConnection.SUCCESS || msg.what == DMHttpConnection.NET_304_SUCCESS) {
					if (getIntent().getExtras().getString("from").equals("ProjectContentActivity")) {
						projectTextInfoString = mDetaiInformationResult.t.obj.projectDesc;
					} else {
						projectTextInfoString = projectParser.mProWebData.data;
					}
					showIntroduction(projectTextInfoString);
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Reached either from onCreate with a plain URL or from the handler with fetched text; the
	 * WebView is looked up here, so webView stays null until this runs.
	 */
	private void showIntroduction(String d) {
		this.webView = (WebView) this.findViewById(R.id.wbProjectDetail);
		this.webView.getSettings().setDefaultTextEncodingName("utf-8");
		this.webView.setSelected(true);
		this.webView.setFocusable(true);
		this.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return false;
			}
		});

		webView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		WebSettings webSetting = this.webView.getSettings();
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setNeedInitialFocus(true);
		webSetting.setSupportZoom(true);
		webSetting.setDefaultFontSize(14);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Starts at 50 percent scale; wide viewport and overview mode below then fit the page to
		// the screen width.
		webView.setInitialScale(50);

		// 缩放操作
		webSetting.setUseWideViewPort(true);
		webSetting.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放
		webSetting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webSetting.setBuiltInZoomControls(true); // 设置显示缩放按钮

		if (isUrl) {
			if ("ProjectContentActivity".equals(getIntent().getStringExtra("from"))) {
				// URLEncoder turns spaces into "+", which loadData would show literally, so each
				// "+" becomes "%20". For example, "<p>a b</p>" encodes to "%3Cp%3Ea+b%3C%2Fp%3E"
				// and is then loaded as "%3Cp%3Ea%20b%3C%2Fp%3E". A literal "+" in the text was
				// already encoded as "%2B", so the replace leaves it alone.
				webView.loadData(fmtString(d).replace("+", "%20"), "text/html", "utf-8");
				System.out.println("==========" + d);
			} else {
				// On this branch d is the "url" extra from onCreate.
				webView.loadUrl(d);
			}
			webView.setVisibility(View.VISIBLE);
		} else {
			// Filling the template reads an asset file, so PageTask does it off the UI thread and
			// loads the result in onPostExecute.
			PageTask task = new PageTask();
			task.execute();
		}
	}

	/**
	 * Returns the UTF-8 percent-encoded form of str, or "" if the encoding is rejected.
	 */
	private String fmtString(String str) {
		String notice = "";
		try {
			notice = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return notice;
	}

	/**
	 * Uses reflection to put a new controller with hidden zoom buttons into WebView's private
	 * mZoomButtonsController field. If that field does not exist on the running platform, the
	 * exception is printed and the WebView is left unchanged.
	 */
	public void setZoomControlGone(View view) {
		Field field;
		try {
			field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(view, mZoomButtonsController);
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

	public class PageTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPostExecute(String htmlContent) {
			LoadWebViewContent(webView, htmlContent);
			webView.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected String doInBackground(String... params) {

			String _blogContent = projectTextInfoString;
			String htmlContent = "";
			try {
				// If the read fails, htmlContent stays empty, the "#content#" replace finds
				// nothing and an empty page is loaded.
				InputStream in = _context.getAssets().open("NewsDetail.html");
				byte[] temp = readInputStream(in);
				htmlContent = new String(temp);
			} catch (Exception e) {
				Log.e("error", e.toString());
			}
			try {
				htmlContent = htmlContent.replace("#content#", _blogContent);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			return htmlContent;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Copies the stream in 4096-byte chunks until read returns -1, closes both streams and returns
	 * the whole content as one array.
	 */
	public byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	private void LoadWebViewContent(WebView wv, String data) {
		// The asset base URL makes relative references inside the template resolve against the
		// app's assets.
		wv.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
	}

	public void dealHeaderClick(int headerBtnId) {
		switch (headerBtnId) {
		// Header button id 4 closes the screen; other ids are ignored.
		case 4:
			finish();
			break;
		default:
			break;
		}
	}

	public void onProgressDialogDismiss(DialogInterface dialog) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// webView is set only once showIntroduction runs, so it is null if the description request
		// never succeeded.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

}
