/*
 * Shows the logged-in user's calendar one month at a time, with a drop-down month picker. Every
 * resume rebuilds the pull-down list and requests the calendar months for the stored login key.
 * When the request finishes, handleFilmData keeps the returned month list and passes the selected
 * month to MyCalendarHelpView; if no months come back, it uses the current month instead. The
 * picker rows in layout_shade share id 1000 and carry their index as a tag, so clicking one sets
 * mCurrentPosition_date and reloads. mIsLoadSpinner and mCurrentPosition_date link the two paths:
 * together they decide when the picker is rebuilt and which month is drawn.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.CalendarData;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.pull.refresh.PullDownView_calendar;
import cn.ixtanix.tdplay.utils.DateAndTimeUtil;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.Toastutil;
import cn.ixtanix.tdplay.view.CalendarListView;
import cn.ixtanix.tdplay.view.Cell;
import cn.ixtanix.tdplay.view.MyCalendarHelpView;

import java.util.HashMap;
import java.util.List;

/**
 *我的日历 
 */
public class MyCalendarActivity extends BaseActivity{
	
	private ImageView mBtn_back = null;						// 返回按钮
	
	private LinearLayout mLayout_date = null;				// 日期布局
	private TextView mTv_date = null;
	private ImageView mIv_date = null;
	
	private LinearLayout layout_shade = null;         		// 背景阴影
	
	private PullDownView_calendar mPullDownView = null;	    	// 列表更新
	private CalendarListView mListView = null;
	private CommonParser<CalendarData> mParser = null;
	private List<CalendarData.CalendarItem> mDateList = null;
	
	/**
	 * Index into mDateList of the month shown; onCreateSpinner resets it to 0 and a picker row
	 * click sets it from that row's tag.
	 */
	private int mCurrentPosition_date = 0;
	
	private MyCalendarHelpView mMyCalendarHelpView = null;
	
	/**
	 * Set true on each resume so the next successful load rebuilds the picker, then cleared once
	 * the picker is built.
	 */
	private boolean mIsLoadSpinner = true;
	
