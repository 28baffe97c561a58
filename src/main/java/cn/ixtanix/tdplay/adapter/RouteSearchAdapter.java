/*
 * Lists place search results for picking a route start point, one title per row.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * 选择起点：一行一个搜到的地点名。
 */
public class RouteSearchAdapter extends ArrayListAdapter<PoiItem> {

	/**
	 * The list is kept by reference, so the caller refreshes rows by changing it and notifying.
	 */
	public RouteSearchAdapter(Context context, List<PoiItem> list) {
		super(context);
		setList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled; the root of list_item_search has to be a TextView, because the text
		// is set by casting convertView directly.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_search, null);
		}
		((TextView) convertView).setText(mList.get(position).getTitle());
		return convertView;
	}
}
