/*
 * Builds a home screen with three tabs: a curated feed (jingxuan), a today list and a nearby list,
 * all drawn in one pinned-section list. The list header holds one tab bar, and a copy of that bar
 * is pinned at the top once the header scrolls away. onCreate binds the views, initData reads the
 * saved city and category string, and initLocal starts a location lookup. Checking a radio on
 * either bar mirrors the check on the other bar, and then only one of the two listeners calls
 * loadThreeData, which restyles the tabs and sends that tab's request. The callbacks rebuild the
 * list adapter. Shared fields currentType, currentcatid and currentIndex carry the tab, the
 * category and the nearby page across tab switches, pull-to-refresh, the category picker and
 * paging.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.ixtanix.tdplay.MyApplication;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.CategoryLeftadapter;
import cn.ixtanix.tdplay.adapter.CategoryRightadapter;
import cn.ixtanix.tdplay.adapter.IndexJXAdapter;
import cn.ixtanix.tdplay.adapter.IndexNearbyAdapterNew;
import cn.ixtanix.tdplay.adapter.IndexTodayAdapterNew;
import cn.ixtanix.tdplay.adapter.ProjectNODataArrayAdapterNoScroll;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.model.Category_sub;
import cn.ixtanix.tdplay.model.City;
import cn.ixtanix.tdplay.model.FindData;
import cn.ixtanix.tdplay.model.FindDataNew;
import cn.ixtanix.tdplay.model.HuoDong;
import cn.ixtanix.tdplay.model.IndexJXModel;
import cn.ixtanix.tdplay.model.IndexTodayModel;
import cn.ixtanix.tdplay.model.JXItemData;
import cn.ixtanix.tdplay.model.JXMoreData;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DamaiHttpTodayUtil;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.parser.IndexJXMoreParser;
import cn.ixtanix.tdplay.parser.IndexTodayParser;
import cn.ixtanix.tdplay.parser.MapCategoryParser;
import cn.ixtanix.tdplay.utils.MapUtils;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.Toastutil;
import cn.ixtanix.tdplay.utils.UtilsLog;
import cn.ixtanix.tdplay.view.PinnedSectionListViewNoScrollHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新首页
 */
public class IndexNewActivity extends BaseActivity {
	/**
	 * Bottom-right action buttons. loadThreeData shows bt_rili only on the today tab and bt_ditu
	 * only on the nearby tab, and hides the whole group (right_bot_view) on the jingxuan tab.
	 */
	Button bt_shaixuan, bt_ditu, bt_rili;

	/**
	 * Radios in the pinned top bar (index_*) and in the list header (head_*).
	 * MyRadioButtonChooseListener keeps the two sets checked in step.
	 */
	RadioButton index_rb_jingxuan, index_rb_today, index_rb_nearby;
	RadioButton head_rb_jingxuan, head_rb_today, head_rb_nearby;

	/**
	 * Row containers behind the radios. loadThreeData clears all six backgrounds and then
	 * highlights only the index_ row of the active tab.
	 */
	View index_radio_jingxuan, index_radio_today, index_radio_nearby;
	View head_radio_jingxuan, head_radio_today, head_radio_nearby;

	/**
	 * Address row in the list header, made visible only while the nearby tab is active.
	 */
	TextView head_show_address_tv;
	ImageView head_show_address_iv;
	View head_show_address_view;

	TextView index_show_address_tv;
	ImageView index_show_address_iv;
	View index_show_address_view;

	/**
	 * Marker images in the header bar; loadThreeData leaves exactly one of them visible, the one
	 * for the active tab.
	 */
	ImageView jingxuan_select_tag, today_select_tag, nearby_select_tag;

	View right_bot_view;
	SwipeRefreshLayout swipe_refresh;

	// top choose view and its listview
	View choose_view, choose_list_view;
	/**
	 * listview1 is the left category column of the picker and listview2 the right sub-category
	 * column.
	 */
	ListView listview1;
	ListView listview2;

	Button bt_city;
	View search_btn;
	View city_select;

	// 吸顶的部分
	View index_choose_view;
	View index_city_select;
	Button index_bt_city;
	View index_search_btn;

	// 选择分类的adapter
	CategoryLeftadapter cLeftAdapter;
	CategoryRightadapter cRightAdapter;

	/**
	 * Tab ids stored in currentType. TYPE_CATEGORY only tags the category request's callback and
	 * is never a tab.
	 */
	public static final int TYPE_JINGXUAN = 100;
	public static final int TYPE_TODAY = 101;
	public static final int TYPE_NEARBY = 102;
	public static final int TYPE_CATEGORY = 200;

	PinnedSectionListViewNoScrollHead mListView;

	LayoutInflater inflater = null;

	View headView = null;

	/**
	 * One listener shared by every clickable view; it dispatches on the view id.
	 */
	MyOnclickListener mMyOnclickListener;

	/**
	 * Listener 1 watches the pinned bar and listener 2 the header bar. The number decides which
	 * visibility state of the pinned bar lets that listener start a load.
	 */
	MyRadioButtonChooseListener mMyRadioButtonChooseListener1;

	MyRadioButtonChooseListener mMyRadioButtonChooseListener2;

	public Typeface typeface;
	public IndexNewActivity mActivity;

