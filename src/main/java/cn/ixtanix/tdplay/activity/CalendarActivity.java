/*
 * Shows a monthly event calendar filtered by the stored city and a chosen category. In onResume
 * the saved city id is compared with the stored one, and if it changed the category and month
 * selection are reset and init is called, which fetches the category tree. The category callback
 * (type 0) sets up the pull-down list and requests calendar data. The calendar callback (type 1)
 * builds the month dropdown once per city or category change and passes the chosen month to
 * TypeCalendarHelpView. Selected-cell and today-cell state live in static fields on Cell, which
 * are copied out in onPause and written back in onResume.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.CategoryLeftadapter;
import cn.ixtanix.tdplay.adapter.CategoryRightadapter;
import cn.ixtanix.tdplay.model.CalendarData;
import cn.ixtanix.tdplay.model.Category_sub;
import cn.ixtanix.tdplay.model.Categorys_All;
import cn.ixtanix.tdplay.model.MapCategoryItem;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.pull.refresh.PullDownView_calendar;
import cn.ixtanix.tdplay.utils.DateAndTimeUtil;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.Toastutil;
import cn.ixtanix.tdplay.view.CalendarListView;
import cn.ixtanix.tdplay.view.Cell;
import cn.ixtanix.tdplay.view.TypeCalendarHelpView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalendarActivity extends BaseActivity {
	private LinearLayout mLayout_calendar = null;
	private LinearLayout mLayout_type = null;
	private LinearLayout mLayout_date = null;

	private TextView mTv_type = null;
	private TextView mTv_date = null;

	private ImageView mIv_type = null;
	private ImageView mIv_date = null;

	private LinearLayout layout_shade = null;
	private ListView listview1 = null;
	private ListView listview2 = null;
	private CategoryLeftadapter cLeftAdapter;
	private CategoryRightadapter cRightAdapter;

	private CalendarListView mListView = null;
	private PullDownView_calendar mPullDownView = null;

	private View choose_view = null;
	private View choose_list_view = null;

	private CommonParser<Categorys_All> mParser_Categorys = null;
	/**
	 * Filled from the category response; a non-empty list is the only condition under which the
	 * calendar list is set up and loaded.
	 */
	private List<MapCategoryItem> mMainCategorys = null;//分类
	private Category_sub currentSubItem = null; // 当前选择的子分类
	/**
	 * Handed to the left category adapter as its highlighted row; only ever reset to 0 here.
	 */
	private int mCurrentPosition = 0; // 用于选中某项主分类
	private CommonParser<CalendarData> mParser = null;
	private List<CalendarData.CalendarItem> mDateList = null;
	/**
	 * Index into mDateList of the month on display, taken from the tapped dropdown row's tag and
	 * reset to 0 whenever the dropdown is rebuilt.
	 */
	private int mCurrentPosition_date = 0;
	private String mTypeId = "0"; //0是全部分类
	/**
	 * Compared against the stored city in onResume, and init is only reached from there, so data
	 * loads only when this differs from the stored city id.
	 */
	private String mCityId = "";
	private TypeCalendarHelpView mTypeCalendarHelpView = null;
	/**
	 * Copies of Cell.pressData and Cell.todayData taken in onPause and written back in onResume;
	 * both are cleared when the city changes.
	 */
	private String mPressData = "";
	private String mTodayData = "";
	/**
	 * Check-mark image of the currently selected month row, hidden before another row's mark is
	 * shown.
	 */
	private ImageView mOkView = null;
	private boolean mIsCreatSp = true;//只有在切换分类或者城市时,需要重新加载日期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		findView();
		setListener();
	}

	/**
	 * The stored city is read again here, so a city changed on another screen takes effect when
	 * this screen returns.
	 */
	protected void onResume() {
		super.onResume();
		//比较城市是否改变
		if (!mCityId.equals(ShareperfenceUtil.getCity().cityid)) {
			mCityId = ShareperfenceUtil.getCity().cityid;
			mPressData = "";
			mTodayData = "";
			mIsCreatSp = true;
			//分类
			mCurrentPosition = 0;
			mCurrentPosition_date = 0;
			mTypeId = "0";
			// Nulling the adapters makes the next category tap rebuild the chooser from the newly
			// fetched category data.
			cLeftAdapter = null;
			cRightAdapter = null;
			mTv_type.setText("全部分类");
			// Cell is cleared before init so the calendar built for the new city starts with no
			// old selection.
			Cell.pressData = mPressData;
			Cell.todayData = mTodayData;
			init();
		}else{
			Cell.pressData = mPressData;
			Cell.todayData = mTodayData;
		}
	};

	protected void onPause() {
		super.onPause();
		mPressData = Cell.pressData;
		mTodayData = Cell.todayData;
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 is the one used when the my-calendar button sends an unlogged user to
		// LoginActivity, so a successful login continues to MyCalendarActivity.
		if(resultCode==RESULT_OK&&requestCode==10){
			invoke(CalendarActivity.this, MyCalendarActivity.class);
		}
	}

	@Override
	public void dealHeaderClick(int type) {

	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {

	}

	private void findView() {
		mLayout_calendar = (LinearLayout) findViewById(R.id.layout_mycalendar);
		mLayout_type = (LinearLayout) findViewById(R.id.layout_type);
		mTv_type = (TextView) findViewById(R.id.tv_type);
		mIv_type = (ImageView) findViewById(R.id.iv_type);
		mLayout_date = (LinearLayout) findViewById(R.id.layout_date);
		mTv_date = (TextView) findViewById(R.id.tv_date);
		mIv_date = (ImageView) findViewById(R.id.iv_date);
		layout_shade = (LinearLayout) findViewById(R.id.layout_shade);
		mPullDownView = (PullDownView_calendar) findViewById(R.id.pull_down_view);
		choose_view = findViewById(R.id.choose_view);
		choose_list_view = findViewById(R.id.choose_list_view);
		listview1 = (ListView) findViewById(R.id.listview1);
		listview2 = (ListView) findViewById(R.id.listview2);
	}

	private void setListener() {
		mLayout_calendar.setOnClickListener(new ButtonListener());
		mLayout_date.setOnClickListener(new ButtonListener());
		mLayout_type.setOnClickListener(new ButtonListener());
		choose_view.setOnClickListener(new ButtonListener());
		layout_shade.setOnClickListener(new ButtonListener());
	}

	private void init() {
		mCityId = ShareperfenceUtil.getCity().cityid;
		getCategoryType();
	}

//获取分类信息
	private void getCategoryType(){
		// A new parser is made per request, and the type 0 callback reads the result through
		// mParser_Categorys, so this field must still point at it when the callback runs.
		mParser_Categorys = new CommonParser<Categorys_All>(Categorys_All.class);
		DamaiHttpUtil.getCategoryType(this, mParser_Categorys, new MyHttpCallBack(0));
	}


	// 加载完成分类之后加载月度日历信息
	private void initListView() {
		// Runs after every successful category load, so the pull-down view is re-initialised each
		// time the city changes.
		mPullDownView.init();
		mPullDownView.setFooterView(R.layout.footer_item);
		mPullDownView.showFooterView(false);
		mListView = mPullDownView.getListView();
		loadCalendarData();
	}

	/**
	 * The city is read from ShareperfenceUtil instead of mCityId; the progress dialog started here
	 * is stopped in the type 1 OnNetFinish.
	 */
	private void loadCalendarData(){
		startProgressDialog();
		String cityId = ShareperfenceUtil.getCity().cityid;
		mParser = new CommonParser<CalendarData>(CalendarData.class);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cityid", cityId);
		map.put("cateid", mTypeId);
		DamaiHttpUtil.getCalendarList(CalendarActivity.this, map, mParser, new MyHttpCallBack(1));
	}

	// 日期下拉列表
	private void onCreateSpinner() {
		// Old rows are removed and the index reset so the first month becomes the selection.
		layout_shade.removeAllViews();
		mCurrentPosition_date = 0;
		for (int i = 0; i < mDateList.size(); i++) {
			View spinnerView = mInflater.inflate(R.layout.activity_calendar_spinner, null);
			spinnerView.setOnClickListener(new ButtonListener());
			// Every row shares id 1000 so ButtonListener handles them in one case, and the tag
			// carries the row index, e.g. the third row has tag 2 and selects mDateList.get(2).
			spinnerView.setId(1000);
			spinnerView.setTag(i);
			TextView tv_date = (TextView) spinnerView.findViewById(R.id.tv_date);
			ImageView iv_date = (ImageView) spinnerView.findViewById(R.id.iv_date);
			ImageView iv_date_line = (ImageView) spinnerView.findViewById(R.id.iv_date_line);
			tv_date.setText(
					DateAndTimeUtil.fmtDate(mDateList.get(i).name, "yyyy-MM", "yyyy年MM月"));
			if (i == 0) {
				mOkView = iv_date;
				iv_date.setVisibility(View.VISIBLE);
			}
			// The last row hides its divider line.
			if (i == mDateList.size() - 1) {
				iv_date_line.setVisibility(View.INVISIBLE);
			}
			layout_shade.addView(spinnerView);
		}
	}

	// 加载日历数据
	private void handleFilmData(){
		// Created once and reused for every later calendar response.
		if (mTypeCalendarHelpView == null) {
			mTypeCalendarHelpView = new TypeCalendarHelpView(CalendarActivity.this, mListView, mPullDownView);
		}
		CalendarData data = mParser.t;
		if (data != null) {
			mDateList = data.data;
			if (mDateList != null && mDateList.size() > 0) {
				mLayout_date.setClickable(true);
				mIv_date.setVisibility(View.VISIBLE);
				if (mIsCreatSp) {
					onCreateSpinner();
					mIsCreatSp = false;
				}
				// Reached when the dropdown was not rebuilt and the new list is shorter than the
				// stored index, e.g. index 3 with two months (3 > 1); the view is then cleared and
				// the header shows the current month.
				if (mCurrentPosition_date > mDateList.size() - 1) {
					mDateList = null;
					mTypeCalendarHelpView.initView(null);
					mTypeCalendarHelpView.setCanlendarData(null, 0, "0");
					String tempDate = DateAndTimeUtil.getDate("yyyy-MM");
					mTv_date.setText(DateAndTimeUtil.fmtDate(tempDate, "yyyy-MM", "yyyy年MM月"));
				} else {
					String date = mDateList.get(mCurrentPosition_date).name;
					mTypeCalendarHelpView.initView(date);
					mTypeCalendarHelpView.setCanlendarData(mDateList, mCurrentPosition_date, mTypeId);
					mTv_date.setText(DateAndTimeUtil.fmtDate(date, "yyyy-MM", "yyyy年MM月"));
				}
			} else {
				String date = DateAndTimeUtil.getDate("yyyy-MM");
				mDateList = null;
				mTypeCalendarHelpView.initView(date);
				mTypeCalendarHelpView.setCanlendarData(mDateList, 0, null);
				mTv_date.setText(DateAndTimeUtil.fmtDate(date, "yyyy-MM", "yyyy年MM月"));
				mIv_date.setVisibility(View.GONE);
				mLayout_date.setClickable(false);
			}
		}else{
			String date = DateAndTimeUtil.getDate("yyyy-MM");
			mDateList = null;
			mTypeCalendarHelpView.initView(date);
			mTypeCalendarHelpView.setCanlendarData(mDateList, 0, null);
			mTv_date.setText(DateAndTimeUtil.fmtDate(date, "yyyy-MM", "yyyy年MM月"));
			mIv_date.setVisibility(View.GONE);
			mLayout_date.setClickable(false);
		}
	}






	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_mycalendar:
				// An empty login value counts as not logged in, and request code 10 routes the
				// result back through onActivityResult.
				if (ShareperfenceUtil.getLoginM().equals("")) {
					invoke(CalendarActivity.this, LoginActivity.class,10);

				}else{
					invoke(CalendarActivity.this, MyCalendarActivity.class);
				}
				break;
			case R.id.choose_view:
				setclosePop();
				break;
			case R.id.layout_shade:
				mIv_date.setImageResource(R.drawable.calendar_jiantou_down);
				layout_shade.setVisibility(View.GONE);
				MainTabActivity.ll_index_choose_cateage.setVisibility(View.GONE);
				break;
			case 1000:
				mIv_date.setImageResource(R.drawable.calendar_jiantou_down);
				mOkView.setVisibility(View.GONE);
				mCurrentPosition_date = Integer.valueOf(v.getTag().toString());
				// The tapped row's second child is taken as its check-mark image, so the check
				// mark must stay at child index 1 in activity_calendar_spinner.
				mOkView = (ImageView) ((RelativeLayout) v).getChildAt(1);
				mOkView.setVisibility(View.VISIBLE);
				layout_shade.setVisibility(View.GONE);
				MainTabActivity.ll_index_choose_cateage.setVisibility(View.GONE);
				// Cell's shared press and today values are cleared so the newly chosen month
				// starts with no carried-over highlight.
				Cell.todayData = "";
				Cell.pressData = "";
				loadCalendarData();
				break;
			case R.id.layout_date:
				// Opening the month list closes the category chooser first, so only one panel uses
				// the shared shade.
				if (layout_shade.getVisibility() == View.GONE) {
					setclosePop();
					mIv_date.setImageResource(R.drawable.calendar_jiantou_up);
					layout_shade.setVisibility(View.VISIBLE);
					MainTabActivity.ll_index_choose_cateage.setVisibility(View.VISIBLE);
				} else {
					mIv_date.setImageResource(R.drawable.calendar_jiantou_down);
					layout_shade.setVisibility(View.GONE);
					MainTabActivity.ll_index_choose_cateage.setVisibility(View.GONE);
				}
				break;
			case R.id.layout_type:
				if(choose_view.getVisibility()==View.VISIBLE){
					// 关闭
					setclosePop();
				}else{
					// A null cLeftAdapter means the chooser has not been built for the current
					// data; setCategoryAdapter builds and shows it, or returns without showing
					// anything if there are no categories.
					if(cLeftAdapter == null){
						setCategoryAdapter();
					}else{
						mIv_date.setImageResource(R.drawable.calendar_jiantou_down);
						layout_shade.setVisibility(View.GONE);
						MainTabActivity.ll_index_choose_cateage.setVisibility(View.GONE);
						setShowtop();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds both category lists from the parsed response and opens the chooser; it needs the type
	 * 0 response to have arrived with at least one category.
	 */
	private void setCategoryAdapter() {
		if(mParser_Categorys==null||mParser_Categorys.t == null||mParser_Categorys.t.data == null||
				mParser_Categorys.t.data.CategoryDoc==null||mParser_Categorys.t.data.CategoryDoc.size() == 0){
			return;
		}

		cLeftAdapter = new CategoryLeftadapter(this,mParser_Categorys.t.data.CategoryDoc);
		cLeftAdapter.setCurrenttype(mCurrentPosition);
		listview1.setAdapter(cLeftAdapter);
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Row 0 of the left list is an extra "all" row, so row n maps to CategoryDoc.get(n
				// - 1), e.g. row 2 shows the sub-list of CategoryDoc.get(1).
				cLeftAdapter.currentChoose = position;
				if(position == 0){
					cRightAdapter.setData(getAllCateageRight());
				}else{
					cRightAdapter.setData(mParser_Categorys.t.data.CategoryDoc.get(position - 1).submodel);
				}
				cLeftAdapter.notifyDataSetChanged();
			}
		});

		// Each main category gets an entry at the front carrying its own id, so choosing it
		// filters by the whole main category; the cLeftAdapter null check in the type click limits
		// this to one run per adapter build.
		for (int i = 0; i < mParser_Categorys.t.data.CategoryDoc.size(); i++) {
			MapCategoryItem item = mParser_Categorys.t.data.CategoryDoc.get(i);
			Category_sub sub = new Category_sub();
			sub.id = item.id;
			sub.name = "全部" + item.name;
			item.submodel.add(0,sub);
		}
		// The right list starts with the first category's sub-list but is replaced at once by the
		// single "全部" entry to match the default left row 0.
		cRightAdapter = new CategoryRightadapter(this,mParser_Categorys.t.data.CategoryDoc.get(0).submodel);
		cRightAdapter.setData(getAllCateageRight());
		// Building the chooser resets the filter to all categories, both in the highlighted id and
		// in mTypeId.
		cRightAdapter.currentChoose = "0";
		mTypeId = "0";
		currentSubItem = new Category_sub();
		currentSubItem.id="0";
		currentSubItem.name="全部分类";
		listview2.setAdapter(cRightAdapter);
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Category_sub item = cRightAdapter.listData.get(position);
				currentSubItem = item;
				setclosePop();
				cRightAdapter.currentChoose = item.id;
				cRightAdapter.notifyDataSetChanged();
				// Parsing normalises the id before it is sent as cateid, e.g. "07" becomes "7"; a
				// non-numeric id throws NumberFormatException.
				mTypeId= ""+Integer.parseInt(item.id);
				mTv_type.setText(item.name);
				// A new category can have a different set of months, so the dropdown is rebuilt
				// when its data arrives.
				mIsCreatSp = true;
				Cell.todayData = "";
				Cell.pressData = "";
				loadCalendarData();
			}
		});
		choose_view.setVisibility(View.VISIBLE);
		// The shared shade in MainTabActivity closes the chooser when tapped.
		MainTabActivity.ll_index_choose_cateage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setclosePop();
			}
		});
		setShowtop();
	}

	/**
	 * The single-entry list with id "0" that the right list shows for the left "all" row.
	 */
	private ArrayList<Category_sub> getAllCateageRight(){
		ArrayList<Category_sub> submodel = new ArrayList<Category_sub>();
		Category_sub sub = new Category_sub();
		sub.name = "全部";
		sub.id = "0";
		submodel.add(sub);
		return submodel;
	}

	private void setShowtop(){
		mIv_type.setImageResource(R.drawable.area_jiantou_up);
		choose_view.setVisibility(View.VISIBLE);
		// The list is sized to the screen height minus 250dp; for example, a 1920-pixel screen
		// where 250dp converts to 750px gives 1170px.
		int high = ScreenInfo.getScreenInfo(CalendarActivity.this).heightPixels - ScreenInfo.dip2px(CalendarActivity.this, 250);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, high);
		choose_list_view.setLayoutParams(lp);
		MainTabActivity.ll_index_choose_cateage.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes only the category chooser and the shared shade; the month list is hidden separately.
	 */
	private void setclosePop(){
		mIv_type.setImageResource(R.drawable.area_jiantou_down);
		choose_view.setVisibility(View.GONE);
		MainTabActivity.ll_index_choose_cateage.setVisibility(View.GONE);
	}

	/**
	 *
	 * @ClassName: MyHttpCallBack
	 * @Description: 网络请求回调类
	 */
	private class MyHttpCallBack extends HttpCallBack {
		//0:类型加载  1:日历加载
		private int type = 0;

		/**
		 * type selects how OnNetFinish handles the response: 0 for categories, 1 for calendar
		 * data.
		 */
		public MyHttpCallBack(int type) {
			super();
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
			// Only a toast is shown here; all handling of the parsed data happens in OnNetFinish.
			Toastutil.showToastNetError(CalendarActivity.this);
		}

		@Override
		public void OnNetFinish(int code, String result) {
			super.OnNetFinish(code, result);
			// For categories, the calendar is loaded only when the response holds at least one
			// category; otherwise nothing further is requested.
			if(type == 0){
				if (mParser_Categorys.t != null && mParser_Categorys.t.data != null) {
					mMainCategorys =mParser_Categorys.t.data.CategoryDoc;
					if (mMainCategorys != null && mMainCategorys.size() > 0) {
						initListView();
					}
				}
			}else{
				// handleFilmData also copes with a null parse result, and the dialog from
				// loadCalendarData is dismissed afterwards.
				handleFilmData();
				stopProgressDialog();
			}
		}
	}



}
