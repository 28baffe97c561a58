/*
 * Lets the user pick images from a grid, recording each selection both in the item's isSelected
 * flag and in a caller-supplied map keyed by imageId, capped at availableSize entries. Each cell
 * loads its image through ImageLoader only when the file exists on disk. Tapping the check area
 * toggles the flag and the map entry together, then broadcasts the new selection count. The list
 * and the map are held by reference, so the caller sees every change directly.
 */
package cn.ixtanix.storylib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtanix.storylib.R;
import cn.ixtanix.storylib.modle.ImageItem;
import cn.ixtanix.storylib.util.ImageViewUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	private List<ImageItem> mDataList;
	private Context mContext;
	/**
	 * Shared with the caller; its size is the count compared against mAvailableSize and broadcast.
	 */
	private HashMap<String, ImageItem> mSelectedImgs;
	/**
	 * Fixed at construction; the adapter never recalculates it.
	 */
	private int mAvailableSize;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ImageGridAdapter(Context context, List<ImageItem> dataList,
			HashMap<String, ImageItem> selectedImgs, int availableSize) {
		this.mContext = context;
		this.mDataList = dataList;
		this.mSelectedImgs = selectedImgs;
		this.mAvailableSize = availableSize;
		options = ImageViewUtil.getListOptions();
	}

	@Override
	public int getCount() {
		return (mDataList == null) ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Reuses the inflated row and its holder when the grid passes back a recycled view.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.act_item_image_list, null);
			mHolder = new ViewHolder();
			mHolder.imageIv = (ImageView) convertView.findViewById(R.id.image);
			mHolder.selectedIv = (ImageView) convertView
					.findViewById(R.id.selected_tag);
			mHolder.selectedBgTv = (TextView) convertView
					.findViewById(R.id.image_selected_bg);

			mHolder.btnCheck = (RelativeLayout) convertView
					.findViewById(R.id.btn_check);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final ImageItem item = mDataList.get(position);
		// Re-applied on every bind, because a recycled view still shows the previous item's check
		// state.
		if (item.isSelected) {
			checked(mHolder);
		} else {
			noChecked(mHolder);
		}
		 	String uri = "file:/" + item.sourcePath;
		 	File file = new File(item.sourcePath);
		 	// Captured at bind time; the click handler tests this value, not the file's state at
		 	// the moment of the click.
		 	final boolean isExists = file.exists();
		 	if(isExists){
		 		imageLoader.displayImage(uri, mHolder.imageIv,options);
		 	}else{
		 		// Cancels any pending load so a recycled view is not later filled with an earlier
		 		// item's image, then clears it.
		 		imageLoader.cancelDisplayTask(mHolder.imageIv);
		 		mHolder.imageIv.setImageDrawable(null);
		 	}
		final ViewHolder holder = mHolder;
		mHolder.btnCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(!isExists){
					Toast.makeText(mContext, "此图片已被删除，请选择其他图片！", 0).show();
				}else{
					if (!item.isSelected) {
						// The limit applies only when adding. With availableSize 3 and three
						// already chosen, a fourth tap just shows a toast, while deselecting is
						// always allowed.
						if (mSelectedImgs.size() >= mAvailableSize) {
							Toast.makeText(mContext,
									"最多选择" + mAvailableSize + "张图片",0)
									.show();
							return;
						}
						mSelectedImgs.put(item.imageId, item);
						checked(holder);
						item.isSelected = true;
					} else {
						mSelectedImgs.remove(item.imageId);
						noChecked(holder);
						item.isSelected = false;
					}

					// Receivers get the map size after the change.
					Intent intent = new Intent(
							"com.damai.storylib.refresh_checked");
					intent.putExtra("checked_num",
							mSelectedImgs.size());
					mContext.sendBroadcast(intent);

				}

				
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private ImageView imageIv;
		private ImageView selectedIv;
		private TextView selectedBgTv;
		private RelativeLayout btnCheck;
	}

	/**
	 * Toggles only the visuals; the callers update isSelected and the map themselves.
	 */
	public void checked(ViewHolder holder) {
		holder.selectedIv.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.sl_photo_checkbox_press));
		holder.selectedBgTv.setBackgroundResource(R.color.black_40);
	}
	public void noChecked(ViewHolder holder) {
		holder.selectedIv.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.sl_photo_checkbox_normal));
		holder.selectedBgTv.setBackgroundResource(R.color.black_00);
	}

}
