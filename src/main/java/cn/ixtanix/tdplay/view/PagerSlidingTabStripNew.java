package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * PagerSlidingTabStrip that starts with a given tab marked, leaving the pager where it is.
 */
public class PagerSlidingTabStripNew extends PagerSlidingTabStrip {

	public PagerSlidingTabStripNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager, int currentPosition) {
		setViewPager(pager);
		setTextSelected(currentPosition);
	}
}
