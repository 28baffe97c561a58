/*
 * Draws one month as a six-by-seven grid of Cell objects inside an ImageView, sized from the
 * screen width, and reports taps on its days. The constructor fixes the grid geometry, loads the
 * static drawables that Cell.draw uses and points a MonthDisplayHelper at the current month.
 * setData supplies the "yyyy-MM-dd" dates that have tickets, and it must run before initCells for
 * those dates to be marked. initCells runs from refresh, goToday, nextMonth, previousMonth and
 * setTimeInMillis, and it fills mCells, which starts with null entries. One of those methods must
 * run before the first draw or tap.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.CalendarData;
import cn.ixtanix.tdplay.model.CalendarItemDay;
import cn.ixtanix.tdplay.utils.DateAndTimeUtil;
import cn.ixtanix.tdplay.utils.ScreenInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends ImageView {

	// The calendar to represent

	private Calendar mRightNow = null;

	/**
	 * Month currently shown; initCells reads its rows, and the navigation methods move it or
	 * replace it.
	 */
	public MonthDisplayHelper mHelper;

	/**
	 * Cell used for days of the previous or next month; initCells sets its month type to 1 or 3.
	 */
	private class GrayCell extends Cell {
		public GrayCell(int dayOfMon, RectF rect, boolean hasTicket) {
			super(dayOfMon, rect, TEXT_SIZE, hasTicket);
		}

	}

	private static final String TAG = "CalendarView";

	/**
	 * Six rows of seven columns, matching the rows that MonthDisplayHelper.getDigitsForRow
	 * returns.
	 */
	private Cell[][] mCells = new Cell[6][7];

	/**
	 * Static, so every CalendarView and every cell built afterwards shares the size last set by a
	 * constructor.
	 */
	private static float TEXT_SIZE = 0;

	private OnCellTouchListener mOnCellTouchListener = null;

	/**
	 * These static drawables are read directly by Cell.draw, and each constructor call replaces
	 * them.
	 */
	public static Drawable cell_circle;

	public static Drawable cell_today;

	public static Drawable cell_choose;

	float cellWidth = 0;

	float cellHight = 0;

	float leftmargin = 0;

	float topmargin = 0;

	float thiswidth = 0;

	float thishight = 0;

	public int left_right_margen = 0;

	DisplayMetrics dm;

	float viewHeight = 0;

	ListView mMyListView;

	/**
	 * Example on a 1080-pixel-wide screen: cellWidth 1080/7 ≈ 154.3, thiswidth 1080, thishight
	 * 1080*576/720 = 864, and cellHight 864/6 = 144; the screen height is logged but not used for
	 * the size.
	 */
	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		dm = context.getResources().getDisplayMetrics();
		float hight = dm.heightPixels;
		float width = dm.widthPixels;
		Log.i("aa", hight + "hightwidth" + width);
		cellWidth = width * 1 / 7;

		width = cellWidth * 7;

		hight = width * 576 / 720;

		thiswidth = width;

		thishight = hight;

		cellHight = thishight / 6;

		this.context = context;

		TEXT_SIZE = ScreenInfo.dip2px(context, 15);

		cell_circle = context.getResources().getDrawable(R.drawable.find_calendar_point);

		Bitmap bmp_today = BitmapFactory
				.decodeResource(context.getResources(), R.drawable.find_calendar_today);
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.find_calendar_selected);

		// Tests only the selected bitmap's chunk; when it is a nine-patch, both drawables are
		// built with that same chunk, otherwise both are loaded as plain drawables.
		if (NinePatch.isNinePatchChunk(bmp.getNinePatchChunk())) {
			// do9Path
			cell_today = new NinePatchDrawable(getResources(), bmp_today,
					bmp.getNinePatchChunk(), new Rect(), null);
			cell_choose = new NinePatchDrawable(getResources(), bmp,
					bmp.getNinePatchChunk(), new Rect(), null);

			Log.i("aa", "是点9图");
		} else {
			// do other
			cell_today = context.getResources().getDrawable(R.drawable.find_calendar_today);
			cell_choose = context.getResources().getDrawable(R.drawable.find_calendar_selected);
		}

		initCalendarView();

	}

	public CalendarView(Context context) {
		this(context, null);
	}

	/**
	 * This constructor also keeps the given list view.
	 */
	public CalendarView(Context context, ListView listview, String type) {
		// Runs through the two-argument constructor, so the geometry and drawables are set before
		// the list view is stored.
		this(context, null);
		this.context = context;
		this.mMyListView = listview;
	}

	public CalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	Context context;

	private void initCalendarView() {
		// MonthDisplayHelper uses the zero-based month from Calendar, so January is 0 here.
		mRightNow = Calendar.getInstance();

		Log.i("aa", "year--" + mRightNow.get(Calendar.YEAR) + "--month--"
				+ mRightNow.get(Calendar.MONTH));
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR),
				mRightNow.get(Calendar.MONTH));

	}

	/** 日历内容数据集合 */
	CalendarData.CalendarItem data;

	/**
	 * Ticket dates as strings; initCells matches each in-month day against them exactly.
	 */
	ArrayList<String> mStringList;

	List<CalendarItemDay> days;

	/**
	 * 设置日历数据
	 * 
	 * @param data
	 */
	public void setData(CalendarData.CalendarItem data) {

		// Null input is ignored and the previous list kept; otherwise the list is rebuilt from
		// scratch, e.g. one day with date "2013-02-02" gives ["2013-02-02"].
		if (data != null) {
			this.data = data;
			days = data.days;
			mStringList = new ArrayList<String>();
			for (int i = 0; i < days.size(); i++) {
				mStringList.add(days.get(i).date);

			}

		}

	}

	/**
	 * First ticket cell in row-major order from the last initCells run; null if none has a ticket
	 * or the grid was never built.
	 */
	public Cell getFirstHasTicketCell() {
		return firstHasTicketCell;
	}

	Cell firstHasTicketCell;

	private void initCells() {

		// Resets the dot to its intrinsic size before any cell repositions it while drawing.
		cell_circle.setBounds(0, 0, cell_circle.getIntrinsicWidth(), cell_circle.getIntrinsicHeight());

		// Temporary per-position record; in-month entries get their date string, while other
		// entries keep a null date.
		class _calendar {
			public _calendar(int d, boolean b, boolean isbefore) {
				this.day = d;
				this.thisMonth = b;
				this.isBefore = isbefore;
			}

			public _calendar(int d, boolean b) {
				this.day = d;
				this.thisMonth = b;
			}

			public int day;

			public boolean thisMonth;

			public boolean isBefore;

			/** 日期：2013-02-02 */
			public String data;

			/** 有票 */
			public boolean hasTicket;
		}

		_calendar[][] tmp = new _calendar[6][7];
		int i = 0, j = 0;
		// True until the first in-month day is met, so leading days become type 1 and trailing
		// days type 3.
		boolean isbefore = true;

		int year = mHelper.getYear();
		// Turns the zero-based month into the padded two-digit form, e.g. helper month 1 gives
		// "02".
		int month = mHelper.getMonth() + 1;
		String moths = month + "";
		if (month < 10) {
			moths = "0" + moths;
		}

		if (mStringList == null) {
			mStringList = new ArrayList<String>();
		}
		boolean isDo = true;
		for (i = 0; i < tmp.length; i++) {
			int[] row = mHelper.getDigitsForRow(i);
			for (j = 0; j < row.length; j++) {

				if (mHelper.isWithinCurrentMonth(i, j)) {
					tmp[i][j] = new _calendar(row[j], true);
					isbefore = false;
					String dayss = row[j] + "";
					if (row[j] < 10) {
						dayss = "0" + dayss;
					}
					// Example: 2013, "02" and day 2 give "2013-02-02"; if mStringList holds that
					// string, the day is marked as having a ticket.
					String date = year + "-" + moths + "-" + dayss;
					if (mStringList.contains(date)) {
						tmp[i][j].hasTicket = true;
					}

					tmp[i][j].data = date;
					
					// 根据本月第一天的星期调整视图高度
					if (isDo) {
						String weekDay = DateAndTimeUtil.getDayOfWeek(
								date, "yyyy-MM-dd");
						String monthItem = DateAndTimeUtil.fmtDate(date,
								"yyyy-MM-dd", "MM");
						// Only the first in-month day decides this; a weekday of "5" or "6" in a
						// month other than 2 gives +10dp, and every other case gives -35dp, which
						// onMeasure adds to the height.
						if (weekDay.equals("5") || weekDay.equals("6")) {
							if (Integer.valueOf(monthItem) == 2) {
								viewHeight = -ScreenInfo.dip2px(context, 35);
							} else {
								viewHeight = ScreenInfo.dip2px(context, 10);
							}
						} else {
							if (Integer.valueOf(monthItem) == 2) {
								viewHeight = -ScreenInfo.dip2px(context, 35);
							} else {
								viewHeight = -ScreenInfo.dip2px(context, 35);
							}
						}
						isDo = false;
					}
				} else {
					tmp[i][j] = new _calendar(row[j], false, isbefore);
				}
			}
		}

		Calendar today = Calendar.getInstance();

		// 当前时间戳的月份 == mHelper月份
		int day = 0;

		// day stays 0 unless the shown month is today's month, so the past-day marking below
		// applies only then.
		if (mHelper.getYear() == today.get(Calendar.YEAR)
				&& mHelper.getMonth() == today.get(Calendar.MONTH)) {
			day = today.get(Calendar.DATE);
		}

		int hasTicketNum = 0;
		// Cleared so a month without tickets does not keep the previous month's cell.
		firstHasTicketCell = null;

		// Starts at the top-left cell; thishight/6 equals cellHight, so every cell is cellWidth by
		// cellHight.
		RectF Bound = new RectF(leftmargin, topmargin, leftmargin + cellWidth, topmargin + thishight
				/ 6);
		for (i = 0; i < mCells.length; i++) {
			for (int t = 0; t < mCells[i].length; t++) {
				if (tmp[i][t].thisMonth) {
					mCells[i][t] = new Cell(tmp[i][t].day, new RectF(Bound), TEXT_SIZE,
							tmp[i][t].hasTicket);

					if (tmp[i][t].hasTicket) {
						hasTicketNum++;
						if (hasTicketNum == 1) {
							firstHasTicketCell = mCells[i][t];
						}
					}

					// Columns 0 and 6 are the weekend, since the two-argument MonthDisplayHelper
					// starts weeks on Sunday.
					if (t == 0 || t == mCells[i].length - 1) {
						mCells[i][t].isWeekend = true;

					} else {
						mCells[i][t].isWeekend = false;
					}

					if (mHelper.getYear() == today.get(Calendar.YEAR)
							&& mHelper.getMonth() == today.get(Calendar.MONTH)) {
						// Days before today are flagged so that onTouchEvent ignores them.
						if (tmp[i][t].day < day) {
							mCells[i][t].mPaint.setColor(Color.BLACK);
							mCells[i][t].isCurrentMonthBeforeToday = true;
						} else {
							mCells[i][t].isCurrentMonthBeforeToday = false;
						}
					}

				} else {
					// Adjacent-month cells never show a ticket, and Cell.draw skips their number
					// because their type is not 2.
					mCells[i][t] = new GrayCell(tmp[i][t].day, new RectF(Bound), false);
					if(tmp[i][t].isBefore){
						mCells[i][t].setMonthType(1);
					}else{
						mCells[i][t].setMonthType(3);
					}
				}
				// Gray cells receive a null date, so getToday and getPress are false for them
				// because String.equals(null) is false.
				mCells[i][t].currentDate = tmp[i][t].data;
				Bound.offset(cellWidth, 0);

			}
			// Moves to the next row and returns to the left margin, because the inner loop shifted
			// Bound seven cells to the right.
			Bound.offset(0, cellHight);
			Bound.left = leftmargin;
			Bound.right = leftmargin + cellWidth;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the incoming specs: width is thiswidth plus two left margins, and height is
		// thishight + topmargin + viewHeight, e.g. 864 + 0 − 35dp.
		setMeasuredDimension((int) (leftmargin * 0 + thiswidth + leftmargin * 2),
				(int) (thishight + topmargin + viewHeight));
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Log.d(TAG, "left=" + left);
		// Passes bounds computed from the margins and grid size to the superclass instead of the
		// ones it received.
		super.onLayout(changed, (int) leftmargin, (int) topmargin,
				(int) (leftmargin * 2 + thiswidth), (int) (thishight + topmargin));
	}

	/**
	 * Rebuilds the grid from mHelper's month and redraws.
	 */
	public void setTimeInMillis(long milliseconds) {
		mRightNow.setTimeInMillis(milliseconds);

		initCells();
		invalidate();
	}

	public int getYear() {
		return mHelper.getYear();
	}

	public int getMonth() {
		return mHelper.getMonth();
	}

	public void nextMonth() {
		mHelper.nextMonth();
		initCells();
		invalidate();
	}

	public void previousMonth() {
		mHelper.previousMonth();
		initCells();
		invalidate();
	}

	public void refresh() {
		initCells();
		invalidate();
	}

	public boolean firstDay(int day) {
		return day == 1;
	}

	public boolean lastDay(int day) {
		// True only when day equals the length of the shown month, e.g. 28 for a non-leap
		// February.
		return mHelper.getNumberOfDaysInMonth() == day;
	}

	public void goToday() {
		Calendar cal = Calendar.getInstance();
		// Replaces the helper with one for the current month, so any month navigation is dropped.
		mHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
		initCells();
		invalidate();
	}

	/**
	 * Only redraws; call refresh afterwards to rebuild mCells for the new helper's month.
	 */
	public void setHelper(MonthDisplayHelper helper) {
		mHelper = helper;
		invalidate();
	}

	public Calendar getDate() {
		return mRightNow;
	}

	int downX = 0;

	int downY = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Down stores the start point; on up, a move of at most 4 pixels on each axis counts as a
		// tap, e.g. (100,200) to (104,196) is a tap but (100,200) to (105,200) is not.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			/* 记录触摸时,X/Y坐标 */
			downX = (int) event.getX();
			downY = (int) event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			/* 下尾X/Y与按下时X/Y,相同,则为单击. */
			int upX = (int) event.getX();
			int upY = (int) event.getY();

			if (upX - downX < 5 && upX - downX > -5 && upY - downY < 5 && upY - downY > -5) { // 误差允许值

				boolean isNeedRefresh = false;
				// Without a listener, taps do nothing. RectF.contains excludes the right and
				// bottom edges, so a point hits at most one cell.
				if (mOnCellTouchListener != null) {
					for (Cell[] week : mCells) {
						for (Cell cell : week) {
							// A ticket day reports onTouch and triggers a redraw only if it is in
							// the shown month (type 2) and not before today.
							if (cell.mHasTicket) {

								if (cell.currentMonth == cell.isCurrentMonth) {
									if (cell.isCurrentMonthBeforeToday == false) {
										if (cell.hitTest((int) event.getX(), (int) event.getY())) {
											mOnCellTouchListener.onTouch(cell, this);
											cell.setPressed(true);

											isNeedRefresh = true;
										}
									}

								}

							} else {
								// A day without a ticket that is in the shown month and not in the
								// past reports onTouchError instead.
								if (cell.getMonthType() == cell.isCurrentMonth) {

									if (cell.isCurrentMonthBeforeToday == false) {

										if (cell.hitTest((int) event.getX(), (int) event.getY())) {
											mOnCellTouchListener.onTouchError(cell, this);
										}

									}
								}
							}

						}
					}
				}

				if (isNeedRefresh) {

					invalidate();
				}
			}
		}
		// Returning true for every event keeps this view receiving the ACTION_UP that follows an
		// ACTION_DOWN.
		return true;
	}

	public void setOnCellTouchListener(OnCellTouchListener listener) {
		mOnCellTouchListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// Each cell draws its own background, number and ticket dot into the canvas.
		for (Cell[] week : mCells) {
			for (Cell cell : week) {
				cell.draw(canvas);
			}
		}

	}

	/**
	 * Callback for taps: onTouch for a selectable day with a ticket, onTouchError for a selectable
	 * day without one.
	 */
	public interface OnCellTouchListener {

		public void onTouch(Cell cell, CalendarView calendarView);

		public void onTouchError(Cell cell, CalendarView calendarView);
	}
}
