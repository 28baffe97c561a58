/*
 * Shows one project in three swipeable tabs (detail, discussion, record) under a sliding tab
 * strip, with back and share buttons in the header. onCreate runs findView, getBaseData, init and
 * setListener in that order; getBaseData builds the adapter and the three fragments, and init then
 * attaches them. The static flags jilu and taolun record whether the record or discussion tab was
 * opened in this visit. On leaving, each opened tab's static myDate is stored in
 * CommonUtils.mHashMap and that fragment's setSaveDate is called. A successful photo result is
 * passed on to PublishActivity.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.ixtanix.storylib.MyConstants;
import cn.ixtanix.storylib.activity.PublishActivity;
import cn.ixtanix.storylib.util.CustomConstants;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.fragment.BaseFragment;
import cn.ixtanix.tdplay.fragment.ProjcetCommentFragment;
import cn.ixtanix.tdplay.fragment.ProjectDetailFragment;
import cn.ixtanix.tdplay.fragment.ProjectRecordFragment;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.view.PagerSlidingTabStrip;

/**
 * 项目详情主界面（包含项目的详情、讨论、记录Fragment）
 */
public class ProjectContentActivity extends BaseActivity implements BaseWay {
	private CouponPageAdapter mPageAdapter;
	/**
	 * Static, so they outlive this instance; getBaseData resets both to false on every creation so
	 * visits from an earlier screen are not carried over.
	 */
	public static boolean jilu = false;
	public static boolean taolun = false;
	/**
	 * Static red-dot views for the discussion and record tabs, hidden once their tab is selected.
	 */
	public static LinearLayout taolun_dian;
	public static LinearLayout jilu_dian;
	/**
	 * Its length sets the page count and its order must match mOrderFragments, since the adapter
	 * indexes both by the same position.
	 */
	String[] titles = new String[] { "详情", "讨论", "记录" };
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mSlidingTabStrip;
	private BaseFragment[] mOrderFragments;
	private LinearLayout pro_back_line;
	private LinearLayout pro_share_line;
	private String id = "1";
	/**
	 * Read from the "chat" extra (default 0); 1 opens the discussion tab first.
	 */
	public int myTaoLun;
	private String mIMGPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(cn.ixtanix.tdplay.R.layout.activity_project_detail);
		findView();
		getBaseData();
		init();
		setListener();
	}

	@Override
	public void findView() {
		pro_back_line = (LinearLayout) findViewById(R.id.pro_back_line);
		pro_share_line = (LinearLayout) findViewById(R.id.pro_share_line);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding);
		taolun_dian = (LinearLayout) findViewById(R.id.taolun_dian);
		jilu_dian = (LinearLayout) findViewById(R.id.jilu_dian);
	}

	@Override
	public void getBaseData() {
		jilu = false;
		taolun = false;
		// Every fragment is created with this id, and it also forms the keys in
		// CommonUtils.mHashMap.
		id = getIntent().getStringExtra("id");
		myTaoLun = getIntent().getIntExtra("chat", 0);
		mSlidingTabStrip.setShouldExpand(true);
		mSlidingTabStrip.setTabPaddingLeftRight(ScreenInfo.dip2px(this, 16));
		mSlidingTabStrip.setTextColorNoraml(Color.parseColor("#bfbfbf"));
		mSlidingTabStrip.setTextColorChoose(Color.parseColor("#ff7f10"));
		mSlidingTabStrip.setIndicatorColor(Color.parseColor("#ff7f10"));
		mSlidingTabStrip.setTextSize(ScreenInfo.dip2px(this, 16));
		mSlidingTabStrip.setIndicatorHeight(ScreenInfo.dip2px(this, 3));
		mSlidingTabStrip.setLineWith(ScreenInfo.dip2px(this, 10));
		mPageAdapter = new CouponPageAdapter(this);
		// A limit of 2 keeps all three pages alive, because no page is more than two positions
		// away from another.
		mViewPager.setOffscreenPageLimit(2);
		fragment = ProjectDetailFragment.newInstance(id);
		fragment1 = ProjcetCommentFragment.newInstance(id);
		fragment2 = ProjectRecordFragment.newInstance(id);
		// The same three instances stay in the fields below, so the share and back handlers act on
		// the fragments the pager shows.
		mOrderFragments = new BaseFragment[] { fragment, fragment1, fragment2 };
	}

	@Override
	public void init() {
		mViewPager.setAdapter(mPageAdapter);
		mSlidingTabStrip.setViewPager(mViewPager);
		// Rebuilds the tabs from the adapter's getPageTitle after the pager is attached.
		mSlidingTabStrip.notifyDataSetChanged();
		// 看过讨论/记录：返回时上报已读时间，红点隐藏
		mSlidingTabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Position 0 (detail) sets no flag and has no dot.
				if (position == 1) {
					taolun = true;
					taolun_dian.setVisibility(View.GONE);
				} else if (position == 2) {
					jilu = true;
					jilu_dian.setVisibility(View.GONE);
				}
			}
		});
		if (myTaoLun == 1) {
			mViewPager.setCurrentItem(1);
		}
	}

	@Override
	public void setListener() {
		// For id "42", the record date is stored under "42" and the discussion date under "42s",
		// so the two tabs never overwrite each other.
		pro_back_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (jilu) {
					if (ProjectRecordFragment.myDate != null) {
						CommonUtils.mHashMap.put(id,
								ProjectRecordFragment.myDate);
					}
					fragment2.setSaveDate();
				}
				if (taolun) {
					if (ProjcetCommentFragment.myDate != null) {
						CommonUtils.mHashMap.put(id + "s",
								ProjcetCommentFragment.myDate);
					}
					fragment1.setSaveDate();
				}
				finish();
			}
		});
		pro_share_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The detail and discussion tabs both share through the detail fragment; only the
				// record tab shares through its own fragment.
				switch (mViewPager.getCurrentItem()) {
				case 0:
				case 1:
					fragment.share();
					break;
				case 2:
					fragment2.share(mContext);
					break;
				default:
					break;
				}

			}
		});
	}

	@Override
	public void connectNet() {

	}

	@Override
	public void setNetData() {

	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {

	}

	@Override
	public void dealHeaderClick(int type) {
		// 4: 返回
		if (type == 4) {
			// Header type 4 does the same saving as the back button, but calls setSaveDate before
			// reading myDate.
			if (jilu) {
				fragment2.setSaveDate();
				if (ProjectRecordFragment.myDate != null) {
					CommonUtils.mHashMap.put(id,
							ProjectRecordFragment.myDate);
				}
			}
			if (taolun) {
				fragment1.setSaveDate();
				if (ProjcetCommentFragment.myDate != null) {
					CommonUtils.mHashMap.put(id + "s",
							ProjcetCommentFragment.myDate);
				}
			}
			finish();
		}
	}

	/**
	 * Returns the prebuilt fragments rather than creating new ones, and takes its count and titles
	 * from titles.
	 */
	class CouponPageAdapter extends FragmentPagerAdapter {

		public CouponPageAdapter(FragmentActivity activity) {
			super(activity.getSupportFragmentManager());
			// Sets the activity's mContext before the pager or the share handler can use it.
			mContext = activity;
		}

		@Override
		public Fragment getItem(int position) {
			return mOrderFragments[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

	}

	ProjectDetailFragment fragment;
	ProjcetCommentFragment fragment1;
	ProjectRecordFragment fragment2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful REQUEST_TAKE_PHOTO result is handled; every other result is ignored.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case MyConstants.REQUEST_TAKE_PHOTO:
				// pathIsNull returns true when the saved photo path is present, so PublishActivity
				// opens only when there is a path.
				if (pathIsNull(CustomConstants.photoPath)) {
					Bundle bundle = new Bundle();
					bundle.putInt("requestCode", MyConstants.REQUEST_TAKE_PHOTO);
					invoke(this, PublishActivity.class, bundle);
					System.out.println("ProjectContentActivity++++++++++++++");

				}
				break;
			}

		}
	}

	/**
	 * On an empty or null path it shows the failure toast and returns false.
	 */
	private boolean pathIsNull(String path) {
		if (TextUtils.isEmpty(path)) {
			toast(getString(R.string.fail_photo_path));
			return false;
		}
		return true;

	}

}
