/*
 * Lists activities for a user, paged 20 at a time: either the logged-in user or the user whose id
 * arrives as the "uid" extra. Requests start from init, from pull-to-refresh and from the scroll
 * listener. Each one goes through getActivityData with the current mPageNum, and handleFilmData
 * either replaces the list (page 0) or appends to it, then advances the page. mIsScrollRefresh is
 * the gate shared by the handler and the scroll listener: it is true only after a full page
 * returns, and false while a request is in flight. Login failures open LoginActivity and come back
 * through onActivityResult or onRefreshLogin, both of which reload page 0.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.MyCalendarListAdapter;
import cn.ixtanix.tdplay.adapter.ProjectNODataListAdapter;
import cn.ixtanix.tdplay.model.HomePageActivityData;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.utils.Toastutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 先看过列表
 */
public class MyCalendarListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private ImageView mIv_back = null;							// 关闭按钮
	private LinearLayout mBtn_calendar = null;					// 日历入口按钮
	
	private TextView mTv_title = null;
	private SwipeRefreshLayout mSwipeRefresh = null;			// 下拉刷新控件
	private ListView mListView = null;
	private MyCalendarListAdapter mAdapter = null;
	private CommonParser<HomePageActivityData> mPaser_activity = null;
	private List<HomePageActivityData.HomePageList> mList = null;
	
	/**
	 * Login key, read again from shared preferences before every request.
	 */
	private String mMKey = null;
	
	/**
	 * Empty means the user's own list; a non-empty id changes both the title and the request
	 * parameter.
	 */
	private String mCustomerId = "";				// 客户id
	
	/**
	 * Zero-based page index sent as pindex; it advances only after a non-empty page.
	 */
	private int mPageNum = 0;						// 页面当前页
	/**
	 * Kept as a string for the request; handleFilmData parses it to compare page sizes.
	 */
	private String mPageItem = "20";				// 页面每也显示条数
	
	/**
	 * True only when the last page was full, meaning more rows may exist.
	 */
	private boolean mIsScrollRefresh = false;		// 列表滚动刷新
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycalendar_list);
		findView();
		setListener();
		init();
	}

	@Override
	public void dealHeaderClick(int id) {
	}
	@Override
	public void onProgressDialogDismiss(DialogInterface arg0) {	
	}

	/**
	 * 下拉动作
	 */
	@Override
	public void onRefresh() {
		// Back to the first page; handleFilmData clears the list when it sees page 0.
		mPageNum = 0;
		getActivityData();
	}
	/**
	 * 布局加载
	 */
	private void findView(){
		mIv_back = (ImageView) findViewById(R.id.iv_back);
		mBtn_calendar = (LinearLayout) findViewById(R.id.btn_calendar);
		
		mTv_title = (TextView) findViewById(R.id.tv_title);
		
		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
	}
	/**
	 * 监听器
	 */
	private void setListener() {
		mIv_back.setOnClickListener(new ButtonListener());
		mBtn_calendar.setOnClickListener(new ButtonListener());
		
		mSwipeRefresh.setOnRefreshListener(this);
		mListView = (ListView) findViewById(R.id.listview);
	}
	/**
	 * 入口动作
	 */
	private void init() {
		mMKey = ShareperfenceUtil.getLoginM();
		
		// 判断TA是不是登录者
		mCustomerId = getIntent().getStringExtra("uid");
		// Another user's list hides the calendar entry and retitles the screen.
		if(!StringUtils.isNullOrEmpty(mCustomerId)){
			mBtn_calendar.setVisibility(View.GONE);
			mTv_title.setText("TA喜欢的活动");
		}
		
		mList = new ArrayList<HomePageActivityData.HomePageList>();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The size check skips clicks while the no-data adapter is showing; position
				// indexes mList directly.
				if (mList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putString("id", mList.get(position).id + "");
					invoke(MyCalendarListActivity.this, ProjectContentActivity.class, bundle);
				}
			}
		});

		mIsScrollRefresh = false;
		mListView.setOnScrollListener(mScorllListener);
		// A true result from checkMNull(LOGIN_REQUEST) skips both the progress dialog and the
		// first request.
		if(checkMNull(LOGIN_REQUEST)) return;
		startProgressDialog();
		getActivityData();
	}
	/**
	 * 请求活动列表接口
	 */
	private void getActivityData() {
		mPaser_activity = new CommonParser<HomePageActivityData>(HomePageActivityData.class);
		mMKey = ShareperfenceUtil.getLoginM();
		
		HashMap<String, String> map = new HashMap<String, String>();
		// A customer id takes precedence, and the login key is then not sent.
		if (!TextUtils.isEmpty(mCustomerId)) {
			map.put("uid", mCustomerId);
		} else {
			map.put("m", mMKey);
		}
		map.put("pindex", mPageNum+"");
		map.put("psize", mPageItem+"");
		// Type 0 is the only type whose finish triggers handleFilmData.
		DamaiHttpUtil.getActivityData(mCustomerId, this, map,mPaser_activity,new MyHttpCallBack(0));
	}
	
	private class ButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_back:		// 关闭按钮
					finish();
					break;
				
				case R.id.btn_calendar:	// 进入日历
					invoke(MyCalendarListActivity.this,MyCalendarActivity.class);	
					break;
					
				default:
					break;
			}
		}
	}
	
	/****************************************************************************************************
	 * 网络回调数据处理
	 */

	private class MyHttpCallBack extends HttpCallBack {
		private int type = 0;
		
		public MyHttpCallBack(int type){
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
	    public void OnNetFail(int code, String result) {
	    	super.OnNetFail(code, result);
	    	Toastutil.showToastNetError(MyCalendarListActivity.this);
	    }
	    
	    @Override
	    public void OnNetFinish(int code, String result) {
	    	super.OnNetFinish(code, result);
	    	if(type ==0){
	    		handleFilmData();			
	    	}
		}
	}

	/**
	 * 处理返回数据
	 */
	private void handleFilmData(){
		HomePageActivityData activity = mPaser_activity.t;
		if(activity != null){
			switch (activity.errorCode) {
			case 0:
				if(activity.data != null && activity.data.size()>0){
					// With psize 20, a page of 20 rows enables scroll loading and a page of 7 ends
					// it.
					if(activity.data.size() < Integer.valueOf(mPageItem)){
						mIsScrollRefresh = false;
					} else {
						mIsScrollRefresh = true;
					}
					if(mPageNum == 0) {
						mList.clear();
					}
					mList.addAll(activity.data);
					// The adapter is built once, on the first non-empty page, and set to null
					// whenever the no-data adapter replaces it, so the next data page builds a new
					// one.
					if (mAdapter == null && mList.size() > 0) {
						mAdapter = new MyCalendarListAdapter(mCustomerId, this, activity.data);
						mListView.setAdapter(mAdapter);
					}
					// The adapter is pointed at the whole accumulated mList, not only the page
					// just received.
					mAdapter.setList(mList);
					mAdapter.notifyDataSetChanged();
					// The page advances only here, so a failed or empty response leaves mPageNum
					// unchanged.
					mPageNum ++;
				} else {
					// An empty first page shows the no-data adapter; an empty later page keeps the
					// existing rows and stops further loads.
					if(mPageNum == 0) {
						ProjectNODataListAdapter mNoDataAdapter = new ProjectNODataListAdapter(MyCalendarListActivity.this);
						mListView.setAdapter(mNoDataAdapter);
						mAdapter = null;
					}
					mIsScrollRefresh = false;
				}
				break;
			case 2:	// 其他异常
				toast(activity.error);
	     		break;
			case 1:	// token失效
				// Request code LOGIN_REQUEST brings the user back to onActivityResult, which reloads from
				// page 0.
				LoginActivity.invoke(this,LoginActivity.class,LOGIN_REQUEST);
				LoginUser.clearLoginState(mContext);
				break;
			// The outcome of refreshLogin(1) arrives in onRefreshLogin.
			case 3:
				refreshLogin(1);
				break;
			}
		}else{// 处理没有数据出现的错误
			if(mPageNum == 0) {
				ProjectNODataListAdapter mNoDataAdapter = new ProjectNODataListAdapter(MyCalendarListActivity.this);
				mListView.setAdapter(mNoDataAdapter);
				mAdapter = null;
			}
			mIsScrollRefresh = false;
		}
		// Runs after every outcome, error codes included, ending both the swipe spinner and the
		// dialog.
		mSwipeRefresh.setRefreshing(false);
		stopProgressDialog();
	}
	
    /**
	 * token失效后重新请求
	 */
	@Override
	public void onRefreshLogin(int type,boolean refreshLoginFlag) {
		// Success reloads the first page; otherwise login opens with request code 10, which
		// onActivityResult handles.
		if(refreshLoginFlag){
			mPageNum = 0;
			getActivityData();
		}else{
			Intent intent = new Intent(this,LoginActivity.class);
			startActivityForResult(intent, 10);
		}
	}
	/**
	 * 登录成功后的回调
	 * 
	 * @ 1.根据登录注册成功的状态码判断是否更新页面
	 *    2.成功后的状态码为（10），原始状态码（3000）
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login leaves the list as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Code 10 comes from onRefreshLogin and LOGIN_REQUEST from the login prompt; both reload
				// from the first page.
				case 10:
				case LOGIN_REQUEST:
					mPageNum = 0;
					getActivityData();
					break;
				default:
					break;
			}
		}
	}
	
	private AbsListView.OnScrollListener mScorllListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// Triggers when the last row is on screen, e.g. rows 15 to 19 of 20 give 15 + 5 == 20;
			// the flag decides whether another page is requested.
			if (((firstVisibleItem + visibleItemCount) == totalItemCount)
					&& mIsScrollRefresh) {
				// 请求返回前不再重复加载同一页
				mIsScrollRefresh = false;
				startProgressDialog();
				getActivityData();
			}
		}
	};


}
