/*
 * Binds a list of FindEntityNew records to rows of list_item_find_new1, reusing each inflated row
 * through a ViewHolder kept as the row's tag. The list comes from the constructor or setList, and
 * a null list acts as empty in getCount, getItem and getItemId. For each row, getView fills in the
 * host avatar and name, and loads a cover picture asynchronously through ImageLoader. It also sets
 * time and place text with a placeholder when blank, a category label, a status badge picked by
 * state, and view and like counts. Cover loads check the image view's tag so that a result
 * arriving after the row was reused is dropped.
 */
package cn.ixtanix.tdplay.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.model.FindDataNew;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

public class FindListAdapterNew extends BaseAdapter {
	private Activity mActivity = null;
	private List<FindDataNew.FindEntityNew> mEntityList = null;
	/**
	 * Shared ImageLoader singleton used for the avatar; the cover load calls getInstance directly
	 * and so reaches the same instance.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One option set from ImageViewUtil serves both the avatar and the cover loads.
	 */
	public DisplayImageOptions options;
	public boolean showtop = true;
	private boolean isSearchType;

	public FindListAdapterNew(Activity context) {
		mActivity = context;
		options = ImageViewUtil.getListOptions();
	}

	public FindListAdapterNew(Activity context, List<FindDataNew.FindEntityNew> list) {
		mActivity = context;
		mEntityList = list;
		options =ImageViewUtil.getListOptions();
	}