	/**
	 * Order matters: initView creates mMyOnclickListener before initChooseView attaches it, and
	 * initData writes the city name into buttons that initView found.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_index_new);
		inflater = getLayoutInflater();
		typeface = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
		initView();
		initChooseView();// 下拉的框
		initData();
		initLocal();
	}

	public void initView() {
		mMyOnclickListener = new MyOnclickListener();
		swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		mListView = (PinnedSectionListViewNoScrollHead) findViewById(R.id.listview);
		right_bot_view = findViewById(R.id.right_bot_view);

		bt_shaixuan = (Button) findViewById(R.id.bt_shaixuan);
		bt_ditu = (Button) findViewById(R.id.bt_ditu);
		bt_rili = (Button) findViewById(R.id.bt_rili);
		initshaixuanButtonDrawable();

		// Inflated without a parent and added through addHeaderView below, so list position 0 is
		// this header and data rows start at position 1. setSelectionFromTop(1, ...) and the
		// position > 1 check rely on this.
		headView = inflater.inflate(R.layout.list_headview_new, null);

		index_choose_view = findViewById(R.id.index_choose_view);

		index_rb_jingxuan = (RadioButton) index_choose_view
				.findViewById(R.id.rb_jingxuan);
		index_rb_today = (RadioButton) index_choose_view
				.findViewById(R.id.rb_today);
		index_rb_nearby = (RadioButton) index_choose_view
				.findViewById(R.id.rb_nearby);

		mMyRadioButtonChooseListener1 = new MyRadioButtonChooseListener(1);
		index_rb_jingxuan.setOnCheckedChangeListener(mMyRadioButtonChooseListener1);
		index_rb_today.setOnCheckedChangeListener(mMyRadioButtonChooseListener1);
		index_rb_nearby.setOnCheckedChangeListener(mMyRadioButtonChooseListener1);

		// -------
		index_show_address_tv = (TextView) index_choose_view
				.findViewById(R.id.show_address_tv);
		index_show_address_iv = (ImageView) index_choose_view
				.findViewById(R.id.show_address_iv);
		index_show_address_view = index_choose_view
				.findViewById(R.id.show_address_view);
		// -------

		head_choose_view = headView.findViewById(R.id.head_choose_view);

		head_rb_jingxuan = (RadioButton) head_choose_view
				.findViewById(R.id.rb_jingxuan);
		head_rb_today = (RadioButton) head_choose_view
				.findViewById(R.id.rb_today);
		head_rb_nearby = (RadioButton) head_choose_view
				.findViewById(R.id.rb_nearby);
		top_choose_view = head_choose_view.findViewById(R.id.top_choose_view);

		mMyRadioButtonChooseListener2 = new MyRadioButtonChooseListener(2);
		head_rb_jingxuan.setOnCheckedChangeListener(mMyRadioButtonChooseListener2);
		head_rb_today.setOnCheckedChangeListener(mMyRadioButtonChooseListener2);
		head_rb_nearby.setOnCheckedChangeListener(mMyRadioButtonChooseListener2);

		index_radio_jingxuan = index_choose_view
				.findViewById(R.id.rl_radio_jingxuan);
		index_radio_today = index_choose_view.findViewById(R.id.rl_radio_today);
		index_radio_nearby = index_choose_view
				.findViewById(R.id.rl_radio_nearby);

		head_radio_jingxuan = head_choose_view
				.findViewById(R.id.rl_radio_jingxuan);
		head_radio_today = head_choose_view.findViewById(R.id.rl_radio_today);
		head_radio_nearby = head_choose_view.findViewById(R.id.rl_radio_nearby);

		// ---------
		head_show_address_tv = (TextView) headView
				.findViewById(R.id.show_address_tv);
		head_show_address_iv = (ImageView) headView
				.findViewById(R.id.show_address_iv);
		head_show_address_view = headView.findViewById(R.id.show_address_view);
		// ---------

		jingxuan_select_tag = (ImageView) head_choose_view
				.findViewById(R.id.jingxuan_select_tag);
		today_select_tag = (ImageView) head_choose_view
				.findViewById(R.id.today_select_tag);
		nearby_select_tag = (ImageView) head_choose_view
				.findViewById(R.id.nearby_select_tag);

		jingxuan_select_tag.setVisibility(View.VISIBLE);
		today_select_tag.setVisibility(View.GONE);
		nearby_select_tag.setVisibility(View.GONE);

		// Checking these radios fires the listeners, which may start the first load through
		// loadThreeData, depending on whether the pinned bar is visible.
		index_rb_jingxuan.setChecked(true);
		head_rb_jingxuan.setChecked(true);

		mListView.addHeaderView(headView);
		mListView.setShadowVisible(false);
		mListView.setDividerHeight(0);// 这个应该适配设备的pixel
		search_btn = headView.findViewById(R.id.search_btn);
		bt_city = (Button) headView.findViewById(R.id.bt_city);
		city_select = headView.findViewById(R.id.city_select);
		search_btn.setOnClickListener(mMyOnclickListener);
		city_select.setOnClickListener(mMyOnclickListener);
		bt_city.setOnClickListener(mMyOnclickListener);

		// 吸顶的部分
		index_city_select = findViewById(R.id.index_city_select);
		index_bt_city = (Button) findViewById(R.id.index_bt_city);
		index_search_btn = findViewById(R.id.index_search_btn);

		index_search_btn.setOnClickListener(mMyOnclickListener);
		index_city_select.setOnClickListener(mMyOnclickListener);
		index_bt_city.setOnClickListener(mMyOnclickListener);

		mListView.setOnScrollYListener(new PinnedSectionListViewNoScrollHead.OnScrollYListener() {

			@Override
			public void onScrollY(int scrollY) {
				if (headView != null) {
					// Worked numbers: the bar is 44dp and the header 170dp; on the nearby tab they
					// are 74dp and 200dp because of the extra address row. Either way the
					// threshold is 126dp of header scrolled upward.
					int headchooseview_hight = ScreenInfo.dip2px(
							IndexNewActivity.this, 44);
					if (currentType == TYPE_NEARBY) {
						headchooseview_hight = ScreenInfo.dip2px(
								IndexNewActivity.this, 74);
					}
					int headview_hight = ScreenInfo.dip2px(
							IndexNewActivity.this, 170);
					if (currentType == TYPE_NEARBY) {
						headview_hight = ScreenInfo.dip2px(
								IndexNewActivity.this, 200);
					}
					int height = (headview_hight - headchooseview_hight);
					// 头部滚出后显示吸顶的选择栏
					if (Math.abs(headView.getTop()) >= height) {
						index_choose_view.setVisibility(View.VISIBLE);
						// Top padding equal to the bar height keeps the list content from sliding
						// under the pinned bar.
						mListView
								.setPadding(0, headchooseview_hight, 0, 0);
					} else {
						// Second test: finds the row at the bar's bottom edge. Position 0 is the
						// header and 1 the first data row, so anything above 1 means the header is
						// gone. INVALID_POSITION (-1) falls into the hide branch.
						int position = mListView.pointToPosition(0,
								headchooseview_hight);
						if (position > 1) {
							index_choose_view.setVisibility(View.VISIBLE);
							mListView.setPadding(0, headchooseview_hight, 0, 0);
						} else {
							index_choose_view.setVisibility(View.GONE);
							mListView.setPadding(0, 0, 0, 0);
						}
					}
				}
			}
		});

		// Any drag on the list closes the category picker.
		mListView.setmOnMoveListener(new PinnedSectionListViewNoScrollHead.OnMoveListener() {

			@Override
			public void onMove(MotionEvent event) {
				setclosePop();
			}
		});

		// 下拉刷新
		swipe_refresh.setColorSchemeResources(R.color.black, R.color.blue,
				R.color.damai_red);
		swipe_refresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					// Repeats the active tab's load, with the nearby tab reset to page 0. The
					// spinner is stopped in MyHttpCallBack.OnNetFinish, or in loadJingXuanData's
					// response for the curated tab.
					@Override
					public void onRefresh() {
						UtilsLog.i("aa", "-----onRefresh----");
						switch (currentType) {
						case TYPE_JINGXUAN:
							loadJingXuanData();
							break;
						case TYPE_TODAY:
							loadTodayData(currentcatid);
							break;
						case TYPE_NEARBY:
							currentIndex = 0;
							loadNearBy(currentcatid);
							break;
						default:
							break;

						}
					}
				});

	}

	/**
	 * 
	 * default:初始化城市按钮样式
	 */
	public void initCityBtnDrawable() {
		// Index 2 of getCompoundDrawables is the right-side drawable. It is resized to 12x7 dp and
		// set again, because setCompoundDrawables uses the bounds exactly as given.
		Drawable[] draw1 = bt_city.getCompoundDrawables();
		draw1[2].setBounds(0, 0, ScreenInfo.dip2px(mContext, 12),
				ScreenInfo.dip2px(mContext, 7));
		bt_city.setCompoundDrawables(null, null, draw1[2], null);
	}

