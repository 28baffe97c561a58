/*
 * Draws the letters given by setContent evenly down the view's height and maps each down or move
 * touch to the letter slot under the finger, reporting it to the listener. The list is kept as
 * given, not copied, and drawing and touch both divide the height by its size, so an empty list
 * draws nothing and reports nothing.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表右侧的字母条：竖排显示字母，按下或滑过时报告所在的字母。
 */
public class CityLetterView extends View {
	private List<String> mLetters = new ArrayList<String>();
	private OnTouchingLetterChangedListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CityLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setContent(List<String> letters) {
		// Keeps the caller's list itself; later changes to it show at the next redraw.
		mLetters = letters;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mLetters.size() == 0) {
			return;
		}
		// Each letter gets an equal slot: a 520 px view with 26 letters gives 20 px per letter.
		float itemHeight = (float) getHeight() / mLetters.size();
		for (int i = 0; i < mLetters.size(); i++) {
			// The baseline sits 0.7 of the way down each slot, so letter 0 in a 20 px slot is
			// drawn at y = 14.
			canvas.drawText(mLetters.get(i), getWidth() / 2f, itemHeight * (i + 0.7f), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			if (mLetters.size() > 0 && getHeight() > 0 && mListener != null) {
				// Truncation picks the slot: y = 250 in a 520 px view with 26 letters gives 250 /
				// 520 * 26 = 12.5, so index 12.
				int index = (int) (event.getY() / getHeight() * mLetters.size());
				// Moves above or below the view give an index out of range and are dropped.
				if (index >= 0 && index < mLetters.size()) {
					mListener.onTouchingLetterChanged(mLetters.get(index));
				}
			}
		}
		// Consumes every event so the view keeps getting the moves of the gesture.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
