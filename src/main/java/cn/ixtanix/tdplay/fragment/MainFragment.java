/*
 * Top-level fragment holding a ViewPager of content pages with a sliding tab strip above it.
 * onCreateView inflates the layout and fills listData through initView. It then builds
 * MyPagerAdapter, which takes its page titles and page count from listData and creates a
 * MainFragmentContentType for each position. The strip is bound to the pager and sized in pixels
 * converted from dp. The most recently created fragment is stored in the public static instance
 * field, and setCurrentPosition switches the pager's page.
 */
package cn.ixtanix.tdplay.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MainFragment extends BaseFragment {
    View mView;
    FragmentActivity mFragmentActivity;

    PagerSlidingTabStrip tabs;
    ViewPager pager;
    MyPagerAdapter adapter;

    /**
     * Assigned in onCreateView to the fragment whose view was created last. Nothing in this class
     * clears it.
     */
    public static MainFragment instance;

    ArrayList<String> listData;
    /**
     * City name read from shared preferences when the view is created. It is empty until then.
     */
    String currentCity = "";

    /**
     * Holds the page fragment the adapter created most recently, which is not necessarily the page
     * currently shown.
     */
    MainFragmentContentType mMainFragmentContentType;

    public MainFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        instance = this;
        mFragmentActivity = getActivity();
        currentCity = ShareperfenceUtil.getCityName(mFragmentActivity);
        mView = mFragmentActivity.getLayoutInflater().inflate(
                R.layout.main_fragment_new, null);

        // initView must run before the adapter is set, because getCount and getPageTitle read
        // listData.
        initView();

        tabs = (PagerSlidingTabStrip) mView.findViewById(R.id.tabs);
        pager = (ViewPager) mView.findViewById(R.id.pager);
        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        adapter = new MyPagerAdapter(getChildFragmentManager());

        pager.setAdapter(adapter);

        tabs.setViewPager(pager);
        // dip2px converts dp to screen pixels, giving 10dp of padding on each tab side and 14dp
        // text.
        tabs.setTabPaddingLeftRight(ScreenInfo.dip2px(mFragmentActivity, 10));
        tabs.setTextSize(ScreenInfo.dip2px(mFragmentActivity, 14));

        tabs.notifyDataSetChanged();

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadPindaoData();
    }

    public void loadPindaoData() {

    }

    public void initView() {

        listData = new ArrayList<String>();
        listData.clear();
        // Adds six entries, so the pager shows six pages titled aaa0 to aaa5.
        for (int i = 0; i < 6; i++) {
            listData.add("aaa" + i);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void dealHeaderClick(int type) {

    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public CharSequence getPageTitle(int position) {
            return listData.get(position);
        }

        public int getCount() {
            return listData.size();
        }

        /**
         * FragmentPagerAdapter calls this only when it has no fragment yet for the position, so
         * each page is created once per fragment manager and reused afterwards.
         */
        public Fragment getItem(int position) {
            mMainFragmentContentType = MainFragmentContentType
                    .newInstance(mFragmentActivity, MainFragment.this, position);

            return mMainFragmentContentType;

        }

    }

    public void setCurrentPosition (int position) {
        // pager is assigned in onCreateView, so a call made before that throws a
        // NullPointerException.
        pager.setCurrentItem(position);
    }

}