	/**
	 * The left drawables (index 0) of the pinned radios are resized to 14dp and set on the
	 * matching header radios too, so both bars share the same Drawable instances.
	 */
	public void initRadioDrawable() {
		// radio
		Drawable[] draw1 = index_rb_jingxuan.getCompoundDrawables();
		draw1[0].setBounds(0, 0, ScreenInfo.dip2px(mContext, 14),
				ScreenInfo.dip2px(mContext, 14));
		index_rb_jingxuan.setCompoundDrawables(draw1[0], null, null, null);
		head_rb_jingxuan.setCompoundDrawables(draw1[0], null, null, null);
		// radio
		Drawable[] draw2 = index_rb_today.getCompoundDrawables();
		draw2[0].setBounds(0, 0, ScreenInfo.dip2px(mContext, 14),
				ScreenInfo.dip2px(mContext, 14));
		index_rb_today.setCompoundDrawables(draw2[0], null, null, null);
		head_rb_today.setCompoundDrawables(draw2[0], null, null, null);
		// radio
		Drawable[] draw3 = index_rb_nearby.getCompoundDrawables();
		draw3[0].setBounds(0, 0, ScreenInfo.dip2px(mContext, 14),
				ScreenInfo.dip2px(mContext, 14));
		index_rb_nearby.setCompoundDrawables(draw3[0], null, null, null);
		head_rb_nearby.setCompoundDrawables(draw3[0], null, null, null);

	}

	/**
	 * Resizes the top drawables (index 1) of the three action buttons to 18dp and hooks up their
	 * clicks.
	 */
	public void initshaixuanButtonDrawable() {
		// 筛选
		// --------------------------------

		Drawable[] draw1 = bt_shaixuan.getCompoundDrawables();
		draw1[1].setBounds(0, 0, ScreenInfo.dip2px(mContext, 18),
				ScreenInfo.dip2px(mContext, 18));
		bt_shaixuan.setCompoundDrawables(null, draw1[1], null, null);

		Drawable[] draw2 = bt_ditu.getCompoundDrawables();
		draw2[1].setBounds(0, 0, ScreenInfo.dip2px(mContext, 18),
				ScreenInfo.dip2px(mContext, 18));
		bt_ditu.setCompoundDrawables(null, draw2[1], null, null);

		Drawable[] draw3 = bt_rili.getCompoundDrawables();
		draw3[1].setBounds(0, 0, ScreenInfo.dip2px(mContext, 18),
				ScreenInfo.dip2px(mContext, 18));
		bt_rili.setCompoundDrawables(null, draw3[1], null, null);

		bt_shaixuan.setOnClickListener(mMyOnclickListener);
		bt_ditu.setOnClickListener(mMyOnclickListener);
		bt_rili.setOnClickListener(mMyOnclickListener);
	}

	public void initData() {

		// The city and the saved category string come from preferences. curListStr is kept so
		// onResume can tell when the saved categories have changed.
		currentCity = ShareperfenceUtil.getCity();
		currentCityId = currentCity.cityid;
		curListStr = ShareperfenceUtil.getChooseCateagerStr(mActivity);
		if (currentCity != null) {
			bt_city.setText(currentCity.name);
			index_bt_city.setText(currentCity.name);
		} else {
			bt_city.setText("北京");
			index_bt_city.setText("北京");
		}

		// Category id 0 means all categories; setCategoryAdapter resets to the same default.
		currentcatid = 0;
		currentSubItem = new Category_sub();
		currentSubItem.id = "0";
		currentSubItem.name = "全部分类";
	}

