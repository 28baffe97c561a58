/*
 * Gallery that turns a fling into a single one-item step instead of a free scroll.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves one page per fling.
 */
public class PhotoGallery extends Gallery {

	public PhotoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling to the right (positive velocityX) steps as DPAD_LEFT to the previous item, any
		// other as DPAD_RIGHT to the next; returning true without calling super stops the normal
		// fling scroll.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
