/*
 * Models one day square of the calendar grid: its bounds, day number and the flags that
 * CalendarView sets, with text and image positions computed once in the constructor. Drawing uses
 * the static drawables of CalendarView. Today and selection come from comparing currentDate with
 * the static todayData and pressData strings, so setting those strings affects every cell at once.
 * The month type decides whether the number is drawn: 1 for the previous month, 2 for the shown
 * month, 3 for the next month.
 */
package cn.ixtanix.tdplay.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Cell {

	/**
	 * Static and overwritten by every four-argument constructor, so the two-argument constructor
	 * reuses the last size given.
	 */
	private static float textSizes = 0;

	protected RectF mBound = null;

	protected int mDayOfMonth = 1;

	/**
	 * Measures the number text in the constructor; draw paints with a separate Paint.
	 */
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

	public boolean mHasTicket = false;
	
	public boolean isToday = false;
	
	public boolean isCurrentMonthBeforeToday = false;
	
	
	public boolean isWeekend = false;
	
	
	boolean isPressed = false;
	

	int dx;

	int dy;

	float textx;

	float texty;

	int imageLeft;

	int imageTop;

	int imageRight;

	int imageBot;

	/** 日期：2014-03-02 */
	public String currentDate = "";
	
	/**
	 * Month-type constants compared against currentMonth, which defaults to 2 (shown month).
	 */
	public int isBeforeMonth = 1;
	
	public int isCurrentMonth = 2;
	
	public int isAfterMonth = 3;
	
	/** 记录是否是上月、当前月、下月 */
	public int currentMonth = 2;

	public Cell(int dayOfMon, RectF rect) {
		this(dayOfMon, rect, textSizes, false);
	}

	public Cell(int dayOfMon, RectF rect, float textSize, boolean hasTicket) {
		mDayOfMonth = dayOfMon;
		mBound = rect;
		textSizes = textSize;

		mPaint.setTextSize(textSizes);
		mPaint.setColor(0xff7d7d7d);
		mHasTicket = hasTicket;

		// dx is half the text width and dy half the text height, so that the number is centred;
		// e.g. text 30 pixels wide gives dx = 15.
		dx = (int) mPaint.measureText(String.valueOf(mDayOfMonth)) / 2;
		dy = (int) (-mPaint.ascent() + mPaint.descent()) / 2;

		textx = mBound.centerX() - dx - 1;
		texty = mBound.centerY() + dy - 11;

		float radius = 0;

		// The radius is half the cell height unless the centre x is smaller; e.g. height 144 and
		// centre x 77 give 77 − 72 > 0, so the radius is 72.
		if (mBound.centerX() - (mBound.height() / 2) > 0) {
			radius = mBound.height() / 2;
		} else {
			radius = mBound.centerX();
		}
		imageLeft = (int) (mBound.centerX() - radius);
		imageTop = (int) (mBound.top) - 1;
		imageRight = (int) (mBound.centerX() + radius);
		imageBot = (int) (mBound.bottom) + 1;

	}

	/**
	 * Shared by all cells; setting todayData or pressData to a date string highlights the cell
	 * whose currentDate equals it.
	 */
	public static String todayData = "";
	public static String pressData = "";
	
	public void draw(Canvas canvas) {

		// The background rectangle is the image box inset by half the dot height plus fixed pixel
		// offsets.
		int left = imageLeft + CalendarView.cell_circle.getIntrinsicHeight() / 2 + 12 + 2;
		int top = imageTop + CalendarView.cell_circle.getIntrinsicHeight() / 2 + 14 - 6;
		int right = imageRight - CalendarView.cell_circle.getIntrinsicHeight() / 2 - 12;
		int bot = imageBot - CalendarView.cell_circle.getIntrinsicHeight() / 2 - 14 - 6;
		// A fresh Paint starts black, so the number is black unless today, selection or the
		// weekend colour changes it.
		Paint pBg = new Paint();
		pBg.setAntiAlias(true);// 设置画笔的锯齿效果
		pBg.setTextSize(textSizes);

		// Today draws its background with white text; the selected background is drawn only when
		// the cell is not today.
		if (getToday()) {
			CalendarView.cell_today.setBounds(new Rect(left, top, right, bot));
			CalendarView.cell_today.draw(canvas);
			pBg.setColor(Color.parseColor("#ffffff"));
		}

		if(getPress()){
			if(!getToday()){
				CalendarView.cell_choose.setBounds(new Rect(left, top, right, bot));
				CalendarView.cell_choose.draw(canvas);
				if(!getToday()){
					pBg.setColor(Color.parseColor("#000000"));	
				}
			}
			
		}

		// 只绘制当前月的日期
		if (currentMonth != this.isAfterMonth && currentMonth != this.isBeforeMonth
				&& currentMonth == this.isCurrentMonth) {
			if (isWeekend) {
				if(!getToday()){
					pBg.setColor(Color.parseColor("#9f999c"));
				}
			}

			// Only cells of type 2 reach here; weekend numbers are grey unless the cell is today.
			canvas.drawText(String.valueOf(mDayOfMonth), textx, texty, pBg);
		}

		// The ticket dot is centred horizontally, 10 pixels above the bottom of the image box.
		if (mHasTicket) {
			int startX = (int) (mBound.centerX() - CalendarView.cell_circle.getIntrinsicWidth() / 2);
			int startY = imageBot - CalendarView.cell_circle.getIntrinsicHeight() - 10;

			int width = startX + CalendarView.cell_circle.getIntrinsicWidth();
			int hight = startY + CalendarView.cell_circle.getIntrinsicHeight();

			CalendarView.cell_circle.setBounds(startX, startY, width, hight);

			CalendarView.cell_circle.draw(canvas);

		}
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	/**
	 * Left and top edges count as inside, right and bottom do not, per RectF.contains.
	 */
	public boolean hitTest(int x, int y) {
		return mBound.contains(x, y);
	}

	public RectF getBound() {
		return mBound;
	}

	@Override
	public String toString() {
		return String.valueOf(mDayOfMonth) + "(" + mBound.toString() + ")";
	}

	public void setPressed(boolean flag) {
		isPressed = flag;
	}

	/**
	 * False when currentDate is null, as on adjacent-month cells.
	 */
	public boolean getToday() {
		return todayData.equals(currentDate);
	}
	
	public boolean getPress() {
		return pressData.equals(currentDate);
	}

	public void setMonthType(int type) {
		currentMonth = type;
	}

	public int getMonthType() {
		return currentMonth;
	}
}
