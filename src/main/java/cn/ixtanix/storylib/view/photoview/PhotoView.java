/*
 * An ImageView fitted to center whose taps are reported through a PhotoViewAttacher created in the
 * constructor.
 */
package cn.ixtanix.storylib.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 全屏查看图片的 ImageView，单击由 PhotoViewAttacher 处理。
 */
public class PhotoView extends ImageView {

	private final PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		// The attacher installs itself as this view's touch listener, so setting another touch
		// listener later cuts off tap callbacks.
		mAttacher = new PhotoViewAttacher(this);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}
}
