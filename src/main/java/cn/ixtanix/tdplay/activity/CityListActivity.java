/*
 * Shows a city picker: a lettered city list with a header holding the located city and hot-city
 * chips, a right-side letter index, and a search box that filters the city names. City data comes
 * from a daily cache in ShareperfenceUtil or, when it is missing or from an earlier day, from a
 * network request whose response text is parsed and cached. generateCiteData turns the parsed
 * model into adapter rows, letter positions, the hot list and the search source, then wires the
 * hot and search views. A choice goes back either as JSON in the result intent or through
 * ShareperfenceUtil.saveCity, depending on the from_edit extra.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.CityListAdapter;
import cn.ixtanix.tdplay.adapter.SearchListAdapter;
import cn.ixtanix.tdplay.model.City;
import cn.ixtanix.tdplay.model.CityModel;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.DateAndTimeUtil;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.view.CalendarListView;
import cn.ixtanix.tdplay.view.CityLetterView;
import cn.ixtanix.tdplay.view.PageListView;
import cn.ixtanix.tdplay.view.SearchHotWords;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 进行城市切换的页面
 */
public class CityListActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	private CityLetterView mLetterView;// 右侧的字母view
	View headView;// 添加的头headview

	private CalendarListView mListView; // 列表view

	private CommonParser<CityModel> mCityParser;
	private String mCurrentDay;
	private CityListAdapter mListAdapter;

	/**
	 * Maps each section letter to its ListView position, which is one more than the title's
	 * adapter index because the header view takes position 0.
	 */
	private HashMap<String, Integer> mIndexs;
	/**
	 * Keyed by the adapter index of each section title row, not by ListView position.
	 */
	private SparseArray<String> mTitles; // 标题
	/**
	 * Row shown in the header for the located city; null until generateCiteData runs.
	 */
	CityListAdapter.CityItem locCityItem;
	View dingwei_view;
	TextView dingwei_text;
	/**
	 * True when started with the from_edit extra; decides how selectCity returns the chosen city.
	 */
	private boolean isFormEdit;
	TextView tv_search;
	EditText edit_search;
	ImageView img_delete;
	SearchHotWords add_linear;
	View ray_back;
	PageListView lenovo_list;// 联想列表
	SearchListAdapter mLenovoAdapter;
	ArrayList<City> mLenovoListData;
	/**
	 * Filled by loadLenovo with the current matches keyed by name, so two matches with the same
	 * name keep only the later City.
	 */
	HashMap<String, City> chooseCityMap;
	List<City> cityHotItemList;
	ArrayList<String> hotCityString;// 热门的string
	ArrayList<String> allCityString;// 所有城市的集合
	/**
	 * Holds only cities from the lettered sections; cities listed only under HOT are not
	 * searchable.
	 */
	ArrayList<City> allCityItemList;// 所有的城市model集合
	ArrayList<String> letterString;// 字母集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		// initExtra must run before initView, which passes isFormEdit to the adapter.
		initExtra();
		initView();
		initSearchView();
		registerListener();
		// Runs last because generateCiteData writes into the header views and adapters created
		// above.
		initCityData();
	}

	private void initExtra() {
		Intent intent = getIntent();
		if (null != intent) {
			isFormEdit = intent.getBooleanExtra("from_edit", false);
		}
	}

	private void registerListener() {
		mLetterView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		mListView.setOnScrollListener(this);
	}

	private void initView() {
		mCurrentDay = DateAndTimeUtil.getYearConcactDay();
		mCityParser = new CommonParser<CityModel>(CityModel.class);
		mListAdapter = new CityListAdapter(this);
		mListAdapter.setFrom(isFormEdit);
		mLetterView = (CityLetterView) findViewById(R.id.city_letter_view);
		mListView = (CalendarListView) findViewById(R.id.city_list);
		mListView.setShadowVisible(false);

	}

	public void initSearchView() {
		headView = LayoutInflater.from(mContext).inflate(
				R.layout.city_list_headview, null);
		ray_back = findViewById(R.id.ray_back);
		ray_back.setOnClickListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		edit_search = (EditText) findViewById(R.id.edit_search);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		dingwei_view = headView.findViewById(R.id.dingwei_view);
		dingwei_text = (TextView) headView.findViewById(R.id.dingwei_text);
		add_linear = (SearchHotWords) headView.findViewById(R.id.add_linear);
		dingwei_view.setOnClickListener(this);
		// The header has to be added before setAdapter so that it appears above the city rows.
		mListView.addHeaderView(headView);
		mListView.setAdapter(mListAdapter);

		// 联想城市部分的添加
		lenovo_list = (PageListView) findViewById(R.id.lenovo_list);
		mLenovoAdapter = new SearchListAdapter(this);
		lenovo_list = (PageListView) findViewById(R.id.lenovo_list);
		lenovo_list.setAdapter(mLenovoAdapter);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ray_back:
			finish();
			break;
		case R.id.img_delete:// 删除输入的文字按钮
			edit_search.setText("");
			break;
		case R.id.dingwei_view:// 点击该区域进行定位城市的选择
			// locCityItem is null until city data has been built; tapping then just closes the
			// page.
			if (null != locCityItem && locCityItem.city != null
					&& locCityItem.city.name != null) {
				// The placeholder name set when no city matched makes the header tap do nothing.
				if (!locCityItem.city.name.equals("无法定位")) {
					selectCity(locCityItem.city);
				}
			} else {
				finish();
			}

			break;
		default:
			break;

		}

	}

	/**
	 * 获取城市列表
	 */
	private void initCityData() {
		String data = ShareperfenceUtil.getString("city_data");
		if (StringUtils.isNullOrEmpty(data)) {
			loadCityList();
		} else {
			String cacheTime = ShareperfenceUtil
					.getString("city_cache_time");
			// Both values are compared as integers, so a cache stamped with an earlier day than
			// mCurrentDay forces a reload; a stamp equal to today reuses the cached text.
			if (StringUtils.isNullOrEmpty(cacheTime)
					|| Integer.parseInt(cacheTime) < Integer
							.parseInt(mCurrentDay)) {
				loadCityList();
			} else {
				mCityParser.parser(data);
				CityModel model = mCityParser.t;
				generateCiteData(model.data);
			}
		}

	}

	private void loadCityList() {
		HashMap<String, String> subUrl = new HashMap<String, String>();
		startProgressDialog();
		// 城市列表数据不走缓存
		subUrl.put("useCash", "false");
		DMHttpConnection.getData(this, "http://api.example/citylist.json", subUrl,
				mCityParser, new MyHttpCallBack());
	}

	/**
	 * 创建城市列表区域
	 */
	private void handleCityList(String url) {
		// Reads the model held by the parser that was passed to getData in loadCityList.
		CityModel list = mCityParser.t;
		if (list != null) {
			if (list.errorCode == 0 && list.data != null) {
				generateCiteData(list.data);
				// The parameter is the response text, cached only after it parsed with errorCode 0
				// and data present, so a bad response never replaces a good cache.
				ShareperfenceUtil.putString("city_data", url);
				ShareperfenceUtil.putString("city_cache_time",
						mCurrentDay);
			} else {
				toast(list.error);
			}
		} else {
			toast();
		}
	}

	/**
	 * 根据原始数据生成城市列表
	 * 
	 * @param data
	 */
	private void generateCiteData(List<CityModel.CityData> data) {
		allCityItemList = new ArrayList<City>();
		letterString = new ArrayList<String>();
		// All index structures are rebuilt on each call, so a reload fully replaces the previous
		// list.
		mIndexs = new HashMap<String, Integer>();
		mTitles = new SparseArray<String>();
		List<CityListAdapter.CityItem> cityListData = new ArrayList<CityListAdapter.CityItem>();
		CityListAdapter.CityItem title;
		locCityItem = new CityListAdapter.CityItem();
		locCityItem.isTitle = 1;// 也要初始化，否则是城市名称被当在一个标题头了。
		String cityName = ShareperfenceUtil.getLocationName(this);
		// Strips the city suffix so the stored location name can match city names with contains().
		if (cityName.contains("市")) {
			cityName = cityName.replace("市", "");
		}
		for (CityModel.CityData list : data) {
			title = new CityListAdapter.CityItem();
			title.isTitle = 0;
			title.title = list.one;

			// The HOT section becomes chips in the header instead of list rows and gets no letter
			// in the index.
			if (title.title.equals("HOT")) {
				if (null == cityHotItemList) {
					cityHotItemList = new ArrayList<City>();
				} else {
					cityHotItemList.clear();
				}
				if (list.citylist != null && list.citylist.size() > 0) {
					int size1 = list.citylist.size();
					for (int i = 0; i < size1; i++) {
						title = new CityListAdapter.CityItem();
						title.isTitle = 1;
						title.city = list.citylist.get(i);
						cityHotItemList.add(title.city);
						if (!StringUtils.isNullOrEmpty(cityName)
								&& title.city.name.contains(cityName)) {
							locCityItem.city = title.city;
							// Every later match overwrites the located city, so the last city in
							// data order whose name contains cityName wins; hot is set on that
							// shared City object.
							locCityItem.city.hot = 1;
						}
					}
				}
			} else {
				cityListData.add(title);

				letterString.add(title.title);
				// Example: a first section A with three cities puts its title at index 0, so A
				// maps to position 1 and mTitles gets 0 to A; B then sits at index 4, giving
				// position 5.
				mIndexs.put(list.one, cityListData.size());
				mTitles.put(cityListData.size() - 1, list.one);
				if (list.citylist != null && list.citylist.size() > 0) {
					int size1 = list.citylist.size();// 城市个数
					for (int i = 0; i < size1; i++) {
						CityListAdapter.CityItem cityItem = new CityListAdapter.CityItem();
						cityItem.isTitle = 1;
						cityItem.city = list.citylist.get(i);
						cityListData.add(cityItem);
						if (!StringUtils.isNullOrEmpty(cityName)
								&& cityItem.city.name.contains(cityName)) {
							locCityItem.city = cityItem.city;
							locCityItem.city.hot = 1;
						}
						allCityItemList.add(cityItem.city);
					}
				}
			}

		}
		// 如果定位城市为空就给label一个无法定位
		if (locCityItem.city == null) {
			// Placeholder shown when nothing matched; onClick checks for this name and ignores
			// taps on it.
			City city = new City();
			city.hot = 1;
			city.name = "无法定位";
			city.cityid = "0";
			locCityItem.city = city;
		}
		dingwei_text.setText(locCityItem.city.name);

		// Rows alternate as one title row (isTitle 0) followed by that section's city rows
		// (isTitle 1).
		mListAdapter.setList(cityListData);
		mListAdapter.notifyDataSetChanged();
		mLetterView.setContent(letterString);
		// 添加热门城市部分
		setHotCityView();
		// 添加输入城市相关部分。
		setSearchView();
	}

	public void setHotCityView() {
		Log.i("aa", "cityHotItemList---"
				+ (cityHotItemList == null ? 0 : cityHotItemList.size()) + "");
		if (null != cityHotItemList && cityHotItemList.size() > 0) {
			if (hotCityString == null) {
				hotCityString = new ArrayList<String>();
			} else {
				hotCityString.clear();
			}
			for (int i = 0; i < cityHotItemList.size(); i++) {
				hotCityString.add(cityHotItemList.get(i).name);
			}
			add_linear.setList(hotCityString);
			add_linear.setOnEachItemClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					String t_name = (String) v.getTag();
					City t_city = null;
					// Looks up the tapped chip by its tag text; the loop stops at the first city
					// with that name.
					for (int i = 0; i < cityHotItemList.size(); i++) {
						t_city = cityHotItemList.get(i);
						if (t_city.name.equals(t_name)) {
							break;
						}
					}
					selectCity(t_city);

				}
			});
		}
	}

	public void selectCity(City city) {
		if (isFormEdit) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The whole City object is serialized with Gson so the caller can rebuild it from the
			// edit_city extra.
			String json = new Gson().toJson(city);
			bundle.putString("edit_city", json);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		} else {
			// Outside edit mode the city is persisted here and the result carries no data.
			ShareperfenceUtil.saveCity(city);
			setResult(RESULT_OK);
		}
		finish();
	}
