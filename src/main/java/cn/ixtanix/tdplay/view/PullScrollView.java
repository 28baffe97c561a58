/*
 * Forwards its scroll changes to a ScrollViewListener and feeds each touch event to a PullTracker,
 * told whether the view is scrolled to the top. Unlike the pinned list, nothing blocks repeated
 * refresh calls here.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import cn.ixtanix.tdplay.pull.refresh.PullTracker;

/**
 * ScrollView that reports its scrolling to a ScrollViewListener and calls
 * OnRefreshListener.onPullDownRefresh() when pulled down from its top past the threshold.
 */
public class PullScrollView extends ScrollView {

	private ScrollViewListener mScrollViewListener;
	private OnRefreshListener mOnRefreshListener;
	private PullTracker mTracker;

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTracker = new PullTracker(context);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Calls onPullDownRefresh each time the tracker reports a pull, even while an earlier
		// refresh is running.
		if (mTracker.onTouch(ev, getScrollY() == 0) && mOnRefreshListener != null) {
			mOnRefreshListener.onPullDownRefresh();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (mScrollViewListener != null) {
			// Passes this view and the new and old scroll positions unchanged.
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	public interface ScrollViewListener {
		void onScrollChanged(PullScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	public interface OnRefreshListener {
		void onPullDownRefresh();
	}
}
