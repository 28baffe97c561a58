/*
 * Drags clamp the scroll between 0 and the holder width, and release or cancel snaps to the nearer
 * end, with exactly half counting as shut. During a drag the listener hears START_SCROLL on each
 * move that changed the scroll. shrink closes the row without telling the listener.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.utils.ScreenInfo;

/**
 * List row that slides left to uncover a delete area (R.id.holder) on its right. ListViewCompat
 * passes it the row's touches; the listener hears 2 when it is open, 0 when closed.
 */
public class SlideView extends LinearLayout {

	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	private FrameLayout mContent;
	/**
	 * Holder width in pixels (70 dp), the furthest the row can scroll.
	 */
	private int mHolderWidth;
	private float mDownX;
	private int mDownScrollX;
	private OnSlideListener mOnSlideListener;

	public SlideView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		inflate(context, R.layout.slide_view_merge, this);
		mContent = (FrameLayout) findViewById(R.id.view_content);
		mHolderWidth = ScreenInfo.dip2px(context, 70);
	}

	public void setContentView(View view) {
		mContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener listener) {
		mOnSlideListener = listener;
	}

	/** Closes the row. */
	public void shrink() {
		scrollTo(0, 0);
	}

	public void onRequireTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownScrollX = getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Scroll at touch-down plus the distance dragged left; from 0, a 150 px drag left
			// gives 150, then clamped to the holder width.
			int x = (int) (mDownScrollX + mDownX - ev.getX());
			scrollTo(Math.max(0, Math.min(mHolderWidth, x)), 0);
			if (mOnSlideListener != null && getScrollX() != mDownScrollX) {
				mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Past half opens: with a 200 px holder, 120 snaps open and 90 snaps shut.
			boolean open = getScrollX() > mHolderWidth / 2;
			scrollTo(open ? mHolderWidth : 0, 0);
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
			}
			break;
		}
	}

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}
}
