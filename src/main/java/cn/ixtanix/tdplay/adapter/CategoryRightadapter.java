/*
 * Backs a list of second-level categories and marks the selected one. getView inflates
 * sub_list_item only when no recycled row is given, and keeps the title and marker views in a
 * HolderView tag. It shows the marker only on the row whose id equals currentChoose. Callers
 * replace the list through setData, which redraws. They may also set currentChoose directly, but
 * that change shows only after the adapter is notified.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.Category_sub;

import java.util.List;

/**
 * 二级分类列表适配器，选中项显示标记
 */
public class CategoryRightadapter extends BaseAdapter {
	LayoutInflater mInflater;
	Context context;

	public List<Category_sub> listData;
	View titleView = null;
	public CategoryRightadapter(Context context, List<Category_sub> listData2) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		listData = listData2;
	}
	/**
	 * Compared with each item's id using equals. A row is marked only when its id string matches,
	 * so the default "0" marks nothing unless an item has that id.
	 */
	public String currentChoose = "0";

	public void setData(List<Category_sub> listData2) {
		listData = listData2;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Category_sub, so a caller that needs the item must index
		// listData itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convetView, ViewGroup parent) {
		HolderView holder;
		if (convetView == null) {
			// Inflating with a null root means the layout's own root layout params are not
			// applied. Rows take the list's default params instead.
			convetView = mInflater.inflate(R.layout.sub_list_item, null);
			holder = new HolderView();
			holder.tv_category_two = (TextView) convetView
					.findViewById(R.id.tv_category_two);
			holder.iv_category_two = (ImageView) convetView
					.findViewById(R.id.iv_category_two);
			convetView.setTag(holder);
		} else {
			holder = (HolderView) convetView.getTag();
		}
		Category_sub mSubCategory = listData.get(position);
		holder.tv_category_two.setText(mSubCategory.name);
		// A null item id compares as not equal here, so that row's marker is hidden.
		if (currentChoose.equals(mSubCategory.id)) {
			holder.iv_category_two.setVisibility(View.VISIBLE);
		} else {
			holder.iv_category_two.setVisibility(View.GONE);
		}

		return convetView;
	}

	class HolderView {
		TextView tv_category_two;
		ImageView iv_category_two;
	}
}
