/*
 * Receives drag offsets, fling start points with velocities, and scale factors around a focus
 * point.
 */
package cn.ixtanix.storylib.view.photoview.gestures;

/**
 * 
 * <br>类描述:手势监听器
 *
 */
public interface OnGestureListener {
	
	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);
}
