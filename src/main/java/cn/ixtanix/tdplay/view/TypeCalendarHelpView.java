/*
 * Drives a list screen whose header is a month calendar and whose rows are projects fetched page
 * by page for a date. initView installs the header and the refresh and item-click listeners.
 * setCanlendarData then supplies month data and starts getCurrentMonth, setCurrentData and
 * getProjectPageData, whose response reaches handleFilmData through MyHttpCallBack.OnNetFinish.
 * handleFilmData appends results and reattaches scorllListener, which at the list end asks for the
 * next page of the same date or the next listed day. mStime, mPageNum, dayIndex and mIsLoadDay
 * carry that position between requests.
 */
package cn.ixtanix.tdplay.view;

import android.os.Bundle;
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
import cn.ixtanix.tdplay.adapter.CalendarAdapter;
import cn.ixtanix.tdplay.adapter.ProjectNODataListAdapter;
import cn.ixtanix.tdplay.model.CalendarData;
import cn.ixtanix.tdplay.model.CalendarItemDay;
import cn.ixtanix.tdplay.model.FindData;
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

public class TypeCalendarHelpView {

    private BaseActivity mActivity;
    private CalendarListView mListView;
    private LayoutInflater mInflater;
    private View mView = null;

    /**
     * Index into data of the month shown; set by setCanlendarData.
     */
    private int currentMonth = 0;
    private int dayIndex = 0;
    /**
     * Index of the day last tapped on the calendar; a pull-to-refresh restarts loading from it.
     */
    private int dayIndex_press = 0;
    private List<CalendarData.CalendarItem> data;

    /**
     * True when the next end-of-list scroll should load the next day, false when it should load
     * the next page of the current day.
     */
    private boolean mIsLoadDay = true;
    private PullDownView_calendar mPullDownView = null;
    private CommonParser<FindData> mParser;
    private String mStime;
    private CalendarView currentCal;
    private String mTypeId = "0";
    private int mPageNum = 0;
    /**
     * Page size sent as psize and compared against each response's item count.
     */
    private String mPageItem = "20";
    /**
     * Projects received so far for the current selection, in arrival order; null until
     * setCanlendarData runs.
     */
    private List<FindData.FindEntity> mProjectList_all = null;
    private CalendarAdapter mCalendarAdapter = null;

    /**
     * Leaves mPullDownView null, while initView and later loading call it, so only the
     * three-argument constructor supports the full flow.
     */
    public TypeCalendarHelpView(BaseActivity activity, CalendarListView list) {
        mActivity = activity;
        mListView = list;
        mInflater = mActivity.getLayoutInflater();
    }

    public TypeCalendarHelpView(BaseActivity activity, CalendarListView list,
                                PullDownView_calendar calendarPull) {
        mActivity = activity;
        mListView = list;
        mPullDownView = calendarPull;
        mInflater = mActivity.getLayoutInflater();
    }

