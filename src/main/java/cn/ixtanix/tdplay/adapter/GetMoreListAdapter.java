/*
 * Renders HuoDong items from the inherited mList as rows of list_item_get_more, showing title,
 * address, time, price, a thumbnail, a category label and a status badge. Tapping a row opens
 * ProjectContentActivity with that item's id. Rows are recycled through a ViewHolder kept in the
 * view's tag, so every field is rewritten on each getView call. Thumbnail addresses are built for
 * a fixed size computed once in the constructor.
 */
package cn.ixtanix.tdplay.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.BaseActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.model.HuoDong;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GetMoreListAdapter extends AbstractListAdapter<HuoDong> {

	public ImageLoader imageLoader = ImageLoader.getInstance();
	private int imgWidth;
	private int imgHeight;

	public GetMoreListAdapter(Activity context) {
		super(context);
		// Pixel size of the thumbnail, 75dp by 101dp, requested in every image address this
		// adapter builds.
		imgWidth = CommonUtils.dipToPx(mContext, 75);
		imgHeight = CommonUtils.dipToPx(mContext, 101);
	}

	/**
	 * This field initializer runs after super returns and before the constructor body.
	 */
	public DisplayImageOptions options = ImageViewUtil.getListOptions();

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// The item is read before view setup and kept final so the click listener can capture it.
		final HuoDong huoDong = mList.get(i);
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.list_item_get_more, null);

			viewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			viewHolder.img_project = (ImageView) view
					.findViewById(R.id.img_project);
			viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			viewHolder.tv_address = (TextView) view
					.findViewById(R.id.tv_address);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.ray_item = (RelativeLayout) view.findViewById(R.id.ray_item);
			viewHolder.tv_type = (TextView) view.findViewById(R.id.tv_type);

			viewHolder.tv_status = (TextView) view
					.findViewById(R.id.tv_status);
			

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		
		// The listener is replaced on every bind so a recycled row opens the item it now shows,
		// not the one it was first created for.
		viewHolder.ray_item.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				Bundle bd = new Bundle();
				// The item's id travels to the detail screen under the key "id".
				bd.putString("id", huoDong.id);
				BaseActivity.invoke(mContext, ProjectContentActivity.class, bd);
			}
		});
		
		
		
		// 标题
		viewHolder.tv_title.setText(huoDong.title);

		// Address, time and price each fall back to "待定" when blank, without changing the item.
		viewHolder.tv_address.setText("地点: "
				+ (StringUtils.isNullOrEmpty(huoDong.address) ? "待定"
						: huoDong.address));
		viewHolder.tv_time.setText("时间: "
				+ (StringUtils.isNullOrEmpty(huoDong.timestr) ? "待定"
						: huoDong.timestr));

		viewHolder.tv_price.setText("价格: "
				+ (StringUtils.isNullOrEmpty(huoDong.pricestr) ? "待定"
						: huoDong.pricestr));

		// The thumbnail address is requested at imgWidth by imgHeight with mode 3 passed through
		// unchanged.
		if (!StringUtils.isNullOrEmpty(huoDong.pic)) {
			String tempUrl = ImageAddress.getCustomWidthAndHeightImageAddress(
					huoDong.pic, imgWidth, imgHeight,
					3);
			imageLoader.displayImage(tempUrl, viewHolder.img_project, options);
		} else {
			// Without a picture, the view is still handed to the loader with a null address
			// instead of being left untouched.
			imageLoader.displayImage(null, viewHolder.img_project, options);
		}

		if (!TextUtils.isEmpty(huoDong.categoryname)) {
			viewHolder.tv_type.setVisibility(View.VISIBLE);
			viewHolder.tv_type.setText(huoDong.categoryname);
		} else {
			viewHolder.tv_type.setVisibility(View.GONE);
		}
		viewHolder.tv_type.setBackgroundResource(R.drawable.shape_status_showtype);

		// 项目状态: 2 - 售票, 3 - 选座, 1 不显示, 其他为已结束
		switch (huoDong.state) {
		case 1:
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
		default:
			viewHolder.tv_status.setText("已结束");
			viewHolder.tv_status
					.setBackgroundResource(R.drawable.shape_status_jieshu);
			viewHolder.tv_status.setVisibility(View.VISIBLE);
			break;
		}
		return view;
	}

	class ViewHolder {
		ImageView img_project;
		TextView tv_title;
		TextView tv_address;
		TextView tv_time;
		TextView tv_price;
		TextView tv_status;
		RelativeLayout ray_item;
		TextView tv_type;
	}
}