/**
 * 添加输入框搜索部分的监听和业务
 */
	public void setSearchView() {
		tv_search.setOnClickListener(this);// 右侧搜索按钮
		ray_back.setOnClickListener(this);// 左侧返回按钮
		img_delete.setOnClickListener(this);// 删除按钮
		// Registered only from generateCiteData, so allCityItemList already exists when loadLenovo
		// runs from these listeners.
		edit_search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// 根据edi里面的数据，加载联想列表
				String key = edit_search.getText().toString().trim();
				if (key.length() > 0) {
					img_delete.setVisibility(View.VISIBLE);
				} else {
					img_delete.setVisibility(View.GONE);
				}

				// Any non-blank text shows the suggestion list and refilters; blank text hides it.
				if ((!StringUtils.isNullOrEmpty(key))) {
					lenovo_list.setVisibility(View.VISIBLE);
					loadLenovo(key);
				} else {
					lenovo_list.setVisibility(View.GONE);
				}
			}
		});
		// Refocusing with text already present reopens the suggestions, since a click on a
		// suggestion hid them.
		edit_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String key = edit_search.getText().toString().trim();
					// 根据edi里面的数据，加载联想列表
					if (key.length() > 0) {
						img_delete.setVisibility(View.VISIBLE);
						lenovo_list.setVisibility(View.VISIBLE);
						loadLenovo(key);
					} else {
						img_delete.setVisibility(View.GONE);
					}
				}
			}
		});
		lenovo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				lenovo_list.setVisibility(View.GONE);
				// The position indexes allCityString, which loadLenovo passed to the adapter, so
				// rows and names line up.
				String key = allCityString.get(position);
				City t_city = chooseCityMap.get(key);
				selectCity(t_city);

			}
		});
	}

	/**
	 * Does a plain substring match of key against every city name in allCityItemList, reusing and
	 * clearing the same list and map on each call.
	 */
	public void loadLenovo(String key) {
		if (null == chooseCityMap) {
			chooseCityMap = new HashMap<String, City>();
		} else {
			chooseCityMap.clear();
		}
		if (allCityString == null) {
			allCityString = new ArrayList<String>();
		} else {
			allCityString.clear();
		}
		for (int i = 0; i < allCityItemList.size(); i++) {
			City t_city = allCityItemList.get(i);
			if (t_city.name.contains(key)) {
				allCityString.add(t_city.name);
				chooseCityMap.put(t_city.name, t_city);
			}
		}
		// 加载联想列表adapter
		mLenovoAdapter.setList(allCityString);
		mLenovoAdapter.notifyDataSetChanged();
	}

	public boolean getFormEdit() {
		return isFormEdit;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Walks the visible positions and looks each one up in mTitles; nothing is done with a
		// found title.
		for (int i = firstVisibleItem; i < (firstVisibleItem + visibleItemCount); i++) {
			if (mTitles == null) {
				continue;
			}
			if (!StringUtils.isNullOrEmpty(mTitles.get(i))) {
			}
		}
	}

	/**
	 * Receives the city list request's outcome; new data is parsed and cached, a failure shows a
	 * toast.
	 */
	class MyHttpCallBack extends HttpCallBack {

		public void OnNetFail(int requestCode, String str) {
			super.OnNetFail(requestCode, str);
			toast();
		}

		public void OnNetNotModifySuccess(int requestCode, String str) {
			super.OnNetNotModifySuccess(requestCode, str);
		}

		public void OnNetNewDataSuccess(int requestCode, String str) {
			super.OnNetNewDataSuccess(requestCode, str);
			handleCityList(str);
		}

		@Override
		public void HttpCallBack() {
			super.HttpCallBack();
		}

		@Override
		public void OnNetFinish(int requestCode, String str) {
			super.OnNetFinish(requestCode, str);

			// Closes the dialog opened in loadCityList, for every outcome that reaches
			// OnNetFinish.
			stopProgressDialog();
		}

	}

	private class LetterListViewListener implements
			CityLetterView.OnTouchingLetterChangedListener {

		public void onTouchingLetterChanged(final String s) {
			// Letters with no entry are ignored; otherwise the list jumps to the stored position,
			// landing on that section's title row.
			if (mIndexs != null && mIndexs.get(s) != null) {
				int position = mIndexs.get(s).intValue();
				mListView.setSelection(position);
			}
		}
	}

	@Override
	public void dealHeaderClick(int event) {
		switch (event) {

		// Event 4 closes the page; all other header events are ignored.
		case 4:
			finish();
			break;
		default:
			break;

		}

	}

	public void onProgressDialogDismiss(DialogInterface dialog) {
	}

}
