/*
 * Drives a calendar screen: a month calendar sits as a list header, and below it a paged list of
 * events is loaded from the network from a chosen start date. initView builds the header and the
 * listeners. setCanlendarData supplies the month data and starts loading through getCurrentMonth,
 * setCurrentData and getProjectPageData. Each response arrives in handleFilmData. Reaching the
 * list bottom loads the next page of the same day, or the next listed day once a page comes back
 * short. Tapping a cell or pulling to refresh clears the loaded rows and restarts; the chosen date
 * is shared through static fields on Cell.
 */
package cn.ixtanix.tdplay.view;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.MonthDisplayHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.BaseActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.adapter.MyCalendarAdapter;
import cn.ixtanix.tdplay.adapter.ProjectNODataListAdapter;
import cn.ixtanix.tdplay.model.CalendarData;
import cn.ixtanix.tdplay.model.CalendarItemDay;
import cn.ixtanix.tdplay.model.HomePageActivityData;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.pull.refresh.PullDownView_calendar;
import cn.ixtanix.tdplay.utils.DateAndTimeUtil;
import cn.ixtanix.tdplay.utils.JavaUtil;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.utils.Toastutil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 演出日历页面帮助类
 */
public class MyCalendarHelpView {
    private BaseActivity mActivity;
    private CalendarListView mListView;
    private CalendarView currentCal;
    private LayoutInflater mInflater;
    private View mView = null;

    /**
     * Index into data of the month being shown, set by setCanlendarData.
     */
    private int currentMonth = 0;
    /**
     * Position, in the current month's days list, of the date being loaded; advanced when a day's
     * rows run out.
     */
    private int dayIndex = 0;
    /**
     * Day index of the last tapped cell, restored on pull-to-refresh so loading resumes from that
     * date.
     */
    private int dayIndex_press = 0;

    /**
     * True when the last page was short, so the next bottom-scroll moves to the next day instead
     * of the next page; handleFilmData also uses it to pass mStime, rather than an empty string,
     * to the adapter.
     */
    private boolean mIsLoadDay = true;
    private CommonParser<HomePageActivityData> mParser;

    private PullDownView_calendar mPullDownView = null;
    /**
     * Zero-based page index sent as pindex; reset to 0 whenever the date changes.
     */
    private int mPageNum = 0;
    /**
     * Page size, sent as psize and also parsed back to an int to detect a short, final page.
     */
    private String mPageItem = "20";
    /**
     * Start date in yyyy-MM-dd form, sent as stime.
     */
    private String mStime;
    /**
     * Empty means the logged-in user's calendar; otherwise requests are made by uid.
     */
    private String customerId = "";
    private List<CalendarData.CalendarItem> data;
    /**
     * Every row loaded so far across pages and days; null until setCanlendarData, which is why the
     * refresh and click handlers check for null.
     */
    private List<HomePageActivityData.HomePageList> mProjectList_all = null;
    /**
     * Set to null whenever the list restarts, so the next response builds a fresh adapter.
     */
    private MyCalendarAdapter mCalendarAdapter = null;

    public MyCalendarHelpView(BaseActivity activity, CalendarListView listView) {
        mActivity = activity;
        mListView = listView;
        mInflater = mActivity.getLayoutInflater();
    }

    public MyCalendarHelpView(BaseActivity activity, CalendarListView listView, PullDownView_calendar pullDownView) {
        mActivity = activity;
        mListView = listView;
        mPullDownView = pullDownView;
        mInflater = mActivity.getLayoutInflater();
    }

