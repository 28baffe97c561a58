/*
 * Contract for detectors that take motion events, report scaling, and notify an OnGestureListener.
 */
package cn.ixtanix.storylib.view.photoview.gestures;

import android.view.MotionEvent;

/**
 * 
 * <br>类描述:检测手势事件接口
 *
 */
public interface GestureDetector {
	
	boolean onTouchEvent(MotionEvent ev);
	
	boolean isScaling();
	
	void setOnGestureListener(OnGestureListener listener);
}
