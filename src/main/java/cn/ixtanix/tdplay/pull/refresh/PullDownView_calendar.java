/*
 * Works as the same pull-to-refresh container, but the generated content is a CalendarListView,
 * and getListView returns that type so callers need no cast.
 */
package cn.ixtanix.tdplay.pull.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.ixtanix.tdplay.view.CalendarListView;

/**
 * PullDownView around a CalendarListView.
 */
public class PullDownView_calendar extends PullDownView {

	public PullDownView_calendar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createContent(Context context) {
		return new CalendarListView(context, null);
	}

	/**
	 * The content must be a CalendarListView; a child of another type supplied by the layout makes
	 * this cast fail.
	 */
	@Override
	public CalendarListView getListView() {
		return (CalendarListView) super.getListView();
	}
}
