/*
 * Shows a browsable, filterable event list, with one swipeable page for each category fetched from
 * the server. The category request comes first, and its callback builds the pages before the first
 * list request is made. Only the selected page is live: initListView points the shared button,
 * spinner, list and adapter fields at that page's views. Filter taps and page swipes update the
 * shared request fields (type id, time range, sort, page index) and call loadListData.
 * MyHttpCallBack hands each list reply to handleFilmData. Later pages append to the list as the
 * user scrolls to its end.
 */
package cn.ixtanix.tdplay.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.FindListAdapter;
import cn.ixtanix.tdplay.adapter.ProjectNODataListAdapter;
import cn.ixtanix.tdplay.model.Category_sub;
import cn.ixtanix.tdplay.model.Category_time;
import cn.ixtanix.tdplay.model.Categorys_All;
import cn.ixtanix.tdplay.model.Categorys_activity;
import cn.ixtanix.tdplay.model.FindData;
import cn.ixtanix.tdplay.model.MapCategoryItem;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.pull.refresh.PullDownView;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.Toastutil;
import cn.ixtanix.tdplay.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//发现  
@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class FindActivity extends BaseActivity
{
	/**
	 * View id given to every sub-category row built in createSpinner, so the shared ButtonListener
	 * can tell those rows apart from the layout's own ids.
	 */
	private final static int LAYOUT_SPINNER_SUB = 8888;

	private ImageView mIv__search = null;

	/**
	 * Category tree from the first request. It stays null until that callback succeeds, so initTab
	 * and every page-based handler depend on it being set. Its CategoryDoc sets the page count,
	 * the titles and the sub-category panels.
	 */
	private Categorys_All.AllCategory mAllCategory = null;
	private CommonParser<Categorys_All> mParser_Categorys = null;

	private ViewPager myViewpager = null;
	private MyPagerAdapter mAdapter_pager = null;

	private PagerSlidingTabStrip mIndicator;

	private RelativeLayout mBtn_type = null;
	private RelativeLayout mBtn_time = null;
	private RelativeLayout mBtn_activity = null;
	private LinearLayout mLayoutSpinner = null;

	private PullDownView mPullDownView = null;
	private ListView mListView = null;
	private FindListAdapter mAdapter = null;

	/**
	 * Index of the selected page; it picks the CategoryDoc entry whose id and sub-categories the
	 * filters use.
	 */
	private int mCurrentPosition = 0;

	/**
	 * Id of the filter button whose panel is open, or 0 when none is; createSpinner compares
	 * against it to toggle the panel.
	 */
	private int mBtnClickId = 0;
	/**
	 * Allows one more page to load when the list is scrolled to its end. It is cleared before each
	 * scroll load and set again only by handleFilmData.
	 */
	private boolean mIsScrollRefresh = false;

	/**
	 * Rows shown for the current page, gathered across all page requests since the last reload
	 * from page 0.
	 */
	private List<FindData.FindEntity> mList = null;
	private CommonParser<FindData> mParser_find = null;

	/**
	 * Request parameters read by loadListData. Type id "0" matches the "全部" category added in the
	 * category callback, the page index is zero-based, and the page size is also parsed as an int
	 * in handleFilmData.
	 */
	private String mTypeId = "0";
	private int mPageNum = 0;
	private String mPageItem = "20";
	/**
	 * Null start and end times mean no date range; they are put into the request map as null.
	 */
	private String mStime = null;
	private String mEtime = null;
	/**
	 * Sort field and direction. The value "likercount" switches the request to a location search
	 * instead.
	 */
	private String mName = "pri";
	private String mOrder = "desc";
	/**
	 * City id used by the last list request, compared with the stored city in onResume.
	 */
	private String mCityId = "";

	/**
	 * Becomes true after the first list reply is handled, so onResume does not reload before any
	 * list exists.
	 */
	private boolean mIsRefresh = false;

	/**
	 * Filter bar of the current page, hidden or shown as the list is pulled.
	 */
	View show_type_view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);

		initView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Reloads from page 0 only when the stored city changed since the last request, for
		// example after the user picks another city elsewhere and returns.
		if (mIsRefresh && !TextUtils.equals(mCityId, ShareperfenceUtil.getCity().cityid))
		{
			mPageNum = 0;
			loadListData();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Hands Back to the parent activity that hosts this one.
		getParent().onBackPressed();
	}

	@Override
	public void dealHeaderClick(int type)
	{
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog)
	{
	}

	private void initView()
	{
		mIv__search = (ImageView) findViewById(R.id.iv_right_search);
		mIv__search.setOnClickListener(new ButtonListener());

		// Starts the only required sequence: categories, then tabs, then list data.
		getCategoryType();
	}

	private void getCategoryType()
	{
		mParser_Categorys = new CommonParser<Categorys_All>(Categorys_All.class);
		// Type 0 tells MyHttpCallBack to treat the reply as categories and build the tabs.
		DamaiHttpUtil.getCategoryType(FindActivity.this, mParser_Categorys, new MyHttpCallBack(0));
	}

	private void initTab()
	{
		// Must run after the category callback has filled mAllCategory; at start mCurrentPosition
		// is 0, the "全部" entry.
		mTypeId = mAllCategory.CategoryDoc.get(mCurrentPosition).id;

		// 每个分类一页
		List<View> pageList = new ArrayList<View>();
		// Each page view is inflated up front and kept in the adapter, so returning to a page
		// reuses the same view.
		for (int i = 0; i < mAllCategory.CategoryDoc.size(); i++)
		{
			View view = mInflater.inflate(R.layout.find_content_find, null);
			pageList.add(view);
		}

		myViewpager = (ViewPager) findViewById(R.id.vPager);
		mAdapter_pager = new MyPagerAdapter(pageList);
		myViewpager.setAdapter(mAdapter_pager);

		mIndicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		mIndicator.setLayoutParamsWrap(true);
		mIndicator.setFadingEdgeLength(0);
		mIndicator.setTabPaddingLeftRight(ScreenInfo.dip2px(this, 10));
		mIndicator.setTextSize(ScreenInfo.dip2px(this, 14));
		mIndicator.setViewPager(myViewpager);
		// Page changes reach MyOnPageChangeListener through the tab strip, which relays them after
		// setViewPager.
		mIndicator.setOnPageChangeListener(new MyOnPageChangeListener());
		mIndicator.setTabChooseBackgroundResId(R.drawable.shape_three_choose_press);
		mIndicator.setTextColorNoraml(getResources().getColor(R.color.c514647));
		mIndicator.setTextColorChoose(getResources().getColor(R.color.white));
		mIndicator.notifyDataSetChanged();

		// Only the visible page is wired up now; other pages are wired when selected.
		View view = mAdapter_pager.mDataLists.get(mCurrentPosition);
		initListView(view);

		loadListData();
	}

	// 初始化布局及上啦刷新
	private void initListView(View view)
	{
		// Rebinds every shared view field to this page's views and starts an empty row list, so
		// earlier pages' views are no longer updated.
		mList = new ArrayList<FindData.FindEntity>();

		mLayoutSpinner = (LinearLayout) view.findViewById(R.id.layout_spinner);
		
		show_type_view = view.findViewById(R.id.show_type_view);
		
		mBtn_type = (RelativeLayout) view.findViewById(R.id.rlayout_type);
		mBtn_time = (RelativeLayout) view.findViewById(R.id.rlayout_time);
		mBtn_activity = (RelativeLayout) view.findViewById(R.id.rlayout_activity);

		mBtn_type.setOnClickListener(new ButtonListener());
		// The type button's tag holds the selected type id; createSpinner compares it with each
		// sub-category id to mark the selected row.
		mBtn_type.setTag(mAllCategory.CategoryDoc.get(mCurrentPosition).id);

		// 过滤标签初始化
		mBtn_time.setOnClickListener(new ButtonListener());
		mBtn_activity.setOnClickListener(new ButtonListener());
		mLayoutSpinner.setOnClickListener(new ButtonListener());

		mPullDownView = (PullDownView) view.findViewById(R.id.pull_down_view);
		mPullDownView.init();
		mPullDownView.setFooterView(R.layout.footer_item);
		mPullDownView.showFooterView(false);
		mPullDownView.setOnRefreshListener(new PullDownView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				mPageNum = 0;
				loadListData();
			}
		});

		mPullDownView.setPullDownViewOnItemClickListener(new PullDownView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// With no data the list shows the no-data adapter, and mList is empty, so taps on
				// that row are ignored.
				if (mList.size() > 0)
				{
					Bundle bundle = new Bundle();
					bundle.putString("id", mList.get(position).id + "");
					BaseActivity.invoke(FindActivity.this, ProjectContentActivity.class, bundle);
				}
			}
		});

		// Stays false until a reply shows a full page, so scrolling cannot trigger a load before
		// the first result.
		mIsScrollRefresh = false;
		mListView = mPullDownView.getListView();
		mListView.setOnScrollListener(mScorllListener);
		
		mPullDownView.setmOnMoveListener(new PullDownView.OnMoveListener() {
			
			@Override
			public void onZeroPositionDown() {
				
			}
			
			@Override
			public void onPullUp() {
				// Pulling up hides the filter bar to give the list room; pulling down shows it
				// again.
				show_type_view.setVisibility(View.GONE);
			}
			
			@Override
			public void onPullDown() {
				show_type_view.setVisibility(View.VISIBLE);
			}
		});
		
	}

	// 创建Spinner
	private void createSpinner(List<Category_sub> sub_list, View v)
	{
		int id = v.getId();
		
		// Records which button opened the panel, so a sub-category tap can update that button's
		// label and tag.
		mLayoutSpinner.setTag(v);

		// A tap on a different button opens or switches the panel, and a second tap on the same
		// button closes it via reset. If a panel was already open, all three buttons go back to
		// normal style and the old rows are removed first.
		if (id != mBtnClickId)
		{
			if (mLayoutSpinner.getVisibility() == View.GONE || mLayoutSpinner.getVisibility() == View.INVISIBLE)
			{
				mLayoutSpinner.removeAllViews();
				mLayoutSpinner.setVisibility(View.VISIBLE);
				
				MainTabActivity.ll_index_choose_cateage.setVisibility(View.VISIBLE);
				
			} else
			{
				mBtn_type.setBackgroundResource(R.drawable.find_filter_normal);
				mBtn_type.getChildAt(1).setBackgroundResource(R.drawable.find_select_normal);
				((TextView) mBtn_type.getChildAt(0)).setTextColor(Color.parseColor("#aea7aa"));

				mBtn_time.setBackgroundResource(R.drawable.find_filter_normal);
				mBtn_time.getChildAt(1).setBackgroundResource(R.drawable.find_select_normal);
				((TextView) mBtn_time.getChildAt(0)).setTextColor(Color.parseColor("#aea7aa"));

				mBtn_activity.setBackgroundResource(R.drawable.find_filter_normal);
				mBtn_activity.getChildAt(1).setBackgroundResource(R.drawable.find_select_normal);
				((TextView) mBtn_activity.getChildAt(0)).setTextColor(Color.parseColor("#aea7aa"));

				mLayoutSpinner.removeAllViews();
			}

			// Must be stored before building rows so the next tap on this button is seen as a
			// repeat.
			mBtnClickId = id;

			switch (id)
			{
			// 分类
			case R.id.rlayout_type:
				mBtn_type.setBackgroundResource(R.drawable.find_filter_press);
				mBtn_type.getChildAt(1).setBackgroundResource(R.drawable.find_select_press);
				((TextView) mBtn_type.getChildAt(0)).setTextColor(Color.parseColor("#fd5056"));

				// One row per sub-category; the first entry is the "全部" row added in the category
				// callback.
				for (int i = 0; i < sub_list.size(); i++)
				{
					View view_sub = mInflater.inflate(R.layout.find_content_find_spinner, null);
					view_sub.setOnClickListener(new ButtonListener());
					view_sub.setId(LAYOUT_SPINNER_SUB);

					// The first row hides its first two child views and the last row hides its
					// sixth, so the list gets no extra edge marks at its top and bottom.
					if (i == 0)
					{
						View aa = ((RelativeLayout) view_sub).getChildAt(0);
						aa.setVisibility(View.GONE);
						View aa2 = ((RelativeLayout) view_sub).getChildAt(1);
						aa2.setVisibility(View.GONE);
					}

					if (i == sub_list.size() - 1)
					{
						View aa = ((RelativeLayout) view_sub).getChildAt(5);
						aa.setVisibility(View.INVISIBLE);
					}

					TextView tv_name = (TextView) view_sub.findViewById(R.id.tv_name);
					tv_name.setText(sub_list.get(i).name);

					// The row whose id matches the button's tag is shown as selected.
					if (v.getTag().toString().equals(sub_list.get(i).id))
					{
						tv_name.setTextColor(Color.parseColor("#fc5a5f"));
						ImageView iv_name = (ImageView) view_sub.findViewById(R.id.iv_name);
						iv_name.setVisibility(View.VISIBLE);
					}

					view_sub.setTag(sub_list.get(i));
					mLayoutSpinner.addView(view_sub);
				}
				break;
			case R.id.rlayout_time:
				mBtn_time.setBackgroundResource(R.drawable.find_filter_press);
				mBtn_time.getChildAt(1).setBackgroundResource(R.drawable.find_select_press);
				((TextView) mBtn_time.getChildAt(0)).setTextColor(Color.parseColor("#fd5056"));
				if (mAllCategory.TimeDoc != null)
				{
					// Stands for no time filter. Its id "0" matches the Integer tag 0 that
					// onPageSelected sets on the time button.
					Category_time category_time = new Category_time();
					category_time.id = "0";

					Category_time category_today = mAllCategory.TimeDoc.Today;
					// Ids 1 to 3 are written onto the shared TimeDoc objects themselves, so later
					// taps can match the button's tag against them.
					category_today.id = "1";
					Category_time category_weekend = mAllCategory.TimeDoc.Weekend;
					category_weekend.id = "2";
					Category_time category_month = mAllCategory.TimeDoc.LastMonth;
					category_month.id = "3";

					View view_time = mInflater.inflate(R.layout.find_content_find_time, null);
					RelativeLayout layout_time = (RelativeLayout) view_time.findViewById(R.id.layout_time);
					layout_time.setOnClickListener(new ButtonListener());
					layout_time.setTag(category_time);
					
					RelativeLayout layout_today = (RelativeLayout) view_time.findViewById(R.id.layout_today);
					layout_today.setOnClickListener(new ButtonListener());
					layout_today.setTag(category_today);
					
					RelativeLayout layout_weekend = (RelativeLayout) view_time.findViewById(R.id.layout_weekend);
					layout_weekend.setOnClickListener(new ButtonListener());
					layout_weekend.setTag(category_weekend);
					
					RelativeLayout layout_month = (RelativeLayout) view_time.findViewById(R.id.layout_month);
					layout_month.setOnClickListener(new ButtonListener());
					layout_month.setTag(category_month);
					
					// Highlights the entry whose id equals the time button's tag; any tag other
					// than 0, 1 or 2 falls through to the last-month row.
					if (v.getTag().toString().equals(category_time.id))
					{
						ImageView iv_name = (ImageView) view_time.findViewById(R.id.iv_time);
						iv_name.setVisibility(View.VISIBLE);
						
						TextView tv_time = (TextView)view_time.findViewById(R.id.tv_time);
						tv_time.setTextColor(Color.parseColor("#fc5a5f"));
					} else if (v.getTag().toString().equals(category_today.id))
					{
						ImageView iv_name = (ImageView) view_time.findViewById(R.id.iv_today);
						iv_name.setVisibility(View.VISIBLE);
						
						TextView tv_today = (TextView)view_time.findViewById(R.id.tv_today);
						tv_today.setTextColor(Color.parseColor("#fc5a5f"));
					} else if (v.getTag().toString().equals(category_weekend.id))
					{
						ImageView iv_name = (ImageView) view_time.findViewById(R.id.iv_weekend);
						iv_name.setVisibility(View.VISIBLE);
						
						TextView tv_weekend = (TextView)view_time.findViewById(R.id.tv_weekend);
						tv_weekend.setTextColor(Color.parseColor("#fc5a5f"));
					} else
					{
						ImageView iv_name = (ImageView) view_time.findViewById(R.id.iv_month);
						iv_name.setVisibility(View.VISIBLE);
						
						TextView tv_month = (TextView)view_time.findViewById(R.id.tv_month);
						tv_month.setTextColor(Color.parseColor("#fc5a5f"));
					}
					mLayoutSpinner.addView(view_time);
				}
				break;
			case R.id.rlayout_activity:
				mBtn_activity.setBackgroundResource(R.drawable.find_filter_press);
				mBtn_activity.getChildAt(1).setBackgroundResource(R.drawable.find_select_press);
				((TextView) mBtn_activity.getChildAt(0)).setTextColor(Color.parseColor("#fd5056"));
				if (mAllCategory.OrderDoc != null)
				{
					// Fixed ids are written onto the first three OrderDoc entries: index 1 gets
					// "0" (hot), index 0 gets "1" (new), and index 2 gets "2" (near). This assumes
					// at least three entries.
					List<Categorys_activity> category_list = mAllCategory.OrderDoc;
					category_list.get(0).id = "1";
					category_list.get(1).id = "0";
					category_list.get(2).id = "2";
					
					View view_activity = mInflater.inflate(R.layout.find_content_find_activity, null);
					
					RelativeLayout layout_hot = (RelativeLayout) view_activity.findViewById(R.id.layout_hot);
					layout_hot.setOnClickListener(new ButtonListener());
					layout_hot.setTag(category_list.get(1));
					
					RelativeLayout layout_new = (RelativeLayout) view_activity.findViewById(R.id.layout_new);
					layout_new.setOnClickListener(new ButtonListener());
					layout_new.setTag(category_list.get(0));
					
					RelativeLayout layout_near = (RelativeLayout) view_activity.findViewById(R.id.layout_near);
					layout_near.setOnClickListener(new ButtonListener());
					layout_near.setTag(category_list.get(2));

					// The default tag 0 set in onPageSelected matches the hot row; anything other
					// than 0 or 1 marks the near row.
					if (v.getTag().toString().equals(category_list.get(1).id))
					{
						ImageView iv_name = (ImageView) view_activity.findViewById(R.id.iv_hot);
						iv_name.setVisibility(View.VISIBLE);
						
						TextView tv_hot = (TextView)view_activity.findViewById(R.id.tv_hot);
						tv_hot.setTextColor(Color.parseColor("#fc5a5f"));
						
					} else if (v.getTag().toString().equals(category_list.get(0).id))
					{
						ImageView iv_name = (ImageView) view_activity.findViewById(R.id.iv_new);
						iv_name.setVisibility(View.VISIBLE);
						
						TextView tv_new = (TextView)view_activity.findViewById(R.id.tv_new);
						tv_new.setTextColor(Color.parseColor("#fc5a5f"));
						
					} else
					{
						ImageView iv_name = (ImageView) view_activity.findViewById(R.id.iv_near);
						iv_name.setVisibility(View.VISIBLE);
						
						TextView tv_near = (TextView)view_activity.findViewById(R.id.tv_near);
						tv_near.setTextColor(Color.parseColor("#fc5a5f"));
					}

					mLayoutSpinner.addView(view_activity);
				}
				break;
			}
		} else
		{
			// Second tap on the open button: reset closes the panel and clears mBtnClickId.
			reset();
		}
	}

	private void loadListData()
	{
		Log.i("aa", "loadListData");
		// The dialog is stopped in MyHttpCallBack only for a reply whose parser is still current.
		startProgressDialog();

		// A new parser per request lets MyHttpCallBack ignore a reply from an older request that a
		// newer one has replaced.
		mParser_find = new CommonParser<FindData>(FindData.class);

		// Saved so onResume can detect a city change.
		mCityId = ShareperfenceUtil.getCity().cityid;
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cityid", mCityId);
		params.put("cateid", mTypeId);
		params.put("pindex", mPageNum + "");
		params.put("psize", mPageItem);
		params.put("stime", mStime);
		params.put("etime", mEtime);
		
		// For "likercount" the request sends the stored position and d=20 in place of name and
		// order. For "viewcount" the field is rewritten to "pri", so later loads also sort by
		// "pri".
		if (!mName.equals("likercount"))
		{
			if (mName.equals("viewcount"))
				mName = "pri";
			
			params.put("name", mName);
			params.put("order", mOrder);
		} else
		{
			params.put("latlng", ShareperfenceUtil.getLocationLat(mContext) + "," + ShareperfenceUtil.getLocationLng(mContext));
			params.put("d", "20");
		}
		
		DamaiHttpUtil.getCategoryList(this, params, mParser_find, new MyHttpCallBack(1));
	}

	private void handleFilmData()
	{
		FindData result = mParser_find.t;
		if (result != null)
		{
			// A non-empty reply adds to the list; an empty or failed reply only changes the list
			// when it was for page 0.
			if (result.data != null && result.data.size() > 0)
			{
				// Page 0 is a fresh load (filter change, pull-down or page switch), so old rows
				// are replaced.
				if (mPageNum == 0)
					mList.clear();

				mList.addAll(result.data);

				// Compares the total rows with the page size. For example, 20 rows allow another
				// load, while 12 rows on the first page do not. After 20 and then 7 rows the total
				// is 27, so one more load runs, and its empty reply turns loading off.
				if (mList.size() < Integer.valueOf(mPageItem))
					mIsScrollRefresh = false;
				else
					mIsScrollRefresh = true;

				// The adapter is made lazily, because onPageSelected and the no-data path set it
				// to null.
				if (mAdapter == null && mList.size() > 0)
				{
					mAdapter = new FindListAdapter(FindActivity.this, mList);
					mAdapter.showtop = false;
					mListView.setAdapter(mAdapter);
				}

				mAdapter.setList(mList);
				mAdapter.notifyDataSetChanged();

				// Advances only after real data, so a failed or empty page is requested again with
				// the same index.
				mPageNum++;
			} else
			{
				// On page 0 the no-data row replaces the list. Dropping mAdapter makes the next
				// non-empty reply attach a new FindListAdapter; on later pages the rows already
				// shown are kept.
				if (mPageNum == 0)
				{
					ProjectNODataListAdapter adapter = new ProjectNODataListAdapter(FindActivity.this);
					mListView.setAdapter(adapter);
					mAdapter = null;
					mList.clear();
				}

				mIsScrollRefresh = false;
			}
		} else
		{
			if (mPageNum == 0)
			{
				ProjectNODataListAdapter adapter = new ProjectNODataListAdapter(FindActivity.this);
				mListView.setAdapter(adapter);
				mAdapter = null;
				mList.clear();
			}

			mIsScrollRefresh = false;
		}
		
		// From now on onResume may reload when the city changes.
		mIsRefresh = true;
	}

	// 重置
	private void reset()
	{
		// Puts all three filter buttons back to normal style and hides the panel and the shared
		// overlay in MainTabActivity.
		mBtn_type.setBackgroundResource(R.drawable.find_filter_normal);
		mBtn_type.getChildAt(1).setBackgroundResource(R.drawable.find_select_normal);
		((TextView) mBtn_type.getChildAt(0)).setTextColor(Color.parseColor("#aea7aa"));

		mBtn_time.setBackgroundResource(R.drawable.find_filter_normal);
		mBtn_time.getChildAt(1).setBackgroundResource(R.drawable.find_select_normal);
		((TextView) mBtn_time.getChildAt(0)).setTextColor(Color.parseColor("#aea7aa"));

		mBtn_activity.setBackgroundResource(R.drawable.find_filter_normal);
		mBtn_activity.getChildAt(1).setBackgroundResource(R.drawable.find_select_normal);
		((TextView) mBtn_activity.getChildAt(0)).setTextColor(Color.parseColor("#aea7aa"));

		mLayoutSpinner.setVisibility(View.GONE);
		
		MainTabActivity.ll_index_choose_cateage.setVisibility(View.GONE);

		// Clearing mBtnClickId lets the next button tap open a panel. Zeroing the page makes the
		// next loadListData start from the first page, which every filter change relies on.
		mBtnClickId = 0;
		mPageNum = 0;
	}

	private class MyHttpCallBack extends HttpCallBack
	{
		private int type = 0;
		/**
		 * Keeps the list parser that was current when this callback was made; for the category
		 * request it is whatever mParser_find held then.
		 */
		private final CommonParser<FindData> mRequestParser = mParser_find;

		// type=0 获取分类 type=1 获取列表
		public MyHttpCallBack(int type)
		{
			this.type = type;
		}

		@Override
		public void OnReadCashSuccess(int index, String result)
		{
			super.OnReadCashSuccess(index, result);
		}

		@Override
		public void OnNetNewDataSuccess(int index, String result)
		{
			super.OnNetNewDataSuccess(index, result);
		}

		@Override
		public void OnNetFail(int index, String result)
		{
			// On failure a toast is shown. OnNetFinish below still runs the type handling and
			// reads whatever its parser holds, which may be null.
			super.OnNetFail(index, result);
			Toastutil.showToastNetError(FindActivity.this);
		}

		@Override
		public void OnNetFinish(int index, String result)
		{
			super.OnNetFinish(index, result);

			// Type 0 builds the tabs from the category reply. Other types handle list data only if
			// no newer list request has replaced the parser.
			if (type == 0)
			{
				List<MapCategoryItem> category_list = null;
				if (mParser_Categorys.t != null && mParser_Categorys.t.data != null)
				{
					mAllCategory = mParser_Categorys.t.data;
					category_list = mAllCategory.CategoryDoc;
				}

				if (category_list != null && category_list.size() > 0)
				{
					// Adds a "全部" category with id "0" at the front, which becomes the first tab.
					MapCategoryItem map = new MapCategoryItem();
					map.id = "0";
					map.name = "全部";
					map.submodel = null;
					category_list.add(0, map);

					// Every category, including the new one, gets a first sub-category with its
					// own id. For example, category id "5" named "X" gets sub id "5" named "全部X",
					// so choosing it filters by the whole category.
					for (int i = 0; i < category_list.size(); i++)
					{
						List<Category_sub> sub_list = category_list.get(i).submodel;
						Category_sub sub = new Category_sub();
						sub.id = category_list.get(i).id;
						sub.name = "全部" + category_list.get(i).name;

						if (sub_list == null)
							sub_list = new ArrayList<Category_sub>();

						sub_list.add(0, sub);
						category_list.get(i).submodel = sub_list;
					}

					// Tabs are built only when at least one category came back; otherwise no page
					// is shown.
					initTab();
				}
			} else if (mRequestParser == mParser_find)
			{
				// handleFilmData runs before the dialog and pull refresh are ended, so the list is
				// current when the spinner goes away.
				handleFilmData();
				stopProgressDialog();
				mPullDownView.notifyRefreshComplete();
			}
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageSelected(int index)
		{
			// initListView must run before reset and the tag changes, so they act on the new
			// page's buttons and not the old page's.
			mCurrentPosition = index;
			View view = mAdapter_pager.mDataLists.get(index);
			initListView(view);

			mTypeId = mAllCategory.CategoryDoc.get(index).id;
			reset();

			// Restores the default filters: this category's id as the type, tag 0 with all times,
			// and tag 0 with hot order, matching the ids assigned in createSpinner.
			mBtn_type.setTag(mAllCategory.CategoryDoc.get(mCurrentPosition).id);
			((TextView) mBtn_type.getChildAt(0)).setText("全部分类");

			mBtn_time.setTag(0);
			((TextView) mBtn_time.getChildAt(0)).setText("全部时间");

			mBtn_activity.setTag(0);
			((TextView) mBtn_activity.getChildAt(0)).setText("最热");

			// Dropping the adapter makes handleFilmData set a new one on this page's ListView, and
			// the null times and "pri"/"desc" sort match the defaults.
			mAdapter = null;
			mIsScrollRefresh = false;
			mPageNum = 0;
			mStime = null;
			mEtime = null;
			mName = "pri";
			mOrder = "desc";

			loadListData();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}
	}

	private class ButtonListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			// Sub-category row: mLayoutSpinner's tag is the button that opened the panel. That
			// button gets the row's name and id so the row shows as selected when the panel is
			// reopened.
			case LAYOUT_SPINNER_SUB:
				reset();
				RelativeLayout btn = (RelativeLayout) mLayoutSpinner.getTag();
				
				mTypeId = ((Category_sub) v.getTag()).id;
				((TextView) btn.getChildAt(0)).setText(((Category_sub) v.getTag()).name);
				btn.setTag(mTypeId);
				
				((RelativeLayout)v).getChildAt(1).setVisibility(View.VISIBLE);
				
				loadListData();
				break;
				
			// Time rows: the tagged Category_time supplies the range; the all-time entry created
			// in createSpinner was never given a start or end time.
			case R.id.layout_time:
			case R.id.layout_today:
			case R.id.layout_weekend:
			case R.id.layout_month:
				Category_time category = ((Category_time) v.getTag());
				mStime = category.stime;
				mEtime = category.etime;
				reset();
				((TextView) mBtn_time.getChildAt(0)).setText(((TextView)((RelativeLayout)v).getChildAt(1)).getText().toString());
				// The tag is set to the row's id so createSpinner can highlight this row next
				// time.
				mBtn_time.setTag(category.id);
				mPageNum = 0;
				loadListData();
				break;
				
			case R.id.iv_right_search:
				BaseActivity.invoke(FindActivity.this, SearchActivity.class);
				break;
			case R.id.rlayout_type:
			case R.id.rlayout_time:
			case R.id.rlayout_activity:
				createSpinner(mAllCategory.CategoryDoc.get(mCurrentPosition).submodel, v);
				break;
			case R.id.layout_spinner:
				reset();
				break;
				
			case R.id.layout_hot:
			case R.id.layout_new:
			case R.id.layout_near:
				// Both the sort field and the direction are taken from the entry's name, and
				// loadListData then reads the sort field to choose between a sorted and a
				// location-based request.
				Categorys_activity category_activity = (Categorys_activity) v.getTag();
				mName = category_activity.name;
				mOrder = category_activity.name;
				reset();
				((TextView) mBtn_activity.getChildAt(0)).setText(((TextView)((RelativeLayout)v).getChildAt(1)).getText().toString());
				mBtn_activity.setTag(category_activity.id);
				mPageNum = 0;
				loadListData();
				break;
			}
		}
	}

	private class MyPagerAdapter extends PagerAdapter
	{
		/**
		 * Pre-inflated page views, one per category, built in initTab; instantiateItem reuses them
		 * instead of inflating new ones.
		 */
		private java.util.List<View> mDataLists = null;

		public MyPagerAdapter(java.util.List<View> mDataLists)
		{
			this.mDataLists = mDataLists;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			Log.i("aa", "销毁" + position);
			((ViewPager) container).removeView(mDataLists.get(position));
		}

		@Override
		public void finishUpdate(View container)
		{
		}

		@Override
		public int getCount()
		{
			// Pages are built one per CategoryDoc entry, so both counts agree once the tabs exist.
			return mAllCategory.CategoryDoc == null ? mDataLists.size() : mAllCategory.CategoryDoc.size();
		}

		@Override
		public Object instantiateItem(View container, int position)
		{

			// The stored view itself is added and returned as the page key, which is what
			// isViewFromObject's identity check expects.
			View view = mDataLists.get(position);

			((ViewPager) container).addView(view, 0);

			Log.i("aa", "instantiateItem" + position);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// The blank string is a fallback title used when there are no categories.
			String ss = "                    ";
			if (mAllCategory.CategoryDoc != null && mAllCategory.CategoryDoc.size() > 0)
			{
				ss = mAllCategory.CategoryDoc.get(position).name;
			}

			return ss;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{

		}

		@Override
		public Parcelable saveState()
		{
			// Returns no saved state, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View container)
		{

		}
	}

	private AbsListView.OnScrollListener mScorllListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// True once the last row is visible. Clearing the flag first stops the many onScroll
			// calls made during one load from sending duplicate requests.
			if (firstVisibleItem + visibleItemCount == totalItemCount && mIsScrollRefresh)
			{
				mIsScrollRefresh = false;
				loadListData();
			}
		}
	};
}
