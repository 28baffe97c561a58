/*
 * Runs the home screen, which shows one of three lists (featured, today, nearby) in a
 * pull-to-refresh PinnedSectionListView under a header with weather, the city button and search.
 * Each load method fills a parameter map and starts a request with a parser and a MyHttpCallBack
 * tagged with a type. OnNetFinish uses that type to call setTodayData, setCategoryAdapter,
 * setNearbyData or setWeather, which read the parser fields and swap the list adapter. The tab row
 * exists twice, once inside the list header and once as a floating copy shown after the header
 * scrolls away, so both copies are always updated together. currentType, currentcatid,
 * currentIndex and currentSubItem hold the shared selection state that every loader and click
 * handler reads.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.MyApplication;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.CategoryLeftadapter;
import cn.ixtanix.tdplay.adapter.CategoryRightadapter;
import cn.ixtanix.tdplay.adapter.IndexJXAdapter;
import cn.ixtanix.tdplay.adapter.IndexNearbyAdapter;
import cn.ixtanix.tdplay.adapter.IndexTodayAdapter;
import cn.ixtanix.tdplay.adapter.ProjectNODataArrayAdapter;
import cn.ixtanix.tdplay.model.Category_sub;
import cn.ixtanix.tdplay.model.City;
import cn.ixtanix.tdplay.model.FindData;
import cn.ixtanix.tdplay.model.IndexJXModel;
import cn.ixtanix.tdplay.model.IndexTodayModel;
import cn.ixtanix.tdplay.model.StringResult;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DamaiHttpTodayUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.parser.IndexTodayParser;
import cn.ixtanix.tdplay.parser.MapCategoryParser;
import cn.ixtanix.tdplay.parser.StringParser;
import cn.ixtanix.tdplay.picasso.Picasso;
import cn.ixtanix.tdplay.utils.DateAndTimeUtil;
import cn.ixtanix.tdplay.utils.MapUtils;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.Toastutil;
import cn.ixtanix.tdplay.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Each of the three modes keeps its own adapter field, so switching modes can reuse an existing
 * adapter instead of rebuilding it.
 */
public class IndexActivity extends BaseActivity {

	/**
	 * Holds a reference to this activity and is used as the Context for adapters, dialogs and dp
	 * conversions inside anonymous callbacks.
	 */
	public IndexActivity mActivity;
	PinnedSectionListView mListView;

	LayoutInflater inflater;
	View headView;

	MyOnclickListener mMyOnclickListener;

	MyHttpCallBack mMyHttpCallBack;

	/**
	 * Container of the two category lists; setShowtop gives it an explicit height each time the
	 * popup opens.
	 */
	View choose_list_view;

	/**
	 * Floating copy of the tab row, made visible by the scroll listener once the header's own tab
	 * row has scrolled out of view.
	 */
	View index_choose_view;
	RelativeLayout index_jingxuan_view;
	RelativeLayout index_today_view;
	RelativeLayout index_nearby_view;
	LinearLayout index_ll_jingxuan_view;
	LinearLayout index_ll_today_view;
	LinearLayout index_ll_nearby_view;
	TextView index_tv_jingxuan;
	TextView index_tv_today;
	TextView index_tv_nearby;
	ImageView index_iv_jingxuan;
	ImageView index_iv_today;
	ImageView index_iv_nearby;

	/**
	 * Tab row inside the list header; these views share their ids with the index_* copy, so one
	 * click listener serves both rows.
	 */
	View head_choose_view;
	View head_weather_view;
	RelativeLayout head_jingxuan_view;
	RelativeLayout head_today_view;
	RelativeLayout head_nearby_view;
	LinearLayout head_ll_jingxuan_view;
	LinearLayout head_ll_today_view;
	LinearLayout head_ll_nearby_view;
	TextView head_tv_jingxuan;
	TextView head_tv_today;
	TextView head_tv_nearby;
	ImageView head_iv_jingxuan;
	ImageView head_iv_today;
	ImageView head_iv_nearby;

	View choose_view;
	ListView listview1;
	ListView listview2;
	MapCategoryParser mMapCategoryParser;
	CategoryLeftadapter cLeftAdapter;
	CategoryRightadapter cRightAdapter;
	TextView show_address_tv;
	ImageView show_address_iv;
	View show_address_view;
	View search_btn;
	Button bt_city;
	TextView tv_weather_date;
	TextView tv_weather_temp;
	TextView tv_weather1;

	/**
	 * Request code that onActivityResult compares against; a RESULT_OK return with this code
	 * redraws the featured list.
	 */
	public int GO_LOGIN = 1001;
	/**
	 * The category picked in the right-hand list; its name is pushed to the today and nearby
	 * adapters as their section title.
	 */
	public Category_sub currentSubItem = null;

