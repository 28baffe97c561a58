/*
 * Specializes the pull-down container so that its generated content is a ScrollView, and adapts
 * the base's no-argument refresh callback to one that receives this view. Callers end a refresh
 * with onRefreshComplete.
 */
package cn.ixtanix.tdplay.pull.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import cn.ixtanix.tdplay.pull.refresh.PullDownView;

/**
 * PullDownView around a ScrollView; callers add the page into getRefreshableView().
 */
public class PullToRefreshScrollView extends PullDownView {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The base calls this from onFinishInflate only when the layout declares no child, so a
	 * ScrollView given in XML is used instead.
	 */
	@Override
	protected View createContent(Context context) {
		return new ScrollView(context);
	}

	public ScrollView getRefreshableView() {
		return (ScrollView) getContentView();
	}

	/**
	 * Replaces any listener set through setOnRefreshListener, since both use the same slot.
	 */
	public void setRefreshListener(final RefreshListener listener) {
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh(PullToRefreshScrollView.this);
			}
		});
	}

	public void onRefreshComplete() {
		notifyRefreshComplete();
	}

	public interface RefreshListener {
		void onRefresh(PullToRefreshScrollView view);
	}
}
