/*
 * Draws one stand's seats as squares scaled to fit the view, colored by price, gray when not free
 * and outlined when selected. One-finger drags pan and pinches zoom between 0.5 and 3. A
 * one-finger touch that stays within 10 px is a tap, which toggles a seat together with its
 * combineTaoPiaoId group and keeps SeatActivity's selection in step. Nothing draws until Add
 * supplies seat info.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;

import cn.ixtanix.tdplay.activity.RegionActivity;
import cn.ixtanix.tdplay.activity.SeatActivity;
import cn.ixtanix.tdplay.activity.choose_seat.RegionSeatInfo;
import cn.ixtanix.tdplay.activity.choose_seat.Seat;
import cn.ixtanix.tdplay.activity.choose_seat.SeatPrice;

/**
 * 一个看台的座位图：按座位坐标画出每个座位（价格颜色；不可选的为灰色，已选的带边框），可拖动、缩放，点击可选的座位选中或取消
 */
public class SeatView extends View {
	/** 可以选择的座位状态 */
	private static final short STATE_FREE = 2;

	private final SeatActivity activity;
	/**
	 * Per-seat state overrides by seat id; seats without an entry use their own state field.
	 */
	private final Hashtable<Long, Short> seatStates;
	private final Hashtable<Long, Integer> priceColors = new Hashtable<Long, Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector scaleDetector;
	private RegionSeatInfo info;
	private float scale = 1f;
	private float offsetX, offsetY;
	private float downX, downY, lastX, lastY;
	/**
	 * True once the gesture counts as a drag, a pinch or a menu dismissal, so its ACTION_UP won't
	 * tap.
	 */
	private boolean moved;

	public SeatView(Context context, SeatActivity activity, ArrayList<SeatPrice> prices,
			Hashtable<Long, Short> seatStates, String kanTaiName) {
		super(context);
		this.activity = activity;
		this.seatStates = seatStates;
		for (SeatPrice price : prices) {
			priceColors.put(price.priceLevelId, Color.parseColor("#" + price.priceColor));
		}
		// 票价图例
		activity.addPriceAndColorView(prices);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamped after multiplying: at scale 2.8 a factor of 1.2 gives 3.36, which is
				// stored as 3.
				scale = Math.max(0.5f, Math.min(3f, scale * detector.getScaleFactor()));
				invalidate();
				return true;
			}
		});
	}

	public void Add(RegionSeatInfo info) {
		this.info = info;
		invalidate();
	}

	/**
	 * Clears only the seat's flag; the activity's list isn't touched here.
	 */
	public void removeSelect(long seatId) {
		Seat seat = find(seatId);
		if (seat != null) {
			seat.isSelected = false;
		}
		invalidate();
	}

	private Seat find(long seatId) {
		if (info != null) {
			for (Seat seat : info.seatList) {
				if (seat.id == seatId) {
					return seat;
				}
			}
		}
		return null;
	}

	/**
	 * Fits all columns and rows at scale 1: a 1000×600 view with x 1..20 and y 1..10 gives min(50,
	 * 60) = 50, before scaling.
	 */
	private float cellSize() {
		int columns = Math.max(1, info.maxx - info.minx + 1);
		int rows = Math.max(1, info.maxy - info.miny + 1);
		return Math.min(getWidth() / (float) columns, getHeight() / (float) rows) * scale;
	}

	/** 座位在视图中的位置 */
	private RectF bounds(Seat seat) {
		float size = cellSize();
		float left = offsetX + (seat.x - info.minx) * size;
		float top = offsetY + (seat.y - info.miny) * size;
		// A 10% inset per side leaves gaps where taps hit no seat; size 50 at left 100 spans 105
		// to 145.
		return new RectF(left + size * 0.1f, top + size * 0.1f, left + size * 0.9f, top + size * 0.9f);
	}

	private boolean isFree(Seat seat) {
		Short state = seatStates.get(seat.id);
		return state == null ? seat.state == STATE_FREE : state == STATE_FREE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (info == null || info.seatList == null) {
			return;
		}
		for (Seat seat : info.seatList) {
			RectF r = bounds(seat);
			Integer color = priceColors.get(seat.priceLevel);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(!isFree(seat) ? Color.LTGRAY : color == null ? Color.GRAY : color);
			canvas.drawRect(r, paint);
			if (seat.isSelected) {
				paint.setStyle(Paint.Style.STROKE);
				// A sixth of the seat width, but at least 2 px.
				paint.setStrokeWidth(Math.max(2f, r.width() / 6));
				paint.setColor(Color.rgb(46, 125, 50));
				canvas.drawRect(r, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Fed first so that isInProgress is current for the MOVE check.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch that closes the menu never becomes a tap.
			if (activity.hideMenu()) {
				moved = true;
				return true;
			}
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// last* is updated even while pinching, so the first pan afterwards doesn't jump.
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				offsetX += event.getX() - lastX;
				offsetY += event.getY() - lastY;
				invalidate();
			}
			lastX = event.getX();
			lastY = event.getY();
			moved |= Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10
					|| event.getPointerCount() > 1;
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				tap(event.getX(), event.getY());
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** 点击一个可选座位：选中或取消（套票座位一起），选中数不超过每单上限 */
	private void tap(float x, float y) {
		if (info == null) {
			return;
		}
		for (Seat seat : info.seatList) {
			if (bounds(seat).contains(x, y) && isFree(seat)) {
				ArrayList<Seat> group = new ArrayList<Seat>();
				for (Seat s : info.seatList) {
					// Zero means no group; a nonzero id pulls in every seat that shares it.
					if (s == seat || (seat.combineTaoPiaoId != 0 && s.combineTaoPiaoId == seat.combineTaoPiaoId)) {
						group.add(s);
					}
				}
				if (seat.isSelected) {
					for (Seat s : group) {
						s.isSelected = false;
						activity.removeSelectedSeat(s);
					}
				} else if (RegionActivity.selectedList.size() + group.size() > RegionActivity.performanceMaxSum) {
					Toast.makeText(getContext(), "每单最多选择" + RegionActivity.performanceMaxSum + "个座位",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					for (Seat s : group) {
						s.isSelected = true;
						activity.addSelectedSeat(s);
					}
				}
				activity.drawSelectedListView();
				invalidate();
				return;
			}
		}
	}
}
