/*
 * Base class for the app's fragments. It provides a shared header layout, routing of header
 * clicks, image display options, toast and navigation helpers, and a login refresh request. A
 * subclass builds its view with getMyContentView, which creates the BaseLayout that setTitle,
 * setLeftIcon and setErweimaImageButton act on. onActivityCreated then attaches this fragment as
 * the click listener of whichever header views exist, and onClick turns those clicks into
 * dealHeaderClick calls with HEADER_LEFT or HEADER_RIGHT. refreshLogin posts the stored V value,
 * saves the M and V returned by the server, and reports the outcome through the onRefreshLogin
 * hook.
 */
package cn.ixtanix.tdplay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.BaseLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.HashMap;

public abstract class BaseFragment extends Fragment implements View.OnClickListener,
        MyConstants, Serializable {

    /**
     * onClick calls this with HEADER_LEFT or HEADER_RIGHT when a header control is tapped. Each
     * subclass decides what the tap does.
     */
    public abstract void dealHeaderClick(final int type);

    /**基本view*/
    protected BaseLayout baseLayout;
    /** 用于获取加载layout */
    protected LayoutInflater mInflater;
    /** 用于所属activity */
    protected Activity mActivity;
    /** 头部左边 */
    protected static final int HEADER_LEFT = 4;
    /** 头部右边 */
    protected static final int HEADER_RIGHT = 5;

    /**
     * Image loader singleton plus the list and round options that subclasses use for images. The
     * options are assigned in onCreate, so they are null before it runs.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions options;
    public DisplayImageOptions optionsRound;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept here so that the login callback has a context for saving M.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by the time onCreate runs, so getActivity returns the host
        // activity here.
        mInflater = getActivity().getLayoutInflater();
        options = ImageViewUtil.getListOptions();
        optionsRound = ImageViewUtil.getRoundOptions();
    }

    /**
     * 获取传送过来的layout
     *
     * @param resId
     *            id
     * @return View
     */
    protected View getMyContentView(final int resId) {
        // The created layout is kept in baseLayout. The header wiring and the title, icon and
        // QR-button setters all act on it and do nothing while it is null.
        baseLayout = new BaseLayout(getActivity(), resId, 1);
        return baseLayout;
    }

    /**
     * 设置点击监听
     *
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the subclass must have called getMyContentView there
        // for the listeners to be attached. Header views that are absent from the layout are
        // skipped.
        if (baseLayout != null) {
            if (baseLayout.ray_header_left != null) {
                baseLayout.ray_header_left.setOnClickListener(this);
            }
            if (baseLayout.btn_header_right != null) {
                baseLayout.btn_header_right.setOnClickListener(this);
            }
            if (null != baseLayout.ll_header_right) {
                baseLayout.ll_header_right.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // The left header view maps to HEADER_LEFT. Both right header views below map to the
            // same HEADER_RIGHT action.
            case R.id.ray_header_left:
                dealHeaderClick(HEADER_LEFT);
                break;

            case R.id.btn_header_right:
            case R.id.ll_header_right:
                dealHeaderClick(HEADER_RIGHT);
                break;

            default:
                break;
        }
    }

    public void setLeftIcon(int id) {

        // Does nothing before getMyContentView has run, or when the layout has no left icon view.
        if (baseLayout == null || baseLayout.iv_left_icon == null) {
            return;
        }
        baseLayout.iv_left_icon.setImageResource(id);

    }

    /**
     * setTitle
     *
     * @param title
     *            标题
     */
    protected void setTitle(final String title) {
        // Delegates to the four-argument form with fixed button types and no right text, as each
        // shorter setTitle variant does.
        setTitle(1, title, 0, "");
    }

    /**
     * setTitle
     *
     * @param type1
     *            左按钮类型
     * @param title
     *            标题
     */
    protected void setTitle(final int type1, final String title) {
        setTitle(type1, title, 0, "");
    }

    /**
     * setTitle
     *
     * @param title
     *            标题
     * @param rightText
     *            右标题
     */
    protected void setTitle(final String title, final String rightText) {
        // Uses left type 2 and right type 1 together with the given right text.
        setTitle(2, title, 1, rightText);
    }

    /**
     * setTitle
     *
     * @param title
     *            标题
     * @param rightText
     *            右按钮文字
     * @param type2
     *            右按钮类型
     */
    protected void setTitle(final String title, final int type2,
                            final String rightText) {
        setTitle(2, title, type2, rightText);
    }

    /**
     * setTitle
     *
     * @param type1
     *            左按钮类型
     * @param title
     *            标题
     * @param rightText
     *            右按钮文字
     * @param type2
     *            右按钮类型
     */
    protected void setTitle(final int type1, final String title,
                            final int type2, final String rightText) {
        // Returns without effect when no header layout has been created yet.
        if (baseLayout == null) {
            return;
        }

        baseLayout.setButtonTypeAndInfo(type1, title, type2,
                rightText);
    }

    /**
     * setErweimaImageButton
     *
     * @param show
     *            是否显示二维码图标
     * @param l
     *            监听事件
     */
    public void setErweimaImageButton(final boolean show,
                                      final View.OnClickListener l) {
        // Returns without effect when no header layout exists, so the QR button and its listener
        // are not set.
        if (baseLayout == null) {
            return;
        }
        baseLayout.setErweimaImageButton(show, l);
    }

    public void toast() {
        // The default message reports a network connection error and asks the user to retry later.
        toast("网络链接错误，请稍后重试");
    }

    public void toast(String string) {
        // Shows nothing once the fragment is detached from its activity, or when the message is
        // null or empty.
        if (getActivity() != null && !TextUtils.isEmpty(string)) {
            Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
        }
    }

    public static void invoke(final Activity activity, final Class<?> claz) {
        final Intent i = new Intent(activity, claz);
        activity.startActivity(i);
    }

    public static void invoke(final Activity activity, final Class<?> claz,
                              final Bundle b) {
        final Intent i = new Intent(activity, claz);
        // Unlike the four-argument form, this variant does not check b for null.
        i.putExtras(b);
        activity.startActivity(i);
    }

    /**
     * 跳转到下一个页面，并返回参数
     *
     * @param activity
     *            当前页面
     * @param claz
     *            下页面
     * @param reqCode
     *            请求编号
     */
    public static void invoke(final Activity activity, final Class<?> claz,
                              final int reqCode) {
        final Intent i = new Intent(activity, claz);
        // Because the activity starts the request, the result is delivered to the activity's
        // onActivityResult with reqCode, not to this fragment.
        activity.startActivityForResult(i, reqCode);
    }

    /**
     * 跳转到下一个页面，并返回参数
     *
     * @param activity  当前页面
     * @param claz      下页面
     * @param b         传值
     * @param reqCode   请求编号
     */
    public static void invoke(final Activity activity, final Class<?> claz,
                              Bundle b, final int reqCode) {
        final Intent i = new Intent(activity, claz);
        if (b != null) {
            i.putExtras(b);
        }
        activity.startActivityForResult(i, reqCode);
    }

    /**
     * Hook that receives the status given to refreshLogin and whether new login keys were saved.
     * It is empty by default, and subclasses override it to react.
     */
    protected void onRefreshLogin(int status, boolean isLogin) {

    }

    protected void refreshLogin(final int status) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        // The request sends the stored V value as parameter V. The status argument is not sent; it
        // is only passed back to onRefreshLogin.
        parameters.put("V", ShareperfenceUtil.getLoginV());
        DMHttpConnection.ICallback callback = new DMHttpConnection.ICallback() {

            @Override
            public void onResponse(int code, String result) {
                if (code == DMHttpConnection.SUCCESS) {
                    // Parses the response body into a LoginModel, whose data field carries the new
                    // key pair.
                    CommonParser<LoginModel> mLoginParser = new CommonParser<LoginModel>(
                            LoginModel.class);
                    mLoginParser.parser(result);
                    LoginKey loginKey = mLoginParser.t.data;
                    // A null data field counts as failure, just like a response code other than
                    // SUCCESS, and nothing is saved in that case.
                    if (loginKey != null) {
                        // M is saved with the activity context and V without one. Both are stored
                        // before the hook runs, so overrides see the new values.
                        ShareperfenceUtil.saveLoginM(loginKey.M,
                                mActivity);
                        ShareperfenceUtil.saveLoginV(loginKey.V);
                        onRefreshLogin(status, true);
                    } else {
                        onRefreshLogin(status, false);
                    }
                } else {
                    onRefreshLogin(status, false);
                }
            }
        };
        DMHttpConnection.getData(null, "https://api.example/user/getnewuser.json",
                parameters, callback);
    }
}
