/*
 * Adds pull-down refresh to the pinned list: each touch event goes through a PullTracker, told
 * whether the list is at its top, and a reported pull calls onPullDownRefresh once. mRefreshing
 * blocks further calls until onRefreshFinish clears it.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import cn.ixtanix.tdplay.pull.refresh.PullTracker;

/**
 * Pinned-section list with pull-down refresh: a pull from the top past the threshold calls
 * onPullDownRefresh() once, and again only after onRefreshFinish().
 */
public class PinnedSectionListView extends PinnedSectionListViewNoScrollHead {

	/** The adapter last set, whatever its type. */
	public ListAdapter mPinnedSectionListAdapter;
	private OnRefreshListener mOnRefreshListener;
	private PullTracker mTracker;
	/**
	 * Set when a refresh starts and cleared only by onRefreshFinish; while set, further pulls are
	 * ignored.
	 */
	private boolean mRefreshing;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTracker = new PullTracker(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Stored before super so the field holds even adapters that are no pinned adapter.
		mPinnedSectionListAdapter = adapter;
		super.setAdapter(adapter);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshFinish() {
		mRefreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The tracker sees every event first, so it keeps tracking even while a refresh runs or no
		// listener is set.
		if (mTracker.onTouch(ev, PullTracker.isAtTop(this)) && !mRefreshing && mOnRefreshListener != null) {
			mRefreshing = true;
			mOnRefreshListener.onPullDownRefresh();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Adds nothing to the parent interface, so it has the same methods, including the title
	 * height.
	 */
	public interface PinnedSectionListAdapter extends PinnedSectionListViewNoScrollHead.PinnedSectionListAdapter {
	}

	public interface OnRefreshListener {
		void onPullDownRefresh();
	}
}
