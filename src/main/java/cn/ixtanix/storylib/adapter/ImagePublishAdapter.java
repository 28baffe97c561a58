/*
 * Feeds the publish grid: the chosen images followed by one trailing add cell, with no add cell
 * once nine images are present. The caller's list is held by reference, so the activity's changes
 * appear after notifyDataSetChanged.
 */
package cn.ixtanix.storylib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ixtanix.storylib.R;
import cn.ixtanix.storylib.modle.ImageItem;
import cn.ixtanix.storylib.util.ImageViewUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePublishAdapter extends BaseAdapter {
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ImagePublishAdapter(Context context, List<ImageItem> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
		options = ImageViewUtil.getListOptions();
	}

	@Override
	public int getCount() {
		// A null list gives just the add cell; nine images give nine cells; otherwise the count is
		// size + 1, so four images give five cells.
		return mDataList == null ? 1 : (mDataList.size() == 9 ? 9
				: (mDataList.size() + 1));
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add cell, for negative positions and when the list is null.
		return mDataList != null && mDataList.size() == 9 ? mDataList
				.get(position) : (mDataList == null
				|| position < 0 ? null : ((position >= mDataList.size()) ? null
				: mDataList.get(position)));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new view on every call and ignores convertView, which is why the ViewHolder
		// lint warning is suppressed.
		convertView = View.inflate(mContext, R.layout.act_item_publish, null);
		ImageView imageIv = (ImageView) convertView
				.findViewById(R.id.item_grid_image);

		ImageView img_default = (ImageView) convertView.findViewById(R.id.img_default);
		// The add cell sits at position size; with nine images, positions only reach 8.
		if (isShowAddItem(position)) {
			// add photo
			img_default.setVisibility(View.INVISIBLE);
			imageIv.setBackgroundResource(R.drawable.sl_btn_add_pic);
		} else {
				final ImageItem item = mDataList.get(position);
				img_default.setVisibility(View.VISIBLE);
				String uri = "file:/"+item.sourcePath;
				imageLoader.displayImage(uri, imageIv,options);
				
			
		}
		return convertView;
	}

	private boolean isShowAddItem(int position) {
		int size = mDataList == null ? 0 : mDataList.size();
		return position == size;
	}
}
