/*
 * Lists the projects of one category for the stored city and loads further pages as the user
 * scrolls; the category comes from the catid and catname extras. Each load builds a fresh
 * CommonParser and sends a request for 20 rows per page. MyHttpCallBack calls handleSearch when
 * the request finishes. handleSearch appends rows, creates the adapter on the first data and sets
 * hasNext. Together with isScrollEnd and isRefresh, hasNext decides whether reaching the end asks
 * for the next page. Tapping a row opens ProjectContentActivity with that row's id.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.FindListAdapterNew;
import cn.ixtanix.tdplay.model.FindDataNew;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.PageListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JingxuanChooseMoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page index sent as pindex, starting at 0. It is rolled back on an error so the same page is
     * asked for again.
     */
    private int currentIndex;

    /**
     * Set before a next-page request and cleared by handleSearch. While it is set, onScroll cannot
     * report the end, which blocks a second request.
     */
    private boolean isRefresh;

    private boolean isScrollEnd;

    /**
     * Goes false once a page comes back empty, which stops further page requests.
     */
    private boolean hasNext = true;

    private PageListView mListView;

    private FindListAdapterNew mSearchListAdapter;
    /**
     * 搜索页面json解析类
     */
    private CommonParser<FindDataNew> mSearchParser;

    /**
     * Becomes true when the adapter is first attached; paging by scroll waits for it.
     */
    public boolean mIsSearchType = false;

    /**
     * 所有项目列表的总列表
     */
    private List<FindDataNew.FindEntityNew> mSearchList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.jingxuanchoose_activity, LAYOUT_TYPE_HEADER);

        // currentCatId must be set before loadSearchData builds its parameters. The header title
        // shows catname.
        currentCatId = getIntent().getExtras().getString("catid");
        setTitle(getIntent().getExtras().getString("catname"));

        initView();

        registerListener();

        loadSearchData();
    }

    private void initView() {
        mSearchList = new ArrayList<FindDataNew.FindEntityNew>();
        mSearchParser = new CommonParser<FindDataNew>(FindDataNew.class);

        mListView = (PageListView) findViewById(R.id.search_list);
    }

    private void registerListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("id", "" + mSearchList.get(position).id);
                invoke(JingxuanChooseMoreActivity.this, ProjectContentActivity.class, bundle);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                /**如果滚动到最底部并且有更多*/
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (isScrollEnd && hasNext && mIsSearchType) {
                        isRefresh = true;
                        // The index is raised before the request so loadSearchData sends the next
                        // page number.
                        currentIndex++;
                        loadSearchData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end is reached when the last item is visible. For example, first 15 plus 5
                // visible equals 20 total. It stays false while a load is running.
                isScrollEnd = firstVisibleItem + visibleItemCount == totalItemCount && !isRefresh;
            }
        });
    }

    String currentCatId = "";

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ray_back: {
                finish();
            }
            break;
        }
    }


    // 搜索页面的数据
    private void loadSearchData() {

        startProgressDialog();
        // A new parser per request, so handleSearch reads only what this request parsed.
        mSearchParser = new CommonParser<FindDataNew>(FindDataNew.class);

        HashMap<String, String> params = new HashMap<>();
        // The city id comes from ShareperfenceUtil.getCity(). The city, category and page number
        // select the rows, and name and order are sent as the fixed values pri and desc.
        String cityId=ShareperfenceUtil.getCity().cityid;
        params.put("cityId",cityId);
        params.put("pindex",""+ currentIndex);
        params.put("psize", "20");
        params.put("cateid", currentCatId);
        params.put("name", "pri");
        params.put("order", "desc");
        DamaiHttpUtil.getCategoryList(this, params, mSearchParser, new MyHttpCallBack(0));
    }


    /**
     * 整合搜索出来的结果或者是分类查询出来的项目
     */
    private void handleSearch() {

        // Runs whether or not data came back, so it first ends the loading state.
        isRefresh = false;

        stopProgressDialog();

        FindDataNew find = mSearchParser.t;
        if (find != null) {
            if (find.errorCode == 0) {
                // An empty data list means no more pages: hasNext goes false and nothing is
                // appended.
                if (find.data != null && find.data.size() > 0) {

                    mSearchList.addAll(find.data);

                    // The adapter is built on the first non-empty page. Later pages reuse it, and
                    // setList hands it the same growing list.
                    if (mSearchListAdapter == null && mSearchList.size() > 0) {
                        mSearchListAdapter = new FindListAdapterNew(this, mSearchList);
                        mSearchListAdapter.setSearchType(true);
                        mListView.setAdapter(mSearchListAdapter);
                        mIsSearchType = true;
                    }

                    mSearchListAdapter.setList(mSearchList);
                    mSearchListAdapter.notifyDataSetChanged();

                    hasNext = true;
                } else {
                    hasNext = false;
                }
            } else {
                // On an API error or a missing result, the page index steps back but never below
                // 0, so the next scroll retries that page. For example, a failure at page 3 leaves
                // currentIndex at 2.
                toast(find.error);
                if (currentIndex > 0) {
                    currentIndex--;
                }
            }
        } else {
            toast();
            if (currentIndex > 0) {
                currentIndex--;
            }
        }
    }



    @Override
    public void dealHeaderClick(int type) {
        // Header click type 4 closes the screen.
        switch (type) {
            case 4: {
                finish();
            }
            break;
        }
    }

    @Override
    public void onProgressDialogDismiss(DialogInterface dialog) {

    }


    class MyHttpCallBack extends HttpCallBack {

        private int type;

        MyHttpCallBack(int type) {
            this.type = type;
        }

        @Override
        public void HttpCallBack() {
            super.HttpCallBack();
        }

        /**
         * handleSearch is called from OnNetFinish rather than OnNetNewDataSuccess. Its null and
         * error branches cover results that carry no data.
         */
        @Override
        public void OnNetFinish(int code, String result) {
            super.OnNetFinish(code, result);
            handleSearch();
        }

        @Override
        public void OnNetFail(int code, String result) {
            super.OnNetFail(code, result);
        }

        @Override
        public void OnNetNotModifySuccess(int code, String result) {
            super.OnNetNotModifySuccess(code, result);
        }

        @Override
        public void OnNetNewDataSuccess(int code, String result) {
            super.OnNetNewDataSuccess(code, result);

        }
    }

}