	/**
	 * 改变上下的布局，这个确定 加载听数据
	 */
	public void loadThreeData(int type) {
		// Stored first, so the scroll listener and the picker act on the new tab even before its
		// data arrives.
		currentType = type;

		index_radio_jingxuan.setBackgroundColor(Color.TRANSPARENT);
		index_radio_today.setBackgroundColor(Color.TRANSPARENT);
		index_radio_nearby.setBackgroundColor(Color.TRANSPARENT);

		head_radio_jingxuan.setBackgroundColor(Color.TRANSPARENT);
		head_radio_today.setBackgroundColor(Color.TRANSPARENT);
		head_radio_nearby.setBackgroundColor(Color.TRANSPARENT);

		switch (type) {
		case TYPE_JINGXUAN:
			// setChecked(false) fires the listeners with isChecked false, and they return without
			// doing anything.
			head_rb_today.setChecked(false);
			head_rb_nearby.setChecked(false);

			index_rb_today.setChecked(false);
			index_rb_nearby.setChecked(false);

			index_radio_jingxuan
					.setBackgroundResource(R.drawable.index_bg_line_press);
			right_bot_view.setVisibility(View.GONE);

			jingxuan_select_tag.setVisibility(View.VISIBLE);
			today_select_tag.setVisibility(View.GONE);
			nearby_select_tag.setVisibility(View.GONE);
			break;
		case TYPE_TODAY:
			head_rb_jingxuan.setChecked(false);
			head_rb_nearby.setChecked(false);

			index_rb_jingxuan.setChecked(false);
			index_rb_nearby.setChecked(false);
			index_radio_today
					.setBackgroundResource(R.drawable.index_bg_line_press);
			right_bot_view.setVisibility(View.VISIBLE);
			bt_shaixuan.setVisibility(View.VISIBLE);
			bt_rili.setVisibility(View.VISIBLE);
			bt_ditu.setVisibility(View.GONE);// 今天没有地图

			jingxuan_select_tag.setVisibility(View.GONE);
			today_select_tag.setVisibility(View.VISIBLE);
			nearby_select_tag.setVisibility(View.GONE);
			break;
		case TYPE_NEARBY:
			head_rb_jingxuan.setChecked(false);
			head_rb_today.setChecked(false);

			index_rb_jingxuan.setChecked(false);
			index_rb_today.setChecked(false);
			index_radio_nearby
					.setBackgroundResource(R.drawable.index_bg_line_press);
			right_bot_view.setVisibility(View.VISIBLE);
			bt_shaixuan.setVisibility(View.VISIBLE);
			bt_rili.setVisibility(View.GONE);// 附近没有日历
			bt_ditu.setVisibility(View.VISIBLE);

			jingxuan_select_tag.setVisibility(View.GONE);
			today_select_tag.setVisibility(View.GONE);
			nearby_select_tag.setVisibility(View.VISIBLE);
			break;

		default:
			break;

		}

		switch (type) {

		case TYPE_JINGXUAN:
			loadJingXuanData();
			break;
		case TYPE_TODAY:
			loadTodayData(currentcatid);
			break;
		case TYPE_NEARBY:
			currentIndex = 0;
			loadNearBy(currentcatid);
			break;
		default:
			break;

		}

		// The address row and its relocate icon exist only for the nearby tab. The text is the
		// last address saved in preferences.
		if (type == TYPE_NEARBY) {
			head_show_address_view.setVisibility(View.VISIBLE);
			index_show_address_view.setVisibility(View.VISIBLE);
			head_show_address_tv.setText(ShareperfenceUtil
					.getLocationAddress(mContext));
			index_show_address_tv.setText(ShareperfenceUtil
					.getLocationAddress(mContext));
			index_show_address_iv.setOnClickListener(mMyOnclickListener);
			head_show_address_iv.setOnClickListener(mMyOnclickListener);
		} else {
			head_show_address_view.setVisibility(View.GONE);
			index_show_address_view.setVisibility(View.GONE);
		}

	}

	// 今日模块的类
	IndexTodayParser todayParser;

	/**
	 * 加载今日数据根据id
	 */
	public void loadTodayData(int id) {
		// The callback is tagged TYPE_TODAY, so its OnNetFinish calls setTodayData. That method
		// reads todayParser, which is replaced on each call.
		startProgressDialog();
		mMyHttpCallBack = new MyHttpCallBack(TYPE_TODAY);
		todayParser = new IndexTodayParser();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cateid", id + "");

		map.put("cityid", currentCityId);
		DamaiHttpTodayUtil.getIndexTodayData(this, map, todayParser,
				mMyHttpCallBack);

	}

	/**
	 * 设置今日数据
	 */
	public void setTodayData() {
		// Builds a fresh adapter each time. When the flattened list is empty, a placeholder
		// no-data adapter is shown instead.
		List<IndexTodayModel.TodayShowData> todayTempListData = refreshTodayData();
		if (todayTempListData != null && todayTempListData.size() != 0) {
			todayListData = todayTempListData;
			todayAdapter = new IndexTodayAdapterNew(mActivity,
					R.layout.index_today_item_new, todayListData, mListView);
			mListView.setAdapter(todayAdapter);
			// Besides the flattened rows, the adapter also receives the parser's full day groups.
			todayAdapter.setoldData(todayParser.model.data);
			scrollToPosition();
		} else {
			mListView.setAdapter(new ProjectNODataArrayAdapterNoScroll(this,
					R.layout.project_nodata_item));
		}

	}

	/**
	 * Flattens the day groups into at most three rows per day and edits the parsed items in place.
	 * Example: a day with 5 items adds j0 (isTitle=1), j1 and j2 (showmore=1); j3 is skipped and
	 * j4 gets showmore=2 without being added. A day with exactly 3 items adds all three with no
	 * showmore flag.
	 */
	public List<IndexTodayModel.TodayShowData> refreshTodayData() {
		List<IndexTodayModel.TodayShowData> todayTempListData = new ArrayList<IndexTodayModel.TodayShowData>();
		if (todayParser.model != null && todayParser.model.data != null
				&& todayParser.model.data.size() > 0) {
			for (int i = 0; i < todayParser.model.data.size(); i++) {
				IndexTodayModel.TodayData today = todayParser.model.data.get(i);
				if (today != null && today.list != null && today.list.size() > 0) {
					for (int j = 0; j < today.list.size(); j++) {
						IndexTodayModel.TodayShowData data = today.list.get(j);
						if (j == 0) {
							data.isTitle = 1;
						}
						// Every item, shown or not, carries its group's date.
						data.timedata = today.date;
						if (j < 3) {
							if (j == 2 && today.list.size() > 3) {
								data.showmore = 1;
							}
							todayTempListData.add(data);
						}
						// Marks the last item of a group larger than three. That item is never in
						// the flattened list but stays in the groups handed to setoldData.
						if (j > 2 && j == today.list.size() - 1) {
							data.showmore = 2;
						}
					}
				}
			}
		}

		return todayTempListData;
	}

	/**
	 * Set when a next-page request starts and cleared in setNearbyData, so repeated onScroll calls
	 * at the bottom can't queue a second page.
	 */
	boolean isRefresh = false;

	/**
	 * Sent as psize and d in every nearby request. A page of exactly NEARBY_PAGESIZE rows is what
	 * turns on loading of the next page.
	 */
	public static final int NEARBY_PAGESIZE = 20;
	public static final int NEARBY_WIDTH = 8;

