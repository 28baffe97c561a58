/*
 * Shared base for the app's screens. In onCreate it sets a context reference and the image loader
 * options. It manages one lazily created progress dialog and turns header clicks into
 * dealHeaderClick calls with HEADER_LEFT or HEADER_RIGHT. refreshLogin renews the stored login
 * keys over the network and reports the outcome to onRefreshLogin, which subclasses override to
 * retry their own request. Static invoke helpers start screens with optional extras and request
 * codes, and checkMNull opens login when no stored M value exists.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.tdplay.MyConstants;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.LoginKey;
import cn.ixtanix.tdplay.model.LoginModel;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.BaseLayout;
import cn.ixtanix.tdplay.view.MyProgressDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener, MyConstants {

	protected BaseLayout baseLayout;

	public int type = 1;

	protected static final int LAYOUT_TYPE_NORMAL = 0;// 普通页面
	protected static final int LAYOUT_TYPE_HEADER = 1;// 带头部
	protected static final int LAYOUT_TYPE_PROGRESS = 2;// 圈圈
	protected static final int LAYOUT_TYPE_HEADER_PROGRESS = 3;// 头部和圈圈
	protected static final int HEADER_LEFT = 4;
	protected static final int HEADER_RIGHT = 5;

	protected LayoutInflater mInflater;

	public static final int CODE_REFRSH1 = 1;
	public static final int CODE_REFRSH2 = 2;
	public static final int CODE_REFRSH3 = 3;
	public static final int CODE_REFRSH4 = 4;

	public static final int FINISH_ACTIVITY = 1000;
	public static final int FINISH_REQUEST = 2000;
	public static final int LOGIN_REQUEST = 3000;
	public static final int VERCODERESULT = 4000;
	public static final String pageUrl = "http://m.shop.example/orderlist.aspx";

	public static final int typeGoodDetail = 1;// 商品信息页
	public static final int typeOrderDetail = 2;// 订单列表页

	/***** imageLoader *****/
	public ImageLoader imageLoader = ImageLoader.getInstance();

	public DisplayImageOptions options;
	public DisplayImageOptions optionsRound;

	protected Activity mContext;

	/**
	 * One shared dialog; null means none exists, and the start methods create it on demand.
	 */
	MyProgressDialog progressDialog;

	/**
	 * LAYOUT_TYPE_NORMAL uses the layout as it is. Any other type wraps it in BaseLayout, which
	 * provides the header, and each header view found there sends its clicks to onClick. The
	 * setTitle methods only take effect after this wrapping, since they need baseLayout.
	 */
	protected void setView(int resId, int pageType) {
		switch (pageType) {
		case LAYOUT_TYPE_NORMAL:
			setContentView(resId);
			break;

		default:
			baseLayout = new BaseLayout(this, resId, pageType);
			setContentView(baseLayout);
			if (baseLayout.ray_header_left != null)
				baseLayout.ray_header_left.setOnClickListener(this);
			if (baseLayout.btn_header_right != null)
				baseLayout.btn_header_right.setOnClickListener(this);

			if (baseLayout.ll_header_right != null)
				baseLayout.ll_header_right.setOnClickListener(this);

			if (baseLayout.ll_header_set != null)
				baseLayout.ll_header_set.setOnClickListener(this);

			break;
		}

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Set before anything else, because the dialog methods call mContext.isFinishing and would
		// fail while it is null.
		mContext = this;

		mInflater = getLayoutInflater();

		// Defaults for subclasses; a subclass may replace options after calling super.onCreate.
		options = ImageViewUtil.getListOptions();
		optionsRound = ImageViewUtil.getRoundOptions();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * toast
	 */
	public void toast() {
		toast("网络链接错误，请稍后重试");
	}

	/**
	 * toast
	 * 
	 * @param msg
	 */
	public void toast(String msg) {
		// Duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(this, msg, 0).show();
	}

	public abstract void dealHeaderClick(int type);

	public void onClick(View v) {
		// The left header button maps to HEADER_LEFT and all four right-side ids map to
		// HEADER_RIGHT; clicks from other ids are ignored.
		switch (v.getId()) {
		case R.id.ray_header_left:
			dealHeaderClick(HEADER_LEFT);
			break;
		case R.id.btn_header_right:
		case R.id.ll_header_right:
		case R.id.img_right:
		case R.id.ll_header_set:
			dealHeaderClick(HEADER_RIGHT);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * 去登录界面
	 */
	protected void goLogin(int requestCode) {
		invoke(this, LoginActivity.class, requestCode);
	}

	/**
	 * 刷新登录
	 */
	protected void refreshLogin(final int code) {
		// Sends the stored V value to get a fresh login. The callback passes the caller's code
		// back through onRefreshLogin, so the caller knows which request to retry.
		startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("V", ShareperfenceUtil.getLoginV());
		DMHttpConnection.getData(null, "https://api.shop.example/user/getnewuser.json",
				params, new DMHttpConnection.ICallback() {

					@Override
					public void onResponse(int statusCode, String result) {
						stopProgressDialog();
						// A 200 reply with data saves the new M and V and reports true. A reply
						// without data clears the login and reports false, and any other status
						// reports false without clearing.
						if (statusCode == 200) {
							CommonParser<LoginModel> mLoginParser = new CommonParser<LoginModel>(
									LoginModel.class);
							mLoginParser.parser(result);
							LoginKey loginKey = mLoginParser.t.data;
							if (loginKey != null) {
								ShareperfenceUtil.saveLoginM(loginKey.M,
										mContext);
								ShareperfenceUtil.saveLoginV(loginKey.V);
								onRefreshLogin(code, true);
							} else {
								LoginUser.clearLoginState(mContext);
								onRefreshLogin(code, false);
							}
						} else {
							onRefreshLogin(code, false);
						}
					}
				});
	}

	/**
	 * 刷新登陆
	 */
	protected void onRefreshLogin(int code, boolean isRefresh) {
	}

	/**
	 * 加载框
	 */
	public void startProgressDialog() {
		// Nothing is shown once the activity is finishing.
		if (!mContext.isFinishing()) {
			// Reuses an existing dialog, so repeated starts still show a single dialog.
			if (progressDialog == null) {
				progressDialog = MyProgressDialog.createDialog(mContext);
				progressDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
							}
						});
			}
			progressDialog.show();
		}
	}

	public void startProgressDialog1() {
		if (!mContext.isFinishing()) {
			if (progressDialog == null) {
				progressDialog = MyProgressDialog.createDialog(mContext);
				progressDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
							}
						});
			}
			// Unlike startProgressDialog, touching outside no longer cancels the dialog; since the
			// dialog is reused, this also holds for later shows until stopProgressDialog drops it.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	public abstract void onProgressDialogDismiss(DialogInterface dialog);

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Dropping the reference makes the next start create a new dialog. The dialog is
			// also dismissed while the activity finishes.
			progressDialog = null;
		}
	}

	public boolean isDialogShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

	/****************** 标题栏拼装 **************************/

	protected void setTitle(String titleInfo) {
		// The short forms fill in defaults: left type 2, and right type 0 with no text, or right
		// type 1 when only right text is given.
		setTitle(2, titleInfo, 0, "");
	}

	protected void setTitle(int lefttype, String titleInfo) {
		setTitle(lefttype, titleInfo, 0, "");
	}

	protected void setTitle(String titleInfo, String rightText) {
		setTitle(2, titleInfo, 1, rightText);
	}

	protected void setTitle(String titleInfo, int righttype) {
		setTitle(2, titleInfo, righttype, "");
	}

	protected void setTitle(String titleInfo, int righttype, String rightText) {
		setTitle(2, titleInfo, righttype, rightText);
	}

	protected void setTitle(int lefttype, String titleInfo, int righttype,
			String rightText) {
		// Does nothing on pages set up with LAYOUT_TYPE_NORMAL, where baseLayout stays null.
		if (baseLayout != null)
			baseLayout.setButtonTypeAndInfo(lefttype, titleInfo, righttype,
					rightText);
	}

	public void setTitleTouming() {
		if (baseLayout != null)
			baseLayout.setTitleBackTouming();
	}

	/********* 画面之间 跳转 **************************/

	public static void invoke(Activity mActivity, Class<?> toClass) {
		mActivity.startActivity(new Intent(mActivity, toClass));
	}

	/**
	 * 带参数情况
	 * 
	 * @param mActivity
	 *            当前activity
	 * @param toClass
	 *            下一个要打开的类
	 */
	public static void invoke(Activity mActivity, Class<?> toClass, Bundle bd) {
		Intent intent = new Intent(mActivity, toClass);
		intent.putExtras(bd);
		mActivity.startActivity(intent);
	}

	/**
	 * 新任务中打开，带参数
	 * 
	 * @param mActivity
	 *            当前context
	 * @param toClass
	 *            下一个要打开的类
	 */
	public static void invokeForPush(Context mActivity, Class<?> toClass,
			Bundle bd) {
		Intent intent = new Intent(mActivity, toClass);
		// Needed because the Context may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bd);
		mActivity.startActivity(intent);
	}

	/**
	 * 带request
	 * 
	 * @param mActivity
	 *            当前activity
	 * @param toClass
	 *            下一个要打开的类
	 */
	public static void invoke(Activity mActivity, Class<?> toClass,
			int requestCode) {
		Intent intent = new Intent(mActivity, toClass);
		mActivity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 带参数和request
	 * 
	 * @param mActivity
	 *            当前activity
	 * @param toClass
	 *            下一个要打开的类
	 * @param bd
	 *            参数 bundle
	 * @param requestCode
	 *            返回code
	 */
	public static void invoke(Activity mActivity, Class<?> toClass, Bundle bd,
			int requestCode) {
		Intent intent = new Intent(mActivity, toClass);
		// A null bundle is allowed here and starts the screen without extras.
		if (bd != null)
			intent.putExtras(bd);
		mActivity.startActivityForResult(intent, requestCode);
	}
	
	public boolean checkMNull(int requestCode) {
		boolean result = false;
		// A null or empty stored M counts as logged out: login opens with the given request code,
		// and the true result tells the caller that login was started.
		if (TextUtils.isEmpty(ShareperfenceUtil.getLoginM())) {
			goLogin(requestCode);
			result = true;
		}
		return result;
	}
}
