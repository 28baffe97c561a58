/*
 * Shows one string per row, reusing recycled rows.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;

import java.util.ArrayList;

/**
 * 一行一个词：搜索历史、搜索联想、城市联想。
 */
public class SearchListAdapter extends ArrayListAdapter<String> {

	public SearchListAdapter(Context context) {
		super(context);
	}

	/**
	 * Swaps in a new empty list rather than clearing the old one, so a list the caller passed to
	 * setList is left untouched; notifyDataSetChanged is still needed to redraw.
	 */
	public void clean() {
		mList = new ArrayList<String>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_search, null);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}
}