	/**
	 * 加载附近
	 * 
	 * @param type
	 */
	public void loadNearBy(int type) {
		// The argument is sent as cateid. The page index comes from currentIndex, which callers
		// set to 0 for a fresh list or increment for the next page before calling.
		mMyHttpCallBack = new MyHttpCallBack(TYPE_NEARBY);
		mNearbyParser = new CommonParser<FindDataNew>(FindDataNew.class);
		startProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();

		double lat = ShareperfenceUtil.getLocationLat(mActivity);
		double lng = ShareperfenceUtil.getLocationLng(mActivity);

		// Coordinates are read from preferences and joined as "lat,lng".
		map.put("latlng", lat + "," + lng);
		map.put("d", NEARBY_WIDTH + "");
		map.put("cateid", type + "");
		map.put("pindex", currentIndex + "");
		map.put("psize", NEARBY_PAGESIZE + "");

		DamaiHttpTodayUtil.getIndexNearbyData(this, map, mNearbyParser,
				mMyHttpCallBack);
	}

	CommonParser<FindDataNew> mNearbyParser;

	/**
	 * Starts a location lookup through MapUtils with no result callback attached.
	 */
	public void initLocal() {
		MapUtils maps = new MapUtils(mActivity);
		maps.initLocal();
	}

	List<FindDataNew.FindEntityNew> nearbyData;

