/*
 * Lists FindData.FindEntity items in list_item_find_new rows. Each row shows a cover image
 * requested at a size fitted to the row, title, time, place and price lines filled from
 * string-resource formats, a category tag and a state badge. The list comes from the constructor
 * or from setList, and a null list counts as empty in getCount. Rows are reused through a
 * ViewHolder kept in the view tag.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Context;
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
import cn.ixtanix.tdplay.model.FindData;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: FindListAdapter
 * @Description: 发现界面适配器
 */
public class FindListAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<FindData.FindEntity> mEntityList = null;
	public DisplayImageOptions options;

	public ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean isSearchType;

	public boolean showtop = true;

	/**
	 * @param context
	 */
	public FindListAdapter(Context context) {
		super();
		this.mContext = context;
		options = ImageViewUtil.getListOptions();
	}

	/**
	 * @param context
	 * @param List
	 */
	public FindListAdapter(Context context, List<FindData.FindEntity> List) {
		super();
		this.mContext = context;
		this.mEntityList = List;
		options = ImageViewUtil.getListOptions();
	}

	public void setSearchType(boolean isSearchType) {
		this.isSearchType = isSearchType;
	}

	/**
	 * Only swaps the reference. The ListView shows the new list after notifyDataSetChanged, which
	 * this method does not call.
	 */
	public void setList(List<FindData.FindEntity> findList) {
		mEntityList = findList;
	}

	@Override
	public int getCount() {
		return mEntityList == null ? 0 : mEntityList.size();
	}

	@Override
	public Object getItem(int position) {
		// With no list this returns the Integer 0 rather than an entity.
		return mEntityList == null ? 0 : (Serializable) mEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the entity's own id when a list is present, and the position otherwise.
		return mEntityList == null ? position : mEntityList.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_find_new, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_project_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_body_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_body_time);
			holder.tv_place = (TextView) convertView.findViewById(R.id.tv_body_place);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_body_price);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FindData.FindEntity entity = mEntityList.get(position);
		String url = entity.pic;
		// The image is requested at 75×101 dp converted to pixels. An empty pic skips loading
		// and clears the image.
		if (!StringUtils.isNullOrEmpty(url)) {
			url = ImageAddress.getCustomWidthAndHeightImageAddress(url, ScreenInfo.dip2px(mContext, 75),
					ScreenInfo.dip2px(mContext, 101), 3);
			holder.iv_pic.setTag(url);
			Log.i("aa", "picurl--->" + url);
			imageLoader.displayImage(url, holder.iv_pic, options);
		} else {
			// Cancels any pending load for this image view, so an image requested for a previous
			// entity in a recycled row cannot appear on this one.
			imageLoader.cancelDisplayTask(holder.iv_pic);
			holder.iv_pic.setImageDrawable(null);
		}

		holder.tv_name.setText(entity.title);
		String time_format = mContext.getResources().getString(R.string.text_time);
		// Empty time, address and price are written back into the entity as "待定", so the model
		// object itself is changed and later reads see "待定".
		entity.timestr = (StringUtils.isNullOrEmpty(entity.timestr)) ? "待定" : entity.timestr;
		time_format = String.format(time_format, entity.timestr);
		holder.tv_time.setText(time_format);
		String place_format = mContext.getResources().getString(R.string.text_place);
		entity.address = (StringUtils.isNullOrEmpty(entity.address)) ? "待定" : entity.address;
		place_format = String.format(place_format, entity.address);
		holder.tv_place.setText(place_format);
		String price_format = mContext.getResources().getString(R.string.text_price);
		entity.pricestr = (StringUtils.isNullOrEmpty(entity.pricestr)) ? "待定" : entity.pricestr;
		price_format = String.format(price_format, entity.pricestr);
		holder.tv_price.setText(price_format);

		// An empty categoryname hides the tag. Otherwise the tag shows the name.
		if (!TextUtils.isEmpty(entity.categoryname)) {
			holder.tv_type.setVisibility(View.VISIBLE);
			holder.tv_type.setText(entity.categoryname);
		} else {
			holder.tv_type.setVisibility(View.GONE);
		}
		holder.tv_type.setBackgroundResource(R.drawable.shape_status_showtype);
		// States 2, 3 and 4 show a labelled badge with a matching background. State 1 and any
		// other value hide the badge.
		switch (entity.state) {
		case 1:
			holder.tv_status.setVisibility(View.GONE);
			break;
		case 2://售票
			holder.tv_status.setText("售票");
			holder.tv_status.setBackgroundResource(R.drawable.shape_status_shoupiao);
			holder.tv_status.setVisibility(View.VISIBLE);
			break;
		case 3://选座
			holder.tv_status.setText("选座");
			holder.tv_status.setBackgroundResource(R.drawable.shape_status_xuanzuo);
			holder.tv_status.setVisibility(View.VISIBLE);
			break;
		case 4://报名
			holder.tv_status.setText("报名");
			holder.tv_status.setBackgroundResource(R.drawable.shape_status_baoming);
			holder.tv_status.setVisibility(View.VISIBLE);
			break;
		default:
			holder.tv_status.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_time;
		TextView tv_place;
		TextView tv_price;
		TextView tv_type;
		TextView tv_status;
	}

}
