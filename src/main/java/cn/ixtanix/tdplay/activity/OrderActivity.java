/*
 * Hosts the user's orders in two swipeable tabs once a login exists. onCreate sets the header
 * layout and reads the launch extras. It then builds the pager at once, or first sends the user to
 * LoginActivity with request code 11. Only a RESULT_OK from that screen builds the pager; any
 * other result closes the activity. Leaving the screen always opens MainTabActivity.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.fragment.BaseFragment;
import cn.ixtanix.tdplay.fragment.OrderFragment;
import cn.ixtanix.tdplay.fragment.OrderFragmentMai;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.PagerSlidingTabStrip;

/**
 * 订单管理
 */
public class OrderActivity extends BaseActivity {
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mSlidingTabStrip;
    String[] titles = new String[]{"大麦订单", "今天玩什么订单"};
    private CouponPageAdapter mPageAdapter;
    String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.base_sliding_pager, LAYOUT_TYPE_HEADER);
        setTitle("订单管理");
        getFrom();
        checkLogin();
    }

    /**
     * Stores an optional "sRemind" string in from and reads the "MaiDetail" flag, which initView
     * uses to open on the second tab.
     */
    public void getFrom() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null && mBundle.containsKey("sRemind")) {
            from = mBundle.getString("sRemind");

        }
        comefrom = getIntent().getBooleanExtra("MaiDetail", false);
    }

    public void checkLogin() {
        // An empty stored login key means no one is logged in.
        if (ShareperfenceUtil.getLoginM().equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 11);
        } else {

            initView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                initView();
            } else {
                finish();
            }
        }
    }

    OrderFragment fragment;
    OrderFragmentMai fragment1;

    private void initView() {
        fragment = OrderFragment.newInstance();
        fragment1 = OrderFragmentMai.newInstance();
        // The order here must match titles: position 0 is OrderFragment under the first title and
        // position 1 is OrderFragmentMai under the second. getCount uses titles.length, so both
        // arrays need the same length.
        mOrderFragments=new BaseFragment[]{
                fragment,fragment1
        };
        mSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding);
        mSlidingTabStrip.setTextSize(ScreenInfo.dip2px(this,14.0f));
        mSlidingTabStrip.setShouldExpand(true);
        mSlidingTabStrip.setTabPaddingLeftRight(ScreenInfo.dip2px(this, 10.0f));
        mSlidingTabStrip.setTextColorNoraml(getResources().getColor(R.color.c514647));
        mSlidingTabStrip.setTextColorChoose(Color.parseColor("#ffa626"));
        mSlidingTabStrip.setIndicatorColor(Color.parseColor("#ffa626"));
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mPageAdapter = new CouponPageAdapter(this);
        mViewPager.setAdapter(mPageAdapter);
        if(comefrom){
            mViewPager.setCurrentItem(1);// 今天玩什么订单
        }else{
            mViewPager.setCurrentItem(0);// 大麦订单
        }
        // The strip is bound after the adapter and start page are set, so it reads the final tab
        // count and selection.
        mSlidingTabStrip.setViewPager(mViewPager);
        mSlidingTabStrip.notifyDataSetChanged();
    }

    private BaseFragment[] mOrderFragments;
    boolean comefrom;

    class CouponPageAdapter extends FragmentPagerAdapter {

        public CouponPageAdapter(FragmentActivity activity) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initView instead of new ones; FragmentPagerAdapter
            // only asks for a position the fragment manager does not already hold.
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

    @Override
    public void dealHeaderClick(int type) {
        // Header event 4 behaves like the back key.
        if (type == 4) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling the main tab screen is opened, so leaving the orders
        // screen always lands there.
        super.onBackPressed();
        Intent intent = new Intent(this, MainTabActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onProgressDialogDismiss(DialogInterface dialog) {

    }

}
