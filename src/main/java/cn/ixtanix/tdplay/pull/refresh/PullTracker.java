package cn.ixtanix.tdplay.pull.refresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import cn.ixtanix.tdplay.utils.ScreenInfo;

/**
 * Follows a downward drag that starts while the content is at its top. The pull distance is half
 * the finger travel; a release at or past the threshold (60dp) asks for a refresh.
 */
public class PullTracker {

	private final int mThreshold;
	private boolean mTracking;
	private float mStartY;
	private int mDistance;

	public PullTracker(Context context) {
		mThreshold = ScreenInfo.dip2px(context, 60);
	}

	/** True when a list shows its first row fully, or any other view is not scrolled. */
	public static boolean isAtTop(View content) {
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			return list.getChildCount() == 0 || list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return content.getScrollY() == 0;
	}

	/** Feeds one touch event; returns true for the release of a pull past the threshold. */
	public boolean onTouch(MotionEvent ev, boolean atTop) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTracking = atTop;
			mStartY = ev.getY();
			mDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!atTop && mDistance == 0) {
				mTracking = false;
			} else if (!mTracking) {
				mTracking = true;
				mStartY = ev.getY();
			}
			if (mTracking) {
				mDistance = Math.max(0, (int) ((ev.getY() - mStartY) / 2));
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean refresh = mDistance >= mThreshold;
			mTracking = false;
			mDistance = 0;
			return refresh;
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			mDistance = 0;
			break;
		}
		return false;
	}

	public int getDistance() {
		return mDistance;
	}

	public int getThreshold() {
		return mThreshold;
	}
}
