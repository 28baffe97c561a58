/*
 * Shows a paged list of entries fetched for the id passed in the intent, ten per page. Scrolling
 * to the bottom appends the next page, and pull-to-refresh reloads from page zero. connectNet
 * sends each request with a MyHttpCallBack stamped with a sequence number, so only callbacks from
 * the latest request change state. On finish, setNetData appends the parsed result held in
 * parser2, or swaps in a no-data adapter. The page counter and the loading, refresh and failure
 * flags are shared by the scroll listener, onRefresh and the callback.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.ProjectNODataListAdapter;
import cn.ixtanix.tdplay.adapter.XinQuAdapter;
import cn.ixtanix.tdplay.model.ProjectXinQuResult;
import cn.ixtanix.tdplay.model.XinQuResult;
import cn.ixtanix.tdplay.net.DamaiHttpTodayUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommunalParser;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.LoginUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XinQuActivity extends BaseActivity implements BaseWay, SwipeRefreshLayout.OnRefreshListener {
    private BaseActivity mActivity;
    private LinearLayout xinqu_back_line;
    private SwipeRefreshLayout swipe_refresh_widget;
    private ListView xinqu_listview;
    private String id;
    private XinQuAdapter mAdapter;
    private List<XinQuResult.Xinqu> mXinqus;
    private CommunalParser<ProjectXinQuResult> parser2;
    /**
     * Zero-based page index, sent as pindex.
     */
    private int page = 0;
    /**
     * Total reported by the server; paging stops once the list holds this many entries.
     */
    private int count = 0;//总条数
    /**
     * Set by pull-to-refresh so that the next successful finish clears the list before adding page
     * zero.
     */
    private boolean isRefering;
    /**
     * Set by OnNetFail so that the OnNetFinish which follows skips setNetData for that request.
     */
    private boolean isfalse;
    /**
     * True from connectNet until the latest request finishes; while set, the scroll listener
     * requests no further pages.
     */
    private boolean isLoading;
    /**
     * Incremented for each request; a callback whose seq differs belongs to a superseded request
     * and is ignored.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinqu);
        // findView must run before getBaseData, because getBaseData sets the adapter on the list
        // view found here.
        findView();
        getBaseData();
        setListener();
        connectNet();
    }

    @Override
    public void dealHeaderClick(int type) {

    }

    @Override
    public void onProgressDialogDismiss(DialogInterface dialog) {

    }

    @Override
    public void findView() {
        xinqu_back_line = (LinearLayout) findViewById(R.id.xinqu_back_line);
        swipe_refresh_widget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        swipe_refresh_widget.setOnRefreshListener(this);
        // The spinner starts on because onCreate sends the first request at once; OnNetFinish
        // turns it off.
        swipe_refresh_widget.setRefreshing(true);
        xinqu_listview = (ListView) findViewById(R.id.xinqu_listview);
    }

    @Override
    public void getBaseData() {
        id = getIntent().getStringExtra("id");
        mActivity = this;
        parser2 = new CommunalParser<>(ProjectXinQuResult.class);
        mXinqus = new ArrayList<>();
        mAdapter = new XinQuAdapter(mXinqus, mActivity);
        xinqu_listview.setAdapter(mAdapter);
    }

    @Override
    public void init() {

    }

    @Override
    public void setListener() {
        xinqu_back_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        xinqu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle mBundle = new Bundle();
                // The guard skips taps while the list is empty; position indexes mXinqus directly.
                if (mXinqus.size() > 0) {
                    // Tapping your own entry opens HomePageActivity with an empty id and the
                    // "mine" flag; any other entry passes its UserId.
                    if (!(LoginUser.getUserId()).equals(mXinqus.get(position).UserId)) {
                        mBundle.putString("id", mXinqus.get(position).UserId);
                    } else {
                        mBundle.putString("id", "");
                        mBundle.putString("mine", "mine");
                    }
                    invoke(mActivity, HomePageActivity.class, mBundle);
                }
            }
        });
        /*监听滚动*/
        xinqu_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Paging triggers only when scrolling stops with the last row visible.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            //判断滚动到底部
                            if (!isLoading && mXinqus.size() < count) {
                                // Example: with count 25, page 0 loads 10, and this moves to page
                                // 1; at 20 it moves to page 2; at 25 no request is made.
                                page = page + 1;
                                connectNet();
                            }
                        }
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void connectNet() {
        MyHttpCallBack mMyHttpCallBack2 = new MyHttpCallBack(0);
        isLoading = true;
        // The new number becomes the only seq that the callbacks accept.
        mMyHttpCallBack2.seq = ++requestSeq;
        HashMap<String, String> parmas2 = new HashMap<>();
        parmas2.put("cid", id);
        parmas2.put("pindex", page + "");
        parmas2.put("psize", "10");
        DamaiHttpTodayUtil.getXinQu(mActivity, parmas2, parser2, mMyHttpCallBack2);
    }

    @Override
    public void setNetData() {
        // Every level must be present and errorCode must be 0; anything else replaces the list
        // with the no-data adapter.
        if (parser2.t != null && parser2.t.data != null && parser2.t.data.list != null && parser2.t.errorCode == 0) {
            mXinqus.addAll(parser2.t.data.list);
            count = parser2.t.data.count;
            // Restores the list adapter if an earlier failed load left the no-data adapter in
            // place.
            if (!(xinqu_listview.getAdapter() instanceof XinQuAdapter)) {
                xinqu_listview.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
            if (mXinqus.size() == 0) {
                xinqu_listview.setAdapter(mAdapter);
            }
        } else {
            xinqu_listview.setAdapter(new ProjectNODataListAdapter(mActivity));
        }
    }

    @Override
    public void onRefresh() {
        isRefering = true;
        // The list is cleared only when the response arrives, so the old rows stay visible while
        // refreshing.
        page = 0;
        connectNet();
    }

    public class MyHttpCallBack extends HttpCallBack {
        int type = 0;
        int seq = 0;
        boolean readCashSuccess = false;

        public MyHttpCallBack(int type) {
            this.type = type;

            readCashSuccess = false;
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
        }

        @Override
        public void OnNetFail(int code, String result) {
            super.OnNetFail(code, result);
            // A failure from a superseded request must not touch the page or the flags.
            if (seq != requestSeq) {
                return;
            }
            mActivity.toast();
            isfalse = true;
            isRefering = false;
            // Undoes the page increment so the next scroll retries the same page; page 0 stays at
            // 0.
            if (page > 0)
                page = page - 1;
        }

        @Override
        public void OnNetFinish(int code, String result) {

            super.OnNetFinish(code, result);
            if (seq != requestSeq) {
                return;
            }
            isLoading = false;
            // Type is always 0 here; a failed request skips the data step.
            if (type == 0 && !isfalse) {
                isfalse = false;
                if (isRefering) {
                    isRefering = false;
                    Log.e("XinQuActivity", "=====" + page);
                    mXinqus.clear();
                }
                setNetData();
            }
            // a failed request must not block the results of later ones
            isfalse = false;
            // Runs for the latest request whether it succeeded or failed, so the spinner never
            // stays on.
            mActivity.stopProgressDialog();
            swipe_refresh_widget.setRefreshing(false);
        }
    }
}