    /**
     * time is either empty, meaning the current month, or a dash-separated year and 1-based month.
     * Needs mPullDownView, so only the three-argument constructor suits it.
     */
    public void initView(String time) {

        // Reads ListView's private mHeaderViewInfos through JavaUtil.get and removes those
        // headers, so a repeated initView does not stack a second calendar header.
        if (mListView.getHeaderViewsCount() > 0) {
            ArrayList<ListView.FixedViewInfo> viewInfos = (ArrayList<ListView.FixedViewInfo>) JavaUtil.get(mListView,
                    ListView.class, "mHeaderViewInfos");
            for (int i = 0; i < viewInfos.size(); i++) {
                mListView.removeHeaderView(viewInfos.get(i).view);
            }
        }

        mPullDownView.setOnRefreshListener(new PullDownView_calendar.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only rebuilds once data has been set; before that it just stops the spinner.
                if (mProjectList_all != null) {
                    mCalendarAdapter = null;
                    mListView.setOnScrollListener(null);
                    mIsLoadDay = true;
                    mProjectList_all.clear();
                    mPageNum = 0;
                    // Returns to the tapped day, or to day 0 if none was tapped, rather than to
                    // wherever scrolling had reached.
                    dayIndex = dayIndex_press;
                    getCurrentMonth();
                } else {
                    mPullDownView.notifyRefreshComplete();
                }
            }
        });

        mPullDownView.setPullDownViewOnItemClickListener(new PullDownView_calendar.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mProjectList_all == null || mProjectList_all.size() == 0) {
                    return;
                }
                if (view.getTag(R.id.tag_position) == null) {
                    return;
                }
                // The row's tag_position value, plus one for the calendar header, is subtracted
                // from the list position to index mProjectList_all; e.g. position 5 with tag 2
                // selects element 2.
                int dayCount = Integer.valueOf(view.getTag(R.id.tag_position).toString());
                Log.i("aa", "projectId-->" + mProjectList_all.get(position - dayCount - 1).id);
                Intent intent = new Intent(mActivity, ProjectContentActivity.class);
                intent.putExtra("id", mProjectList_all.get(position - dayCount - 1).id);
                mActivity.startActivity(intent);
            }
        });

        mListView.setShadowVisible(false);
        mListView.invalidate();

        mView = mInflater.inflate(R.layout.calendar_fragment_headview, null);

        if (mListView.getHeaderViewsCount() == 0) {
            mListView.addHeaderView(mView);
        }

        // Shows an empty placeholder adapter until the first response arrives.
        ProjectNODataListAdapter adapter = new ProjectNODataListAdapter(mActivity);
        mListView.setAdapter(adapter);

        LinearLayout calendarView = (LinearLayout) mView.findViewById(R.id.calendar_view);

        CalendarView myCal = new CalendarView(mActivity, mListView, null);
        myCal.setData(null);
        myCal.setOnCellTouchListener(new MyTouchListener());

        int yrar, month;

        if (StringUtils.isNullOrEmpty(time)) {
            Calendar cal = Calendar.getInstance();
            yrar = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            String d = yrar + "-" + month;
        } else {
            String[] ds = time.split("-");
            yrar = Integer.valueOf(ds[0]);
            // The input month is 1-based, while MonthDisplayHelper and Calendar.MONTH use 0-based
            // months.
            month = Integer.valueOf(ds[1]) - 1;
        }

        MonthDisplayHelper mHelper = new MonthDisplayHelper(yrar, month);
        myCal.setHelper(mHelper);

        // The calendar must stay the first child of calendar_view, because getCurrentMonth finds
        // it with getChildAt(0).
        calendarView.addView(myCal);
    }

    /**
     * Stores the months, resets paging to the first day and starts a request. It must follow
     * initView, because getCurrentMonth reads the header view that initView created. monthIndex
     * must be a valid index whenever mData is non-empty.
     */
    public void setCanlendarData(List<CalendarData.CalendarItem> mData, int monthIndex, String customerid) {
        data = mData;
        currentMonth = monthIndex;
        customerId = customerid;
        mCalendarAdapter = null;
        mListView.setOnScrollListener(null);
        mIsLoadDay = true;
        mProjectList_all = new ArrayList<HomePageActivityData.HomePageList>();
        mPageNum = 0;
        dayIndex = 0;
        getCurrentMonth();
    }

    private void getCurrentMonth() {
        LinearLayout calendarView = (LinearLayout) mView.findViewById(R.id.calendar_view);
        currentCal = (CalendarView) calendarView.getChildAt(0);

        if (data == null || data.size() == 0) {
            currentCal.setData(null);
        } else {
            currentCal.setData(data.get(currentMonth));
        }
        currentCal.refresh();

        setCurrentData();
    }

    // 设置当天的日期
    private void setCurrentData() {

        // With no month data there is nothing to request, so the spinner is stopped here.
        if (data == null || data.size() == 0) {
            mPullDownView.notifyRefreshComplete();
            return;
        }

        // Without a tapped date, the start date is picked in this order: the month's first listed
        // day; today, if the list is empty and this is month 0; or else the first day of the
        // displayed month, where a 0-based month of 2 gives "-03-01".
        if (StringUtils.isNullOrEmpty(Cell.pressData)) {
            if (data != null && data.size() > 0 && data.get(currentMonth).days != null
                    && data.get(currentMonth).days.size() > 0) {
                mStime = data.get(currentMonth).days.get(0).date;
            } else if (data != null && data.size() > 0 && data.get(currentMonth).days != null
                    && data.get(currentMonth).days.size() == 0 && currentMonth == 0) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                String monS = month < 10 ? "0" + month : "" + month;
                int day = cal.get(Calendar.DATE);
                String dayS = day < 10 ? "0" + day : "" + day;
                mStime = year + "-" + monS + "-" + dayS;
            } else {
                mStime = String.format("%d-%02d-01", currentCal.getYear(), currentCal.getMonth() + 1);
            }
            // Saved in Cell.todayData for the calendar cells.
            Cell.todayData = mStime;
        } else {
            // A previously tapped date wins, so a refresh keeps the user's selection.
            mStime = Cell.pressData;
        }

        getProjectPageData();
    }

    private void getProjectPageData() {
        // The progress dialog stays up until handleFilmData runs from OnNetFinish.
        mActivity.startProgressDialog();
        // A fresh parser per request; handleFilmData reads mParser.t, so it sees only the latest
        // request's result.
        mParser = new CommonParser<HomePageActivityData>(HomePageActivityData.class);
        HashMap<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(customerId)) {
            map.put("m", ShareperfenceUtil.getLoginM());
        } else {
            map.put("uid", customerId); // 查看别人的演出日历
        }
        map.put("pindex", mPageNum + "");
        map.put("psize", mPageItem);
        map.put("stime", mStime);
        map.put("etime", DateAndTimeUtil.getBeforeTime(mStime, "yyyy-MM-dd", -24, "yyyy-MM-dd"));
        DamaiHttpUtil.getActivityDataForCalendar(mActivity, map, mParser, new MyHttpCallBack());
    }

    private void handleFilmData() {
        mActivity.stopProgressDialog();
        mPullDownView.notifyRefreshComplete();

        HomePageActivityData data = mParser.t;
        // Handles a response only if it has a data list that is non-empty, or empty while nothing
        // is loaded yet. An empty page after earlier rows is ignored and leaves the scroll
        // listener detached, so loading stops there.
        if (data != null && data.data != null && (data.data.size() > 0 || mProjectList_all.isEmpty())) {
            List<HomePageActivityData.HomePageList> projectList = data.data;

            mProjectList_all.addAll(projectList);

            // With no rows at all, the placeholder returns and scroll loading stays off.
            if (mProjectList_all == null || mProjectList_all.size() == 0) {
                ProjectNODataListAdapter adapter = new ProjectNODataListAdapter(mActivity);
                mListView.setAdapter(adapter);
                mCalendarAdapter = null;
                mListView.setOnScrollListener(null);
            } else {

                // After a reset, the first page creates the adapter from that page alone; later
                // pages go through setData.
                if (mCalendarAdapter == null) {

                    DisplayMetrics metric = new DisplayMetrics();
                    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                    int width = metric.widthPixels;

                    mCalendarAdapter = new MyCalendarAdapter(mActivity, R.layout.activity_homepage_prolist, mStime,
                            projectList, width);
                    mListView.setAdapter(mCalendarAdapter);
                } else {
                    try {
                        if (mIsLoadDay) {
                            mCalendarAdapter.setData(mStime, projectList);
                        } else {
                            mCalendarAdapter.setData("", projectList);
                        }
                        mCalendarAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((BaseAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter())
                                .notifyDataSetChanged();

                    }
                }

                // A page smaller than mPageItem means the day is finished: 12 items with a page
                // size of 20 moves on to the next day, while exactly 20 requests the next page.
                if (projectList.size() < Integer.valueOf(mPageItem)) {
                    mIsLoadDay = true;
                } else {
                    mIsLoadDay = false;
                }
                // Attached again only after a response, so reaching the bottom once triggers a
                // single request.
                mListView.setOnScrollListener(scorllListener);
            }
        }
    }

    private AbsListView.OnScrollListener scorllListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 当滑动到列表最底部时加载数据
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                // Detached so that repeated scroll callbacks at the bottom cannot fire duplicate
                // requests.
                mListView.setOnScrollListener(null);

                // 当天数据已加载完则加载下一天，否则加载下一页
                if (mIsLoadDay) {
                    dayIndex++;
                    // At the month's last listed day nothing is requested and the listener stays
                    // off.
                    if (dayIndex < data.get(currentMonth).days.size()) {
                        mStime = data.get(currentMonth).days.get(dayIndex).date;
                        mPageNum = 0;
                        getProjectPageData();
                    }
                } else {
                    ++mPageNum;
                    getProjectPageData();
                }
            }
        }
    };

    /**
     * Turns a tapped cell into a zero-padded yyyy-MM-dd date, locates that date in the month's day
     * list and restarts loading from it.
     */
    private class MyTouchListener implements CalendarView.OnCellTouchListener {

        @Override
        public void onTouch(Cell cell, CalendarView cv) {

            // 返回的年份
            int year = cv.getYear();
            // 返回的月份
            String mon = "" + (cv.getMonth() + 1);
            if ((cv.getMonth() + 1) < 10) {
                mon = "0" + mon;
            }
            // 返回的日
            String day = "" + cell.getDayOfMonth();
            if (cell.getDayOfMonth() < 10) {
                day = "0" + day;
            }

            mStime = year + "-" + mon + "-" + day;

            // If the tapped date is not listed, dayIndex keeps its old value.
            List<CalendarItemDay> entityList = data.get(currentMonth).days;
            for (int i = 0; i < entityList.size(); i++) {
                if (mStime.equals(entityList.get(i).date)) {
                    dayIndex = i;
                    dayIndex_press = i;
                    break;
                }
            }

            // Stored statically so setCurrentData reuses it when the list is refreshed.
            Cell.pressData = mStime;

            mCalendarAdapter = null;

            mProjectList_all.clear();
            mListView.setOnScrollListener(null);
            mIsLoadDay = true;
            mPageNum = 0;
            getProjectPageData();
        }

        @Override
        public void onTouchError(Cell cell, CalendarView cv) {
            Toastutil.showToast(mActivity, "暂无相关内容");
        }
    }

    /**
     * Only OnNetFinish processes data, through handleFilmData, which also closes the progress
     * dialog; OnNetFail shows a network-error toast.
     */
    private class MyHttpCallBack extends HttpCallBack {
        @Override
        public void OnReadCashSuccess(int requestCode, String json) {
            super.OnReadCashSuccess(requestCode, json);
        }

        @Override
        public void OnNetNewDataSuccess(int requestCode, String json) {
            super.OnNetNewDataSuccess(requestCode, json);
        }

        @Override
        public void OnNetFail(int requestCode, String errorMsg) {
            super.OnNetFail(requestCode, errorMsg);
            Toastutil.showToastNetError(mActivity);
        }

        @Override
        public void OnNetFinish(int requestCode, String json) {
            super.OnNetFinish(requestCode, json);
            handleFilmData();
        }
    }
}