	IndexJXAdapter mJingxuanAdapter = null;
	StringParser mWeatherParser;
	City currentCity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_index);
		// initView must run first, because initData calls setallenable, and that method
		// dereferences the tab and address views found here.
		initView();
		initData();
		// Runs after initData, so listview1 is still null when initData checks it, and the
		// left-adapter reset there is skipped on first start.
		initChooseView();
		initLocal();
		// Uses the currentCity that initData just read.
		getWeather();

		loadJingXuanData();
	}

	public void initData() {
		currentCity = ShareperfenceUtil.getCity();
		currentCityId = currentCity.cityid;
		if (currentCity != null)
			bt_city.setText(currentCity.name);
		else
			bt_city.setText("北京");
		// Disables the featured tab's views, which is how the UI marks the featured tab as the
		// selected one.
		setallenable(0);
		currentType = TYPE_JINGXUAN;
		// Category id 0 together with a Category_sub whose id is "0" is the "all categories"
		// selection that every loader falls back to.
		currentcatid = 0;
		currentSubItem = new Category_sub();
		currentSubItem.id = "0";
		currentSubItem.name = "全部分类";

		// The left category adapter exists only after a category request has completed and filled
		// listview1.
		if (listview1 != null && listview1.getAdapter() != null) {
			cLeftAdapter.setCurrenttype(0);
			cLeftAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests weather for the stored city name, or "北京" when no city is stored; the result lands
	 * in mWeatherParser and is shown by setWeather through OnNetFinish.
	 */
	public void getWeather() {

		// This overwrites the shared callback field, but each request keeps its own instance, and
		// dispatch depends only on that instance's type.
		mMyHttpCallBack = new MyHttpCallBack(TYPE_WEATHER);
		mWeatherParser = new StringParser();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cityname",
				currentCity == null ? "北京" : currentCity.name);
		map.put("useCash", "false");
		DamaiHttpTodayUtil.getWeatherData(this, map, mWeatherParser,
				mMyHttpCallBack);

	}

	/**
	 * Re-reads the city because the user may have changed it in the city list, then fills the
	 * header weather block from the parsed result or from fixed fallback text.
	 */
	public void setWeather() {
		Log.i("aa", "setWeather");
		currentCity = ShareperfenceUtil.getCity();// 重新获取城市
		currentCityId = currentCity.cityid;
		if (currentCity != null)
			bt_city.setText(currentCity.name);
		else
			bt_city.setText("北京");
		if (mWeatherParser != null && mWeatherParser.info != null
				&& mWeatherParser.info.retData != null) {
			StringResult.WeatherInfo info = mWeatherParser.info.retData;
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 1 passes 0..6 to
			// getTextOfWeek.
			int index = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			info.week = DateAndTimeUtil.getTextOfWeek(index - 1); // 周一编号是1
			String showtext = info.temp + "°C   " + "  " + info.week;
			int size = showtext.length();
			Log.i("aa", "showtext---" + showtext);
			tv_weather_temp.setText(showtext);
			tv_weather1.setText(info.weather);

			Log.i("aa", "tv_weather_temp.getWidth()--"
					+ tv_weather_temp.getWidth());
			// The block width grows with the text, 12dp per character plus 30dp. An 11-character
			// string gives dip2px(12)*11 + dip2px(30), about 162dp.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ScreenInfo.dip2px(mActivity, 12) * size
							+ ScreenInfo.dip2px(mActivity, 30),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = ScreenInfo.dip2px(mActivity, 25);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			head_weather_view.setLayoutParams(lp);
			// The bottom padding of 78dp lifts the weather text above the bottom edge of the
			// header.
			head_weather_view.setPadding(0, 0, 0,
					ScreenInfo.dip2px(mActivity, 78));
		} else {
			// 失败时也要显示时间
			int index = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			// Same layout as the success branch but with fixed text, so the date and weekday still
			// show when the request failed.
			String week = DateAndTimeUtil.getTextOfWeek(index - 1); // 周一编号是1
			String showtext = "10°C   " + week;
			int size = showtext.length();
			Log.i("aa", "showtext---" + showtext);
			tv_weather_temp.setText(showtext);
			tv_weather1.setText("晴");

			Log.i("aa", "tv_weather_temp.getWidth()--"
					+ tv_weather_temp.getWidth());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ScreenInfo.dip2px(mActivity, 12) * size
							+ ScreenInfo.dip2px(mActivity, 30),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = ScreenInfo.dip2px(mActivity, 25);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			head_weather_view.setLayoutParams(lp);
			head_weather_view.setPadding(0, 0, 0,
					ScreenInfo.dip2px(mActivity, 78));
		}

	}

	/**
	 * Finds all views, wires clicks, installs the refresh and scroll listeners, and adds the
	 * header; it must run before any method that touches these fields.
	 */
	private void initView() {

		mListView = (PinnedSectionListView) findViewById(R.id.listview);
		inflater = this.getLayoutInflater();
		// Inflated without a parent because addHeaderView attaches it to the list later.
		headView = inflater.inflate(R.layout.list_headview, null);
		mMyOnclickListener = new MyOnclickListener();
		// 头部布局
		index_choose_view = findViewById(R.id.index_choose_view);
		index_jingxuan_view = (RelativeLayout) index_choose_view
				.findViewById(R.id.jingxuan_view);
		index_today_view = (RelativeLayout) index_choose_view
				.findViewById(R.id.today_view);
		index_nearby_view = (RelativeLayout) index_choose_view
				.findViewById(R.id.nearby_view);

		index_ll_jingxuan_view = (LinearLayout) index_choose_view
				.findViewById(R.id.ll_jingxuan_view);
		index_ll_today_view = (LinearLayout) index_choose_view
				.findViewById(R.id.ll_today_view);
		index_ll_nearby_view = (LinearLayout) index_choose_view
				.findViewById(R.id.ll_nearby_view);

		index_tv_jingxuan = (TextView) index_choose_view
				.findViewById(R.id.today_icon_jingxuan_tv);
		index_tv_today = (TextView) index_choose_view
				.findViewById(R.id.today_icon_today_tv);
		index_tv_nearby = (TextView) index_choose_view
				.findViewById(R.id.today_icon_nearby_tv);

		index_iv_jingxuan = (ImageView) index_choose_view
				.findViewById(R.id.today_icon_jingxuan_iv);
		index_iv_today = (ImageView) index_choose_view
				.findViewById(R.id.today_icon_today_iv);
		index_iv_nearby = (ImageView) index_choose_view
				.findViewById(R.id.today_icon_nearby_iv);

		head_choose_view = headView.findViewById(R.id.head_choose_view);
		head_weather_view = headView.findViewById(R.id.head_weather_view);

		head_jingxuan_view = (RelativeLayout) head_choose_view
				.findViewById(R.id.jingxuan_view);
		head_today_view = (RelativeLayout) head_choose_view
				.findViewById(R.id.today_view);
		head_nearby_view = (RelativeLayout) head_choose_view
				.findViewById(R.id.nearby_view);

		head_ll_jingxuan_view = (LinearLayout) head_choose_view
				.findViewById(R.id.ll_jingxuan_view);
		head_ll_today_view = (LinearLayout) head_choose_view
				.findViewById(R.id.ll_today_view);
		head_ll_nearby_view = (LinearLayout) head_choose_view
				.findViewById(R.id.ll_nearby_view);

		head_tv_jingxuan = (TextView) head_choose_view
				.findViewById(R.id.today_icon_jingxuan_tv);
		head_tv_today = (TextView) head_choose_view
				.findViewById(R.id.today_icon_today_tv);
		head_tv_nearby = (TextView) head_choose_view
				.findViewById(R.id.today_icon_nearby_tv);

		head_iv_jingxuan = (ImageView) head_choose_view
				.findViewById(R.id.today_icon_jingxuan_iv);
		head_iv_today = (ImageView) head_choose_view
				.findViewById(R.id.today_icon_today_iv);
		head_iv_nearby = (ImageView) head_choose_view
				.findViewById(R.id.today_icon_nearby_iv);

		index_jingxuan_view.setOnClickListener(mMyOnclickListener);
		index_today_view.setOnClickListener(mMyOnclickListener);
		index_nearby_view.setOnClickListener(mMyOnclickListener);

		head_jingxuan_view.setOnClickListener(mMyOnclickListener);
		head_today_view.setOnClickListener(mMyOnclickListener);
		head_nearby_view.setOnClickListener(mMyOnclickListener);

		// Featured is the starting mode, so its tab starts disabled (selected).
		index_jingxuan_view.setEnabled(false);
		head_jingxuan_view.setEnabled(false);
		index_tv_jingxuan.setEnabled(false);
		head_tv_jingxuan.setEnabled(false);

		mListView.addHeaderView(headView);

		mListView.setShadowVisible(false);
		mListView.setDividerHeight(0);
		// Pull-down ends the refresh animation at once, then after 60 ms handlerRefresh reloads
		// whichever mode is current.
		mListView.setOnRefreshListener(new PinnedSectionListView.OnRefreshListener() {

			@Override
			public void onPullDownRefresh() {
				mListView.onRefreshFinish();
				handlerRefresh.sendEmptyMessageDelayed(1, 60);
			}
		});
		// Shows the floating tab row and pads the list by the tab height while the header's own
		// tab row is off screen, so list content is not hidden under the overlay.
		mListView.setOnScrollYListener(new PinnedSectionListView.OnScrollYListener() {

			@Override
			public void onScrollY(int scrollY) {
				if (headView != null) {

					// The threshold is the header height minus the tab row height. With a 600px
					// header and a 100px tab row, a header top of -520 passes the 500 threshold
					// and pins the tab row.
					int height = headView.getHeight()
							- head_choose_view.getHeight();
					if (Math.abs(headView.getTop()) > height) {
						index_choose_view.setVisibility(View.VISIBLE);

						mListView.setPadding(0, head_choose_view.getHeight(),
								0, 0);
					} else {
						// 滚动到可以固定标题 ，但是不能肯定移到了列表的第2个Item处
						if (mListView.pointToPosition(0,
								head_choose_view.getHeight()) > 1) {
							index_choose_view.setVisibility(View.VISIBLE);
							mListView.setPadding(0,
									head_choose_view.getHeight(), 0, 0);
						} else {
							index_choose_view.setVisibility(View.GONE);
							mListView.setPadding(0, 0, 0, 0);
						}
					}
				}

			}
		});

		search_btn = headView.findViewById(R.id.search_btn);
		search_btn.setOnClickListener(mMyOnclickListener);

		bt_city = (Button) headView.findViewById(R.id.bt_city);
		bt_city.setOnClickListener(mMyOnclickListener);

		tv_weather_date = (TextView) headView.findViewById(R.id.tv_date);
		tv_weather_temp = (TextView) headView.findViewById(R.id.tv_weather);
		tv_weather1 = (TextView) headView.findViewById(R.id.tv_weather1);

		Date d = new Date();
		// Date.getDate returns the day of the month, 1 to 31, shown as the date number.
		int date = d.getDate();
		tv_weather_date.setText(date + "");

		show_address_tv = (TextView) findViewById(R.id.show_address_tv);
		show_address_iv = (ImageView) findViewById(R.id.show_address_iv);
		show_address_view = findViewById(R.id.show_address_view);

	}

	/**
	 * Enables the tab views in both rows, then disables only those of the selected tab (0
	 * featured, 1 today, 2 nearby). Any other id leaves all tabs enabled. It also shows the
	 * address bar only for nearby and closes the category popup if it is open.
	 */
	public void setallenable(int id) {
		index_jingxuan_view.setEnabled(true);
		index_today_view.setEnabled(true);
		index_nearby_view.setEnabled(true);

		head_jingxuan_view.setEnabled(true);
		head_today_view.setEnabled(true);
		head_nearby_view.setEnabled(true);

		index_tv_today.setEnabled(true);
		index_tv_jingxuan.setEnabled(true);
		index_tv_nearby.setEnabled(true);

		index_iv_jingxuan.setEnabled(true);
		index_iv_today.setEnabled(true);
		index_iv_nearby.setEnabled(true);

		head_tv_jingxuan.setEnabled(true);
		head_tv_today.setEnabled(true);
		head_tv_nearby.setEnabled(true);

		index_ll_jingxuan_view.setEnabled(true);
		index_ll_today_view.setEnabled(true);
		index_ll_nearby_view.setEnabled(true);

		head_ll_jingxuan_view.setEnabled(true);
		head_ll_today_view.setEnabled(true);
		head_ll_nearby_view.setEnabled(true);

		head_iv_jingxuan.setEnabled(true);
		head_iv_today.setEnabled(true);
		head_iv_nearby.setEnabled(true);

		if (id == 0) {
			index_tv_jingxuan.setEnabled(false);
			head_tv_jingxuan.setEnabled(false);

			index_iv_jingxuan.setEnabled(false);
			head_iv_jingxuan.setEnabled(false);

			index_ll_jingxuan_view.setEnabled(false);
			head_ll_jingxuan_view.setEnabled(false);

			index_jingxuan_view.setEnabled(false);
			head_jingxuan_view.setEnabled(false);
		} else if (id == 1) {

			index_tv_today.setEnabled(false);
			head_tv_today.setEnabled(false);

			index_iv_today.setEnabled(false);
			head_iv_today.setEnabled(false);

			index_today_view.setEnabled(false);
			head_today_view.setEnabled(false);

			index_ll_today_view.setEnabled(false);
			head_ll_today_view.setEnabled(false);
		} else if (id == 2) {
			index_tv_nearby.setEnabled(false);
			head_tv_nearby.setEnabled(false);

			index_iv_nearby.setEnabled(false);
			head_iv_nearby.setEnabled(false);

			index_nearby_view.setEnabled(false);
			head_nearby_view.setEnabled(false);

			index_ll_nearby_view.setEnabled(false);
			head_ll_nearby_view.setEnabled(false);
		}

		if (id == 2) {
			show_address_view.setVisibility(View.VISIBLE);
			show_address_tv
					.setText(ShareperfenceUtil.getLocationAddress(mContext));
			// Tapping the address icon starts a new location fix; on success it reloads nearby
			// with the current category, which reads the newly stored coordinates.
			show_address_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MapUtils map = new MapUtils(mContext,
							new MapUtils.LocaltionListener() {

								@Override
								public void onGetLocalSuccess(String latlng) {
									loadNearBy(currentcatid);

								}
							});
					map.initLocal();

				}
			});
		} else {
			show_address_view.setVisibility(View.GONE);
		}

		if (choose_view != null && choose_view.getVisibility() == View.VISIBLE) {
			setclosePop();
		}
	}

	public void initChooseView() {
		choose_view = findViewById(R.id.choose_view);
		choose_list_view = findViewById(R.id.choose_list_view);
		listview1 = (ListView) findViewById(R.id.listview1);
		listview2 = (ListView) findViewById(R.id.listview2);

		// Tapping the dimmed popup area reaches the choose_view case of the shared listener and
		// closes the popup.
		choose_view.setOnClickListener(mMyOnclickListener);

	}

	/**
	 * Runs when a category request finishes. With a null or empty result it returns without
	 * opening the popup. Otherwise it builds both lists, resets the selection to "all" and opens
	 * the popup.
	 */
	public void setCategoryAdapter() {
		if (mMapCategoryParser == null
				|| mMapCategoryParser.mMapCategoryResult == null
				|| mMapCategoryParser.mMapCategoryResult.data == null
				|| mMapCategoryParser.mMapCategoryResult.data.size() == 0) {
			return;
		}

		cLeftAdapter = new CategoryLeftadapter(mActivity,
				mMapCategoryParser.mMapCategoryResult.data);
		cLeftAdapter.setCurrenttype(currentType);
		listview1.setAdapter(cLeftAdapter);
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cLeftAdapter.currentChoose = position;
				// Left position 0 is a synthetic "all" row, so position p maps to data[p-1]. For
				// example, position 3 shows data.get(2).submodel.
				if (position == 0) {
					cRightAdapter.setData(getAllCateageRight());
				} else {
					cRightAdapter
							.setData(mMapCategoryParser.mMapCategoryResult.data
									.get((position - 1)).submodel);
				}

				cLeftAdapter.notifyDataSetChanged();
			}
		});

		cRightAdapter = new CategoryRightadapter(mActivity,
				mMapCategoryParser.mMapCategoryResult.data.get(0).submodel);
		cRightAdapter.setData(getAllCateageRight());
		cRightAdapter.currentChoose = "0";
		currentcatid = 0;
		currentSubItem = new Category_sub();
		currentSubItem.id = "0";
		currentSubItem.name = "全部分类";

		listview2.setAdapter(cRightAdapter);
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Integer.parseInt throws NumberFormatException if a category id is not numeric.
				// In featured mode the pick is only stored and nothing reloads.
				Category_sub item = cRightAdapter.listData.get(position);
				currentSubItem = item;

				setclosePop();
				cRightAdapter.currentChoose = item.id;

				cRightAdapter.notifyDataSetChanged();
				if (currentType == TYPE_TODAY) {
					currentcatid = Integer.parseInt(item.id);
					loadTodayData(Integer.parseInt(item.id));
					todayAdapter.setTitleRightType(item.name);
				} else if (currentType == TYPE_NEARBY) {
					currentcatid = Integer.parseInt(item.id);
					loadNearBy(Integer.parseInt(item.id));
					mNearbyAdapter.setTitleRightType(item.name);
				}

			}
		});

		choose_view.setVisibility(View.VISIBLE);
		// The tab host's overlay shares the popup; tapping it closes the popup.
		MainTabActivity.ll_index_choose_cateage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setclosePop();
			}
		});

		setShowtop();

	}

	/**
	 * Builds the one-item right-hand list shown for the "all" left row, with id "0" so the loaders
	 * get category 0.
	 */
	public ArrayList<Category_sub> getAllCateageRight() {
		ArrayList<Category_sub> submodel = new ArrayList<Category_sub>();
		Category_sub sub = new Category_sub();
		sub.name = "全部";
		sub.id = "0";
		submodel.add(sub);
		return submodel;
	}

	/**
	 * Opens the category popup. The list height is the screen height minus 250dp, so a 1920px
	 * screen at density 3 gets 1920-750=1170px. It scrolls item 1 directly under the tab row,
	 * which makes the scroll listener pin the tabs.
	 */
	public void setShowtop() {
		choose_view.setVisibility(View.VISIBLE);
		int high = ScreenInfo.getScreenInfo(mActivity).heightPixels
				- ScreenInfo.dip2px(mActivity, 250f);
		Log.i("aa", "1---" + MyApplication.instance.designhight + "--2--"
				+ ScreenInfo.dip2px(mActivity, 250f) + "--3--" + high);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, high);
		choose_list_view.setLayoutParams(lp);
		mListView.setSelectionFromTop(1, head_choose_view.getHeight());

		// The 10 ms delay lets the visibility change apply before the adapters are told to show
		// their category state.
		cateageHandle.sendEmptyMessageDelayed(1, 10);
		if (MainTabActivity.mCurrentTab == 0) {
			MainTabActivity.ll_index_choose_cateage.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Mirror of setShowtop: hides the popup, sends message 2 so the adapters close their category
	 * state, and hides the tab-host overlay when the home tab is current.
	 */
	public void setclosePop() {
		choose_view.setVisibility(View.GONE);
		cateageHandle.sendEmptyMessageDelayed(2, 10);
		if (MainTabActivity.mCurrentTab == 0) {
			MainTabActivity.ll_index_choose_cateage.setVisibility(View.GONE);
		}
	}

	/**
	 * Reuses the loaded categories when the left adapter exists and matches the current mode;
	 * otherwise fetches them again, and setCategoryAdapter opens the popup when they arrive.
	 */
	public void showChooseView() {
		if (listview1.getAdapter() != null
				&& (cLeftAdapter == null || cLeftAdapter.getCurrenttype() == currentType)) {
			setShowtop();

		} else {
			loadCategory();
		}

	}

	public void loadCategory() {
		startProgressDialog();
		// A local callback, so the shared mMyHttpCallBack field is left untouched.
		MyHttpCallBack mMyHttpCallBack = new MyHttpCallBack(TYPE_CATEGORY);
		mMapCategoryParser = new MapCategoryParser();
		DamaiHttpTodayUtil.getMapCategoryData(mActivity, mMapCategoryParser,
				mMyHttpCallBack);
	}

	IndexTodayParser todayParser;

	/**
	 * Fetches today's items for category id in the current city; a new parser is created each
	 * call, and setTodayData reads it when the callback finishes.
	 */
	public void loadTodayData(int id) {
		startProgressDialog();
		mMyHttpCallBack = new MyHttpCallBack(TYPE_TODAY);
		todayParser = new IndexTodayParser();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cateid", id + "");
		map.put("cityid", currentCityId);// 城市ID
		DamaiHttpTodayUtil.getIndexTodayData(this, map, todayParser,
				mMyHttpCallBack);
	}

	/**
	 * Flattens the parsed days and then chooses between three cases. It updates the adapter in
	 * place when today mode is already showing. It reattaches the existing adapter when the list
	 * holds another one. Otherwise it creates a new adapter. An empty result shows the no-data
	 * adapter, and the mode is always set to today at the end.
	 */
	public void setTodayData() {
		List<IndexTodayModel.TodayShowData> todayTempListData = refreshTodayData();

		if (todayTempListData != null && todayTempListData.size() != 0) {

			if (todayListData != null && todayAdapter != null
					&& currentType == TYPE_TODAY) {
				todayAdapter.setNewData(todayTempListData);
				todayAdapter.setoldData(todayParser.model.data);
				// In-place updates still reattach when the list currently holds a different
				// adapter, such as the no-data one.
				if (!(mListView.mPinnedSectionListAdapter instanceof IndexTodayAdapter)) {
					mListView.setAdapter(todayAdapter);
				}
			} else {
				if (todayAdapter != null && mListView.mPinnedSectionListAdapter != null
						&& !(mListView.mPinnedSectionListAdapter instanceof IndexTodayAdapter)) {
					todayAdapter.setNewData(todayTempListData);
					todayAdapter.setoldData(todayParser.model.data);
					mListView.setAdapter(todayAdapter);

				} else {
					todayListData = todayTempListData;
					todayAdapter = new IndexTodayAdapter(mActivity,
							R.layout.index_today_item, todayListData, mListView);
					mListView.setAdapter(todayAdapter);
					todayAdapter.setoldData(todayParser.model.data);
				}
			}
		} else {
			mListView.setAdapter(new ProjectNODataArrayAdapter(mActivity,
					R.layout.project_nodata_item));
		}

		if (todayAdapter != null&&currentSubItem!=null) {
			todayAdapter.setTitleRightType(currentSubItem.name);
		}
		currentType = TYPE_TODAY;

	}

	IndexTodayAdapter todayAdapter = null;

	/*********** 今日显示的数据 ***/
	List<IndexTodayModel.TodayShowData> todayListData = null;

	/**
	 * Turns the day groups into one row list. The first row of each day gets isTitle=1 as a pinned
	 * section header, and every row gets its day's date. Days of 3 and 2 items give 5 rows, with
	 * rows 0 and 3 as titles. It returns an empty list, never null, when there is no data, and it
	 * changes the parser's objects in place.
	 */
	public List<IndexTodayModel.TodayShowData> refreshTodayData() {

		List<IndexTodayModel.TodayShowData> todayTempListData = new ArrayList<IndexTodayModel.TodayShowData>();
		if (todayParser.model != null
				&& todayParser.model.data != null
				&& todayParser.model.data.size() > 0) {
			for (int i = 0; i < todayParser.model.data.size(); i++) {
				IndexTodayModel.TodayData today = todayParser.model.data.get(i);
				if (today != null && today.list != null && today.list.size() > 0) {
					for (int j = 0; j < today.list.size(); j++) {
						IndexTodayModel.TodayShowData data = today.list.get(j);
						if (j == 0) {
							data.isTitle = 1;
						}
						data.timedata = today.date;
						todayTempListData.add(data);
					}
				}
			}
		}
		return todayTempListData;
	}

	// ----------------------------------------------------->获取周边的数据
	CommonParser<FindData> mNearbyParser;
	List<FindData.FindEntity> nearbyData;
	/**
	 * Sent as the "d" distance parameter; the page size is also the signal for paging, since only
	 * a full page installs the load-more listener.
	 */
	public static final int NEARBY_WIDTH = 3;
	public static final int NEARBY_PAGESIZE = 20;
	/**
	 * Zero-based page index for nearby. Click, refresh and tab changes reset it to 0, and the
	 * scroll pager increments it.
	 */
	public int currentIndex = 0;
	public int currentcatid = 0;

	/**
	 * Requests one page of nearby items around the stored location, sent as "lat,lng" such as
	 * "39.9,116.4", filtered by category id type.
	 */
	public void loadNearBy(int type) {
		mMyHttpCallBack = new MyHttpCallBack(TYPE_NEARBY);
		mNearbyParser = new CommonParser<FindData>(FindData.class);
		startProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		double lat = ShareperfenceUtil.getLocationLat(mActivity);// 纬度
		double lng = ShareperfenceUtil.getLocationLng(mActivity);// 经度
		map.put("latlng", lat + "," + lng);
		map.put("d", NEARBY_WIDTH + "");// 距离
		map.put("cateid", type + "");// 类目ID
		map.put("pindex", currentIndex + "");// 页数索引
		map.put("psize", NEARBY_PAGESIZE + "");// 每页的分页大小
		DamaiHttpTodayUtil.getIndexNearbyData(IndexActivity.this, map,
				mNearbyParser, mMyHttpCallBack);
	}

	/**
	 * Starts a location fix at launch with no listener, so the coordinates are stored before
	 * nearby is first opened.
	 */
	public void initLocal() {
		MapUtils maps = new MapUtils(mActivity);
		maps.initLocal();
	}

	IndexNearbyAdapter mNearbyAdapter = null;

	/**
	 * Page 0 marks the first item as a section title and replaces the list content; later pages
	 * are appended to the existing adapter. Clearing isRefresh lets the pager fire again.
	 */
	public void setNearbyData() {
		if (currentIndex == 0) {
			refreshNearbyData();
		}
		Log.i("aa", "setnearby-----");
		nearbyData = null;
		if (mNearbyParser.t != null) {
			nearbyData = mNearbyParser.t.data;
		}
		isRefresh = false;
		if (currentIndex == 0) {
			if (nearbyData != null && nearbyData.size() != 0) {
				Log.i("aa", "size---" + nearbyData.size());
				if (mNearbyAdapter != null && currentType == TYPE_NEARBY) {
					mNearbyAdapter.setNewData(nearbyData);
					// As in setTodayData, an in-place update reattaches if the list holds another
					// adapter.
					if (!(mListView.mPinnedSectionListAdapter instanceof IndexNearbyAdapter)) {
						mListView.setAdapter(mNearbyAdapter);
					}
				} else {
					mNearbyAdapter = new IndexNearbyAdapter(mActivity,
							R.layout.list_item_find, nearbyData, mListView);
					mListView.setAdapter(mNearbyAdapter);
				}
			} else {
				mListView.setAdapter(new ProjectNODataArrayAdapter(mActivity,
						R.layout.project_nodata_item));
			}
		} else if (nearbyData != null)
			mNearbyAdapter.addData(nearbyData);

		// Only a full page installs the listener. For example, a first page of 20 items arms it,
		// and a following page of 7 items does not, so paging stops.
		if (nearbyData != null && nearbyData.size() == NEARBY_PAGESIZE) {
			// 整页返回时，滚动到底部加载下一页
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Fires once the last item is visible. The listener removes itself and sets
					// isRefresh before loading, so one scroll triggers exactly one page request.
					if (totalItemCount > 0
							&& (firstVisibleItem + visibleItemCount) == totalItemCount
							&& !isRefresh) {
						isRefresh = true;
						mListView.setOnScrollListener(null);
						currentIndex++;
						loadNearBy(currentcatid);
					}
				}
			});

		}
		currentType = TYPE_NEARBY;
	}

	/**
	 * Marks only the first item of the whole result as a title, because nearby has a single
	 * section.
	 */
	public void refreshNearbyData() {
		if (mNearbyParser.t != null && mNearbyParser.t.data != null
				&& mNearbyParser.t.data.size() > 0) {
			mNearbyParser.t.data.get(0).isTitle = 1;
		}
	}

	/**
	 * Values 100 to 102 are display modes stored in currentType. TYPE_CATEGORY and TYPE_WEATHER
	 * only tag callbacks and never become the mode.
	 */
	public static final int TYPE_JINGXUAN = 100;
	public static final int TYPE_TODAY = 101;
	public static final int TYPE_NEARBY = 102;
	public static final int TYPE_CATEGORY = 200;
	public static final int TYPE_WEATHER = 300;
	// 当前显示的类型
	public int currentType = 0;

	/**
	 * Target of the pull-down refresh: reloads the current mode with the current category, and
	 * nearby restarts from page 0.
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

	/**
	 * Message 1 tells each existing adapter to show its category state and message 2 to close it;
	 * setShowtop and setclosePop post these.
	 */
	Handler cateageHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (todayAdapter != null)
					todayAdapter.showCateager();
				if (mNearbyAdapter != null)
					mNearbyAdapter.showCateager();
			} else if (msg.what == 2) {
				if (todayAdapter != null)
					todayAdapter.closeCateager();
				if (mNearbyAdapter != null)
					mNearbyAdapter.closeCateager();
			}
		}
	};

	/**
	 * Dispatches by view id. Both tab rows use the same ids, so a tap on either copy runs the same
	 * case.
	 */
	class MyOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.bt_city:
					// The city list is opened with request code 1000, which onActivityResult
					// ignores; a new city is picked up by onResume comparing city ids.
					invoke(IndexActivity.this, CityListActivity.class,
							1000);
					break;
				case R.id.jingxuan_view:
					setallenable(0);
					loadJingXuanData();
					// Removing the scroll listener stops nearby paging from firing while another
					// mode is showing.
					mListView.setOnScrollListener(null);
					break;
				case R.id.today_view:
					setallenable(1);
					loadTodayData(0);
					currentcatid = 0;
					currentSubItem = new Category_sub();
					currentSubItem.id = "0";
					currentSubItem.name = "全部分类";
					if (listview1 != null && listview1.getAdapter() != null) {
						cLeftAdapter.setCurrenttype(0);
						cLeftAdapter.notifyDataSetChanged();
					}
					mListView.setOnScrollListener(null);
					break;
				case R.id.nearby_view:
					// Resets paging and category before loading, so the first nearby page is
					// requested for all categories.
					currentIndex = 0;
					currentcatid = 0;
					currentSubItem = new Category_sub();
					currentSubItem.id = "0";
					currentSubItem.name = "全部分类";
					if (listview1 != null && listview1.getAdapter() != null) {
						cLeftAdapter.setCurrenttype(0);
						cLeftAdapter.notifyDataSetChanged();
					}
					loadNearBy(0);
					mListView.setOnScrollListener(null);
					setallenable(2);
					break;
				case R.id.ll_index_choose_cateage:
				case R.id.choose_view:
					setclosePop();
					break;
				case R.id.search_btn:
					invoke(IndexActivity.this, SearchActivity.class);
					break;
				default:
					break;
			}
		}

	}

	boolean isRefresh = false;
	String currentCityId = "";

	/**
	 * Reloads weather and featured only when the stored city id differs from currentCityId. The
	 * first resume after onCreate matches, because initData already set the id, so nothing loads
	 * twice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		currentCity = ShareperfenceUtil.getCity();
		if (currentCity != null && !TextUtils.isEmpty(currentCity.cityid)
				&& !currentCity.cityid.equals(currentCityId)) {
			currentCityId = currentCity.cityid;
			getWeather();
			loadJingXuanData();
		}

	}

	/**
	 * 访问网络返回的信息
	 * 
	 */
	public class MyHttpCallBack extends HttpCallBack {
		/**
		 * Set when cached data was delivered; a network failure then shows no error toast. Weather
		 * failures never toast.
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
			if (!readCashSuccess && type != TYPE_WEATHER) {
				Toastutil.showToastNetError(mActivity);
			}
		}

		/**
		 * Always stops the progress dialog and ends the refresh animation after handing off by
		 * type. The set methods handle a missing parser result themselves.
		 */
		@Override
		public void OnNetFinish(int code, String result) {
			super.OnNetFinish(code, result);
			stopProgressDialog();
			if (type == TYPE_TODAY) {
				setTodayData();
			} else if (type == TYPE_CATEGORY) {
				setCategoryAdapter();
			} else if (type == TYPE_NEARBY) {
				setNearbyData();
			} else if (type == TYPE_WEATHER) {
				setWeather();
			}
			mListView.onRefreshFinish();
		}

	}

	/**
	 * Forwards back presses to the hosting parent activity, so this screen must run embedded in a
	 * parent such as the tab host.
	 */
	@Override
	public void onBackPressed() {
		this.getParent().onBackPressed();
	}

	private List<IndexJXModel.JXModelItem> mJXList;
	private IndexJXAdapter mJXListAdapter;

	/**
	 * Only a RESULT_OK return for GO_LOGIN acts; all other results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case RESULT_OK:
				if (requestCode == GO_LOGIN) {
					refreshJxAdapter();
				}
				break;
		}
	}

	/**
	 * Redraws the featured rows in place, and only while featured is the visible mode.
	 */
	private void refreshJxAdapter() {
		if (currentType == TYPE_JINGXUAN && mJXListAdapter != null) {
			mJXListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取精选地方的数据
	 */
	private void loadJingXuanData() {
		// Each call starts with a fresh adapter and list. The callback attaches the adapter
		// whatever the status, so a failed request leaves an empty featured list on screen.
		mJXListAdapter = new IndexJXAdapter(this);
		mJXList = new ArrayList<IndexJXModel.JXModelItem>();
		startProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cityid", ShareperfenceUtil.getCity().cityid);
		map.put("useCash", "false");
		DMHttpConnection.getData(this, "http://api.example/getjingxuandata.json", map,
				new DMHttpConnection.ICallback() {
					@Override
					public void onResponse(int status, String result) {
						stopProgressDialog();
						// The mode is set to featured before the response is checked; an empty
						// result then switches it to today through loadTodayData.
						currentType = TYPE_JINGXUAN;
						mListView.setAdapter(mJXListAdapter);
						if (status == DMHttpConnection.SUCCESS) {
							IndexJXModel jingXuan = new IndexJXModel(result);
							if (jingXuan.errorCode == 0) {
								setWeatherImg(jingXuan);
								if (jingXuan.global != null
										&& jingXuan.global.size() > 0) {
									// Global items come first, followed by local items.
									mJXList.addAll(jingXuan.global);
								}
								if (jingXuan.local != null
										&& jingXuan.local.size() > 0) {
									mJXList.addAll(jingXuan.local);
								}
								if (mJXList.size() == 0) {
									// With no featured items, the featured tab is hidden in both
									// rows and the screen falls back to today for the current
									// category.
									index_jingxuan_view.setVisibility(View.GONE);
									head_jingxuan_view.setVisibility(View.GONE);
									setallenable(1);
									loadTodayData(currentcatid);
									return;
								}
								setallenable(0);
								index_jingxuan_view.setVisibility(View.VISIBLE);
								head_jingxuan_view.setVisibility(View.VISIBLE);
								mJXListAdapter.setList(mJXList);
								mJXListAdapter.notifyDataSetChanged();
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
	 * 精选顶部图片
	 * 
	 * @param jingXuan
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
		if (url != null)
			Picasso.with(mContext).load(url).into(topWeatherImg);
		else
			topWeatherImg.setImageResource(R.drawable.today_bg);

	}

	/**
	 * Needs no action on this screen.
	 */
	@Override
	public void dealHeaderClick(int type) {

	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {
	}
}
