/*
 * Makes a ViewPager loop by reporting Integer.MAX_VALUE pages and mapping each page to
 * views.get(position % size); e.g. with 3 views, page 7 shows view 1.
 */
package cn.ixtanix.tdplay.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 精选轮播（model10）的无限翻页 adapter：第 position 页显示 views.get(position % size)。
 */
public class MyPagerAdapter2 extends PagerAdapter {
	private List<View> views;

	public MyPagerAdapter2(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// views must hold at least one view, or the modulo divides by zero.
		View view = views.get(position % views.size());
		// Pages far apart share one View, which may still be attached for another page; it is
		// detached first because addView throws on a view that already has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view only if it is still in this container, since instantiateItem may
		// already have moved it for a neighbouring page.
		if (((View) object).getParent() == container) {
			container.removeView((View) object);
		}
	}
}
