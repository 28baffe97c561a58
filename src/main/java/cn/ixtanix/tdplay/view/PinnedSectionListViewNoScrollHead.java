/*
 * Pinned-section list that takes the pinned title's height from adapters implementing the nested
 * interface and reports scroll offsets and finger moves to optional listeners. Adapters without
 * the interface get 0, which the base class treats as the title's own height.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pinned-section list whose adapters also give the pinned title's height; reports every scroll
 * (OnScrollYListener) and every finger move (OnMoveListener).
 */
public class PinnedSectionListViewNoScrollHead extends CalendarListView {

	private OnScrollYListener mOnScrollYListener;
	private OnMoveListener mOnMoveListener;

	public PinnedSectionListViewNoScrollHead(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollYListener(OnScrollYListener listener) {
		mOnScrollYListener = listener;
	}

	public void setmOnMoveListener(OnMoveListener listener) {
		mOnMoveListener = listener;
	}

	@Override
	protected int getPinnedHeight(View title) {
		// Adapters that give no height get 0, and the title is then measured at its own height.
		return mPinnedAdapter instanceof PinnedSectionListAdapter
				? ((PinnedSectionListAdapter) mPinnedAdapter).getTitleHight(title) : 0;
	}

	/** AbsListView calls this after every scroll and layout, whatever OnScrollListener is set. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollYListener != null) {
			// Reports computeVerticalScrollOffset, not t, since a ListView scrolls its rows and
			// not itself.
			mOnScrollYListener.onScrollY(computeVerticalScrollOffset());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only move events are reported, before the list handles them.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mOnMoveListener != null) {
			mOnMoveListener.onMove(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * getTitleHight gets the pinned title view and returns the height it is measured at; 0 or less
	 * means its own height.
	 */
	public interface PinnedSectionListAdapter extends CalendarListView.PinnedSectionListAdapter {
		int getTitleHight(View view);
	}

	public interface OnScrollYListener {
		void onScrollY(int scrollY);
	}

	public interface OnMoveListener {
		void onMove(MotionEvent event);
	}
}