	/**
	 * Page 0 marks its first item as a title and replaces the list adapter. Later pages are
	 * appended to the existing mNearbyAdapter.
	 */
	public void setNearbyData() {
		if (currentIndex == 0) {
			refreshNearbyData();
		}
		Log.i("aa", "setnearby-----");
		// Null when the parser has no result. On page 0 this shows the placeholder; on later pages
		// nothing is appended and paging stops.
		nearbyData = mNearbyParser.t != null ? mNearbyParser.t.data : null;
		isRefresh = false;

		if (currentIndex == 0) {

			if (nearbyData == null || nearbyData.size() == 0) {
				mListView.setAdapter(new ProjectNODataArrayAdapterNoScroll(
						mActivity, R.layout.project_nodata_item));
			} else {
				Log.i("aa", "size---" + nearbyData.size());
				mNearbyAdapter = new IndexNearbyAdapterNew(mActivity,
						R.layout.list_item_find_new1, nearbyData, mListView);
				mListView.setAdapter(mNearbyAdapter);
				scrollToPosition();
			}
		} else if (nearbyData != null) {
			mNearbyAdapter.addData(nearbyData);
		}

		// 一页满了才监听滚到底部加载下一页
		if (nearbyData != null && nearbyData.size() == NEARBY_PAGESIZE) {
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Fires once the last item is visible. The listener removes itself before
					// requesting, and the next setNearbyData installs it again only if that page
					// is also full.
					if (totalItemCount > 0
							&& (firstVisibleItem + visibleItemCount) == totalItemCount) {
						if (!isRefresh) {
							isRefresh = true;
							mListView.setOnScrollListener(null);
							currentIndex++;
							loadNearBy(currentcatid);
						}
					}
				}
			});
		}

	}

	/**
	 * Flags the first item of the first page so the adapter can treat it as a title row.
	 */
	public void refreshNearbyData() {
		if (mNearbyParser.t != null && mNearbyParser.t.data != null
				&& mNearbyParser.t.data.size() > 0) {
			FindDataNew.FindEntityNew data = mNearbyParser.t.data.get(0);
			data.isTitle = 1;
		}
	}

	IndexNearbyAdapterNew mNearbyAdapter = null;

	MyHttpCallBack mMyHttpCallBack;

	@Override
	protected void onResume() {
		super.onResume();
		// Picks up a city chosen in CityListActivity, since onActivityResult does not handle that
		// request code.
		currentCity = ShareperfenceUtil.getCity();
		bt_city.setText(currentCity.name);
		index_bt_city.setText(currentCity.name);
		if (currentCity != null && !TextUtils.isEmpty(currentCity.cityid)) {
			// After a city change the app returns to the curated tab, either by checking its
			// radio, which triggers the load through the listener, or by loading directly.
			if (!currentCity.cityid.equals(currentCityId)) {
				currentCityId = currentCity.cityid;
				// If the radio is already checked, setChecked(true) fires no change event, so that
				// case takes the direct load below.
				if (!index_rb_jingxuan.isChecked()) {// 当前的在附近，发现；
					index_rb_jingxuan.setChecked(true);
					index_rb_jingxuan.setChecked(true);
				} else {
					loadJingXuanData();
				}
			} else if (currentType == TYPE_JINGXUAN
					&& !ShareperfenceUtil.getChooseCateagerStr(mActivity)
									.equals(curListStr)) {
				loadJingXuanData();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		typeface = null;
	}

	@Override
	public void dealHeaderClick(int type) {

	}

	/**
	 * Routes every click by view id. The pinned-bar and header copies of a control share the same
	 * case.
	 */
	class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.choose_view:// 筛选的主布局
			case R.id.ll_index_choose_cateage:
				setclosePop();
				break;
			case R.id.bt_shaixuan:
				showChooseView();
				break;
			case R.id.bt_ditu:
				Intent intent2 = new Intent(mContext, MapTodayActivity.class);
				mContext.startActivity(intent2);
				break;
			case R.id.bt_rili:
				Intent intent3 = new Intent(mContext, CalendarActivity.class);
				mContext.startActivity(intent3);
				break;

			case R.id.index_city_select:
			case R.id.index_bt_city:
			case R.id.bt_city:
			case R.id.city_select:
				// Opens the city list with request code 1000; the chosen city is read back in
				// onResume.
				BaseActivity.invoke(IndexNewActivity.this,
						CityListActivity.class, 1000);
				break;
			case R.id.search_btn:
			case R.id.index_search_btn:
				BaseActivity.invoke(IndexNewActivity.this,
						SearchActivity.class);
				break;
			// Runs a new location lookup. On success it reloads nearby page 0 and refreshes both
			// address texts from preferences.
			case R.id.show_address_iv:
				MapUtils map = new MapUtils(mContext,
						new MapUtils.LocaltionListener() {

							@Override
							public void onGetLocalSuccess(String latlng) {
								currentIndex = 0;
								loadNearBy(currentcatid);
								head_show_address_tv
										.setText(ShareperfenceUtil
												.getLocationAddress(mContext));
								index_show_address_tv
										.setText(ShareperfenceUtil
												.getLocationAddress(mContext));
							}
						});
				map.initLocal();
				break;

			default:
				break;

			}

		}
	}

	// 当前的分类 id
	public int currentcatid = 0;

	/**
	 * Callback for the chained category request of the curated feed; only OnNetFinish does any
	 * work.
	 */
	public class MyHttpCallBackFind extends HttpCallBack {
		int type = 0;

		public MyHttpCallBackFind(int type) {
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
		}

		@Override
		public void OnNetFail(int code, String result) {
			super.OnNetFail(code, result);

		}

		/**
		 * Each category group becomes one model6 item named after its first project's category; a
		 * group without projects is skipped. The items are appended after the model100 marker
		 * that setFirstJXView added.
		 */
		@Override
		public void OnNetFinish(int code, String result) {
			super.OnNetFinish(code, result);
			// errorCode 0 marks a successful response; any other value leaves the list as it is.
			if (mIndexJXMoreParser.model != null
					&& mIndexJXMoreParser.model.errorCode == 0) {
				if (mIndexJXMoreParser.model.data != null
						&& mIndexJXMoreParser.model.data.size() > 0) {
					for (int i = 0; i < mIndexJXMoreParser.model.data.size(); i++) {
						JXMoreData.MoreDatas moreData = mIndexJXMoreParser.model.data
								.get(i);
						if (moreData.proj == null || moreData.proj.size() == 0) continue;
						IndexJXModel.JXModelItem jxModelItem = new IndexJXModel.JXModelItem();
						jxModelItem.typex = "model6";
						jxModelItem.datax = new JXItemData();
						jxModelItem.datax.disname = "true";
						jxModelItem.datax.modelname = moreData.proj.get(0).categoryname;
						// Only items from group index 0 get isAddFirst. If group 0 has no projects
						// and is skipped, no item gets it.
						jxModelItem.datax.huoDongList = changeFindToHuodong(i,
								moreData);
						mCurJXList.add(jxModelItem);
					}
					// mCurJXList was created empty by getMoreType. The new items are appended to
					// mJXList, which the adapter already holds through setList.
					if (mCurJXList != null && mCurJXList.size() > 0) {
						mJXList.addAll(mCurJXList);
					}
					mJXListAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	int normalTextSize = 6;
	int pressTextSize = 7;

	IndexTodayAdapterNew todayAdapter = null;

	List<IndexTodayModel.TodayShowData> todayListData = null;
	/**
	 * 0 until the first tab load; none of the tab branches match that value.
	 */
	public int currentType = 0;
	public int currentIndex = 0;

	private CommonParser<FindData> mParser_find = null;

	/**
	 * Only a successful return from GO_LOGIN does anything: it redraws the curated list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == GO_LOGIN) {
				refreshJxAdapter();
			}
		}
	}

	public int GO_LOGIN = 1001;

	private void refreshJxAdapter() {
		if (currentType == TYPE_JINGXUAN) {// 精选
			if (mJXListAdapter != null) {
				mJXListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Each call starts with a new adapter and list, so old curated rows are dropped rather than
	 * merged. The second, category-based request is chained from setFirstJXView.
	 */
	private void loadJingXuanData() {
		mJXListAdapter = new IndexJXAdapter(this);
		mJXList = new ArrayList<IndexJXModel.JXModelItem>();
		startProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cityid", ShareperfenceUtil.getCity().cityid);
		map.put("useCash", "false");
		DMHttpConnection.getData(this,
				"http://app-api.example/getjingxuandatav1.json", map,
				new DMHttpConnection.ICallback() {
					@Override
					public void onResponse(int status, String result) {
						stopProgressDialog();
						swipe_refresh.setRefreshing(false);
						// The response sets the tab itself, and the adapter is attached before
						// parsing, so a failed request leaves an empty curated list.
						currentType = TYPE_JINGXUAN;
						mListView.setAdapter(mJXListAdapter);
						if (status == DMHttpConnection.SUCCESS) {
							IndexJXModel jingXuan = new IndexJXModel(result);
							if (jingXuan.errorCode == 0) {
								setWeatherImg(jingXuan);
								if (jingXuan.global != null
										&& jingXuan.global.size() > 0) {
									// Rows are ordered: global items, then local items, then the
									// model100 marker, then the category groups added later by
									// MyHttpCallBackFind.
									mJXList.addAll(jingXuan.global);
								}
								if (jingXuan.local != null
										&& jingXuan.local.size() > 0) {
									mJXList.addAll(jingXuan.local);
								}
								// Must run after the global and local rows are added, so the
								// marker sits between them and the category groups.
								setFirstJXView();
								head_radio_jingxuan.setVisibility(View.VISIBLE);
								index_radio_jingxuan
										.setVisibility(View.VISIBLE);
								mJXListAdapter.setList(mJXList);
								mJXListAdapter.notifyDataSetChanged();
								scrollToPosition();
							} else {
								toast(jingXuan.error);
							}
						} else {
							toast();
						}
					}
				});
	}

	/**
	 * When the pinned bar is showing, jumps so the first data row (position 1) sits at the top and
	 * the header stays scrolled out.
	 */
	public void scrollToPosition() {
        Log.i("aa", "head_choose_view.getHeight()--"+head_choose_view.getHeight());
		if (index_choose_view.getVisibility() == View.VISIBLE) {// 上面
            mListView.setSelectionFromTop(1, 0);
		}
	}

	/**
	 * Prefers the local top item's image over the global one; with neither, a bundled background
	 * is shown.
	 */
	private void setWeatherImg(IndexJXModel jingXuan) {
		ImageView topWeatherImg = (ImageView) headView
				.findViewById(R.id.img_star_head_big);
		String url = null;
		if (jingXuan.loaclTopItem != null) {
			url = jingXuan.loaclTopItem.datax.topimg;
		} else if (jingXuan.globalTopItem != null) {
			url = jingXuan.globalTopItem.datax.topimg;
		}

		if (url != null) {
			if ("http://app-api.example/mapi".equals("http://192.168.41.7:8983/api/mapi")) {
				url = ImageAddress.getCustomWidthAndHeightImageAddress(url,
						100, 100, 7);
			}
			imageLoader.displayImage(url, topWeatherImg, options);
		} else {
			topWeatherImg.setImageResource(R.drawable.today_bg);
		}
	}

	public void setFirstJXView() {
		IndexJXModel.JXModelItem item100 = new IndexJXModel.JXModelItem();
		item100.typex = "model100";
		mJXList.add(item100);
		// Refreshing curListStr here is what onResume compares against later. An empty string
		// skips the second request entirely.
		curListStr = ShareperfenceUtil.getChooseCateagerStr(mActivity);
		if (!TextUtils.isEmpty(curListStr)) {
			getMoreType();
		}
	}

	public void getMoreType() {
		// A new list is created per request, so the callback fills only this round's category
		// groups.
		mCurJXList = new ArrayList<IndexJXModel.JXModelItem>();
		loadJXMoreData(curListStr);
	}

	/**
	 * 按选中的分类加载精选的更多数据
	 * 
	 * @param str
	 */
	public void loadJXMoreData(String str) {
		// The city id is read from preferences again here, not taken from currentCityId.
		mIndexJXMoreParser = new IndexJXMoreParser();
		String mCityId = ShareperfenceUtil.getCity().cityid;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cityid", mCityId);
		map.put("cateids", str);
		DamaiHttpUtil.getCategoryListBycatids(this, map, mIndexJXMoreParser,
				new MyHttpCallBackFind(0));

	}

	IndexJXMoreParser mIndexJXMoreParser;

	private List<IndexJXModel.JXModelItem> mJXList;
	private IndexJXAdapter mJXListAdapter;

	private List<IndexJXModel.JXModelItem> mCurJXList;

	/**
	 * Converts each project into a HuoDong, one for one. Numeric ids are turned into strings by
	 * concatenating with an empty string.
	 */
	public List<HuoDong> changeFindToHuodong(int index,
			JXMoreData.MoreDatas data) {
		List<HuoDong> huoDongList = new ArrayList<HuoDong>();
		List<FindDataNew.FindEntityNew> data2 = data.proj;
		for (int i = 0; i < data2.size(); i++) {
			HuoDong mEntity = new HuoDong();
			FindDataNew.FindEntityNew findEntity = data2.get(i);
			mEntity.id = "" + findEntity.id;
			mEntity.pic = findEntity.pic;
			mEntity.title = findEntity.title;
			mEntity.timestr = findEntity.timestr;
			mEntity.categoryid = findEntity.categoryid;
			mEntity.address = findEntity.address;
			mEntity.pricestr = findEntity.pricestr;
			mEntity.geo = findEntity.geo;
			mEntity.cityid = "" + findEntity.cityid;
			mEntity.cityname = findEntity.cityname;
			mEntity.sourcename = findEntity.sourcename;
			mEntity.state = findEntity.state;
			mEntity.summary = findEntity.summary;
			mEntity.categoryname = findEntity.categoryname;
			mEntity.starttime = "" + findEntity.starttime;
			mEntity.venueid = "" + findEntity.venueid;
			mEntity.venuename = findEntity.venuename;
			mEntity.sourceid = findEntity.sourceid;
			mEntity.viewcount = findEntity.viewcount;
			mEntity.likercount = findEntity.likercount;
			if (index == 0) {// 是第一项，添加箭头
				mEntity.isAddFirst = true;
			}
			huoDongList.add(mEntity);
		}
		return huoDongList;

	}

	/**
	 * This currentType field hides the activity's currentType. Inside this class it is 1 for the
	 * pinned bar and 2 for the header bar, never a tab id.
	 */
	class MyRadioButtonChooseListener implements CompoundButton.OnCheckedChangeListener {
		int currentType = 1;

		public MyRadioButtonChooseListener(int type) {
			currentType = type;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Unchecked events are ignored. A check closes the picker and drops any nearby paging
			// listener, so the old tab can't load more pages.
			if (isChecked) {
				setclosePop();
				mListView.setOnScrollListener(null);
				// 这里全部刷新；
				switch (buttonView.getId()) {
				case R.id.rb_jingxuan:
					// Mirrors the check onto the other bar, and loads only from the bar currently
					// in view. The mirrored event on the other bar then fails its own visibility
					// test, so only one load starts.
					if (currentType == 1) {
						head_rb_jingxuan.setChecked(true);
						if (index_choose_view.getVisibility() == View.VISIBLE) {
							Log.i("aa", "rb_jingxuan----111");

							loadThreeData(TYPE_JINGXUAN);
						}
					} else {
						index_rb_jingxuan.setChecked(true);
						if (index_choose_view.getVisibility() == View.GONE) {
							Log.i("aa", "rb_jingxuan----222");
							loadThreeData(TYPE_JINGXUAN);
						}
					}
					break;
				case R.id.rb_today:
					if (currentType == 1) {
						head_rb_today.setChecked(true);
						if (index_choose_view.getVisibility() == View.VISIBLE) {
							Log.i("aa", "rb_today----111");
							loadThreeData(TYPE_TODAY);
						}
					} else {
						index_rb_today.setChecked(true);
						if (index_choose_view.getVisibility() == View.GONE) {
							Log.i("aa", "rb_today----222");
							loadThreeData(TYPE_TODAY);
						}
					}
					break;
				case R.id.rb_nearby:
					if (currentType == 1) {
						head_rb_nearby.setChecked(true);
						if (index_choose_view.getVisibility() == View.VISIBLE) {
							Log.i("aa", "rb_nearby----111");
							loadThreeData(TYPE_NEARBY);
						}
					} else {
						index_rb_nearby.setChecked(true);
						if (index_choose_view.getVisibility() == View.GONE) {
							Log.i("aa", "rb_nearby----222");
							loadThreeData(TYPE_NEARBY);
						}
					}
					break;
				default:
					break;

				}
			}

		}
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {

	}

	@Override
	public void onBackPressed() {
		// Back is forwarded to the hosting parent activity.
		getParent().onBackPressed();
	}

	View top_choose_view;
	View head_choose_view;

	public void initChooseView() {
		choose_view = findViewById(R.id.choose_view);
		choose_list_view = findViewById(R.id.choose_list_view);

		listview1 = (ListView) findViewById(R.id.listview1);
		listview2 = (ListView) findViewById(R.id.listview2);

		// Tapping the picker's backdrop closes it through mMyOnclickListener.
		choose_view.setOnClickListener(mMyOnclickListener);
	}

	MapCategoryParser mMapCategoryParser;

	public void setCategoryAdapter() {
		// An empty or missing category result does nothing, so listview1 keeps no adapter and the
		// next filter tap requests the categories again.
		if (mMapCategoryParser == null
				|| mMapCategoryParser.mMapCategoryResult == null
				|| mMapCategoryParser.mMapCategoryResult.data == null
				|| mMapCategoryParser.mMapCategoryResult.data.size() == 0) {
		} else {
			cLeftAdapter = new CategoryLeftadapter(mActivity,
					mMapCategoryParser.mMapCategoryResult.data);
			cLeftAdapter.setCurrenttype(currentType);
			listview1.setAdapter(cLeftAdapter);
			listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					cLeftAdapter.currentChoose = position;
					if (position == 0) {
						// Left position 0 is the extra all-categories entry, so position p maps to
						// data entry p-1.
						cRightAdapter.setData(getAllCateageRight());
					} else {
						cRightAdapter
								.setData(mMapCategoryParser.mMapCategoryResult.data
										.get(position - 1).submodel);
					}
					cLeftAdapter.notifyDataSetChanged();
				}
			});

			// Built with the first group's sub-categories, but then replaced at once by the single
			// all-categories entry.
			cRightAdapter = new CategoryRightadapter(mActivity,
					mMapCategoryParser.mMapCategoryResult.data.get(0).submodel);
			cRightAdapter.setData(getAllCateageRight());
			cRightAdapter.currentChoose = "0";
			// Rebuilding the picker resets the category to all without reloading the current list.
			currentcatid = 0;
			currentSubItem = new Category_sub();
			currentSubItem.id = "0";
			currentSubItem.name = "全部分类";
			listview2.setAdapter(cRightAdapter);
			listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Category_sub item = cRightAdapter.listData.get(position);
					currentSubItem = item;
					setclosePop();
					if (MainTabActivity.ll_index_choose_cateage != null)
						MainTabActivity.ll_index_choose_cateage
								.setVisibility(View.GONE);

					cRightAdapter.currentChoose = item.id;
					cRightAdapter.notifyDataSetChanged();

					// A pick reloads only the today or nearby tab. On the curated tab the
					// selection is stored but nothing is loaded.
					if (currentType == TYPE_TODAY) {// 今天
						currentcatid = Integer.parseInt(item.id);
						loadTodayData(Integer.parseInt(item.id));// 请求分类最总结果；
					} else if (currentType == TYPE_NEARBY) {// 附近
						currentcatid = Integer.parseInt(item.id);
						currentIndex = 0;
						loadNearBy(Integer.parseInt(item.id));
					}
				}
			});

			choose_view.setVisibility(View.VISIBLE);
			// The tab host's overlay also closes the picker when tapped.
			MainTabActivity.ll_index_choose_cateage
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							setclosePop();
						}
					});
			setShowtop();
		}
	}

	public ArrayList<Category_sub> getAllCateageRight() {
		ArrayList<Category_sub> submodel = new ArrayList<Category_sub>();
		Category_sub sub = new Category_sub();
		sub.name = "全部";
		sub.id = "0";
		submodel.add(sub);
		return submodel;
	}

	public void setShowtop() {
		choose_view.setVisibility(View.VISIBLE);

		// Example: a 1920px screen at density 3 loses 750px for the 250dp margin, giving the
		// picker list 1170px.
		int high = ScreenInfo.getScreenInfo(mActivity).heightPixels
				- ScreenInfo.dip2px(mActivity, 250);
		Log.i("aa", "1---" + MyApplication.instance.designhight + "--2--"
				+ ScreenInfo.dip2px(mActivity, 250) + "--3--" + high);
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, high);
		choose_list_view.setLayoutParams(lp);
		// If the bar is not pinned yet, the list is scrolled so the first data row sits the header
		// bar's height from the top.
		if (index_choose_view.getVisibility() != View.VISIBLE) {
			mListView.setSelectionFromTop(1, head_choose_view.getHeight());
		}
		// The tab host's overlay is shown only while tab 0 is current.
		if (MainTabActivity.mCurrentTab == 0) {
			MainTabActivity.ll_index_choose_cateage.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Called on list drags, radio changes, picker selections and backdrop taps; it checks for
	 * null, so it also works before initChooseView runs.
	 */
	public void setclosePop() {
		if (choose_view != null) {
			choose_view.setVisibility(View.GONE);
		}
		if (MainTabActivity.mCurrentTab == 0) {
			if (MainTabActivity.ll_index_choose_cateage != null)
				MainTabActivity.ll_index_choose_cateage.setVisibility(View.GONE);
		}
	}

	public void showChooseView() {
		// 分类未加载时先请求
		if (listview1.getAdapter() == null) {
			loadCategory();
		} else {
			setShowtop();
		}
	}

	public void loadCategory() {
		startProgressDialog();
		// A local callback tagged TYPE_CATEGORY; it leaves the mMyHttpCallBack field untouched.
		MyHttpCallBack mMyHttpCallBack = new MyHttpCallBack(TYPE_CATEGORY);
		mMapCategoryParser = new MapCategoryParser();

		DamaiHttpTodayUtil.getMapCategoryData(mActivity, mMapCategoryParser,
				mMyHttpCallBack);
	}

	public class MyHttpCallBack extends HttpCallBack {
		/**
		 * Set when cached data was read, so a later network failure shows no error toast while
		 * that data is on screen.
		 */
		boolean readCashSuccess = false;
		int type = 0;

		public MyHttpCallBack(int type) {
			this.type = type;
			readCashSuccess = false;
		}

		@Override
		public void OnReadCashSuccess(int code, String result) {
			super.OnReadCashSuccess(code, result);
			readCashSuccess = true;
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
			if (!readCashSuccess) {
				Toastutil.showToastNetError(mActivity);
			}
		}

		@Override
		public void OnNetFinish(int code, String result) {
			// Stops both the progress dialog and the pull-to-refresh spinner, then hands the
			// parsed result to the setter for its tag.
			super.OnNetFinish(code, result);
			stopProgressDialog();
			swipe_refresh.setRefreshing(false);
			if (type == TYPE_TODAY) {
				setTodayData();
			} else if (type == TYPE_CATEGORY) {
				setCategoryAdapter();
			} else if (type == TYPE_NEARBY) {
				setNearbyData();
			} 
		}
	}

	/**
	 * ------------------------筛选的部分----------------------------
	 */
	public Category_sub currentSubItem = null;
	/**
	 * Id of the city the lists were last built for; onResume compares it with the saved city.
	 */
	String currentCityId = "";

	IndexJXAdapter mJingxuanAdapter = null;
	City currentCity = null;
	String curListStr = "";
	/**
	 * Any message reloads the active tab, with nearby reset to page 0; the message content is not
	 * read.
	 */
	Handler handlerRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (currentType == TYPE_TODAY) {
				loadTodayData(currentcatid);
			} else if (currentType == TYPE_NEARBY) {
				currentIndex = 0;
				loadNearBy(currentcatid);
			} else if (currentType == TYPE_JINGXUAN) {
				loadJingXuanData();
			}
		}
	};

	Handler cateageHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
}
