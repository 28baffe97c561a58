/*
 * Shows the detail page of one project, whose id comes from the fragment arguments. onCreateView
 * calls findView, getBaseData, setListener and connectNet in that order, because the requests need
 * the id and parsers that getBaseData sets, and their callbacks write into the views findView
 * looks up. connectNet starts three requests at once, each with a MyHttpCallBack whose type
 * chooses the setNetData method that OnNetFinish runs. The content result then branches on
 * sourceid: it either lays out the purchase buttons directly or requests availability, and it
 * fetches an HTML description that the projectInfo handler loads into the WebView. The static
 * damaiprojinfo and from fields carry state from the buy and seat buttons through a verification
 * screen into onActivityResult.
 */
package cn.ixtanix.tdplay.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.BaseActivity;
import cn.ixtanix.tdplay.activity.BuyTicketActivity;
import cn.ixtanix.tdplay.activity.LoginActivity;
import cn.ixtanix.tdplay.activity.ProWebActivity;
import cn.ixtanix.tdplay.activity.ProjectBuyNewActivity;
import cn.ixtanix.tdplay.activity.ProjectVerCodeActivity;
import cn.ixtanix.tdplay.activity.RegionActivity;
import cn.ixtanix.tdplay.activity.RegistrationOrderActivity;
import cn.ixtanix.tdplay.activity.ShangWu;
import cn.ixtanix.tdplay.activity.ShareActivity;
import cn.ixtanix.tdplay.activity.StarPageActivity;
import cn.ixtanix.tdplay.activity.XinQuActivity;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.imagedeal.ImageCacheManager;
import cn.ixtanix.tdplay.model.AttentionData;
import cn.ixtanix.tdplay.model.DamaiProjinfo;
import cn.ixtanix.tdplay.model.DetailInformationResult;
import cn.ixtanix.tdplay.model.ProLikerResult;
import cn.ixtanix.tdplay.model.ProjectContent;
import cn.ixtanix.tdplay.model.ProjectXinQuResult;
import cn.ixtanix.tdplay.model.Projinfo;
import cn.ixtanix.tdplay.model.Session;
import cn.ixtanix.tdplay.model.XinQuResult;
import cn.ixtanix.tdplay.model.isAvailableResult;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DamaiHttpTodayUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommunalParser;
import cn.ixtanix.tdplay.parser.OPLogParser;
import cn.ixtanix.tdplay.parser.ProLikeParser;
import cn.ixtanix.tdplay.parser.ProjectContentParser;
import cn.ixtanix.tdplay.parser.ProjectTimeParser;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProjectDetailFragment extends BaseFragment implements BaseWay, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shared by every instance. setNetData and the buy and seat click handlers write it;
     * setBuyView, buyNowButton, chooseSeatButton and onActivityResult read its p and f members.
     */
    public static DamaiProjinfo damaiprojinfo = null;
    /**
     * Set to "lijigoumai" or "xuanzuo" just before the verification screen starts.
     * onActivityResult compares it against those two values to decide which screen follows a
     * VERCODERESULT.
     */
    public static String from = "";

    View contentView;
    private BaseActivity activity = null;
    /**
     * Replaced in getBaseData by the "id" argument. If that lookup returns null, connectNet sends
     * no requests.
     */
    private String id = "1";
    private ProjectContent mProjectContent;
    private CommunalParser<DetailInformationResult> mDetaiInformationResult;
    private Projinfo projinfo;
    /**
     * Holds the HTML that the projectInfo handler builds and passes to loadDataWithBaseURL.
     */
    private String projectTextInfoString;
    private ImageView pro_pic;
    private ImageView zhuban_pic;
    private ImageView pro_line_back;
    private TextView pro_title;
    private TextView pro_time;
    private TextView pro_price;
    private TextView pro_choose;
    private TextView pro_ticket;
    private ImageView pro_love;
    private TextView pro_love_num;
    private TextView pro_host;
    private ImageView pro_host_image;
    private TextView pro_activity;
    private TextView pro_address1;
    private TextView pro_address;
    private TextView pro_bottom_text;
    private TextView pro_cate;
    /**
     * Shown or hidden together with pro_bottom_text by setBuyView and setNetData7.
     */
    View buy_view;
    private TextView xingqu_num;
    private LinearLayout xingqu_pic_line;
    private LinearLayout pro_host_line;
    private LinearLayout pro_love_line;
    private LinearLayout pro_shangwu_line;
    private LinearLayout xingqu_line;
    private LinearLayout pro_address_rela;
    private ProjectContentParser parser;
    private ProjectTimeParser parser1;
    /**
     * Filled by the interested-users request (type 6) and read in setNetData6.
     */
    private CommunalParser<ProjectXinQuResult> parser2;
    /**
     * Filled by the availability request (type 7), which setNetData issues only for sourceid 3;
     * setNetData7 reads it.
     */
    private CommunalParser<isAvailableResult> parser3;
    private ProLikeParser mProLikeParser;
    private ProLikerResult mProLikerResult;
    private List<XinQuResult.Xinqu> mXinqus;
    private List<AttentionData> mStarList;
    /**
     * Starts from mProjectContent.isLike and flips on a successful like or unlike. checkLogin uses
     * it to choose between connectNet2 and connectNet3.
     */
    private boolean islove;
    /**
     * Set to 0 by the heart row. checkLogin and onActivityResult act only when it is 0, and an int
     * field is also 0 before any click.
     */
    private int login;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private WebView mWebView;
    private TextView detail_renzheng;

    OPLogParser mOPLogParser;
    // 操作日志上传回调
    Handler handleOp = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // errorCode 1 calls refreshLogin(100), and onRefreshLogin maps code 100 back to
            // setOPLog, so the log is sent again after the login refresh. Any other error code is
            // ignored.
            if (msg.what == DMHttpConnection.SUCCESS) {
                // Reads the parser that setOPLog assigned just before it started the request that
                // posts to this handler.
                if (mOPLogParser.mStringResult.errorCode == 0) {
                    Log.i("aa", "上传成功");
                } else if (mOPLogParser.mStringResult.errorCode == 1) {
                    refreshLogin(100);
                }
            } else {
                Log.i("aa", "上传失败");
            }

        }
    };

    /**
     * Stores the id under the "id" key, which getBaseData reads back with getArguments.
     */
    public static ProjectDetailFragment newInstance(String mId) {
        ProjectDetailFragment f = new ProjectDetailFragment();
        Bundle b = new Bundle();
        b.putString("id", mId);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflater is cloned with a TranslucentBase theme wrapper, so only this layout is
        // inflated with that theme.
        Context contextThemeWrapper =
                new ContextThemeWrapper(getActivity(), R.style.TranslucentBase);
        contentView = inflater.cloneInContext(contextThemeWrapper)
                .inflate(R.layout.project_content_activity, container, false);
        // mActivity is an inherited field. getBaseData also stores the same host in activity, and
        // the methods below use both.
        mActivity = (BaseActivity) getActivity();
        findView();
        getBaseData();
        init();
        setListener();
        connectNet();
        return contentView;
    }

    @Override
    public void dealHeaderClick(int type) {

    }

    @Override
    public void findView() {
        mSwipeRefreshWidget = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        // The spinner shows until the first OnNetFinish, since every finished request clears it.
        mSwipeRefreshWidget.setRefreshing(true);

        pro_shangwu_line = (LinearLayout) contentView.findViewById(R.id.pro_shangwu_line);
        pro_pic = (ImageView) contentView.findViewById(R.id.pro_pic);
        pro_title = (TextView) contentView.findViewById(R.id.pro_title);

        pro_time = (TextView) contentView.findViewById(R.id.pro_time);

        pro_price = (TextView) contentView.findViewById(R.id.pro_price1);

        pro_host = (TextView) contentView.findViewById(R.id.pro_host);
        pro_host_image = (ImageView) contentView.findViewById(R.id.pro_host_image);
        detail_renzheng = (TextView) contentView.findViewById(R.id.detail_renzheng);
        pro_host_line = (LinearLayout) contentView.findViewById(R.id.pro_host_line);

        pro_ticket = (TextView) contentView.findViewById(R.id.pro_ticket);
        pro_choose = (TextView) contentView.findViewById(R.id.pro_choose);

        pro_address = (TextView) contentView.findViewById(R.id.pro_address);
        pro_address1 = (TextView) contentView.findViewById(R.id.pro_address1);
        pro_address_rela = (LinearLayout) contentView.findViewById(R.id.pro_address_rela);

        pro_activity = (TextView) contentView.findViewById(R.id.pro_activity);

        pro_bottom_text = (TextView) contentView.findViewById(R.id.pro_bottom_text);
        pro_cate = (TextView) contentView.findViewById(R.id.pro_cate);
        buy_view = contentView.findViewById(R.id.buy_view);

        xingqu_pic_line = (LinearLayout) contentView.findViewById(R.id.xingqu_pic_line);
        xingqu_num = (TextView) contentView.findViewById(R.id.xingqu_num);
        xingqu_line = (LinearLayout) contentView.findViewById(R.id.xingqu_line);
        mWebView = (WebView) contentView.findViewById(R.id.myWebView);


        zhuban_pic = (ImageView) contentView.findViewById(R.id.zhuban_pic);
        pro_love_num = (TextView) contentView.findViewById(R.id.pro_love_num);
        pro_love_line = (LinearLayout) contentView.findViewById(R.id.pro_love_line);
        pro_love = (ImageView) contentView.findViewById(R.id.pro_love);


    }

    @Override
    public void getBaseData() {
        activity = (BaseActivity) getActivity();
        // Looked up in the host activity's layout, not in contentView. The blurred banner from
        // setUIData is drawn into this view.
        pro_line_back = (ImageView) activity.findViewById(R.id.pro_line_back);
        // Needs the arguments Bundle that newInstance creates; without it getArguments returns
        // null.
        id = getArguments().getString("id");

        parser = new ProjectContentParser();
        parser1 = new ProjectTimeParser();
        parser2 = new CommunalParser<ProjectXinQuResult>(ProjectXinQuResult.class);
        parser3 = new CommunalParser<isAvailableResult>(isAvailableResult.class);
        mProLikeParser = new ProLikeParser();
        mXinqus = new ArrayList<XinQuResult.Xinqu>();
        mStarList = new ArrayList<AttentionData>();
        // Runs after id is assigned because the log sends id as opvalue.
        setOPLog();
        // Filled before any response arrives, because setNetData6 and setUIData size images from
        // widthPixels.
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    public void setOPLog() {
        mOPLogParser = new OPLogParser();
        // If the package lookup throws, the value -1 is sent as appv.
        int versionCode = -1;

        if (versionCode < 0) {
            try {
                versionCode = activity.getPackageManager().getPackageInfo(
                        activity.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HashMap<String, String> parmas = new HashMap<String, String>();

        // Carries the stored login value, the same one the other requests send. The click handlers
        // treat an empty value as logged out.
        parmas.put("m", ShareperfenceUtil.getLoginM());
        parmas.put("optype", "1");
        parmas.put("opvalue", id);
        parmas.put("platform", "Android");
        parmas.put("appv", versionCode + "");
        DamaiHttpTodayUtil.getOPLog(activity, parmas, mOPLogParser, handleOp);
    }

    /**
     * Codes 100, 1 and 2 match the refreshLogin calls in handleOp, setNetData2 and setNetData3.
     * After a refresh the operation log, the like or the unlike is sent again. When isRefresh is
     * false nothing is retried.
     */
    @Override
    protected void onRefreshLogin(int code, boolean isRefresh) {
        if (isRefresh) {
            if (code == 100) {
                setOPLog();
            }
            if (code == 1) {
                connectNet2();
            }
            if (code == 2) {
                connectNet3();
            }
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void setListener() {

        pro_ticket.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The tag stays null until setNetData7 sets it to 0, 1 or 2, so available stays -1
                // until then. Only 0 lets a logged-in tap through for sourceid 3. Before the
                // availability response, and in states 1 and 2, taps do nothing.
                int available = -1;
                if (pro_ticket.getTag() != null) {
                    available = (Integer) pro_ticket.getTag();
                }

                // Sourceid 1 uses the damaiprojinfo purchase flow and needs IsBuyRightNow.
                // Sourceid 3 needs a login and then opens BuyTicketActivity with realid.
                if (mProjectContent.sourceid == 1) {
                    damaiprojinfo = mProjectContent.damaiprojinfo;

                    if (damaiprojinfo != null && damaiprojinfo.p.IsBuyRightNow) {
                        buyNowButton();
                    }

                } else if (mProjectContent.sourceid == 3) {
                    // Request code 10 returns to onActivityResult. Because login is 0 unless
                    // changed, a RESULT_OK there reloads the page with the new login value.
                    if (ShareperfenceUtil.getLoginM().equals("")) {
                        Intent intent = new Intent(getActivity(),
                                LoginActivity.class);
                        startActivityForResult(intent, 10);
                    } else {
                        // 购票
                        if (available == 0) {
                            // realid is the id the availability request used, so the ticket screen
                            // opens for the same activity that was checked.
                            Bundle bundle = new Bundle();
                            bundle.putInt("mActivityId", projinfo.realid);
                            invoke(activity, BuyTicketActivity.class, bundle);
                        }

                    }

                }

            }
        });
        pro_choose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Same tag rule as pro_ticket. For sourceid 1 the seat flow runs only when
                // IsXuanZuo is true. For sourceid 3 a logged-in tap with tag 0 opens
                // RegistrationOrderActivity.
                int available = -1;
                if (pro_choose.getTag() != null) {
                    available = (Integer) pro_choose.getTag();
                }

                if (mProjectContent.sourceid == 1) {
                    damaiprojinfo = mProjectContent.damaiprojinfo;

                    if (damaiprojinfo != null && damaiprojinfo.p.IsXuanZuo) {
                        chooseSeatButton();
                    }

                } else if (mProjectContent.sourceid == 3) {
                    if (ShareperfenceUtil.getLoginM().equals("")) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivityForResult(intent, 10);
                    } else {
                        // projinfo is null until a content response has projinfo, and then the tap
                        // is ignored.
                        if ((projinfo != null)) {
                            // 报名
                            if (available == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("mActivityId", projinfo.realid);
                                invoke(activity, RegistrationOrderActivity.class, bundle);
                            }

                        }

                    }

                }
            }
        });

        pro_shangwu_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShangWu.class);
                startActivity(intent);

            }
        });
        pro_host_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Organiser and venue pages both open StarPageActivity. This row sends orgid with
                // page type 103 and only for sources other than 1; the address row sends venueid
                // with 102.
                if (mProjectContent != null && mProjectContent.sourceid != 1
                        && projinfo != null) {
                    Intent intent = new Intent(activity,
                            StarPageActivity.class);
                    intent.putExtra("id", projinfo.orgid);
                    intent.putExtra("flag_page_type", 103);
                    startActivity(intent);

                }
            }
        });

        pro_love_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the request as coming from the heart row, so a successful login in
                // onActivityResult reloads the content.
                login = 0;
                checkLogin();

            }
        });

        pro_address_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mProjectContent != null && projinfo != null) {
                    Intent intent = new Intent(activity,
                            StarPageActivity.class);
                    intent.putExtra("id", projinfo.venueid);
                    intent.putExtra("flag_page_type", 102);
                    startActivity(intent);

                }
            }
        });

        xingqu_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bundle mBundle = new Bundle();
                mBundle.putString("id", id);
                invoke(mActivity, XinQuActivity.class, mBundle);

            }
        });

    }

    @Override
    public void connectNet() {
        // The three requests run in parallel and may finish in any order. Each one's OnNetFinish
        // runs its own setNetData method and clears the refresh spinner, which makes this method
        // the pull-to-refresh action too.
        if (id != null) {
            MyHttpCallBack mMyHttpCallBack = new MyHttpCallBack(0);
            HashMap<String, String> parmas = new HashMap<String, String>();
            parmas.put("id", id);
            parmas.put("m", ShareperfenceUtil.getLoginM());
            DamaiHttpTodayUtil.getProjectContentData(activity, parmas, parser,
                    mMyHttpCallBack);

            MyHttpCallBack mMyHttpCallBack1 = new MyHttpCallBack(4);
            HashMap<String, String> parmas1 = new HashMap<String, String>();
            parmas1.put("id", id);
            DamaiHttpTodayUtil.getProTime(activity, parmas1, parser1,
                    mMyHttpCallBack1);

            MyHttpCallBack mMyHttpCallBack2 = new MyHttpCallBack(6);
            HashMap<String, String> parmas2 = new HashMap<String, String>();
            parmas2.put("cid", id);
            // The server is asked for up to ten users. setNetData6 shows at most imageNum of them.
            parmas2.put("count", "10");
            DamaiHttpTodayUtil.getXinQu(activity, parmas2, parser2,
                    mMyHttpCallBack2);

        }

    }

    /**
     * Shares mProLikeParser with connectNet3. The type 2 callback reads its mProLikerResult in
     * setNetData2.
     */
    public void connectNet2() {
        MyHttpCallBack mMyHttpCallBack = new MyHttpCallBack(2);
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("cid", id);
        parmas.put("m", ShareperfenceUtil.getLoginM());
        parmas.put("useCash", "false");
        DamaiHttpTodayUtil.getProLike(activity, parmas, mProLikeParser,
                mMyHttpCallBack);
    }

    public void connectNet3() {
        MyHttpCallBack mMyHttpCallBack = new MyHttpCallBack(3);
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("cid", id);
        parmas.put("m", ShareperfenceUtil.getLoginM());
        parmas.put("useCash", "false");
        DamaiHttpTodayUtil.getProUnLike(activity, parmas, mProLikeParser,
                mMyHttpCallBack);

    }

    /**
     * type chooses the handler in OnNetFinish: 0 content, 2 like, 3 unlike, 4 time, 6 interested
     * users, 7 availability. Any other type only stops the dialog and clears the spinner.
     */
    public class MyHttpCallBack extends HttpCallBack {
        int type = 0;

        public MyHttpCallBack(int type) {
            this.type = type;
        }

        @Override
        public void OnReadCashSuccess(int code, String result) {
            super.OnReadCashSuccess(code, result);
        }

        @Override
        public void OnNetNewDataSuccess(int code, String result) {
            super.OnNetNewDataSuccess(code, result);
        }

        @Override
        public void OnNetNotModifySuccess(int code, String result) {
            super.OnNetNotModifySuccess(code, result);
            if (type == 0) {
            }
        }

        @Override
        public void OnNetFail(int code, String result) {
            super.OnNetFail(code, result);
            activity.toast();
        }

        /**
         * For every type this clears the spinner, so the first request to finish stops it even
         * when others are still running.
         */
        @Override
        public void OnNetFinish(int code, String result) {
            super.OnNetFinish(code, result);
            if (type == 0) {
                setNetData();

            }
            if (type == 2) {
                setNetData2();
            }
            if (type == 3) {
                setNetData3();
            }
            if (type == 4) {
                setNetData4();
            }
            if (type == 6) {
                setNetData6();
            }
            if (type == 7) {
                setNetData7();
            }
            // This closes the progress dialog that checkLogin opens before a like or unlike
            // request. Only type 1 leaves it open.
            if (type != 1) {
                activity.stopProgressDialog();
            }
            mSwipeRefreshWidget.setRefreshing(false);
        }

    }

    /**
     * These keep their last values. If a later time response has null data, setNetData4 shows the
     * earlier times again.
     */
    String stime = "";
    String etime = "";

    /*
    填充数据
     */
    @Override
    public void setNetData() {
        // Runs for the type 0 response. It fills the star list and the UI first, then sets the
        // like counter baseline, then chooses the purchase layout by sourceid.
        if (parser.mProjectContentResult != null) {
            mProjectContent = parser.mProjectContentResult.data;
            if (mProjectContent != null) {
                projinfo = mProjectContent.projinfo;
                // damaiprojinfo is static, so the most recently loaded detail fragment overwrites
                // it for every instance. The buy and seat click handlers set it again from this
                // fragment's content.
                damaiprojinfo = mProjectContent.damaiprojinfo;
                // Cleared before the refill so that a pull-to-refresh does not add the artists
                // twice.
                mStarList.clear();
                if (mProjectContent.artists != null) {
                    mStarList.addAll(mProjectContent.artists);
                }

                if (projinfo != null) {
                    // setUIData reads mProjectContent.sourceid and text, so mProjectContent must
                    // be set before this call.
                    setUIData();// 设置UI数据

                    // Baseline for the increments and decrements in setNetData2 and setNetData3.
                    // setUIData has already shown the same likercount.
                    lovenum = projinfo.likercount;
                    ShareperfenceUtil.saveProjectTitle(projinfo.title);
                }
                // 设置立即购票按钮
                if (mProjectContent.sourceid == 1) {
                    // Reads the static damaiprojinfo assigned a few lines above from this
                    // response.
                    setBuyView();
                } else if (mProjectContent.sourceid == 3) {
                    // The availability request sends realid as activityId. Its type 7 result sets
                    // the button labels, backgrounds and click tags.
                    int realId = parser.mProjectContentResult.data.projinfo.realid;
                    MyHttpCallBack mMyHttpCallBack2 = new MyHttpCallBack(7);
                    HashMap<String, String> parmas2 = new HashMap<String, String>();
                    parmas2.put("activityId", "" + realId);
                    DamaiHttpTodayUtil.getIsAvailable(activity, parmas2, parser3,
                            mMyHttpCallBack2);
                }

            }

        }

    }

    /**
     * If the result or its obj is missing, isAvailable stays 0 and the buttons appear enabled with
     * tag 0. State 1 keeps the normal labels but uses the end background and tag 1, so taps are
     * ignored. State 2 labels both buttons as ended with tag 2.
     */
    public void setNetData7() {
        int isAvailable = 0;
        if (parser3.t != null && parser3.t.obj != null) {
            isAvailable = parser3.t.obj.isAvailable;
        }

        // The tag set here is what the click listeners cast back to Integer to get available.
        if (isAvailable == 0) {
            pro_choose.setText("报名");
            pro_ticket.setText("立即购票");
            pro_choose.setTag(0);
            pro_ticket.setTag(0);
            pro_choose.setBackgroundResource(R.drawable.detail_choose);
            pro_ticket.setBackgroundResource(R.drawable.detail_buy);

        } else if (isAvailable == 2) {
            pro_choose.setText("活动结束");
            pro_ticket.setText("活动结束");
            pro_choose.setTag(2);
            pro_ticket.setTag(2);
            pro_choose.setBackgroundResource(R.drawable.detail_end);
            pro_ticket.setBackgroundResource(R.drawable.detail_end);
        } else if (isAvailable == 1) {
            pro_choose.setText("报名");
            pro_ticket.setText("立即购票");
            pro_choose.setTag(1);
            pro_ticket.setTag(1);
            pro_choose.setBackgroundResource(R.drawable.detail_end);
            pro_ticket.setBackgroundResource(R.drawable.detail_end);
        }

        // projinfo.state decides which buttons show. State 2 shows only the ticket button, 3 shows
        // both, 4 shows only the choose button, and any other state hides the bar and bottom text.
        // For example, isAvailable 1 with state 3 shows both buttons with the end background, and
        // taps on them do nothing.
        if (projinfo.state == 2) {
            pro_bottom_text.setVisibility(View.VISIBLE);
            buy_view.setVisibility(View.VISIBLE);
            pro_ticket.setVisibility(View.VISIBLE);
            pro_choose.setVisibility(View.GONE);
        } else if (projinfo.state == 3) {
            pro_bottom_text.setVisibility(View.VISIBLE);
            buy_view.setVisibility(View.VISIBLE);
            pro_ticket.setVisibility(View.VISIBLE);
            pro_choose.setVisibility(View.VISIBLE);
        } else if (projinfo.state == 4) {
            pro_bottom_text.setVisibility(View.VISIBLE);
            buy_view.setVisibility(View.VISIBLE);
            pro_ticket.setVisibility(View.GONE);
            pro_choose.setVisibility(View.VISIBLE);
        } else {
            buy_view.setVisibility(View.GONE);
            pro_bottom_text.setVisibility(View.GONE);
        }

    }

    // 点赞
    public void setNetData2() {
        // Handles the type 2 result. In the success branch data of 0 or more counts as liked, -2
        // means already liked, and -1 means failure. errorCode 1 opens login and clears the stored
        // login state. errorCode 2 shows the server's error text if it has any. errorCode 3
        // refreshes the login and retries through onRefreshLogin code 1.
        if (mProLikeParser.mProLikerResult != null) {
            switch (mProLikeParser.mProLikerResult.errorCode) {
                case 0:// 成功
                    mProLikerResult = mProLikeParser.mProLikerResult;
                    // A successful like turns the heart on and raises the shown count by one from
                    // lovenum.
                    if (mProLikerResult.data >= 0) {
                        toast("收藏成功");
                        islove = true;
                        pro_love.setBackgroundResource(R.drawable.detail_heart_press);

                        // The clamp keeps the shown count from going below zero if the baseline
                        // was negative, for example -1 becomes 0 after the increment.
                        lovenum++;
                        if (lovenum < 0) {
                            lovenum = 0;
                        }
                        pro_love_num.setText(lovenum + "");
                    }

                    if (mProLikerResult.data == -2) {
                        toast("已收藏");

                    }
                    if (mProLikerResult.data == -1) {
                        toast("收藏失败");

                    }
                    break;
                case 1:// 失败没有权限
                    invoke(mActivity, LoginActivity.class);
                    LoginUser.clearLoginState(mActivity);
                    break;
                case 2:// 失败
                    if (!TextUtils.isEmpty(mProLikeParser.mProLikerResult.error)) {
                        toast(mProLikeParser.mProLikerResult.error);
                    }
                    break;
                case 3:// 失败Token过期
                    refreshLogin(1);
                    break;
                default:
                    break;
            }
        }
    }

    // 取消点赞
    public void setNetData3() {
        if (mProLikeParser.mProLikerResult != null) {
            switch (mProLikeParser.mProLikerResult.errorCode) {
                case 0:// 成功
                    mProLikerResult = mProLikeParser.mProLikerResult;
                    // Only data above 0 counts as success here, unlike the like branch's 0 or
                    // more; data 0 produces no toast and no change. errorCode 1 opens login
                    // without clearing the login state.
                    if (mProLikerResult.data > 0) {
                        toast("取消收藏");

                        islove = false;
                        // The clamp keeps the count at zero, for example 0 becomes -1 and is set
                        // back to 0.
                        lovenum--;
                        if (lovenum < 0) {
                            lovenum = 0;
                        }
                        pro_love.setBackgroundResource(R.drawable.detail_heart_normal);
                        // 改收藏个数
                        pro_love_num.setText(lovenum + "");
                    }
                    if (mProLikerResult.data == -1) {
                        toast("取消收藏失败");

                    }
                    break;
                case 1:// 失败
                    invoke(mActivity, LoginActivity.class);
                    break;
                case 2:// 失败
                    if (!TextUtils.isEmpty(mProLikeParser.mProLikerResult.error)) {
                        toast(mProLikeParser.mProLikerResult.error);
                    }
                    break;
                case 3:// 失败Token过期
                    refreshLogin(2);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Handles the type 4 result. It reads data from mProjectTimeResult and builds the time text
     * from stime and etime.
     */
    public void setNetData4() {
        if (parser1.mProjectTimeResult.data != null) {

            stime = parser1.mProjectTimeResult.data.stime;
            etime = parser1.mProjectTimeResult.data.etime;
        }
        // A null or empty stime shows the placeholder. A stime without etime shows stime alone.
        // When both are present they are joined as stime + "-" + etime.
        if ((stime == null) || stime.equals("")) {
            pro_time.setText("待定");
        } else {
            if ((etime == null) || etime.equals("")) {
                pro_time.setText(stime);
            } else {
                pro_time.setText(stime + "-" + etime);
            }
        }

    }

    int bheight;
    int bwidth;
    private Bitmap bmpSource;

    /**
     * Handles the type 6 result. The row is emptied first so that refreshes do not append avatars
     * again. If the result has an error code or no list, the row stays empty.
     */
    public void setNetData6() {
        xingqu_pic_line.removeAllViews();
        // 动态计算个数和宽度
        windowWith = metrics.widthPixels
                - ScreenInfo.dip2px(mActivity, 80.0F);

        // If dip2px gives 3 px per dp and the screen is 1080 px wide, windowWith is 1080 - 240 =
        // 840 and imageNum is 840 / 150 = 5 by integer division. Each slot is 135 px wide plus a
        // 15 px right margin, which adds up to the 150 px used as the divisor.
        imageWith = ScreenInfo.dip2px(mActivity, 45.0F);
        imageMargin = ScreenInfo.dip2px(mActivity, 5.0F);
        imageNum = windowWith / ScreenInfo.dip2px(mActivity, 50.0F);
        // One LayoutParams object is shared by every avatar, since all avatars have the same size
        // and margin.
        mLayoutParams = new LinearLayout.LayoutParams(imageWith,
                imageWith);
        mLayoutParams.setMargins(0, 0, imageMargin, 0);
        if (parser2.t != null && parser2.t.data != null && parser2.t.data.list != null
                && parser2.t.errorCode == 0) {

            // An ImageView is added only when the list has an entry at that index, so three users
            // give three avatars even when imageNum is 5.
            mXinqus = parser2.t.data.list;

            for (int i = 0; i < imageNum; i++) {
                ImageView mImageView = new ImageView(mActivity);
                mImageView.setBackgroundResource(R.drawable.moren);
                mImageView.setLayoutParams(mLayoutParams);
                if (mXinqus.size() > i) {
                    ImageLoader.getInstance().displayImage(mXinqus.get(i).Avatar,
                            mImageView, options);
                    xingqu_pic_line.addView(mImageView);
                }
            }

        }

    }

    int imageWith, imageMargin, imageNum, windowWith;
    LinearLayout.LayoutParams mLayoutParams;

    DisplayMetrics metrics;

    String shareImageUrl;
    String sinaSharePath;

    /**
     * Called from setNetData only when projinfo is non-null. detail_renzheng is shown only when
     * auditStatus is 2. The organiser avatar is loaded only inside the pic null check, so a null
     * pic also leaves zhuban_pic unloaded.
     */
    public void setUIData() {
        if (projinfo.auditStatus == 2) {
            detail_renzheng.setVisibility(View.VISIBLE);
        } else {
            detail_renzheng.setVisibility(View.GONE);
        }
        xingqu_num.setText(projinfo.likercount + "");
        // Both checks are needed: a null pic skips the block, and an empty pic skips the banner
        // load inside it.
        if (projinfo.pic != null) {
            if (!TextUtils.isEmpty(projinfo.orgavatar)) {
                imageLoader.displayImage(projinfo.orgavatar,
                        zhuban_pic, options);
            }

            if (!projinfo.pic.equals("")) {
                // This sized URL is used only for sharing (saved via saveShareUrl and passed to
                // ShareActivity). pro_pic itself is loaded from projinfo.pic directly. The width
                // value is already in pixels.
                String url = ImageAddress
                        .getCustomWidthAndHeightImageAddress(
                                projinfo.pic,
                                (metrics.widthPixels - ScreenInfo
                                        .dip2px(activity, 10.0F)),
                                ScreenInfo
                                        .dip2px(
                                                activity,
                                                472.0F),
                                1);
                shareImageUrl = url;
                ShareperfenceUtil.saveShareUrl(shareImageUrl);

                // When the banner loads, this listener saves the full bitmap to storage under the
                // share URL and records that path for sharing. It then crops the middle half of
                // the bitmap, blurs it with radius 40, and shows the result in pro_line_back.
                imageLoader.displayImage(projinfo.pic, pro_pic, options,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {

                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1,
                                                        FailReason arg2) {

                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1,
                                                          Bitmap b) {
                                // A null bitmap skips both the share path and the blurred
                                // background, and those keep their earlier values.
                                if (b != null) {
                                    sinaSharePath =
                                            ImageCacheManager.saveBmpToSD(shareImageUrl, b, activity);
                                    ShareperfenceUtil.saveSinaPath(sinaSharePath);
                                    // The crop starts a quarter of the way down and is half the
                                    // height tall. For an 800 px tall image it covers rows 200 to
                                    // 599.
                                    Bitmap b1 = Bitmap.createBitmap(b, 0, b.getHeight() / 4, b.getWidth(), b.getHeight() / 2);
                                    if (b1 != null) {

                                        // The previous blurred bitmap is recycled before it is
                                        // replaced, and the crop is recycled once blurring is
                                        // done. onDestroyView recycles the last blurred bitmap.
                                        CommonUtils.recycleBitmap(bmpSource);
                                        bmpSource = CommonUtils.fastblur(activity,
                                                b1, 40);
                                        CommonUtils.recycleBitmap(b1);
                                        if (bmpSource != null) {
                                            pro_line_back.setImageBitmap(bmpSource);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {

                            }
                        });
            }
        }

        pro_cate.setText(projinfo.categoryname);
        // Sources 1 and 3 show an HTML description fetched into the WebView. Any other source
        // shows mProjectContent.text as plain text with clickable links.
        if ((mProjectContent.sourceid == 3) || (mProjectContent.sourceid == 1)) {
            mWebView.setVisibility(View.VISIBLE);
            pro_activity.setVisibility(View.GONE);
            WebSettings webSetting = mWebView.getSettings();

            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollBarEnabled(false);
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSetting.setTextSize(WebSettings.TextSize.LARGEST);
            // Initial scale 50 works with the wide viewport and overview mode set below to fit the
            // page width.
            mWebView.setInitialScale(50);
            webSetting.setUseWideViewPort(true);

            // The suffix is added only when it is missing, so repeated setUIData calls on refresh
            // do not make the user agent longer each time.
            String userAgent = webSetting.getUserAgentString();
            if (userAgent == null || !userAgent.endsWith("damai")) {
                webSetting.setUserAgentString(userAgent + "damai");
            }
            webSetting.setLoadWithOverviewMode(true);
            String url;
            HashMap<String, String> parmas = new HashMap<>();

            // A new parser is made on each call. The projectInfo handler reads this field, so it
            // sees the parser of the most recent request.
            mDetaiInformationResult = new CommunalParser<DetailInformationResult>(DetailInformationResult.class);
            // Both branches send realid. Source 3 sends it as activityId; the other branch sends
            // it as id and also sets the default font size to 20.
            if (mProjectContent.sourceid == 3) {
                url = "https://fb.events.example/client/GetProjectDesc.do";
                parmas.put("activityId", "" + projinfo.realid);
                parmas.put("useCash", "false");
                DMHttpConnection.getData(getActivity(), url, parmas, mDetaiInformationResult, projectInfo);
            } else {
                url = "https://wanapi.tickets.example/mapi/nProjdesc.json";
                webSetting.setDefaultFontSize(20);

                parmas.put("id", "" + projinfo.realid);
                parmas.put("useCash", "false");
                DMHttpConnection.getData(getActivity(), url, parmas, mDetaiInformationResult, projectInfo);
            }
        } else {
            mWebView.setVisibility(View.GONE);
            pro_activity.setVisibility(View.VISIBLE);
            // Each match becomes a MyClickSpan, so tapping it opens ProWebActivity with the
            // matched text as the url.
            Pattern pattern = Pattern
                    .compile(
                            "[http|https]+[://]+[0-9A-Za-z:/[-]_#[?][=][.]]*",
                            Pattern.CASE_INSENSITIVE);
            Matcher m = pattern.matcher(mProjectContent.text);
            SpannableString sps = new SpannableString(mProjectContent.text);

            int startPoint = 0;
            // Each search starts at the previous match's end, so spans never overlap and the loop
            // ends when no match is left.
            while (m.find(startPoint)) {
                int endPoint = m.end();
                String hit = m.group();
                ClickableSpan clickSpan = new MyClickSpan(hit);
                // endPoint minus the hit length gives the match start, so the span covers exactly
                // the matched text.
                sps.setSpan(clickSpan, endPoint - hit.length(), endPoint,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPoint = endPoint;
            }
            pro_activity.setText(sps);
            pro_activity.setMovementMethod(LinkMovementMethod.getInstance());
        }
        pro_title.setTransformationMethod(new SingleLineTransformationMethod());
        pro_title.setText(projinfo.title);
        // A null pricestr shows the same placeholder used for missing times and organiser.
        if (projinfo.pricestr != null) {
            pro_price.setText(projinfo.pricestr);
        } else {
            pro_price.setText("待定");
        }
        pro_love_num.setText(projinfo.likercount + "");

        // The heart state comes from the content response. Later like and unlike results change it
        // locally without reloading the content.
        islove = mProjectContent.isLike;
        if (islove) {
            pro_love.setBackgroundResource(R.drawable.detail_heart_press);
        } else {
            pro_love.setBackgroundResource(R.drawable.detail_heart_normal);
        }
        // When orgname is null only the placeholder text is set, and pro_host_image keeps whatever
        // visibility the layout gives it.
        if (projinfo.orgname != null) {
            pro_host_image.setVisibility(View.VISIBLE);
            pro_host.setText(projinfo.orgname);
        } else {
            pro_host.setText("待定");
        }
        if (projinfo.address != null) {
            pro_address1.setVisibility(View.VISIBLE);
            pro_address1.setText("地点：" + projinfo.address);
        } else {
            pro_address1.setVisibility(View.GONE);
        }
        pro_address.setText(projinfo.venuename);
    }

    /**
     * Draws links in a fixed blue without an underline. A tap opens ProWebActivity with the link
     * as url and "banner" as from.
     */
    private class MyClickSpan extends ClickableSpan {
        String text;

        public MyClickSpan(String text) {
            this.text = text;
        }

        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#1584ff"));
            ds.setUnderlineText(false);
        }

        public void onClick(View widget) {
            Intent intent = new Intent(activity, ProWebActivity.class);
            intent.putExtra("url", text);
            if (!TextUtils.isEmpty("")) {
                intent.putExtra("title", "");
            }
            intent.putExtra("from", "banner");
            startActivity(intent);
        }

    }

    /**
     * Used for sourceid 1. btnIsShown becomes true only through IsXuanZuo or IsBuyRightNow, and it
     * alone decides whether the bar and the bottom text are visible.
     */
    public void setBuyView() {
        if (damaiprojinfo == null) {
            buy_view.setVisibility(View.GONE);
        } else {
            // Reset first so that a refresh that offers fewer options hides the bar.
            btnIsShown = false;
            if (damaiprojinfo.p.IsXuanZuo) {
                pro_choose.setText("选座购票");
                pro_choose.setVisibility(View.VISIBLE);
                btnIsShown = true;
            } else {
                pro_choose.setVisibility(View.GONE);
            }

            // Later checks override this one. With s 7 and IsBuyRightNow false, the button first
            // gets the "立即预订" label and is then hidden again.
            if (damaiprojinfo.p.s == 7 || damaiprojinfo.p.s == 8) {
                pro_ticket.setText("立即预订");
                pro_ticket.setVisibility(View.VISIBLE);
            }

            Log.i("aa", "project.p.IsBuyRightNow---" + damaiprojinfo.p.IsBuyRightNow);
            // Hides the ticket button when IsBuyRightNow is false, even if the s check above
            // showed it.
            if (damaiprojinfo.p.IsBuyRightNow) {
                pro_ticket.setVisibility(View.VISIBLE);
                btnIsShown = true;
            } else {
                pro_ticket.setVisibility(View.GONE);
            }

            // Shows the ticket button with the "即将开始" label but does not set btnIsShown, so the
            // bar stays hidden unless another flag showed it. The click handler still requires
            // IsBuyRightNow before it buys.
            if (damaiprojinfo.p.IsToBeAboutTo) {
                pro_ticket.setText("即将开始");
                pro_ticket.setVisibility(View.VISIBLE);
            }


            // The bar and the bottom text are shown or hidden together, only by btnIsShown.
            if (btnIsShown) {
                buy_view.setVisibility(View.VISIBLE);
                pro_bottom_text.setVisibility(View.VISIBLE);
            } else {
                buy_view.setVisibility(View.GONE);
                pro_bottom_text.setVisibility(View.GONE);
            }
            Log.i("aa", "btnIsShown" + btnIsShown);
        }
    }

    boolean btnIsShown = false;

    /**
     * PrivilegeType 1 or 2 goes to ProjectVerCodeActivity first and records "lijigoumai" in from.
     * Any other value opens ProjectBuyNewActivity directly with the project, its id and the local
     * _id as tdplayid.
     */
    public void buyNowButton() {
        // A VERCODERESULT from the verification screen resumes the purchase in onActivityResult,
        // which builds the same ProjectBuyNewActivity intent.
        if ((damaiprojinfo.p.PrivilegeType != 1)
                && (damaiprojinfo.p.PrivilegeType != 2)) {
            Intent intent = new Intent(activity, ProjectBuyNewActivity.class);
            intent.putExtra("project", damaiprojinfo);
            intent.putExtra("id", damaiprojinfo.p.i);
            intent.putExtra("tdplayid", mProjectContent.projinfo._id);
            startActivityForResult(intent, BaseActivity.FINISH_REQUEST);
        } else {
            Intent intent = new Intent(activity, ProjectVerCodeActivity.class);
            intent.putExtra("PrivilegeType",
                    damaiprojinfo.p.PrivilegeType);
            intent.putExtra("projectid", damaiprojinfo.p.i);
            intent.putExtra("PrivilegeDesc",
                    damaiprojinfo.p.PrivilegeDesc);
            from = "lijigoumai";
            startActivityForResult(intent, BaseActivity.FINISH_REQUEST);
        }

    }

    /**
     * Same privilege split as buyNowButton, with from set to "xuanzuo" when verification is
     * needed. Otherwise the seat screen opens directly.
     */
    public void chooseSeatButton() {
        if ((damaiprojinfo.p.PrivilegeType != 1)
                && (damaiprojinfo.p.PrivilegeType != 2)) {
            Intent intent = new Intent(activity, RegionActivity.class);
            // Only sessions with isxz are passed on. For example, four sessions with two flagged
            // send a list of two to RegionActivity.
            ArrayList<Session> periodListSupportChooseSeat = new ArrayList<Session>();
            int count = damaiprojinfo.f.size();
            for (int i = 0; i < count; i++) {
                Session p = damaiprojinfo.f.get(i);
                if (p.isxz) {
                    periodListSupportChooseSeat.add(p);
                }
            }
            intent.putExtra("projectName", damaiprojinfo.p.n);
            intent.putExtra("cityId", damaiprojinfo.p.CityId);
            intent.putExtra("periodList", periodListSupportChooseSeat);
            startActivityForResult(intent, BaseActivity.FINISH_REQUEST);
        } else {
            Intent intent = new Intent(activity, ProjectVerCodeActivity.class);
            intent.putExtra("PrivilegeType",
                    damaiprojinfo.p.PrivilegeType);
            intent.putExtra("PrivilegeDesc",
                    damaiprojinfo.p.PrivilegeDesc);
            intent.putExtra("projectid",
                    damaiprojinfo.p.i);
            from = "xuanzuo";
            startActivityForResult(intent, BaseActivity.FINISH_REQUEST);
        }

    }

    /**
     * An empty login value opens login with request code 10. Otherwise a progress dialog opens and
     * a like or unlike is sent depending on islove; OnNetFinish closes the dialog.
     */
    public void checkLogin() {
        if (ShareperfenceUtil.getLoginM().equals("")) {
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivityForResult(intent, 10);
        } else {
            if (login == 0) {
                if (!islove) {
                    // 收藏
                    activity.startProgressDialog();
                    connectNet2();
                } else {
                    activity.startProgressDialog();
                    connectNet3();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login from request code 10 the whole page reloads, so isLike and the
        // counts come back for the now logged-in user.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            // 回调刷新
            if (login == 0) {
                // from pro_love.click
                connectNet();
            }
        }
        // Repeats the step that the verification screen paused. "xuanzuo" rebuilds the seat list
        // from damaiprojinfo.f, and "lijigoumai" opens the purchase screen.
        if (requestCode == BaseActivity.FINISH_REQUEST && resultCode == BaseActivity.VERCODERESULT) {
            if (from.equals("xuanzuo")) {
                Intent intent = new Intent(activity, RegionActivity.class);
                ArrayList<Session> periodListSupportChooseSeat = new ArrayList<Session>();
                int count = damaiprojinfo.f.size();
                for (int i = 0; i < count; i++) {
                    Session p = damaiprojinfo.f.get(i);
                    if (p.isxz) {
                        periodListSupportChooseSeat.add(p);
                    }
                }
                intent.putExtra("projectName", damaiprojinfo.p.n);
                intent.putExtra("cityId", damaiprojinfo.p.CityId);
                intent.putExtra("periodList", periodListSupportChooseSeat);
                startActivityForResult(intent, BaseActivity.FINISH_REQUEST);
            } else if (from.equals("lijigoumai")) {
                Intent intent = new Intent(activity, ProjectBuyNewActivity.class);
                intent.putExtra("id", damaiprojinfo.p.i);
                intent.putExtra("project", damaiprojinfo);
                intent.putExtra("tdplayid", mProjectContent.projinfo._id);
                startActivityForResult(intent, BaseActivity.FINISH_REQUEST);
            }
        }
    }

    @Override
    public void onRefresh() {
        connectNet();
    }

    /**
     * Runs for the description request from setUIData and acts on both a fresh and a 304 response.
     * Source 3 rewrites the HTML; source 1 uses the data string unchanged. Any exception, such as
     * a missing field, is caught, and the WebView keeps its earlier content.
     */
    private Handler projectInfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if ((msg.what == DMHttpConnection.SUCCESS)
                        || (msg.what == DMHttpConnection.NET_304_SUCCESS)) {
                    if (mProjectContent.sourceid == 3) {
                        projectTextInfoString = mDetaiInformationResult.t.obj.projectDesc;
                        // Each "img" gets a full-width inline style. For example "a<img src=x>b"
                        // splits into "a<" and " src=x>b" and becomes "a<img
                        // style='width:100%;height:auto' src=x>b".
                        String[] projectTextInfoStrings = projectTextInfoString.split("img");
                        StringBuffer sbImg = new StringBuffer();
                        int i = 0;
                        // All segments except the last are followed by the styled "img"; the last
                        // is appended after the loop, so text without "img" passes through
                        // unchanged.
                        for (i = 0; i < projectTextInfoStrings.length - 1; i++) {
                            sbImg.append(projectTextInfoStrings[i])
                                    .append("img ")
                                    .append("style='width:100%;height:auto'");
                        }
                        sbImg.append(
                                projectTextInfoStrings[projectTextInfoStrings.length - 1]);
                        projectTextInfoString = sbImg.toString();
                        // Everything before the first "font-size: " is kept as it is. Each later
                        // segment is rewritten as "line-height: 25px; font-size: 20" plus the
                        // segment with its leading digits removed. For example
                        // "14px;y" becomes "line-height: 25px; font-size: 20px;y".
                        String[] ss = projectTextInfoString.split("font-size: ");

                        StringBuffer sbTxtSize = new StringBuffer();


                        // Segments of any length are kept; only a leading number is replaced.
                        for (i = 1; i < ss.length; i++) {
                            sbTxtSize.append("line-height: 25px; font-size: ")
                                    .append("20")
                                    .append(ss[i].replaceFirst("^\\d+", ""));
                        }
                        projectTextInfoString = ss[0] + sbTxtSize.toString();
                    }
                    // For source 1 the response's data field is used as the HTML as it is.
                    if (mProjectContent.sourceid == 1) {
                        projectTextInfoString = mDetaiInformationResult.t.data;
                    }
                    // A null base URL means relative links in the HTML have no base to resolve
                    // against.
                    mWebView.loadDataWithBaseURL(null, projectTextInfoString, "text/html", "utf-8", null);
                }
            } catch (Exception e) {
            }
        }
    };
    long currentTime = 0;

    private int lovenum = 0;

    /**
     * Intended for the host to call. If the content has not loaded, only a toast is shown.
     * shareImageUrl and sinaSharePath come from setUIData and its image listener, so they stay
     * null until those have run.
     */
    public void share() {
        if (projinfo != null) {
            String producturl = "m.events.example/proj/" + id + ".html";
            String detail = "我在今天玩什么app发现了一个非常棒的活动，你也赶快下载看一看吧！";
            String title = projinfo.title;

            Intent intent = new Intent(activity, ShareActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("message", detail);
            // This is the sized URL from setUIData, not the URL used to load pro_pic.
            intent.putExtra("imageurl", shareImageUrl);
            intent.putExtra("producturl", producturl);
            intent.putExtra("fromWhere", "ProjectContentActivity");
            intent.putExtra("sinaSharePath", sinaSharePath);
            startActivity(intent);

        } else {
            toast("数据加载失败");
        }

    }

    /**
     * Recycles the blurred banner that setUIData's image listener created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CommonUtils.recycleBitmap(bmpSource);
    }

}
