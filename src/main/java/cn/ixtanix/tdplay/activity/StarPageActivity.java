/*
 * Shows a profile page for a star, an organiser or a venue, chosen by the page type in the
 * launching intent, with a follow button and a paged list of events. On creation it reads the
 * extras, builds the views and sends two requests: one for the header info and one for the first
 * list page. Every request goes through MyHttpCallBack, whose type field sends a successful
 * response to handlePageInfo, handleStarList or handleAttend. Those handlers read the result from
 * the parser passed with the request. The paging fields currentIndex, isRefresh and hasNext are
 * shared by the scroll listener, the pull-to-refresh handler and the list handler.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.PageProjectListAdapter;
import cn.ixtanix.tdplay.adapter.ProjectNODataListAdapter;
import cn.ixtanix.tdplay.imagedeal.ImageCacheManager;
import cn.ixtanix.tdplay.model.FindData;
import cn.ixtanix.tdplay.model.HomePageDoAttention;
import cn.ixtanix.tdplay.model.StarModel;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.UtilsLog;
import cn.ixtanix.tdplay.view.PageHeadView;
import cn.ixtanix.tdplay.view.PageRadioBar;
import cn.ixtanix.tdplay.view.PullHeaderListView;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StarPageActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request codes for MyHttpCallBack and the login flows; LOAD_STAR_LIST is also used for venue
     * and organiser event lists.
     */
    private static final int LOAD_STAR_INFO = 10001;
    private static final int LOAD_STAR_LIST = 10002;
    private static final int LOAD_ATTEND = 10003;
    private static final int GO_LOGIN = 10004;
    private static final int ATTEND_REFRESH_LOGIN = 10005;
    private CommonParser<StarModel> mPageParser;
    private CommonParser<FindData> mPageListParser;
    private CommonParser<HomePageDoAttention> mAttentionParser;
    private PullHeaderListView mListView;
    private PageHeadView mHeadView;
    private PageProjectListAdapter mProjectListAdapter;
    private StarModel mStarModel;
    private StarModel.PageModel mPageModel;
    private TextView mPageTitle;
    /**
     * First visible list position from the last scroll event; the header-scroll logic uses it to
     * keep the cropped title bar shown once the header row has left the screen.
     */
    private int mCurrentTopIndex;
    /**
     * True when the last visible row is the last row and no list request is in flight; checked
     * when scrolling stops to decide whether to load the next page.
     */
    private boolean isScrollEnd;
    private View mMaskCrop;
    private View mLineTop;
    private RelativeLayout mTitleRay;
    private ImageView mHeadCrop;
    private RelativeLayout ray_crop;
    private int mProjectId;
    /**
     * One of PAGE_TYPE_STAR, PAGE_TYPE_VENUE or PAGE_TYPE_HOST; any value other than star or host
     * is handled as a venue throughout.
     */
    private int mPageType;
    private PageRadioBar mTopRadioBar;
    private boolean isAttend = false;
    public static final int PAGE_TYPE_STAR = 101;
    public static final int PAGE_TYPE_VENUE = 102;
    public static final int PAGE_TYPE_HOST = 103;
    /**
     * Zero-based page index sent as pindex; it goes up for each load-more and is reset to 0 by
     * pull-to-refresh.
     */
    private int currentIndex;
    private List<FindData.FindEntity> mStarList;
    /**
     * Set while a list request is pending, so that onScroll cannot report the end and start a
     * second load; it is cleared by handleStarList or by a failed list request.
     */
    private boolean isRefresh;
    /**
     * False once a page comes back with fewer than 20 items, or with none, which stops further
     * load-more requests.
     */
    private boolean hasNext = true;
    SwipeRefreshLayout swipe_refresh_widget;
    /**
     * Id returned to the caller when the back button is pressed: the page id after a successful
     * unfollow, or -1 after a successful follow.
     */
    private int attentId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_home_page);
        // The extras must be read first, because initView, loadPageInfo and loadPageList all
        // branch on mPageType and loadPageInfo and loadPageList send mProjectId.
        initExtra();
        initView();
        registerListener();
        loadPageInfo();
        loadPageList();
    }

    /**
     * 初始化额外数据
     */
    private void initExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without an "id" extra, -1 is sent as the id in every request.
            mProjectId = intent.getIntExtra("id", -1);
            mPageType = intent.getIntExtra("flag_page_type", PAGE_TYPE_STAR);
            UtilsLog.d("------mProjectId...." + mProjectId + "----" + mPageType);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        swipe_refresh_widget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        swipe_refresh_widget.setOnRefreshListener(this);
        mStarList = new ArrayList<FindData.FindEntity>();
        mPageParser = new CommonParser<StarModel>(StarModel.class);
        mPageListParser = new CommonParser<FindData>(FindData.class);
        // The header view is added as the first list row, so list position 0 is the header and the
        // events start at position 1.
        mHeadView = new PageHeadView(this);

        mProjectListAdapter = new PageProjectListAdapter(this);

        tv_share = (ImageView) findViewById(R.id.tv_share);
        mMaskCrop = findViewById(R.id.v_crop_mask);
        mLineTop = findViewById(R.id.line_top);

        mPageTitle = (TextView) findViewById(R.id.tv_page_title);
        mHeadCrop = (ImageView) findViewById(R.id.ray_head_crop);
        mTitleRay = (RelativeLayout) findViewById(R.id.ray_title);
        ray_crop = (RelativeLayout) findViewById(R.id.ray_crop); // 至于上层的截图
        mTopRadioBar = (PageRadioBar) findViewById(R.id.top_radio_bar);

        mListView = (PullHeaderListView) findViewById(R.id.star_list);
        mListView.addHeaderView(mHeadView);
        mListView.setAdapter(mProjectListAdapter);

        // Both the pinned top radio bar and the radio bar inside the header get the page type, so
        // they can lay out the same way.
        mTopRadioBar.setPageType(mPageType);
        mHeadView.getHeadRadio().setPageType(mPageType);
        // 根据页面类型设置页面标题
        if (mPageType == PAGE_TYPE_STAR) {
            mPageTitle.setText("明星");
            mMaskCrop.setBackgroundColor(this.getResources().getColor(
                    R.color.mask_page_star));
            ray_crop.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.star_bg));
        } else if (mPageType == PAGE_TYPE_HOST) {
            mPageTitle.setText("主办");
            mMaskCrop.setBackgroundColor(this.getResources().getColor(
                    R.color.mask_page_host));
            ray_crop.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.sponsor_bg));
        } else {
            mPageTitle.setText("场馆");
            mMaskCrop.setBackgroundColor(this.getResources().getColor(
                    R.color.mask_page_venue));
            ray_crop.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.venue_bg));
        }
    }

    /**
     * 注册监听器
     */
    private void registerListener() {
        // The share button is shown only on organiser pages, although its click handler itself
        // does not check the page type.
        if (mPageType == PAGE_TYPE_HOST) {
            tv_share.setVisibility(View.VISIBLE);
        } else {
            tv_share.setVisibility(View.GONE);
        }
        
        tv_share.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Sharing waits until page info has loaded and set shareImageUrl; sinaSharePath
                // may still be null if the avatar has not finished saving.
                if (mPageModel != null && !TextUtils.isEmpty(shareImageUrl)) {
                    
                    String producturl = "http://m.playapp.example/host.html?id="
                            + mProjectId;
                    String detail = "听说，这里的活动只有爱玩的人点开才能看到，赶快试试！";
                    String title = "我是@" + mPageModel.name + "，今天玩什么的答案被我承包了";
                    Intent intent = new Intent(StarPageActivity.this, ShareActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("message", detail);
                    intent.putExtra("imageurl", shareImageUrl);
                    intent.putExtra("producturl", producturl);
                    intent.putExtra("fromWhere", "StarPageActivity");
                    intent.putExtra("sinaSharePath", sinaSharePath);
                    startActivity(intent);
                }
            }
        });
        
        findViewById(R.id.ray_back).setOnClickListener(this);
        mHeadView.setOnAttendListener(new PageHeadView.OnAttendListener() {

            @Override
            public void onAttend(View view) {
                // A logged-in tap toggles following based on isAttend. Otherwise login is opened
                // with GO_LOGIN, and onActivityResult reloads the page info after a successful
                // login.
                if (LoginUser.isLogin()) {
                    if (isAttend) {
                        unAttention();
                    } else {
                        doAttention();
                    }
                } else {
                    goLogin(GO_LOGIN);
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (isScrollEnd && hasNext) {
                        // isRefresh is set here before the next page is requested; loadPageList
                        // then sets it again and shows the progress dialog.
                        isRefresh = true;
                        currentIndex++;
                        loadPageList();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // For example, with rows 15 to 20 visible out of 21 total, 15 + 6 == 21, so the
                // end is reached, unless a load is already in progress.
                isScrollEnd = (firstVisibleItem + visibleItemCount == totalItemCount)
                        && !isRefresh;

                mCurrentTopIndex = firstVisibleItem;
            }
        });

        mListView.setOnScrollYListener(new PullHeaderListView.OnScrollYListener() {

            @Override
            public void onScrollY(int y) {
                if (mHeadView != null) {
                    // For example, bigImgHeight 600, a content top of 400 and a title bar height
                    // of 100 give originRayTop 200 and currentRayTopY 300; a header scrolled up by
                    // 350 gives subValue 50 and an alpha of 1 - 0.25 = 0.75.
                    float originRayTop = mHeadView.getBigImgHeight()
                            - mHeadView.getRayContent().getTop();
                    float currentRayTopY = mHeadView.getRayContent().getTop()
                            - mTitleRay.getHeight();
                    float headViewTop = Math.abs(mHeadView.getTop());
                    float subValue = headViewTop - currentRayTopY;
                    if (subValue > 0) {
                        // clampMin caps the ratio at 1, so the alpha never goes below 0; in the
                        // example above, a scroll of 500 or more gives an alpha of 0.
                        float subValue1 = 1 - clampMin(subValue / originRayTop,
                                1);

                        ViewHelper.setAlpha(mHeadView.getRayContent(),
                                subValue1);
                    } else {
                        ViewHelper.setAlpha(mHeadView.getRayContent(), 1);
                    }
                    // In the same example imgHeight is 500, so the cropped copy of the header
                    // shows above the list once the header has scrolled up more than 500 pixels.
                    float imgHeight = mHeadView.getBigImgHeight()
                            - mTitleRay.getHeight();
                    if (headViewTop > imgHeight) {
                        ray_crop.setVisibility(View.VISIBLE);
                    } else {
                        // Once the header row has left the screen, its getTop no longer measures
                        // the scroll, so the first visible position decides instead.
                        if (mCurrentTopIndex > 0) {
                            ray_crop.setVisibility(View.VISIBLE);
                        } else {
                            ray_crop.setVisibility(View.GONE);
                        }
                    }
                }
            }

        });
    }

    /**
     * Lets other code set the follow state directly; the next tap on follow uses this value to
     * pick follow or unfollow.
     */
    public void setAttendState(boolean isAttend) {
        this.isAttend = isAttend;
    }

    /**
     * Returns the smaller of the two values, so it caps value at the given bound.
     */
    private float clampMin(float value, float min) {
        return Math.min(value, min);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ray_back:
            // Result code 111 carries attentId back to the caller, so it can react to an unfollow
            // made on this page.
            Intent intent = new Intent();
            intent.putExtra("attentId", attentId);
            setResult(111, intent);
            finish();
            break;

        default:
            super.onClick(v);
            break;
        }
    }

    /**
     * Receives the bitmap drawn in the pinned crop area above the list.
     */
    public void setCropBitmap(Bitmap bitmap) {
        mHeadCrop.setImageBitmap(bitmap);
    }

    public int getPageType() {
        return mPageType;
    }

    /**
     * 加载页面信息
     */
    private void loadPageInfo() {
        // The "m" value is read from ShareperfenceUtil; "useCash" is always sent as "false".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", "" + mProjectId);
        params.put("useCash", "false");
        params.put("m", ShareperfenceUtil.getLoginM());
        startProgressDialog();
        // Following stays disabled until handlePageInfo has a page model; doAttention and
        // unAttention read mPageModel.id.
        mHeadView.setAttendEnable(false);
        String hostUrl;
        if (mPageType == PAGE_TYPE_STAR) {
            hostUrl = "https://api.playapp.example/actor.json";
        } else if (mPageType == PAGE_TYPE_HOST) {
            hostUrl = "https://api.playapp.example/directpage.json";
        } else {
            hostUrl = "https://api.playapp.example/veninfo.json";
        }
        // The endpoint depends on the page type, but all three responses are parsed into
        // StarModel.
        DMHttpConnection.getData(this, hostUrl, params, mPageParser,
                new MyHttpCallBack(LOAD_STAR_INFO));
    }

    /**
     *处理页面信息
     */
    private void handlePageInfo() {
        // mPageParser is the parser handed to getData in loadPageInfo, and t holds its parsed
        // result. A null t shows the default toast, and a nonzero errorCode shows the server's
        // error text.
        mStarModel = mPageParser.t;
        if (mStarModel != null) {
            if (mStarModel.errorCode == 0) {
                mPageModel = mStarModel.data;
                if (mPageModel != null) {
                    // Only an ol value of 1 sets the followed state here; any other value leaves
                    // isAttend as it was.
                    if (mPageModel.ol == 1) {
                        isAttend = true;
                    }
                    mHeadView.setAttendEnable(true);
                    mHeadView.setHeadData(mPageModel);

                    if (mPageModel!=null) {
                        // The avatar is loaded into a detached ImageView only to get its bitmap,
                        // which is saved so that sinaSharePath can be passed to the share screen.
                        shareImageUrl = mPageModel.avatar;
                        if (!TextUtils.isEmpty(shareImageUrl)) {
                            ImageView imageview = new ImageView(StarPageActivity.this);
                            LinearLayout.LayoutParams li = new LinearLayout.LayoutParams(-2,-2);
                            imageview.setLayoutParams(li);
                            imageLoader.displayImage(shareImageUrl, imageview,
                                    options, new ImageLoadingListener() {

                                        @Override
                                        public void onLoadingStarted(
                                                String imageUri, View view) {}

                                        @Override
                                        public void onLoadingFailed(
                                                String imageUri, View view,
                                                FailReason failReason) {}

                                        @Override
                                        public void onLoadingComplete(
                                                String imageUri, View view,
                                                Bitmap bitmap) {
                                            sinaSharePath = ImageCacheManager.saveBmpToSD(shareImageUrl, bitmap, mContext);
                                        }

                                        @Override
                                        public void onLoadingCancelled(
                                                String imageUri, View view) {}
                                    });
                        }
                    }
                  
                }
            } else {
                toast(mStarModel.error);
            }
        } else {
            toast();
        }
    }

    String shareImageUrl;
    String sinaSharePath;
    private ImageView tv_share;
    /**
     * Requests one page of 20 events sorted by "starttime". The id key is orgid, aid or venid,
     * depending on the page type.
     */
    private void loadPageList() {
        HashMap<String, String> params = new HashMap<String, String>();
        String tempId;
        if (mPageType == PAGE_TYPE_HOST) {
            tempId = "orgid";
        } else if (mPageType == PAGE_TYPE_STAR) {
            tempId = "aid";
        } else {
            tempId = "venid";
        }
        params.put("pindex", "" + currentIndex);
        params.put("psize", "20");
        params.put(tempId, "" + mProjectId);
        params.put("useCash", "false");
        params.put("name", "starttime");
        startProgressDialog();
        // Marks a load in progress; this blocks onScroll from reporting the end until
        // handleStarList or OnNetFail clears it.
        isRefresh = true;
        DamaiHttpUtil.getCategoryList(this, params, mPageListParser,
                new MyHttpCallBack(LOAD_STAR_LIST));
    }

    /**
     * 处理演出列表数据
     */
    private void handleStarList() {
        // mPageListParser is the parser given to getCategoryList, and t holds the parsed page.
        FindData find = mPageListParser.t;
        stopProgressDialog();
        if (find != null) {
            if (find.errorCode == 0) {
                // A full page of exactly 20 keeps hasNext true. For example, 45 events arrive as
                // pages of 20, 20 and 5, and the short third page stops further loads.
                if (find.data != null && find.data.size() > 0) {
                    // Page 0, whether from the first load or from pull-to-refresh, gets a new
                    // adapter and a cleared list, so stale rows do not stay after a refresh.
                    if (currentIndex == 0) {
                        mProjectListAdapter = new PageProjectListAdapter(this);
                        mListView.setAdapter(mProjectListAdapter);
                        mStarList.clear();
                        mStarList.addAll(find.data);
                        mProjectListAdapter.setList(mStarList);
                        mProjectListAdapter.notifyDataSetChanged();
                    } else {
                        // Later pages are appended to the shared list that the adapter already
                        // holds, so a notify is enough to show them.
                        mStarList.addAll(find.data);
                        mProjectListAdapter.notifyDataSetChanged();
                    }
                    // 判断是否还有更多
                    if (find.data.size() == 20) {
                        hasNext = true;
                    } else {
                        hasNext = false;
                    }
                } else {
                    hasNext = false;
                    // An empty first page replaces the adapter with a no-data adapter; an empty
                    // later page only stops paging.
                    if (currentIndex == 0) {
                        mListView.setAdapter(new ProjectNODataListAdapter(
                                mContext));
                    }
                }
            } else {
                toast(find.error);
            }
        } else {
            toast();
        }

        // Cleared on every outcome, including server errors and a null result, so paging can go on
        // afterwards.
        isRefresh = false;
    }

    /**
     * 执行关注
     */
    private void doAttention() {
        // A new parser is made for each follow request, and handleAttend reads its t field.
        mAttentionParser = new CommonParser<HomePageDoAttention>(
                HomePageDoAttention.class);
        HashMap<String, String> doA = new HashMap<String, String>();
        doA.put("m", ShareperfenceUtil.getLoginM());
        String type;
        String url;
        if (mPageType == PAGE_TYPE_HOST) {
            type = "orgid";
            url = "https://api.playapp.example/follow/follorg.json";
        } else if (mPageType == PAGE_TYPE_STAR) {
            type = "artid";
            url = "https://api.playapp.example/follow/follart.json";
        } else {
            type = "venid";
            url = "https://api.playapp.example/follow/follven.json";
        }
        // The id sent is the id from the loaded page model, not the mProjectId extra.
        doA.put(type, "" + mPageModel.id);
        doA.put("useCash", "false");
        DMHttpConnection.getData(this, url, doA, mAttentionParser,
                new MyHttpCallBack(LOAD_ATTEND));
    }
   
    /**
     * 取消关注
     */
    private void unAttention() {
        // Unfollow uses one endpoint for every page type; the type is given by ft, which is "1"
        // for organiser, "2" for star and "3" for venue.
        mAttentionParser = new CommonParser<HomePageDoAttention>(
                HomePageDoAttention.class);
        HashMap<String, String> doA = new HashMap<String, String>();
        doA.put("m", ShareperfenceUtil.getLoginM());
        String ft;
        if (mPageType == PAGE_TYPE_HOST) {
            ft = "1";
        } else if (mPageType == PAGE_TYPE_STAR) {
            ft = "2";
        } else {
            ft = "3";
        }
        doA.put("ft", ft);
        doA.put("id", "" + mPageModel.id);
        doA.put("useCash", "false");
        DMHttpConnection.getData(this, "https://api.playapp.example/follow/unfollow.json", doA,
                mAttentionParser, new MyHttpCallBack(LOAD_ATTEND));
    }

    /**
     * 处理关注信息
     */
    private void handleAttend() {
        HomePageDoAttention attention = mAttentionParser.t;
        if (attention != null) {
            if (attention.errorCode == 0) {

                // The state and count change only when data is positive. The count text below is
                // redrawn from mPageModel.sum on any errorCode of 0.
                if (attention.data > 0) {
                    if (isAttend) {
                        // 当前是关注状态
                        isAttend = false;
                        mPageModel.sum--;
                        mHeadView.setAttendStatue(false);
                        // An unfollow makes the back button report this page's id; a later follow
                        // resets it to -1.
                        attentId = mPageModel.id;
                    } else {
                        // 当前是未关注状态
                        isAttend = true;
                        mPageModel.sum++;
                        attentId = -1;
                        mHeadView.setAttendStatue(true);
                    }
                }
                mHeadView.setAttendCounts("已关注:" + mPageModel.sum + "人");
            } else if (attention.errorCode == 1) {
                // 需要登录
                goLogin(GO_LOGIN);
            } else if (attention.errorCode == 3) {
                // After onRefreshLogin reports ATTEND_REFRESH_LOGIN, the same follow or unfollow
                // request is sent again.
                refreshLogin(ATTEND_REFRESH_LOGIN);
            }
        } else {
            toast();
        }
    }

    @Override
    public void dealHeaderClick(int type) {

    }

    /**
     * Each instance is bound to one request code, which decides which handler reads the response.
     */
    class MyHttpCallBack extends HttpCallBack {
        int type;

        MyHttpCallBack(int type) {
            this.type = type;
        }

        @Override
        public void HttpCallBack() {
            super.HttpCallBack();
        }

        @Override
        public void OnNetFinish(int acttype, String date) {
            // Stops the progress dialog and the pull-to-refresh spinner for each request type.
            super.OnNetFinish(acttype, date);
            // finish
            stopProgressDialog();
            swipe_refresh_widget.setRefreshing(false);
        }

        @Override
        public void OnNetNewDataSuccess(int acttype, String date) {
            // Only the handler that matches this callback's type is run; the parsed object is read
            // by that handler.
            super.OnNetNewDataSuccess(acttype, date);
            // data
            if (type == LOAD_STAR_INFO) {
                handlePageInfo();
            } else if (type == LOAD_STAR_LIST) {
                handleStarList();
            } else if (type == LOAD_ATTEND) {
                handleAttend();
            }

        }

        @Override
        public void OnNetFail(int acttype, String date) {
            super.OnNetFail(acttype, date);
            // fail
            if (type == LOAD_STAR_LIST) {
                // A failed list load undoes the page increment made before the request, so the
                // same page is asked for again next time; page 0 stays at 0.
                if (currentIndex > 0) {
                    currentIndex--;
                }
                isRefresh = false;
            }
        }

    }

    @Override
    protected void onRefreshLogin(int type, boolean isRefresh) {
        super.onRefreshLogin(type, isRefresh);
        // Retries whichever follow action isAttend selects, using the same rule as the header tap.
        if (type == ATTEND_REFRESH_LOGIN) {
            if (isAttend) {
                unAttention();
            } else {
                doAttention();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login the page info is reloaded, so the follow state shown matches
        // the newly logged-in user.
        if (resultCode == RESULT_OK && requestCode == GO_LOGIN) {
            loadPageInfo();
        }
    }

    @Override
    public void onProgressDialogDismiss(DialogInterface dialog) {
    }

    @Override
    public void onRefresh() {
        // Restarting from page 0 makes handleStarList replace the list rather than append to it.
        currentIndex = 0;
        loadPageList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the blurred header bitmap held by the header view once the activity is destroyed.
        CommonUtils.recycleBitmap(mHeadView.mBlurBitmap);
    }
}