	public void setSearchType(boolean isSearchType) {
		this.isSearchType = isSearchType;
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller must do that
	 * for the list to redraw.
	 */
	public void setList(List<FindDataNew.FindEntityNew> list) {
		mEntityList = list;
	}

	@Override
	public int getCount() {
		return mEntityList == null ? 0 : mEntityList.size();
	}

	@Override
	public Object getItem(int index) {
		// With no list this returns the boxed Integer 0 instead of an entity, so callers casting
		// to FindEntityNew must stay below getCount.
		return mEntityList == null ? 0 : mEntityList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The entity's id is the row id; with no list the position is used instead.
		return mEntityList == null ? index : mEntityList.get(index).id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		HashMap<String, ImageView> hm;
		// Child views are looked up once per inflated row; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.list_item_find_new1, null);
			
			viewHolder.iv_host_pic = (ImageView) convertView.findViewById(R.id.iv_host_pic);
			viewHolder.tv_host_name=(TextView) convertView.findViewById(R.id.tv_host_name);
			viewHolder.tv_host_type=(TextView) convertView.findViewById(R.id.tv_host_type);
			viewHolder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_project_image);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_place = (TextView) convertView
					.findViewById(R.id.tv_place);
			viewHolder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			viewHolder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			viewHolder.tv_browse = (TextView) convertView
					.findViewById(R.id.tv_browse);
			viewHolder.tv_like=(TextView) convertView.findViewById(R.id.tv_like);
			viewHolder.iv_lines=(ImageView) convertView.findViewById(R.id.iv_lines);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// There is no null check here; the widget only asks for positions below getCount, which is
		// 0 when the list is null.
		final FindDataNew.FindEntityNew item = mEntityList.get(position);
		String picUrl;
		picUrl = item.orgavatar;
		// Resetting to the default head first keeps a recycled row from showing the previous
		// host's avatar when this item has no address.
		viewHolder.iv_host_pic.setImageResource(R.drawable.photo_head);
		if (!StringUtils.isNullOrEmpty(picUrl)) {
			Log.i("aa", "picurl--->" + picUrl);
			imageLoader.displayImage(picUrl, viewHolder.iv_host_pic, options);
		}
		viewHolder.tv_host_name.setText(item.orgname);
		// Both branches set visibility because a recycled row keeps whatever state its last item
		// left.
		if(item.auditStatus==2){
			viewHolder.tv_host_type.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_host_type.setVisibility(View.GONE);
		}
		
		// 加载异步图片
		picUrl = item.pic;
		// Clearing bitmap and tag first leaves the cover blank when pic is empty. It also makes a
		// pending load for the row's previous item fail the tag check below.
		viewHolder.iv_pic.setImageBitmap(null);
		viewHolder.iv_pic.setTag(null);
		if (!StringUtils.isNullOrEmpty(picUrl)) {

			// The requested address is sized for a 100dp by 100dp box in pixels, with mode 7
			// passed through unchanged.
			String url = ImageAddress.getCustomWidthAndHeightImageAddress(
					picUrl,
					ScreenInfo.dip2px(mActivity, 100),
					ScreenInfo.dip2px(mActivity, 100),
					7);

			Log.i("aa", "picurl--->" + url);

			// 按图片地址找到对应的图片控件
			 hm = new HashMap<String, ImageView>();
			hm.put(url, viewHolder.iv_pic);
			// This tag is the marker onLoadingComplete compares against, and it changes whenever
			// the row is rebound.
			viewHolder.iv_pic.setTag(url);

				
			// The decode target is the screen width minus 12dp by 210dp tall, which is separate
			// from the size encoded in the address.
			int width = ScreenInfo.getScreenInfo(mActivity).widthPixels
					- ScreenInfo.dip2px(mActivity, 12);
			ImageSize targetSize = new ImageSize(width,
					ScreenInfo.dip2px(mActivity, 210));
			ImageLoader.getInstance().loadImage(url, targetSize, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String str, View view) {
							// Clears the cover as soon as loading begins, so no earlier picture
							// shows while this one downloads.
							ImageView iv_temp = hm.get(str);
							iv_temp.setImageBitmap(null);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String str, View view,
								Bitmap loadedImage) {
							ImageView iv_temp = hm.get(str);
							// If the row was rebound meanwhile, its tag now holds another url or
							// null, and the late bitmap is discarded.
							if (str.equals(iv_temp.getTag())) {
								iv_temp.setImageBitmap(loadedImage);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}
		viewHolder.tv_name.setText(item.title);
		String time_format = mActivity.getResources().getString(R.string.text_time);
		// The placeholder is written back into the item itself, so the model keeps "待定" after
		// display; text_time then takes the value as its format argument.
		item.timestr = StringUtils.isNullOrEmpty(item.timestr)?"待定":item.timestr;
		time_format = String.format(time_format, item.timestr);
		viewHolder.tv_time.setText(time_format);

		String place_format = mActivity.getResources().getString(R.string.text_place);
		item.address = StringUtils.isNullOrEmpty(item.address)?"待定":item.address;
		place_format = String.format(place_format, item.address);
		viewHolder.tv_place.setText(place_format);

		if(!TextUtils.isEmpty(item.categoryname)){
			viewHolder.tv_type.setVisibility(View.VISIBLE);
			viewHolder.tv_type.setText(item.categoryname);
		} else {
			viewHolder.tv_type.setVisibility(View.GONE);
		}
		// The category background is set even when the label is hidden.
		viewHolder.tv_type
		.setBackgroundResource(R.drawable.shape_status_showtype);
		
		// State 1 and any unlisted state both hide the badge. Each visible case sets text,
		// background and visibility together because a recycled row keeps the previous badge.
		switch (item.state) {
		case 1:
			// 项目状态: 2 - 售票, 3 - 选座, 4 - 报名, 其他不显示
			viewHolder.tv_status.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.tv_status.setText("售票");
			viewHolder.tv_status
					.setBackgroundResource(R.drawable.shape_status_shoupiao);
			viewHolder.tv_status.setVisibility(View.VISIBLE);
			break;
		case 3:
			viewHolder.tv_status.setText("选座");
			viewHolder.tv_status
					.setBackgroundResource(R.drawable.shape_status_xuanzuo);
			viewHolder.tv_status.setVisibility(View.VISIBLE);
			break;
		case 4:
			viewHolder.tv_status.setText("报名");
			viewHolder.tv_status
			.setBackgroundResource(R.drawable.shape_status_baoming);
	        viewHolder.tv_status.setVisibility(View.VISIBLE);
			break;
		default:
			viewHolder.tv_status.setVisibility(View.GONE);
			break;
		}

		// Concatenating with an empty string passes a CharSequence, so a numeric count is shown as
		// text rather than going to the setText(int) overload that treats the number as a string
		// resource id.
		viewHolder.tv_browse.setText("" + item.viewcount);
		viewHolder.tv_like.setText(""+item.likercount);

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so findViewById runs only once per row.
	 */
	private class ViewHolder {
		ImageView iv_pic,iv_host_pic,iv_lines;
		TextView tv_name, tv_time, tv_place, tv_type, tv_status, tv_browse,tv_like,tv_host_name,tv_host_type;
	}

}
