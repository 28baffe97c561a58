package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that keeps its last two heights, so screens can tell the soft keyboard opening
 * (it shrinks) from closing (it grows: newhight > oldhight).
 */
public class MyRelativerlayout extends RelativeLayout {

	public int oldhight;
	public int newhight;

	public MyRelativerlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		oldhight = oldh;
		newhight = h;
	}
}