    /**
     * Must run before setCanlendarData, because it adds the header view and the CalendarView that
     * getCurrentMonth later looks up.
     */
    public void initView(String date) {
        // Headers left from an earlier call are found by reading ListView's private
        // mHeaderViewInfos through JavaUtil.get.
        if (mListView.getHeaderViewsCount() > 0) {
            ArrayList<ListView.FixedViewInfo> headViews = (ArrayList<ListView.FixedViewInfo>) JavaUtil
                    .get(mListView, ListView.class, "mHeaderViewInfos");
            for (int i = 0; i < headViews.size(); i++) {
                mListView.removeHeaderView(headViews.get(i).view);
            }
        }

        mPullDownView
                .setOnRefreshListener(new PullDownView_calendar.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Before setCanlendarData the project list is null, so a pull only ends
                        // the refresh animation; afterwards a pull resets paging and reloads from
                        // the last tapped day.
                        if (mProjectList_all != null) {
                            mCalendarAdapter = null;
                            mListView.setOnScrollListener(null);
                            mIsLoadDay = true;
                            mProjectList_all.clear();
                            mPageNum = 0;
                            dayIndex = dayIndex_press;
                            getCurrentMonth();
                        } else {
                            mPullDownView.notifyRefreshComplete();
                        }
                    }
                });

        mPullDownView
                .setPullDownViewOnItemClickListener(new PullDownView_calendar.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (mProjectList_all != null
                                && mProjectList_all.size() != 0) {
                            // Position 0 is the calendar header, so list rows map to
                            // mProjectList_all at position minus one.
                            if (position == 0) {

                            } else {
                                Log.i("aa",
                                        "projectId-->"
                                                + mProjectList_all.get(
                                                position - 1).id);
                                Bundle bundle = new Bundle();
                                bundle.putString("id",
                                        ""
                                                + mProjectList_all
                                                .get(position - 1).id);
                                BaseActivity.invoke(mActivity,
                                        ProjectContentActivity.class, bundle);
                            }
                        }
                    }
                });
        mListView.setShadowVisible(false);
        mListView.invalidate();
        mView = mInflater.inflate(R.layout.calendar_fragment_headview, null);
        if (mListView.getHeaderViewsCount() == 0) {
            mListView.addHeaderView(mView);
        }
        // Shows the empty-data adapter until a response supplies projects.
        ProjectNODataListAdapter mProjectNoDataListAdapter = new ProjectNODataListAdapter(
                mActivity);
        mListView.setAdapter(mProjectNoDataListAdapter);
        LinearLayout ll_calendar = (LinearLayout) mView
                .findViewById(R.id.calendar_view);

        // The CalendarView must stay the first child of calendar_view, since getCurrentMonth
        // fetches it with getChildAt(0).
        CalendarView myCal = new CalendarView(mActivity, mListView, null);
        myCal.setData(null);
        myCal.setOnCellTouchListener(new MyTouchListener());
        MonthDisplayHelper mHelper = null;
        int yrar;
        int month;
        // With no date the current month is shown. Otherwise date is split on '-' and its second
        // field is 1-based, so a month field of 3 becomes index 2 for MonthDisplayHelper, which
        // uses 0-based months like Calendar. A date without '-' throws at dates[1].
        if (StringUtils.isNullOrEmpty(date)) {
            Calendar cal = Calendar.getInstance();
            yrar = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            String today = yrar + "-" + month;
        } else {
            String[] dates = date.split("-");
            yrar = Integer.valueOf(dates[0]);
            month = Integer.valueOf(dates[1]) - 1;
        }
        mHelper = new MonthDisplayHelper(yrar, month);
        myCal.setHelper(mHelper);
        ll_calendar.addView(myCal);
    }


    private AbsListView.OnScrollListener scorllListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // Fires when the last item is visible. The listener is removed at once so it triggers
            // only one request until handleFilmData attaches it again.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                mListView.setOnScrollListener(null);
                // In day mode the next listed day of the current month is loaded from page 0. Past
                // the last day nothing is requested and the listener stays detached, which ends
                // automatic loading.
                if (mIsLoadDay) {
                    dayIndex++;
                    if (dayIndex < data.get(currentMonth).days.size()) {
                        mStime = data.get(currentMonth).days.get(dayIndex).date;
                        mPageNum = 0;
                        getProjectPageData();
                    }
                } else {
                    // Otherwise the next page of the same day is requested.
                    mPageNum++;
                    getProjectPageData();
                }
            }
        }
    };

    /**
     * Replaces the month data, resets paging to the first day and page, then loads; startMonth
     * must be a valid index into data whenever data is not empty.
     */
    public void setCanlendarData(List<CalendarData.CalendarItem> data,
                                 int startMonth, String fragmentTypeId) {
        this.data = data;
        currentMonth = startMonth;
        mTypeId = fragmentTypeId;
        mCalendarAdapter = null;
        mListView.setOnScrollListener(null);
        mIsLoadDay = true;
        mProjectList_all = new ArrayList<FindData.FindEntity>();
        mPageNum = 0;
        dayIndex = 0;
        getCurrentMonth();
    }

    /**
     * Shows the selected month, or an empty calendar when there is no data, and then picks the
     * query date.
     */
    private void getCurrentMonth() {
        LinearLayout ll_calendar = (LinearLayout) mView
                .findViewById(R.id.calendar_view);
        currentCal = (CalendarView) ll_calendar.getChildAt(0);
        if (data == null || data.size() == 0) {
            currentCal.setData(null);
        } else {
            currentCal.setData(data.get(currentMonth));
        }
        currentCal.refresh();
        setCurrentData();
    }

    private void setCurrentData() {
        if (data == null || data.size() == 0) {
            mPullDownView.notifyRefreshComplete();
            return;
        } else {
            // A date already tapped wins. Otherwise the date comes from the month data: its first
            // listed day, today's date as yyyy-MM-dd when the first month has an empty day list,
            // or else the first day of the month the calendar displays.
            if (StringUtils.isNullOrEmpty(Cell.pressData)) {
                if (data != null && data.size() > 0
                        && data.get(currentMonth).days != null
                        && data.get(currentMonth).days.size() > 0) {
                    mStime = data.get(currentMonth).days.get(0).date;
                } else if (data != null && data.size() > 0
                        && data.get(currentMonth).days != null
                        && data.get(currentMonth).days.size() == 0
                        && currentMonth == 0) {
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    // Calendar months are 0-based, so one is added before zero-padding; month
                    // index 2 and day 7 give -03-07.
                    int month = cal.get(Calendar.MONTH) + 1;
                    String month_str;
                    if (month < 10) {
                        month_str = "0" + month;
                    } else {
                        month_str = "" + month;
                    }
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    String day_str;
                    if (day < 10) {
                        day_str = "0" + day;
                    } else {
                        day_str = "" + day;
                    }
                    mStime = year + "-" + month_str + "-" + day_str;
                } else {
                    // getMonth is 0-based here too, so index 4 gives -05-01.
                    mStime = String.format("%d-%02d-01", currentCal.getYear(),
                            currentCal.getMonth() + 1);
                }
                Cell.todayData = mStime;
            } else {
                mStime = Cell.pressData;
            }
            getProjectPageData();
        }
    }

    /**
     * Starts a progress dialog that handleFilmData stops. mParser is replaced for each request,
     * and handleFilmData reads the latest one's result. pindex is a page counter starting at 0,
     * and etime is derived from mStime by DateAndTimeUtil.getBeforeTime with an offset of -24.
     */
    private void getProjectPageData() {
        mActivity.startProgressDialog();
        mParser = new CommonParser<FindData>(FindData.class);
        String cityId = ShareperfenceUtil.getCity().cityid;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cityid", cityId);
        map.put("cateid", mTypeId);
        map.put("pindex", "" + mPageNum);
        map.put("psize", mPageItem);
        map.put("stime", mStime);
        map.put("etime", DateAndTimeUtil.getBeforeTime(mStime, "yyyy-MM-dd",
                -24, "yyyy-MM-dd"));
        DamaiHttpUtil.getCategoryList(mActivity, map, mParser,
                new MyHttpCallBack());
    }

    /**
     * Runs from OnNetFinish. A missing result returns after stopping the dialog and refresh, and
     * leaves the scroll listener detached so no further page is requested automatically.
     */
    private void handleFilmData() {
        mActivity.stopProgressDialog();
        mPullDownView.notifyRefreshComplete();

        FindData find = mParser.t;
        if (find == null || find.data == null) {
            return;
        } else {
            List<FindData.FindEntity> projectList = find.data;
            mProjectList_all.addAll(projectList);
            // When nothing has been received for this selection, the empty-data adapter replaces
            // the list.
            if (mProjectList_all == null || mProjectList_all.size() == 0) {
                ProjectNODataListAdapter mProjectNoDataListAdapter = new ProjectNODataListAdapter(
                        mActivity);
                mListView.setAdapter(mProjectNoDataListAdapter);
                mCalendarAdapter = null;
                mListView.setOnScrollListener(null);
                return;
            }
            // The first non-empty batch after a reset creates the adapter with the screen width;
            // later batches go through setData.
            if (mCalendarAdapter == null) {

                DisplayMetrics metric = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay()
                        .getMetrics(metric);
                int width = metric.widthPixels;
                mCalendarAdapter = new CalendarAdapter(mActivity,
                        R.layout.list_item_calendar, mStime, projectList, width);
                mListView.setAdapter(mCalendarAdapter);
            } else {
                try {
                    // mIsLoadDay still holds the mode used to request this batch. True means the
                    // batch starts a new day, so mStime is passed; false means it is a further
                    // page of the same day, passed with an empty date.
                    if (mIsLoadDay) {
                        mCalendarAdapter.setData(mStime, projectList);
                    } else {
                        mCalendarAdapter.setData("", projectList);
                    }
                    mCalendarAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    ((BaseAdapter) ((HeaderViewListAdapter) mListView
                            .getAdapter()).getWrappedAdapter())
                            .notifyDataSetChanged();
                }
            }

            // A short page means the day is used up. A page of 12 out of 20 switches to loading
            // the next day, while a full page of 20 keeps paging the same day.
            if (projectList.size() < Integer.valueOf(mPageItem)) {

                mIsLoadDay = true;
            } else {

                mIsLoadDay = false;
            }

            // Re-enables end-of-list loading for the next request.
            mListView.setOnScrollListener(scorllListener);

        }

    }

    private class MyHttpCallBack extends HttpCallBack {
        @Override
        public void OnReadCashSuccess(int requestCode, String result) {
            super.OnReadCashSuccess(requestCode, result);
        }

        @Override
        public void OnNetNewDataSuccess(int requestCode, String result) {
            super.OnNetNewDataSuccess(requestCode, result);
        }

        /**
         * A failure only adds a network-error toast; the list is still updated from OnNetFinish.
         */
        @Override
        public void OnNetFail(int requestCode, String result) {
            super.OnNetFail(requestCode, result);
            Toastutil.showToastNetError(mActivity);
        }

        @Override
        public void OnNetFinish(int requestCode, String result) {
            // handleFilmData runs here, so this is what stops the progress dialog and
            // pull-to-refresh started for the request.
            super.OnNetFinish(requestCode, result);
            handleFilmData();
        }
    }

    /**
     * Handles calendar taps by building a yyyy-MM-dd date from the tapped cell and restarting
     * loading for it; month index 0 and day 5 give -01-05.
     */
    private class MyTouchListener implements CalendarView.OnCellTouchListener {
        @Override
        public void onTouch(Cell cell, CalendarView calendarView) {
            int year = calendarView.getYear();
            int month = calendarView.getMonth() + 1;
            String month_str = "" + month;
            if (month < 10) {
                month_str = "0" + month;
            }
            String day = "" + cell.getDayOfMonth();
            if (cell.getDayOfMonth() < 10) {
                day = "0" + day;
            }
            mStime = year + "-" + month_str + "-" + day;
            List<CalendarItemDay> entityList = data.get(currentMonth).days;
            // Matching the date against the month's listed days sets both the scroll day index and
            // the refresh restart index; if no day matches, both keep their old values.
            for (int i = 0; i < entityList.size(); i++) {
                if (mStime.equals(entityList.get(i).date)) {
                    dayIndex = i;
                    dayIndex_press = i;
                    break;
                }
            }
            // Stored statically so setCurrentData reuses the tapped date on later month or refresh
            // loads.
            Cell.pressData = mStime;
            mCalendarAdapter = null;
            // Requires setCanlendarData to have run, since mProjectList_all and data are only set
            // there.
            mProjectList_all.clear();
            mListView.setOnScrollListener(null);
            mIsLoadDay = true;
            mPageNum = 0;
            getProjectPageData();
        }

        @Override
        public void onTouchError(Cell cell, CalendarView calendarView) {
            // Shows a short toast for a cell the calendar reports as a touch error.
            Toastutil.showToast(mActivity, "暂无相关内容");
        }
    }

}
