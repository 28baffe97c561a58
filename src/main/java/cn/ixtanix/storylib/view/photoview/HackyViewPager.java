/*
 * A ViewPager that can refuse all touch handling while locked. It treats an
 * IllegalArgumentException thrown by the base interception as not intercepting.
 */
package cn.ixtanix.storylib.view.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可锁定的 ViewPager，吞掉 PhotoView 多点触摸引起的 IllegalArgumentException。
 */
public class HackyViewPager extends ViewPager {

	private boolean isLocked;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While locked, touches are neither intercepted nor consumed, so they stay with the child
		// views.
		if (isLocked) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !isLocked && super.onTouchEvent(ev);
	}

	public boolean isLocked() {
		return isLocked;
	}
}
