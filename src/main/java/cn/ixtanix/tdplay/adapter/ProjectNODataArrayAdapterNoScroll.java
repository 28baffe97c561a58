/*
 * Shows a pinned-section list with exactly one placeholder row. getCount reports one item, and
 * getView inflates the no-data layout and stretches its show_view to the parent's current height
 * so the placeholder fills the list. getView also keeps that inflated view for getTitleView to
 * return. No view type is pinned and the title height is reported as zero, so this adapter never
 * supplies a pinned header.
 */
package cn.ixtanix.tdplay.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.view.PinnedSectionListViewNoScrollHead;

public class ProjectNODataArrayAdapterNoScroll extends ArrayAdapter<Object> implements
	PinnedSectionListViewNoScrollHead.PinnedSectionListAdapter {

	Activity context;
	LayoutInflater inflater;
	/**
	 * The row view built by the latest getView call; it stays null until getView first runs, so
	 * getTitleView returns null before then.
	 */
	View titleView;

	public ProjectNODataArrayAdapterNoScroll(Activity context, int resId) {
		super(context, resId);
		this.context = context;
		inflater = context.getLayoutInflater();

	}

	@Override
	public int getCount() {
		return 1;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("aa", "hight---" + parent.getHeight());
		View view = inflater.inflate(R.layout.project_nodata_item, null);
		View show_view = view.findViewById(R.id.show_view);
		show_view.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, parent.getHeight()));
		titleView = view;
		return view;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return false;
	}

	@Override
	public int getTitleHight(View title) {
		return 0;
	}

	@Override
	public View getTitleView(int section) {
		return titleView;
	}


}
