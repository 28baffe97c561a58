/*
 * ListView that finds the row under each down event and, when it is a SlideView, feeds it that
 * event and the rest of the gesture before normal list handling.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that hands each gesture also to the SlideView row it starts on.
 */
public class ListViewCompat extends ListView {

	private SlideView mFocusedRow;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// pointToPosition gives -1 off any row, and getChildAt then returns null, so no row is
			// focused.
			View row = getChildAt(position - getFirstVisiblePosition());
			mFocusedRow = row instanceof SlideView ? (SlideView) row : null;
		}
		// The row chosen on down keeps getting the moves and the up of that gesture, even after
		// the finger leaves it.
		if (mFocusedRow != null) {
			mFocusedRow.onRequireTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
