/*
 * Shows activity listings in a ViewPager: page 0 is a category directory, and each later page is
 * the list for one top-level category, with optional subcategory tabs and a time/order filter
 * panel. Startup sends a category request. Its callback (MyHttpCallBack type 0) inserts a "全部"
 * entry at the front of the category list and of every category's subcategories, then builds the
 * pages and the filter panel. List requests all go through loadListData, which reads the shared
 * fields mTypeId, mPageNum, mStime, mEtime and mOrder. Page changes, sub-tab clicks, filter
 * clicks, pull-to-refresh, scrolling and onResume set those fields before calling it, and
 * handleFilmData replaces or appends rows when the matching response arrives.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.FindListAdapterNew;
import cn.ixtanix.tdplay.adapter.ProjectNODataListAdapter;
import cn.ixtanix.tdplay.model.Category_sub;
import cn.ixtanix.tdplay.model.Category_time;
import cn.ixtanix.tdplay.model.Categorys_All;
import cn.ixtanix.tdplay.model.Categorys_activity;
import cn.ixtanix.tdplay.model.FindDataNew;
import cn.ixtanix.tdplay.model.MapCategoryItem;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.Toastutil;
import cn.ixtanix.tdplay.view.PagerSlidingTabStripNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @发现
 * */
public class FindActivityNew extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	// 子分类标签id
	private final int CATEGORY_SUB = 1000;

	// UI
	private SwipeRefreshLayout mSwipeRefresh = null;
	private PagerSlidingTabStripNew mTabs = null; // tab栏
	/**
	 * Horizontal scroller around mTabs_sub. It is visible only when the selected category has at
	 * least one subcategory besides the inserted "全部" entry.
	 */
	private HorizontalScrollView mSc_sub = null;
	/**
	 * Holds one TextView per subcategory of the current category. Each one has the id CATEGORY_SUB
	 * and its subcategory id as tag, and initTab_sub rebuilds the whole row.
	 */
	private LinearLayout mTabs_sub = null; // tab子栏
	private LinearLayout mLayout_btn = null; // 展开栏弹栏
	private ViewPager mPager = null; // 活动标题viewpager
	/**
	 * initFliterView refills this with exactly one inflated filter layout. ButtonListener reaches
	 * the time and order rows through getChildAt(0), so it relies on that single child.
	 */
	private LinearLayout mLayout_filter = null; // 展开具体分类栏
	private ImageView mIv_filter = null; // 展开分类栏按钮箭头

	// adapter
	private MyPagerAdapter mAdapter_pager = null;
	/**
	 * Null whenever the next non-empty response should create a new list adapter and attach it to
	 * mListView. It is cleared on page changes, on sub-tab changes and when the no-data adapter is
	 * shown.
	 */
	private FindListAdapterNew mAdapter = null;
	
	// listview
	private ListView mListView = null;

	// data
	private List<FindDataNew.FindEntityNew> mList = null;
	/**
	 * Parser of the most recent list request. Each loadListData call replaces it, and
	 * MyHttpCallBack compares its own captured parser against it to ignore responses from older
	 * requests.
	 */
	private CommonParser<FindDataNew> mParser_find = null;
	/**
	 * Category tree from the server. Its CategoryDoc is the same list object as mainCategoryList,
	 * so the "全部" entry inserted there also shifts CategoryDoc indexes and adds one page.
	 */
	private Categorys_All.AllCategory mAllCategory = null;
	private CommonParser<Categorys_All> mParser_Categorys = null;
	/**
	 * Sent as cateid. The default "0" is also the id given to the inserted top-level "全部"
	 * category, so the initial value matches pager page 1.
	 */
	private String mTypeId = "0";// 分类type(０全部默认)
	/**
	 * Zero-based page index sent as pindex. It is reset to 0 for a fresh list and incremented only
	 * after a non-empty page has been appended.
	 */
	private int mPageNum = 0;// pagenum分页起始页
	/**
	 * Kept as a string because it is sent directly as psize. handleFilmData parses it to detect a
	 * short, final page.
	 */
	private String mPageItem = "20";// pageitem每页返回条数
	/**
	 * Time window taken from a Category_time tag and sent unchanged. A page change sets it to null
	 * and a sub-tab change sets it to "".
	 */
	private String mStime = null;// 开始时间
	private String mEtime = null;// 结束时间
	/**
	 * Order key sent to the server. "nearest" also adds location parameters, and loadListData
	 * rewrites "viewcount" to "pri" before sending.
	 */
	private String mOrder = "pri";// 排序类型
	/**
	 * City id used by the last list request. onResume compares it with the stored city to decide
	 * whether to reload.
	 */
	private String mCityId = "";//判断城市是否发生改变

	// others
	private boolean mIsRefresh = false; // 是否刷新{true刷新}
	/**
	 * True only while another page may exist and no next-page request is pending. The scroll
	 * listener clears it before requesting, so repeated onScroll calls at the bottom send a single
	 * request.
	 */
	private boolean mIsScroll = false; // 滚动分页
	/**
	 * Selected pager position. It starts at 1, the "全部" list page, because 0 is the directory
	 * page, which has no list.
	 */
	private int mCurrentPosition = 1; //当前页
	/**
	 * Top-level categories with the inserted "全部" at index 0. The initCategoryView helpers read
	 * fixed indexes 1 to 12 and fixed subcategory counts from it, so the server must return at
	 * least that many categories in that order.
	 */
	private List<MapCategoryItem> mainCategoryList = null;
	
	// 监听器
	private AbsListView.OnScrollListener mScorllListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Matches when the last row is on screen. For example, first 15 plus 5 visible equals
			// a total of 20.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if(mIsScroll){
					mIsScroll = false;
					startProgressDialog();
					loadListData();
				}
			}
		}
	};
	/**
	 * While true, selecting a list page takes the type id from that page's category. A directory
	 * click sets it to false so the preset mTypeId survives one page selection, and onPageSelected
	 * sets it back to true afterwards.
	 */
	private boolean mIsRefreshId = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_new);
		// Views are looked up before listeners are attached to them, and init then starts the
		// category request that everything else waits for.
		findView();
		setListener();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mIsRefresh stays false until the first list response has been handled, so the onResume
		// right after onCreate does not load. Later, the list reloads from page 0 only if the
		// stored city differs from the one used by the last request and a list page (not the
		// directory) is shown.
		if(mIsRefresh && !mCityId.equals(ShareperfenceUtil.getCity().cityid) && mCurrentPosition!= 0){
			mPageNum = 0;
			startProgressDialog();
			loadListData();
		}
	}

	@Override
	public void dealHeaderClick(int type) {
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {
	}

	@Override
	public void onBackPressed() {
		// Forwards the back press to the parent activity hosting this one instead of finishing
		// this activity.
		getParent().onBackPressed();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 0 without the progress dialog, because the swipe
		// indicator is already shown; handleFilmData stops the indicator.
		mPageNum = 0;
		loadListData();
	}

	private void findView() {
		mTabs = (PagerSlidingTabStripNew) findViewById(R.id.tabs);
		mSc_sub = (HorizontalScrollView) findViewById(R.id.sc_sub);
		mTabs_sub = (LinearLayout) findViewById(R.id.tabs_sub);
		mLayout_btn = (LinearLayout) findViewById(R.id.layout_btn);
		mIv_filter = (ImageView) findViewById(R.id.iv_filter);
		mLayout_filter = (LinearLayout) findViewById(R.id.layout_filter);
	}

	private void setListener() {
		mLayout_btn.setOnClickListener(new ButtonListener());
		mLayout_filter.setOnClickListener(new ButtonListener());
		// This floating layout belongs to MainTabActivity, not to this activity. Its clicks go
		// through the same case as layout_btn and toggle the filter panel.
		MainTabActivity.ll_index_choose_cateage.setOnClickListener(new ButtonListener());
	}

	private void init() {
		// 初始化分类栏
		mIv_filter.setSelected(false);
		getCategoryType();
	}

	/** 初始化类别栏 */
	private void initTab() {
		// Page 0 is the directory, followed by one list page per CategoryDoc entry. CategoryDoc
		// already contains the inserted "全部" here, so 12 server categories give 13 entries and 14
		// pages.
		List<View> pageList = new ArrayList<View>();
		View view_category = mInflater.inflate(R.layout.activity_find_category, null);
		pageList.add(view_category);
		
		for(int i=0; i<mAllCategory.CategoryDoc.size(); i++){
			View view_content = mInflater.inflate(R.layout.find_content_find_new, null);
			pageList.add(view_content);
		}
		
		mPager = (ViewPager) findViewById(R.id.pager);
		mAdapter_pager = new MyPagerAdapter(pageList);
		mPager.setAdapter(mAdapter_pager);
		// The strip starts on mCurrentPosition, which is 1 after a fresh start.
		mTabs.setViewPager(mPager, mCurrentPosition);	
		mTabs.setFadingEdgeLength(0);
		// tab滑动对应的事件
		mTabs.setOnPageChangeListener(new MyOnPageChangeListener());
		
		// Only the list view of the starting page is wired here; no list request is sent. Requests
		// come from the page-change handler, clicks, refresh, scrolling and onResume.
		if(mCurrentPosition != 0){
			View view = mAdapter_pager.dataLists.get(mCurrentPosition);
			initListView(view);
		}
	}

	/** 初始化Tab_Sub栏 */
	private void initTab_sub(List<Category_sub> subCategoryList) {
		// Cleared first so that switching categories replaces the tabs instead of appending to
		// them.
		mTabs_sub.removeAllViews();
		for (int i = 0; i < subCategoryList.size(); i++) {
			TextView tv_type = new TextView(this);
			tv_type.setText(subCategoryList.get(i).name);
			tv_type.setTag(subCategoryList.get(i).id);
			tv_type.setGravity(Gravity.CENTER);

			// Horizontal padding is 15dp converted to pixels, while the vertical padding is 10 raw
			// pixels.
			tv_type.setPadding(ScreenInfo.dip2px(this, 15),
					10, ScreenInfo.dip2px(this, 15), 10);
			// Every sub tab shares this id, so ButtonListener handles them in one case and tells
			// them apart only by their tags.
			tv_type.setId(CATEGORY_SUB);
			tv_type.setOnClickListener(new ButtonListener());
			tv_type.setTextColor(getResources().getColor(R.color.c858585));
			tv_type.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			// Normally the first tab, the inserted "全部" whose id is the parent category id, is
			// highlighted. After a directory click, the tab whose id equals the preset mTypeId is
			// highlighted instead; if none matches, no tab is highlighted.
			if(mIsRefreshId){
				if (i == 0) {
					tv_type.setTextColor(Color.parseColor("#ff8f14"));
				}
			}else{
				if(mTypeId.equals(subCategoryList.get(i).id)){
					tv_type.setTextColor(Color.parseColor("#ff8f14"));
				}
			}
			
			mTabs_sub.addView(tv_type, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**初始化listview*/
	private void initListView(View view) {
		// Each list page has its own swipe layout and ListView. These fields are rebound to the
		// page just selected, so handleFilmData always writes into the visible page.
		mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
		mSwipeRefresh.setOnRefreshListener(this);
		// Each page selection starts a new, empty row list. The adapter is rebuilt around it on
		// the next non-empty response because mAdapter is null at that point.
		mList = new ArrayList<FindDataNew.FindEntityNew>();
		mListView = (ListView) view.findViewById(R.id.listview);
		mListView.setOnScrollListener(mScorllListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> prent, View view, int position, long arg3) {
				// While the no-data adapter is shown mList is empty, so taps on its row open
				// nothing. Otherwise the clicked position indexes mList directly, and the row's id
				// is passed as a string under "id".
				if(mList.size()>0){
					Bundle bundle = new Bundle();
					bundle.putString("id", ""+mList.get(position).id);
					invoke(FindActivityNew.this, ProjectContentActivity.class,bundle);
				}
			}
		});
	}
	
	/**初始化分类目录view*/
	private void initCategoryView(View view){
		// Rebuilds all twelve directory sections every time page 0 is selected. Each helper clears
		// its container first, so repeated visits do not duplicate rows.
		LinearLayout layout_music = (LinearLayout) view.findViewById(R.id.layout_music);
		initCategoryView_music(layout_music);
		LinearLayout layout_drama = (LinearLayout) view.findViewById(R.id.layout_drama);
		initCategoryView_drama(layout_drama);
		LinearLayout layout_quyi = (LinearLayout) view.findViewById(R.id.layout_quyi);
		initCategoryView_quyi(layout_quyi);
		LinearLayout layout_party = (LinearLayout) view.findViewById(R.id.layout_party);
		initCategoryView_party(layout_party);
		LinearLayout layout_movie = (LinearLayout) view.findViewById(R.id.layout_movie);
		initCategoryView_movie(layout_movie);
		LinearLayout layout_show = (LinearLayout) view.findViewById(R.id.layout_show);
		initCategoryView_show(layout_show);
		LinearLayout layout_lecture = (LinearLayout) view.findViewById(R.id.layout_lecture);
		initCategoryView_lecture(layout_lecture);
		LinearLayout layout_sport = (LinearLayout) view.findViewById(R.id.layout_sport);
		initCategoryView_sport(layout_sport);
		LinearLayout layout_arder = (LinearLayout) view.findViewById(R.id.layout_arder);
		initCategoryView_arder(layout_arder);
		LinearLayout layout_commonweal = (LinearLayout) view.findViewById(R.id.layout_commonweal);
		initCategoryView_commonweal(layout_commonweal);
		LinearLayout layout_Parenting = (LinearLayout) view.findViewById(R.id.layout_Parenting);
		initCategoryView_parenting(layout_Parenting);
		LinearLayout layout_tour = (LinearLayout) view.findViewById(R.id.layout_tour);
		initCategoryView_tour(layout_tour);
	}
	
	/**
	 * Music section reads mainCategoryList index 1 and five subcategory entries, 0 to 4. Each tag
	 * is {pager position, type id}; the position is the index plus 1, here "2", because page 0 is
	 * the directory. Entry 0 is the inserted "全部" whose id is the category id, so the first item
	 * opens the whole category.
	 */
	private void initCategoryView_music(LinearLayout view){
		view.removeAllViews();
		View view_sub = mInflater.inflate(R.layout.activity_find_category_music, null);
		
		TextView tv_musics = (TextView) view_sub.findViewById(R.id.tv_musics);
		tv_musics.setText(mainCategoryList.get(1).name);
		
		TextView tv_music1 = (TextView) view_sub.findViewById(R.id.tv_music1);
		tv_music1.setText(mainCategoryList.get(1).submodel.get(0).name);
		String[] tags1 = {"2", mainCategoryList.get(1).submodel.get(0).id};
		tv_music1.setTag(tags1);
		tv_music1.setOnClickListener(new ButtonListener());
		
		TextView tv_music2 = (TextView) view_sub.findViewById(R.id.tv_music2);
		tv_music2.setText(mainCategoryList.get(1).submodel.get(1).name);
		String[] tags2 = {"2", mainCategoryList.get(1).submodel.get(1).id};
		tv_music2.setTag(tags2);
		tv_music2.setOnClickListener(new ButtonListener());

		TextView tv_music3 = (TextView) view_sub.findViewById(R.id.tv_music3);
		tv_music3.setText(mainCategoryList.get(1).submodel.get(2).name);
		String[] tags3 = {"2", mainCategoryList.get(1).submodel.get(2).id};
		tv_music3.setTag(tags3);
		tv_music3.setOnClickListener(new ButtonListener());

		TextView tv_music4 = (TextView) view_sub.findViewById(R.id.tv_music4);
		tv_music4.setText(mainCategoryList.get(1).submodel.get(3).name);
		String[] tags4 = {"2", mainCategoryList.get(1).submodel.get(3).id};
		tv_music4.setTag(tags4);
		tv_music4.setOnClickListener(new ButtonListener());

		TextView tv_music5 = (TextView) view_sub.findViewById(R.id.tv_music5);
		tv_music5.setText(mainCategoryList.get(1).submodel.get(4).name);
		String[] tags5 = {"2", mainCategoryList.get(1).submodel.get(4).id};
		tv_music5.setTag(tags5);
		tv_music5.setOnClickListener(new ButtonListener());

		view.addView(view_sub);
	}
	
	/**
	 * Same pattern as the music section: index 2, pager page "3", and seven entries, so the server
	 * must supply at least six subcategories.
	 */
	private void initCategoryView_drama(LinearLayout view){
		view.removeAllViews();
		View view_sub = mInflater.inflate(R.layout.activity_find_category_drama, null);
		
		TextView tv_dramas = (TextView) view_sub.findViewById(R.id.tv_dramas);
		tv_dramas.setText(mainCategoryList.get(2).name);
		
		TextView tv_drama1 = (TextView) view_sub.findViewById(R.id.tv_drama1);
		tv_drama1.setText(mainCategoryList.get(2).submodel.get(0).name);
		String[] tags1 = {"3", mainCategoryList.get(2).submodel.get(0).id};
		tv_drama1.setTag(tags1);
		tv_drama1.setOnClickListener(new ButtonListener());
		
		TextView tv_drama2 = (TextView) view_sub.findViewById(R.id.tv_drama2);
		tv_drama2.setText(mainCategoryList.get(2).submodel.get(1).name);
		String[] tags2 = {"3", mainCategoryList.get(2).submodel.get(1).id};
		tv_drama2.setTag(tags2);
		tv_drama2.setOnClickListener(new ButtonListener());

		TextView tv_drama3 = (TextView) view_sub.findViewById(R.id.tv_drama3);
		tv_drama3.setText(mainCategoryList.get(2).submodel.get(2).name);
		String[] tags3 = {"3", mainCategoryList.get(2).submodel.get(2).id};
		tv_drama3.setTag(tags3);
		tv_drama3.setOnClickListener(new ButtonListener());

		TextView tv_drama4 = (TextView) view_sub.findViewById(R.id.tv_drama4);
		tv_drama4.setText(mainCategoryList.get(2).submodel.get(3).name);
		String[] tags4 = {"3", mainCategoryList.get(2).submodel.get(3).id};
		tv_drama4.setTag(tags4);
		tv_drama4.setOnClickListener(new ButtonListener());
		
		TextView tv_drama5 = (TextView) view_sub.findViewById(R.id.tv_drama5);
		tv_drama5.setText(mainCategoryList.get(2).submodel.get(4).name);
		String[] tags5 = {"3", mainCategoryList.get(2).submodel.get(4).id};
		tv_drama5.setTag(tags5);
		tv_drama5.setOnClickListener(new ButtonListener());
		
		TextView tv_drama6 = (TextView) view_sub.findViewById(R.id.tv_drama6);
		tv_drama6.setText(mainCategoryList.get(2).submodel.get(5).name);
		String[] tags6 = {"3", mainCategoryList.get(2).submodel.get(5).id};
		tv_drama6.setTag(tags6);
		tv_drama6.setOnClickListener(new ButtonListener());
		
		TextView tv_drama7 = (TextView) view_sub.findViewById(R.id.tv_drama7);
		tv_drama7.setText(mainCategoryList.get(2).submodel.get(6).name);
		String[] tags7 = {"3", mainCategoryList.get(2).submodel.get(6).id};
		tv_drama7.setTag(tags7);
		tv_drama7.setOnClickListener(new ButtonListener());
		
		view.addView(view_sub);
	}
	
	/**
	 * Index 3, pager page "4", with six entries, the first being the inserted "全部".
	 */
	private void initCategoryView_quyi(LinearLayout view){
		view.removeAllViews();
		View view_sub = mInflater.inflate(R.layout.activity_find_category_quyi, null);
		
		TextView tv_quyis = (TextView) view_sub.findViewById(R.id.tv_quyis);
		tv_quyis.setText(mainCategoryList.get(3).name);
		
		TextView tv_quyi1 = (TextView) view_sub.findViewById(R.id.tv_quyi1);
		tv_quyi1.setText(mainCategoryList.get(3).submodel.get(0).name);
		String[] tags1 = {"4", mainCategoryList.get(3).submodel.get(0).id};
		tv_quyi1.setTag(tags1);
		tv_quyi1.setOnClickListener(new ButtonListener());
		
		TextView tv_quyi2 = (TextView) view_sub.findViewById(R.id.tv_quyi2);
		tv_quyi2.setText(mainCategoryList.get(3).submodel.get(1).name);
		String[] tags2 = {"4", mainCategoryList.get(3).submodel.get(1).id};
		tv_quyi2.setTag(tags2);
		tv_quyi2.setOnClickListener(new ButtonListener());

		TextView tv_quyi3 = (TextView) view_sub.findViewById(R.id.tv_quyi3);
		tv_quyi3.setText(mainCategoryList.get(3).submodel.get(2).name);
		String[] tags3 = {"4", mainCategoryList.get(3).submodel.get(2).id};
		tv_quyi3.setTag(tags3);
		tv_quyi3.setOnClickListener(new ButtonListener());

		TextView tv_quyi4 = (TextView) view_sub.findViewById(R.id.tv_quyi4);
		tv_quyi4.setText(mainCategoryList.get(3).submodel.get(3).name);
		String[] tags4 = {"4", mainCategoryList.get(3).submodel.get(3).id};
		tv_quyi4.setTag(tags4);
		tv_quyi4.setOnClickListener(new ButtonListener());
		
		TextView tv_quyi5 = (TextView) view_sub.findViewById(R.id.tv_quyi5);
		tv_quyi5.setText(mainCategoryList.get(3).submodel.get(4).name);
		String[] tags5 = {"4", mainCategoryList.get(3).submodel.get(4).id};
		tv_quyi5.setTag(tags5);
		tv_quyi5.setOnClickListener(new ButtonListener());
		
		TextView tv_quyi6 = (TextView) view_sub.findViewById(R.id.tv_quyi6);
		tv_quyi6.setText(mainCategoryList.get(3).submodel.get(5).name);
		String[] tags6 = {"4", mainCategoryList.get(3).submodel.get(5).id};
		tv_quyi6.setTag(tags6);
		tv_quyi6.setOnClickListener(new ButtonListener());
		
		view.addView(view_sub);
	}
	
	/**
	 * Index 4, pager page "5", with eight entries, which is the largest fixed count among the
	 * sections.
	 */
	private void initCategoryView_party(LinearLayout view){
		view.removeAllViews();
		View view_sub = mInflater.inflate(R.layout.activity_find_category_party, null);
		
		TextView tv_partys = (TextView) view_sub.findViewById(R.id.tv_partys);
		tv_partys.setText(mainCategoryList.get(4).name);
		
		TextView tv_party1 = (TextView) view_sub.findViewById(R.id.tv_party1);
		tv_party1.setText(mainCategoryList.get(4).submodel.get(0).name);
		String[] tags1 = {"5", mainCategoryList.get(4).submodel.get(0).id};
		tv_party1.setTag(tags1);
		tv_party1.setOnClickListener(new ButtonListener());
		
		TextView tv_party2 = (TextView) view_sub.findViewById(R.id.tv_party2);
		tv_party2.setText(mainCategoryList.get(4).submodel.get(1).name);
		String[] tags2 = {"5", mainCategoryList.get(4).submodel.get(1).id};
		tv_party2.setTag(tags2);
		tv_party2.setOnClickListener(new ButtonListener());

		TextView tv_party3 = (TextView) view_sub.findViewById(R.id.tv_party3);
		tv_party3.setText(mainCategoryList.get(4).submodel.get(2).name);
		String[] tags3 = {"5", mainCategoryList.get(4).submodel.get(2).id};
		tv_party3.setTag(tags3);
		tv_party3.setOnClickListener(new ButtonListener());

		TextView tv_party4 = (TextView) view_sub.findViewById(R.id.tv_party4);
		tv_party4.setText(mainCategoryList.get(4).submodel.get(3).name);
		String[] tags4 = {"5", mainCategoryList.get(4).submodel.get(3).id};
		tv_party4.setTag(tags4);
		tv_party4.setOnClickListener(new ButtonListener());
		
		TextView tv_party5 = (TextView) view_sub.findViewById(R.id.tv_party5);
		tv_party5.setText(mainCategoryList.get(4).submodel.get(4).name);
		String[] tags5 = {"5", mainCategoryList.get(4).submodel.get(4).id};
		tv_party5.setTag(tags5);
		tv_party5.setOnClickListener(new ButtonListener());
		
		TextView tv_party6 = (TextView) view_sub.findViewById(R.id.tv_party6);
		tv_party6.setText(mainCategoryList.get(4).submodel.get(5).name);
		String[] tags6 = {"5", mainCategoryList.get(4).submodel.get(5).id};
		tv_party6.setTag(tags6);
		tv_party6.setOnClickListener(new ButtonListener());
		
		TextView tv_party7 = (TextView) view_sub.findViewById(R.id.tv_party7);
		tv_party7.setText(mainCategoryList.get(4).submodel.get(6).name);
		String[] tags7 = {"5", mainCategoryList.get(4).submodel.get(6).id};
		tv_party7.setTag(tags7);
		tv_party7.setOnClickListener(new ButtonListener());
		
		TextView tv_party8 = (TextView) view_sub.findViewById(R.id.tv_party8);
		tv_party8.setText(mainCategoryList.get(4).submodel.get(7).name);
		String[] tags8 = {"5", mainCategoryList.get(4).submodel.get(7).id};
		tv_party8.setTag(tags8);
		tv_party8.setOnClickListener(new ButtonListener());
		
		view.addView(view_sub);
	}
	
	/**
	 * Index 5, pager page "6", with four entries.
	 */
	private void initCategoryView_movie(LinearLayout view){
		view.removeAllViews();
		View view_sub = mInflater.inflate(R.layout.activity_find_category_movie, null);
		
		TextView tv_movies = (TextView) view_sub.findViewById(R.id.tv_movies);
		tv_movies.setText(mainCategoryList.get(5).name);
		
		TextView tv_movie1 = (TextView) view_sub.findViewById(R.id.tv_movie1);
		tv_movie1.setText(mainCategoryList.get(5).submodel.get(0).name);
		String[] tags1 = {"6", mainCategoryList.get(5).submodel.get(0).id};
		tv_movie1.setTag(tags1);
		tv_movie1.setOnClickListener(new ButtonListener());
		
		TextView tv_movie2 = (TextView) view_sub.findViewById(R.id.tv_movie2);
		tv_movie2.setText(mainCategoryList.get(5).submodel.get(1).name);
		String[] tags2 = {"6", mainCategoryList.get(5).submodel.get(1).id};
		tv_movie2.setTag(tags2);
		tv_movie2.setOnClickListener(new ButtonListener());

		TextView tv_movie3 = (TextView) view_sub.findViewById(R.id.tv_movie3);
		tv_movie3.setText(mainCategoryList.get(5).submodel.get(2).name);
		String[] tags3 = {"6", mainCategoryList.get(5).submodel.get(2).id};
		tv_movie3.setTag(tags3);
		tv_movie3.setOnClickListener(new ButtonListener());

		TextView tv_movie4 = (TextView) view_sub.findViewById(R.id.tv_movie4);
		tv_movie4.setText(mainCategoryList.get(5).submodel.get(3).name);
		String[] tags4 = {"6", mainCategoryList.get(5).submodel.get(3).id};
		tv_movie4.setTag(tags4);
		tv_movie4.setOnClickListener(new ButtonListener());

		view.addView(view_sub);
	}
	
	/**
	 * Index 6, pager page "7". Only entry 0, the inserted "全部", is shown, so this needs no server
	 * subcategories.
	 */
	private void initCategoryView_lecture(LinearLayout view){
		view.removeAllViews();
		View view_sub = mInflater.inflate(R.layout.activity_find_category_lecture, null);
		
		TextView tv_lecturess = (TextView) view_sub.findViewById(R.id.tv_lecturess);
		tv_lecturess.setText(mainCategoryList.get(6).name);
		
		TextView tv_lectures1 = (TextView) view_sub.findViewById(R.id.tv_lectures1);
		tv_lectures1.setText(mainCategoryList.get(6).submodel.get(0).name);
		String[] tags1 = {"7", mainCategoryList.get(6).submodel.get(0).id};
		tv_lectures1.setTag(tags1);
		tv_lectures1.setOnClickListener(new ButtonListener());

		view.addView(view_sub);
	}
	
	/**
	 * Index 7, pager page "8", showing only the "全部" entry. initCategoryView calls this before
	 * lecture, but each helper uses its own fixed index, so the call order does not matter.
	 */
	private void initCategoryView_show(LinearLayout view){
		view.removeAllViews();
		View view_sub = mInflater.inflate(R.layout.activity_find_category_show, null);
		
		TextView tv_shows = (TextView) view_sub.findViewById(R.id.tv_shows);
		tv_shows.setText(mainCategoryList.get(7).name);
		
		TextView tv_show1 = (TextView) view_sub.findViewById(R.id.tv_show1);
		tv_show1.setText(mainCategoryList.get(7).submodel.get(0).name);
		String[] tags1 = {"8", mainCategoryList.get(7).submodel.get(0).id};
		tv_show1.setTag(tags1);
		tv_show1.setOnClickListener(new ButtonListener());

		view.addView(view_sub);
	}
	
	/**
	 * Index 8, pager page "9", showing only the "全部" entry.
	 */
	private void initCategoryView_sport(LinearLayout view){
		view.removeAllViews();
		View view_sub = mInflater.inflate(R.layout.activity_find_category_sport, null);
		
		TextView tv_sports = (TextView) view_sub.findViewById(R.id.tv_sports);
		tv_sports.setText(mainCategoryList.get(8).name);
		
		TextView tv_sport1 = (TextView) view_sub.findViewById(R.id.tv_sport1);
		tv_sport1.setText(mainCategoryList.get(8).submodel.get(0).name);
		String[] tags1 = {"9", mainCategoryList.get(8).submodel.get(0).id};
		tv_sport1.setTag(tags1);
		tv_sport1.setOnClickListener(new ButtonListener());

		view.addView(view_sub);
	}
	
	/**
	 * Index 9, pager page "10", showing only the "全部" entry.
	 */
	private void initCategoryView_arder(LinearLayout view){
		view.removeAllViews();
		View view_sub = mInflater.inflate(R.layout.activity_find_category_arder, null);
		
		TextView tv_arders = (TextView) view_sub.findViewById(R.id.tv_arders);
		tv_arders.setText(mainCategoryList.get(9).name);
		
		TextView tv_arder1 = (TextView) view_sub.findViewById(R.id.tv_arder1);
		tv_arder1.setText(mainCategoryList.get(9).submodel.get(0).name);
		String[] tags1 = {"10", mainCategoryList.get(9).submodel.get(0).id};
		tv_arder1.setTag(tags1);
		tv_arder1.setOnClickListener(new ButtonListener());
		
		view.addView(view_sub);
	}
	
	/**
	 * Index 10, pager page "11", showing only the "全部" entry.
	 */
	private void initCategoryView_commonweal(LinearLayout view){
		view.removeAllViews();
		View view_sub = mInflater.inflate(R.layout.activity_find_category_commonweal, null);
		
		TextView tv_commonweals = (TextView) view_sub.findViewById(R.id.tv_commonweals);
		tv_commonweals.setText(mainCategoryList.get(10).name);
		
		TextView tv_commonweal1 = (TextView) view_sub.findViewById(R.id.tv_commonweal1);
		tv_commonweal1.setText(mainCategoryList.get(10).submodel.get(0).name);
		String[] tags1 = {"11", mainCategoryList.get(10).submodel.get(0).id};
		tv_commonweal1.setTag(tags1);
		tv_commonweal1.setOnClickListener(new ButtonListener());

		view.addView(view_sub);
	}
	
	/**
	 * Index 11, pager page "12", showing only the "全部" entry.
	 */
	private void initCategoryView_parenting(LinearLayout view){
		view.removeAllViews();
		View view_sub = mInflater.inflate(R.layout.activity_find_category_parenting, null);
		
		TextView tv_parentings = (TextView) view_sub.findViewById(R.id.tv_parentings);
		tv_parentings.setText(mainCategoryList.get(11).name);
		
		TextView tv_parenting1 = (TextView) view_sub.findViewById(R.id.tv_parenting1);
		tv_parenting1.setText(mainCategoryList.get(11).submodel.get(0).name);
		String[] tags1 = {"12", mainCategoryList.get(11).submodel.get(0).id};
		tv_parenting1.setTag(tags1);
		tv_parenting1.setOnClickListener(new ButtonListener());

		view.addView(view_sub);
	}
	
	/**
	 * Index 12, pager page "13". This is the highest index read, so mainCategoryList needs at
	 * least 13 entries including "全部".
	 */
	private void initCategoryView_tour(LinearLayout view){
		view.removeAllViews();
		View view_sub = mInflater.inflate(R.layout.activity_find_category_tour, null);
		
		TextView tv_tours = (TextView) view_sub.findViewById(R.id.tv_tours);
		tv_tours.setText(mainCategoryList.get(12).name);
		
		TextView tv_tour1 = (TextView) view_sub.findViewById(R.id.tv_tour1);
		tv_tour1.setText(mainCategoryList.get(12).submodel.get(0).name);
		String[] tags1 = {"13", mainCategoryList.get(12).submodel.get(0).id};
		tv_tour1.setTag(tags1);
		tv_tour1.setOnClickListener(new ButtonListener());

		view.addView(view_sub);
	}

	/** 初始化筛选栏 */
	private void initFliterView() {
		// Rebuilt on every page change and sub-tab change, so the highlight returns to all-time
		// and the hot button.
		mLayout_filter.removeAllViews();
		View view = mInflater.inflate(R.layout.activity_find_fliter, null);
		// time
		TextView tv_alltime = (TextView) view.findViewById(R.id.tv_alltime);
		tv_alltime.setSelected(true);
		// The all-time tag is a new Category_time, so choosing it copies that object's initial
		// stime and etime into mStime and mEtime.
		Category_time time = new Category_time();
		tv_alltime.setTag(time);
		tv_alltime.setOnClickListener(new ButtonListener());
		TextView tv_today = (TextView) view.findViewById(R.id.tv_today);
		Category_time today = mAllCategory.TimeDoc.Today;
		tv_today.setTag(today);
		tv_today.setOnClickListener(new ButtonListener());
		TextView tv_weekend = (TextView) view.findViewById(R.id.tv_weekend);
		Category_time weekend = mAllCategory.TimeDoc.Weekend;
		tv_weekend.setTag(weekend);
		tv_weekend.setOnClickListener(new ButtonListener());
		TextView tv_month = (TextView) view.findViewById(R.id.tv_month);
		Category_time month = mAllCategory.TimeDoc.LastMonth;
		tv_month.setTag(month);
		tv_month.setOnClickListener(new ButtonListener());
		// order
		List<Categorys_activity> activitys = mAllCategory.OrderDoc;
		TextView tv_hot = (TextView) view.findViewById(R.id.tv_hot);
		// The buttons map to OrderDoc entries hot → index 1, new → index 0 and nearby → index 3.
		// The tagged entry's name becomes mOrder on click, so OrderDoc must have at least four
		// entries.
		tv_hot.setTag(activitys.get(1));
		tv_hot.setText(activitys.get(1).desc);
		tv_hot.setSelected(true);
		tv_hot.setOnClickListener(new ButtonListener());
		TextView tv_new = (TextView) view.findViewById(R.id.tv_new);
		tv_new.setTag(activitys.get(0));
		tv_new.setText(activitys.get(0).desc);
		tv_new.setOnClickListener(new ButtonListener());
		TextView tv_nearby = (TextView) view.findViewById(R.id.tv_nearby);
		tv_nearby.setTag(activitys.get(3));
		tv_nearby.setText(activitys.get(3).desc);
		tv_nearby.setOnClickListener(new ButtonListener());
		// end
		mLayout_filter.addView(view);
	}

	private void getCategoryType(){
		// The dialog is stopped again in the type 0 branch of OnNetFinish, whether or not
		// categories arrived.
		startProgressDialog();
		mParser_Categorys = new CommonParser<Categorys_All>(Categorys_All.class);
		DamaiHttpUtil.getCategoryType(this, mParser_Categorys,
				new MyHttpCallBack(0));
	}

	/** 拉取列表数据 */
	private void loadListData() {
		Log.i("aa", "loadListData");
		// A new parser is created before the callback, so MyHttpCallBack(1) captures this
		// request's parser.
		mParser_find = new CommonParser<FindDataNew>(FindDataNew.class);
		// Records the city used for this request, which onResume compares against later.
		mCityId = ShareperfenceUtil.getCity().cityid;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cityid",mCityId);
		map.put("cateid",mTypeId);
		map.put("pindex",mPageNum+"");
		map.put("psize",mPageItem);
		map.put("stime",mStime);
		map.put("etime",mEtime);
		// "nearest" sends "lat,lng" plus d "20". "viewcount" is rewritten to "pri" in the field
		// itself, so later pages of the same list also send "pri".
		if(mOrder.equals("nearest")){
			map.put("latlng",ShareperfenceUtil.getLocationLat(mContext)+","+ShareperfenceUtil.getLocationLng(mContext));
			map.put("d","20");
		}else if(mOrder.equals("viewcount")){
			mOrder = "pri";
		}
		map.put("order",mOrder);
		// 开始请求
		DamaiHttpUtil.getCategoryListNew(this, map, mParser_find, new MyHttpCallBack(1));
	}
	
	/** 列表数据处理 */
	private void handleFilmData() {
		// Result of the request whose callback passed the parser check in OnNetFinish.
		FindDataNew find = mParser_find.t;
		if (find != null) {
			if (find.data != null && find.data.size() > 0) {
				// 分页
				if(find.data.size() < Integer.valueOf(mPageItem)){
					mIsScroll = false;
				}else{
					mIsScroll = true;
				}
				//清空
				if (mPageNum == 0) {
					mList.clear();
				}
				// 更新list
				mList.addAll(find.data);
				//更新ui
				if (mAdapter == null&&mList.size()>0) {
					mAdapter = new FindListAdapterNew(this, mList);
					mAdapter.showtop = false;
					mListView.setAdapter(mAdapter);
				}
				mAdapter.setList(mList);
				mAdapter.notifyDataSetChanged();
				// Advances only after rows arrive. After pages 0 and 1 have loaded, the next
				// scroll request asks for pindex 2.
				mPageNum++;
			}else{
				// An empty first page swaps in the no-data placeholder and clears mAdapter, so the
				// next non-empty response attaches a new list adapter. An empty later page keeps
				// the existing rows and just stops paging.
				if (mPageNum == 0) {
					ProjectNODataListAdapter adapter = new ProjectNODataListAdapter(this);
					mListView.setAdapter(adapter);
					mAdapter = null;
					mList.clear();
				}
				mIsScroll = false;
			}
		} else {
			// A null parse result is handled exactly like an empty response.
			if (mPageNum == 0) {
				ProjectNODataListAdapter adapter = new ProjectNODataListAdapter(
						this);
				mListView.setAdapter(adapter);
				mAdapter = null;
				mList.clear();
			}
			mIsScroll = false;
		}
		// Runs for every outcome. It enables the onResume city check and stops both the swipe
		// indicator and the progress dialog.
		mIsRefresh = true;
		mSwipeRefresh.setRefreshing(false);
		stopProgressDialog();
	}
	
	/**
	 * Pager adapter over a fixed list of pre-inflated views. destroyItem only detaches a view from
	 * the container, so instantiateItem can re-add the same view later, and isViewFromObject
	 * compares by identity because instantiateItem returns the view itself.
	 */
	private class MyPagerAdapter extends PagerAdapter {
    	private List<View> dataLists;
        public MyPagerAdapter(List<View> dateList) {
        	dataLists = dateList;
        }
        public int getCount() {
            return dataLists.size();
        }
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        public void destroyItem(ViewGroup container, int position, Object object) {
        	container.removeView(dataLists.get(position)); 
        }
        public Object instantiateItem(ViewGroup container, int position) {
        	View view = dataLists.get(position);
            container.addView(view);
            return view;
        }
        @Override
        public CharSequence getPageTitle(int position) {
        	String title = "";
        	// Page 0 is the directory, titled "分类". Any other page uses the CategoryDoc entry at
        	// position minus 1; for example, position 1 gives the inserted "全部". The title is
        	// empty if CategoryDoc is null or empty.
        	if(position == 0){
        		title = "分类";
        	}else{
        		if(mAllCategory.CategoryDoc!= null && mAllCategory.CategoryDoc.size()>0){
        			title = mAllCategory.CategoryDoc.get(position - 1).name;
        		}
        	}
        	
            return title;
        }
    }
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			//隐藏分类栏
			if(mLayout_filter.getVisibility() == View.VISIBLE){
				mLayout_filter.setVisibility(View.GONE);
				MainTabActivity.ll_index_choose_cateage.setVisibility(View.GONE);
			}
			mCurrentPosition = position;
			mTabs.setTextSelected(position);
			View view = mAdapter_pager.dataLists.get(mCurrentPosition);
			// For a list page, the steps run in this order: rebind the list view, choose the type,
			// reset paging and filters, rebuild the filter panel and sub tabs, then request page
			// 0.
			if(mCurrentPosition != 0){
				//初始化listView
				initListView(view);
				//存储type
				if(mIsRefreshId){
					// Position 1 gives CategoryDoc index 0, the inserted "全部" with id "0";
					// position 2 gives the first server category.
					mTypeId = mAllCategory.CategoryDoc.get(position - 1).id;
				}
				//初始化变量
				mAdapter = null;
				mPageNum = 0;
				mStime = null;
				mEtime = null;
				mOrder = "pri";
				//初始化分类栏各控件
				initFliterView();
				//初始化分类子类栏
				if(mainCategoryList.get(position-1).submodel.size()>1){
					mSc_sub.setVisibility(View.VISIBLE);
					initTab_sub(mainCategoryList.get(position-1).submodel);
				}else{
					mSc_sub.setVisibility(View.GONE);
				}
				//初始化商品列表
				if(!mIsRefreshId){
					mIsRefreshId = true;
				}
				startProgressDialog();
				loadListData();
			}else{
				// The directory page sends no list request and hides the sub-tab bar.
				initCategoryView(view);
				mSc_sub.setVisibility(View.GONE);
			}
		}
		
	}
	
	/** 各点击事件 */
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only directory items carry String[] tags of the form {pager position, type id}.
			// Other views carry a subcategory id string, a Category_time, a Categorys_activity or
			// no tag at all.
			String[] tags = null;
			if(v.getTag() != null && v.getTag() instanceof String[]){
				tags = (String[]) v.getTag();
			}
			
			switch (v.getId()) {
			case CATEGORY_SUB: // tabSub栏切换
				// 隐藏分类栏
				if(mLayout_filter.getVisibility() == View.VISIBLE){
					mLayout_filter.setVisibility(View.GONE);
					MainTabActivity.ll_index_choose_cateage.setVisibility(View.GONE);
				}
				// Resets every sub tab to the normal color and size before highlighting the
				// clicked one.
				for (int i = 0; i < mTabs_sub.getChildCount(); i++) {
					((TextView) mTabs_sub.getChildAt(i))
							.setTextColor(getResources().getColor(
									R.color.c858585));
					((TextView) mTabs_sub.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				}
				((TextView) v).setTextColor(Color.parseColor("#ff8f14"));

				// The tag is the subcategory id; the first tab's tag is the parent category id,
				// which requests the whole category.
				mTypeId = v.getTag().toString();
				
				mAdapter = null;
				mIsScroll = false;
				mPageNum = 0;
				// The time window becomes "" here rather than null, and the order returns to
				// "pri". initFliterView then rebuilds the panel so it shows the defaults.
				mStime = "";
				mEtime = "";
				mOrder = "pri";
				
				initFliterView();
				startProgressDialog();
				loadListData();
				break;
			case R.id.ll_index_choose_cateage://悬浮按钮布局
			case R.id.layout_btn: // tab展开按钮
				// Opening the panel also shows the floating layout and routes its clicks to this
				// listener, so tapping it again closes the panel.
				if(mLayout_filter.getVisibility() == View.GONE){
					mLayout_filter.setVisibility(View.VISIBLE);
					MainTabActivity.ll_index_choose_cateage.setOnClickListener(this);
					MainTabActivity.ll_index_choose_cateage.setVisibility(View.VISIBLE);
					mIv_filter.setSelected(true);
				}else{
					mLayout_filter.setVisibility(View.GONE);
					MainTabActivity.ll_index_choose_cateage.setVisibility(View.GONE);
					mIv_filter.setSelected(false);
				}
				break;
			// A click on the panel container itself only closes the panel; the filter values stay
			// unchanged.
			case R.id.layout_filter:// 关闭分类栏
				if(mLayout_filter.getVisibility() == View.VISIBLE){
					mLayout_filter.setVisibility(View.GONE);
					MainTabActivity.ll_index_choose_cateage.setVisibility(View.GONE);
				}
				break;
			
			//分类栏点击监听
			case R.id.tv_alltime:
			case R.id.tv_today:						
			case R.id.tv_weekend:						
			case R.id.tv_month:
				// 隐藏分类栏
				if(mLayout_filter.getVisibility() == View.VISIBLE){
					mLayout_filter.setVisibility(View.GONE);
					MainTabActivity.ll_index_choose_cateage.setVisibility(View.GONE);
				}
				// Clears the selection across the time row, then selects the clicked button. The
				// type and order stay as they are and the list restarts at page 0.
				LinearLayout view_time = (LinearLayout) mLayout_filter.getChildAt(0)
						.findViewById(R.id.layout_time);
				for (int i = 0; i < view_time.getChildCount(); i++) {
					((TextView) view_time.getChildAt(i)).setSelected(false);
				}
				((TextView) v).setSelected(true);
				// The tag is the Category_time that initFliterView attached to this button.
				Category_time time = (Category_time) v.getTag();
				mStime = time.stime;
				mEtime = time.etime;
				
				mPageNum = 0;
				startProgressDialog();
				loadListData();
				break;
			case R.id.tv_hot:
			case R.id.tv_new:						
			case R.id.tv_nearby:	
				// 隐藏分类栏
				if(mLayout_filter.getVisibility() == View.VISIBLE){
					mLayout_filter.setVisibility(View.GONE);
					MainTabActivity.ll_index_choose_cateage.setVisibility(View.GONE);
				}
				LinearLayout view_order = (LinearLayout) mLayout_filter.getChildAt(0)
						.findViewById(R.id.layout_order);
				for (int i = 0; i < view_order.getChildCount(); i++) {
					((TextView) view_order.getChildAt(i)).setSelected(false);
				}
				((TextView) v).setSelected(true);
				// The order name comes from the tagged OrderDoc entry. If it is "nearest",
				// loadListData adds the location parameters.
				Categorys_activity activity = (Categorys_activity) v.getTag();
				mOrder = activity.name;
				
				mPageNum = 0;
				startProgressDialog();
				loadListData();
				break;
				
			// 分类目录子项:跳转到对应分类页
			case R.id.tv_music1:
			case R.id.tv_music2:
			case R.id.tv_music3:
			case R.id.tv_music4:
			case R.id.tv_music5:
			case R.id.tv_drama1:
			case R.id.tv_drama2:
			case R.id.tv_drama3:
			case R.id.tv_drama4:
			case R.id.tv_drama5:
			case R.id.tv_drama6:
			case R.id.tv_drama7:
			case R.id.tv_quyi1:
			case R.id.tv_quyi2:
			case R.id.tv_quyi3:
			case R.id.tv_quyi4:
			case R.id.tv_quyi5:
			case R.id.tv_quyi6:
			case R.id.tv_party1:
			case R.id.tv_party2:
			case R.id.tv_party3:
			case R.id.tv_party4:
			case R.id.tv_party5:
			case R.id.tv_party6:
			case R.id.tv_party7:
			case R.id.tv_party8:
			case R.id.tv_movie1:
			case R.id.tv_movie2:
			case R.id.tv_movie3:
			case R.id.tv_movie4:
			case R.id.tv_lectures1:
			case R.id.tv_show1:
			case R.id.tv_sport1:
			case R.id.tv_arder1:
			case R.id.tv_commonweal1:
			case R.id.tv_parenting1:
			case R.id.tv_tour1:
				// Tags hold {pager position, type id}. Clearing the flag before changing the page
				// lets the page-change handler keep this mTypeId and highlight the matching sub
				// tab. For example, the first music item's tags {"2", music id} open page 2 with
				// the whole music category selected.
				mIsRefreshId = false;
				mTypeId = tags[1];
				mPager.setCurrentItem(Integer.valueOf(tags[0]));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Type 0 handles the category response and type 1 handles a list response.
	 */
	private class MyHttpCallBack extends HttpCallBack {
		private int type = 0;
		/**
		 * This initializer runs when the callback is constructed, so it captures whatever
		 * mParser_find is at that moment: the parser of the list request being sent.
		 */
		private final CommonParser<FindDataNew> mRequestParser = mParser_find;
		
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
			// A network failure shows an error toast.
			Toastutil.showToastNetError(FindActivityNew.this);
		}

		/** 处理各tab数据 */
		@Override
		public void OnNetFinish(int code, String result) {
			super.OnNetFinish(code, result);
			if(type == 0){
				// 数据处理
				if (mParser_Categorys.t!=null && mParser_Categorys.t.data!=null) {
					// mainCategoryList now aliases CategoryDoc, so changes made to one are seen
					// through the other.
					mAllCategory = mParser_Categorys.t.data;
					mainCategoryList = mAllCategory.CategoryDoc;
				}
				// With no categories, no pages or filter panel are built; only the dialog is
				// stopped.
				if(mainCategoryList != null && mainCategoryList.size()>0){
					// 创建全部类型
					MapCategoryItem category = new MapCategoryItem();
					category.id = "0";
					category.name = "全部";
					category.submodel = null;
					// Inserting into the shared list shifts every category index by one and adds
					// one list page.
					mainCategoryList.add(0,category);// list第一为全部
					// 创建各tab的全部类型
					for(int i=0; i<mainCategoryList.size(); i++){
						List<Category_sub> subCategoryList = mainCategoryList.get(i).submodel;
						Category_sub subCategory = new Category_sub();
						subCategory.id = mainCategoryList.get(i).id;
						subCategory.name = "全部";
						if(subCategoryList==null){
							subCategoryList = new ArrayList<Category_sub>();
						}
						subCategoryList.add(0, subCategory);
						mainCategoryList.get(i).submodel = subCategoryList;
					}
					// 初始化UI界面
					initTab();
					initFliterView();
					mPager.setCurrentItem(mCurrentPosition);			
				}
				stopProgressDialog();
			}else if(type == 1 && mRequestParser == mParser_find){
				handleFilmData();
			}
		}
	}
}