	/**
	 * Check mark of the selected picker row; a row click hides it before showing the new row's
	 * mark, so onCreateSpinner must set it before any row can be clicked.
	 */
	private ImageView mOkView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_content_calendar);
		findView();
		setListener();
	}
	
	@Override
	public void dealHeaderClick(int id) {
	}
	
	@Override
	public void onProgressDialogDismiss(DialogInterface arg0) {
	}
	
	/**
	 * 视图加载
	 */
	private void findView(){
		mBtn_back = (ImageView) findViewById(R.id.iv_back);
		mPullDownView = (PullDownView_calendar) findViewById(R.id.pull_down_view);
		
		mLayout_date = (LinearLayout) findViewById(R.id.layout_date);
		mTv_date = (TextView) findViewById(R.id.tv_date);
		mIv_date = (ImageView) findViewById(R.id.iv_date);
		
		layout_shade = (LinearLayout) findViewById(R.id.layout_shade);
	}
	
	private void setListener(){
		mBtn_back.setOnClickListener(new ButtonListener());
		
		mLayout_date.setOnClickListener(new ButtonListener());
		layout_shade.setOnClickListener(new ButtonListener());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Forcing a rebuild here means a return to this screen selects the first month again on
		// the next load.
		mIsLoadSpinner = true;
		init();
	}
	/**
	 * 入口
	 */
	private void init() {
		// Both shared Cell fields are emptied before every load, as they are again on a month
		// switch.
		Cell.pressData = "";
		Cell.todayData = "";
		
		mPullDownView.init();
		mPullDownView.setFooterView(R.layout.footer_item);
		mPullDownView.showFooterView(false);
		// The list view is taken from the pull-down view only after init, and it is handed to
		// MyCalendarHelpView on the first finished load.
		mListView = mPullDownView.getListView();
		
		loadCalendarData();
	}
	/**
	 * 点击监听
	 */
	private class ButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_back:		// 关闭按钮
					finish();
					break;
				case R.id.layout_date:	// 日期布局
					// Opening the picker is ignored until a load has returned at least one month.
					if(mDateList == null||mDateList.size()==0) return;	
					if(layout_shade.getVisibility() == View.GONE){
						mIv_date.setImageResource(R.drawable.calendar_jiantou_up);
						layout_shade.setVisibility(View.VISIBLE);
					} else {
						mIv_date.setImageResource(R.drawable.calendar_jiantou_down);
						layout_shade.setVisibility(View.GONE);
					}
					break;
				case R.id.layout_shade:			// 屏幕
	    			mIv_date.setImageResource(R.drawable.calendar_jiantou_down);
	    			layout_shade.setVisibility(View.GONE);
					break;
				// onCreateSpinner gives every picker row id 1000, so this branch handles any month
				// choice; the tag is the row index, e.g. tag 2 selects mDateList.get(2).
				case 1000:
	     			mIv_date.setImageResource(R.drawable.calendar_jiantou_down);
	     			mOkView.setVisibility(View.GONE);
	     			
	     			mCurrentPosition_date = Integer.valueOf(v.getTag().toString());
	     			// Child 1 of the row layout is used as its check mark and becomes mOkView, so
	     			// the next choice can hide it.
	     			mOkView = (ImageView) ((RelativeLayout) v).getChildAt(1);
	     			mOkView.setVisibility(View.VISIBLE);
	     			layout_shade.setVisibility(View.GONE);
	     			
	     			Cell.todayData = "";
	     			Cell.pressData = "";
	     			// mIsLoadSpinner is already false here, so the reload keeps the picker and
	     			// only redraws the chosen month.
	     			loadCalendarData();
					break;	
				default:
					break;
			}
		}
	}
	
	/**
	 * 日期选择控件。
	 */
	private void onCreateSpinner() {
		layout_shade.removeAllViews();
		// A rebuild always selects the first month and marks row 0 below.
		mCurrentPosition_date = 0;
		for (int i = 0; i<mDateList.size(); i++) {
			View spinnerView = mInflater.inflate(R.layout.activity_calendar_spinner, null);
			spinnerView.setOnClickListener(new ButtonListener());
			spinnerView.setId(1000);
			spinnerView.setTag(i);
			
			TextView tv_date = (TextView) spinnerView.findViewById(R.id.tv_date);
			ImageView iv_date = (ImageView) spinnerView.findViewById(R.id.iv_date);
			ImageView iv_date_line = (ImageView) spinnerView.findViewById(R.id.iv_date_line);
			
			// Month names are parsed as yyyy-MM and shown in the yyyy年MM月 form.
			tv_date.setText(DateAndTimeUtil.fmtDate(mDateList.get(i).name, "yyyy-MM", "yyyy年MM月"));
			
			if(i==0){
				mOkView = iv_date;
				iv_date.setVisibility(View.VISIBLE);
			} 
			// The last row hides its divider line.
			if(i==mDateList.size()-1){
				iv_date_line.setVisibility(View.INVISIBLE);
			}
			layout_shade.addView(spinnerView);
		}
	}
	
	/**
	 * 请求数据
	 */
	private void loadCalendarData(){
		// When checkMNull(LOGIN_REQUEST) reports true, no request is sent.
		if(checkMNull(LOGIN_REQUEST)) return;
		startProgressDialog();
		// A fresh parser per request; handleFilmData reads its t field once the callback finishes.
		mParser = new CommonParser<CalendarData>(CalendarData.class);
		HashMap<String, String> map = new HashMap<String, String>();
		// The request carries only the stored login key, under "m".
		map.put("m", ShareperfenceUtil.getLoginM());
		DamaiHttpUtil.getCalendarListForMine(this, map, mParser, new MyHttpCallBack());
	}
	
	/****************************************************************************************************
	 * 网络回调数据处理
	 */

	private class MyHttpCallBack extends HttpCallBack {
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
	    	Toastutil.showToastNetError(MyCalendarActivity.this);
	    }
	    
	    @Override
	    public void OnNetFinish(int code, String result) {
	    	super.OnNetFinish(code, result);
	    	// Results are handled here rather than in the success callbacks, and a null parser
	    	// result falls through to the current-month branch of handleFilmData.
	    	handleFilmData();
	    	stopProgressDialog();
		}
	}
	
	/**
	 * 处理网络返回回来的数据
	 */
	private void handleFilmData(){
		//日历控件初始化
		if (mMyCalendarHelpView == null) {	
			mMyCalendarHelpView = new MyCalendarHelpView(this,mListView, mPullDownView);
		}
		CalendarData parser = mParser.t;
		if (parser != null) {
			switch (parser.errorCode) {
				case 0:
					mDateList = parser.data;
					if(mDateList != null && mDateList.size() > 0){
						// The picker is built on the first successful load after a resume, or when
						// the selection no longer fits the list, so picking a month does not reset it.
						mIv_date.setVisibility(View.VISIBLE);
						if(mIsLoadSpinner || mCurrentPosition_date >= mDateList.size()){
							onCreateSpinner();
							mIsLoadSpinner = false;
						}
						// The position is in range here, because the check above rebuilds the
						// picker and resets it to 0 when it is too large.
						String date = mDateList.get(mCurrentPosition_date).name;
						mMyCalendarHelpView.initView(date);
						mMyCalendarHelpView.setCanlendarData(mDateList, mCurrentPosition_date,"");
						mTv_date.setText(DateAndTimeUtil.fmtDate(date, "yyyy-MM", "yyyy年MM月"));
					}else {
						// With no months, the current month is shown with no data and the arrow is
						// hidden; clicks on the date layout are then ignored by the empty-list
						// check.
						String date = DateAndTimeUtil.getDate("yyyy-MM");
						mDateList = null;
						mMyCalendarHelpView.initView(date);
						mMyCalendarHelpView.setCanlendarData(mDateList, 0,null);
						mTv_date.setText(DateAndTimeUtil.fmtDate(date, "yyyy-MM", "yyyy年MM月"));
						mIv_date.setVisibility(View.GONE);
					}
					break;
				// Code 2 shows the server's message; code 3 calls refreshLogin(1), whose outcome
				// returns through onRefreshLogin.
				case 2:
					toast(parser.error);
					break;
				case 1:
					// Error code 1 clears the login state and opens login with request code LOGIN_REQUEST.
					LoginActivity.invoke(this,LoginActivity.class,LOGIN_REQUEST);
					LoginUser.clearLoginState(mContext);
					break;
				case 3:
					refreshLogin(1);
					break;
			}
		}else{
			String date = DateAndTimeUtil.getDate("yyyy-MM");
			mDateList = null;
			mMyCalendarHelpView.initView(date);
			mMyCalendarHelpView.setCanlendarData(mDateList, 0,null);
			mTv_date.setText(DateAndTimeUtil.fmtDate(date, "yyyy-MM", "yyyy年MM月"));
			mIv_date.setVisibility(View.GONE);
		}
	}

    /**
	 * token失效后重新请求
	 */
	@Override
	public void onRefreshLogin(int type,boolean refreshLoginFlag) {
		// On success the whole screen is set up and loaded again; otherwise login opens with
		// request code 10, and onResume reloads when the user comes back.
		if(refreshLoginFlag){
			init();
		}else{
			Intent intent = new Intent(this,LoginActivity.class);
			startActivityForResult(intent, 10);
		}
	}
}
