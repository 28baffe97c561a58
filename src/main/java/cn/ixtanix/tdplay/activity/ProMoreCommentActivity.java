/*
 * Shows a paged, pull-to-refresh list of comments for the item whose id arrives in the launching
 * Intent, and lets a logged-in user post a new comment. connectNets fetches one page of 20 through
 * DamaiHttpTodayUtil. MyHttpCallBack hands a fresh result to setNetData, which appends it to
 * mProCommentListsall, the list the adapter displays. Scrolling to the bottom asks for the next
 * page, while a swipe refresh or a successful post clears everything and reloads page 1. The
 * isRequest and isChoose flags keep list requests and posts from overlapping, and errorCode "3"
 * from either request calls refreshLogin, whose outcome arrives in onRefreshLogin to retry that
 * request.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.CommentAdapter1;
import cn.ixtanix.tdplay.model.ProComment;
import cn.ixtanix.tdplay.model.ProCommentList;
import cn.ixtanix.tdplay.model.SimpleData;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DamaiHttpTodayUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.ProCommentParser;
import cn.ixtanix.tdplay.parser.SimapleParser;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.Toastutil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the SwipeRefreshLayout listener, so a pull-down gesture calls onRefresh.
 */
public class ProMoreCommentActivity extends BaseActivity implements
        BaseWay, SwipeRefreshLayout.OnRefreshListener {

    private BaseActivity activity;
    private LayoutInflater inflater;
    private LinearLayout comment_list_back;
    private ListView comment_listview;
    private LinearLayout no_data;
    private ProComment mProComment;
    /**
     * Holds only the most recently received page; its size tells the scroll and re-login logic how
     * many rows that page added.
     */
    private List<ProCommentList> mProCommentLists;
    /**
     * Every row loaded since the last reset, in page order; the adapter is bound to this same
     * list, so it is changed in place and never replaced.
     */
    private List<ProCommentList> mProCommentListsall;
    private ProCommentParser mProCommentParser;
    private CommentAdapter1 mCommentAdapter;
    /**
     * One-based page number of the last page requested; it goes back by one when a later page
     * fails, so the next scroll retries that page.
     */
    private int pindex = 1;
    private SwipeRefreshLayout mSwipeRefreshWidget;

    private ImageView comment_listview_back;
    private LinearLayout comment_publish_line;
    private ImageView comment_publish;
    private EditText comment_content;
    private String id = "1";
    /**
     * Background color from the Intent; 0 means none was passed, and white is used.
     */
    private int mColor;
    /**
     * 是否正在查询数据
     */
    private boolean isRequest;
    private TextView pro_more_title;
    /**
     * URL-encoded text of the comment being posted; it is kept so a post retried after re-login
     * sends the same text.
     */
    private String contentString;
    private SimapleParser parser;
    private SimpleData mSimapleData;
    /**
     * This is set when a post is sent, so repeated taps send it only once. It is cleared in
     * OnNetFinish of the list request, or when the post fails.
     */
    private boolean isChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_comment_list);
        // The order matters: getBaseData writes the title into a view found by findView, and init
        // reads the color getBaseData loaded, so both must run before the first page is requested.
        findView();
        getBaseData();
        init();
        setListener();
        connectNets(1);
    }

    @Override
    public void findView() {
        mSwipeRefreshWidget = (SwipeRefreshLayout) this
                .findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setOnRefreshListener(this);

        no_data = (LinearLayout) findViewById(R.id.no_data);
        comment_listview = (ListView) findViewById(R.id.comment_listview);
        comment_content = (EditText) findViewById(R.id.comment_content);
        comment_publish = (ImageView) findViewById(R.id.comment_publish);
        comment_publish_line = (LinearLayout) findViewById(R.id.comment_publish_line);
        pro_more_title = (TextView) findViewById(R.id.pro_more_title);
        comment_listview_back = (ImageView) findViewById(R.id.comment_listview_back);
        comment_list_back = (LinearLayout) findViewById(R.id.comment_list_back);
    }

    @Override
    public void getBaseData() {
        activity = ProMoreCommentActivity.this;
        inflater = LayoutInflater.from(activity);
        mProCommentParser = new ProCommentParser();
        mProCommentLists = new ArrayList<ProCommentList>();
        mProCommentListsall = new ArrayList<ProCommentList>();


        parser = new SimapleParser();

        id = getIntent().getStringExtra("id");
        mColor = getIntent().getIntExtra("color", 0);
        pro_more_title.setText(getIntent().getStringExtra("title"));
    }

    @Override
    public void init() {
        if (mColor == 0) {
            comment_listview_back.setBackgroundColor(0xffffffff);

        } else {
            comment_listview_back.setBackgroundColor(mColor);
        }
        // The layout is shared with the discussion fragment, which shows these only after a join.
        comment_list_back.setVisibility(View.VISIBLE);
        findViewById(R.id.comment_publish_et).setVisibility(View.VISIBLE);
        comment_publish_line.setVisibility(View.VISIBLE);

    }

    @Override
    public void setListener() {
        comment_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Swaps the send button image between its active and idle look depending on
                // whether any text is entered.
                if (s.length() > 0) {
                    comment_publish
                            .setBackgroundResource(R.drawable.c_send_button_press);

                } else {
                    comment_publish
                            .setBackgroundResource(R.drawable.c_send_button_normal);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 评论
        comment_publish_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An empty login token means the user is not logged in, so the login screen opens
                // instead of posting.
                if (ShareperfenceUtil.getLoginM().equals("")) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else {
                    try {
                        // The encoded form goes into contentString for the request; if UTF-8
                        // encoding is unavailable, the raw text is sent as is.
                        contentString = URLEncoder.encode(comment_content
                                .getText().toString(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        contentString = comment_content.getText().toString();
                    }
                    // The five-character minimum counts the typed text, not the encoded string,
                    // which can be longer for non-ASCII characters.
                    if (comment_content.getText().toString().length() >= 5) {
                        // connectNet only starts an asynchronous request, so setting isChoose
                        // right after it still blocks a second tap before the reply arrives.
                        if(!isChoose){
                            connectNet();
                            isChoose = true;
                        }
                    } else {
                        toast("评论不能少于5个字");
                    }
                }
            }
        });

        // 返回
        comment_list_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        comment_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            // Loads more only if the last page was non-empty, fewer rows are
                            // loaded than the server's total in mProComment.size, and no list
                            // request is running. For example, with a total of 45 and 40 rows
                            // loaded, page 3 is requested.
                            if (mProCommentLists.size() > 0
                                    && mProCommentListsall.size() < mProComment.size
                                    && !isRequest) {
                                pindex++;
                                connectNets(pindex);
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });

    }

    /**
     * Called with the tag passed to refreshLogin: 100 after the list request reported errorCode
     * "3", 200 after the post did.
     */
    @Override
    protected void onRefreshLogin(int logTag, boolean succ) {
        super.onRefreshLogin(logTag, succ);
        if (logTag == 100 && succ){
            if (!isRequest){
                int size = mProCommentListsall.size();
                // Drops the rows the last page added, so reloading that same page does not list
                // them twice. For example, with 40 rows and a page of 20, rows 20 to 39 are
                // cleared and page 2 is fetched again; Math.max keeps the start index from going
                // below zero.
                mProCommentListsall.subList(
                        Math.max(0, size - mProCommentLists.size()), size).clear();
                connectNets(pindex);
            }
        }
        if (logTag == 200 && succ){
            // Re-sends the post, reusing contentString from the first attempt.
            connectNet();
        }
    }
    /**
     * 请求服务器数据
     */

    public void connectNets(int pindex) {

        // Set before the request starts, so the scroll listener, swipe refresh and post handler do
        // not start another list request; OnNetFinish clears it.
        isRequest = true;
        startProgressDialog();
        MyHttpCallBack mMyHttpCallBack = new MyHttpCallBack(0);
        mSwipeRefreshWidget.setRefreshing(true);
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("bvalue",id);
        parmas.put("sort", "-1");
        parmas.put("order", "_id");
        parmas.put("pindex", pindex+"");
        // Pages hold 20 rows, ordered on _id with sort -1; m carries the login token, which is
        // empty when logged out.
        parmas.put("psize", "20");
        parmas.put("useCash", "false");
        parmas.put("m", ShareperfenceUtil.getLoginM());
        DamaiHttpTodayUtil.getProjectCommentData(activity, parmas,
                mProCommentParser, mMyHttpCallBack);
    }

    /**
     * Receives the list request's outcome; type 0 marks a comment-list request, the only kind
     * connectNets creates.
     */
    public class MyHttpCallBack extends HttpCallBack {
        int type = 0;
        boolean readCashSuccess = false;

        public MyHttpCallBack(int type) {
            super();
            this.type = type;
            readCashSuccess = false;
        }

        @Override
        public void OnReadCashSuccess(int cmdId, String result) {
            super.OnReadCashSuccess(cmdId, result);
        }

        @Override
        public void OnNetNewDataSuccess(int cmdId, String result) {
            super.OnNetNewDataSuccess(cmdId, result);
            // Only a fresh network result is applied; the other success callbacks just defer to
            // the base class.
            if (type == 0 && !readCashSuccess) {
                setNetData();
            }
        }

        @Override
        public void OnNetNotModifySuccess(int cmdId, String result) {
            super.OnNetNotModifySuccess(cmdId, result);
        }

        @Override
        public void OnNetFail(int cmdId, String result) {
            super.OnNetFail(cmdId, result);
            // Page 1 is never decremented below 1.
            if (pindex > 1) {
                pindex--;
            }
            activity.toast();
        }

        @Override
        public void OnNetFinish(int cmdId, String result) {
            super.OnNetFinish(cmdId, result);
            // Stops both progress indicators and clears both flags; clearing isChoose here ends a
            // post whose success triggered this reload.
            stopProgressDialog();
            mSwipeRefreshWidget.setRefreshing(false);
            isChoose=false;
            isRequest = false;

        }
    }

    @Override
    public void setNetData() {
        // Reads what mProCommentParser stored when it parsed the response for this request.
        if (mProCommentParser.mProCommentResult != null) {
            mProComment = mProCommentParser.mProCommentResult.data;
        }
        // A null result or an empty page takes the else branch, which hides the list and shows the
        // empty view even when earlier pages are loaded.
        if (mProCommentParser.mProCommentResult != null
                && mProComment.list.size() > 0) {
            no_data.setVisibility(View.GONE);
            comment_listview.setVisibility(View.VISIBLE);
            mProCommentLists.clear();
            mProCommentLists.addAll(mProComment.list);
            // Appending keeps earlier pages; callers empty mProCommentListsall before requesting
            // page 1.
            mProCommentListsall.addAll(mProCommentLists);

            // The adapter is created on the first non-empty page; later pages only notify it,
            // because it reads mProCommentListsall directly.
            if (mCommentAdapter == null) {
                mCommentAdapter = new CommentAdapter1(activity,
                        mProCommentListsall, inflater, false);
                comment_listview.setAdapter(mCommentAdapter);
            } else {
                mCommentAdapter.notifyDataSetChanged();
            }
            // errorCode "3" asks refreshLogin for a new login; a successful one arrives in
            // onRefreshLogin with tag 100, which reloads this page.
            if(mProCommentParser.mProCommentResult.errorCode.equals("3")){
                refreshLogin(100);
            }
        } else {
            comment_listview.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onProgressDialogDismiss(DialogInterface dialog) {

    }

    /**
     * 连接网络，发表评论
     */
    @Override
    public void connectNet() {
        // Posts the comment on the item as a top-level entry, with parentid 0 and a fixed score of
        // 100.
        startProgressDialog();

        HashMap<String, String> textMap = new HashMap<String, String>();
        textMap.put("bvalue",id);
        textMap.put("content", contentString);
        textMap.put("parentid", "0");
        textMap.put("title","");
        textMap.put("score", "100");
        textMap.put("m", ShareperfenceUtil.getLoginM());
        DMHttpConnection.postData("https://api.example/comm/commentadd.json", textMap, null,
                new DMHttpConnection.ICallback() {
                    @Override
                    public void onResponse(int requestCode, String result) {
                        stopProgressDialog();
                        // Any HTTP status other than 200 counts as failure and re-enables posting.
                        if(requestCode == 200) {
                            parseModifyData(result);
                        } else {
                          Toastutil.showToast(activity,"修改失败,请稍后重试");
                          isChoose = false;
                        }
                    }
                });
    }


    /**
     * Reads the post reply: the data object's success flag decides the outcome, the top-level
     * error string is the message shown on failure, and data.errorCode "3" asks for a new login. A
     * reply without a data object lands in the catch block.
     */
    private void parseModifyData(String result) {
        try {
            JSONObject jsonObject=new JSONObject(result);
            boolean us=jsonObject.optBoolean("us");//获取状态

            String error=jsonObject.optString("error");//错误信息
            JSONObject data=jsonObject.getJSONObject("data");
            boolean success=data.optBoolean("success");

            String message=data.optString("message");
            String errorCode=data.optString("errorCode");
            if (success) {
                stopProgressDialog();
                // When a list request is already running, the confirmation and reload are skipped,
                // and isChoose is cleared by that request's OnNetFinish.
                if(!isRequest){
                    Toastutil.showToast(activity, "讨论成功");
                    comment_content.setText("");
                    comment_content.setHint("我要讨论");

                    // Restarting from page 1 with an emptied list shows the new comment within a
                    // freshly loaded first page.
                    pindex = 1;
                    mProCommentListsall.clear();
                    connectNets(pindex);
                }
            } else {
                Toastutil.showToast(activity, error);
                // Clearing the flag lets the user tap send again after a rejected post.
                isChoose = false;
            }
            // Checked whether or not the post succeeded; onRefreshLogin with tag 200 re-sends it
            // after a successful login.
            if(errorCode.equals("3")) {
                refreshLogin(200);
            }
        } catch (JSONException e) {
            Toastutil.showToast(activity, "修改失败,请稍后重试");
            isChoose = false;
        }

    }


    @Override
    public void dealHeaderClick(int id) {

    }

    @Override
    public void onRefresh() {
        // Ignored while a list request runs, so rows are not cleared under a pending append.
        if (!isRequest) {
            pindex = 1;
            mProCommentListsall.clear();
            connectNets(pindex);
        }
    }

}
