/*
 * Feeds a pinned-section list with nearby project entries, binding each entry's host avatar, cover
 * picture, time, place, category, sale state, counts and distance, and opening a detail screen on
 * tap. Entries are kept twice: in the ArrayAdapter's own list, which drives getItem and the row
 * count, and in nearbyData, which getView uses only to spot the last row. initData, setNewData and
 * addData each fill both lists together, so they stay the same length. Cover images load
 * asynchronously, with each row's ImageView tagged by its URL so a recycled row only accepts the
 * bitmap it last asked for.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.IndexNewActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.model.FindDataNew;
import cn.ixtanix.tdplay.utils.MapUtils;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.view.PinnedSectionListViewNoScrollHead;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

public class IndexNearbyAdapterNew extends
		ArrayAdapter<FindDataNew.FindEntityNew> implements
		PinnedSectionListViewNoScrollHead.PinnedSectionListAdapter {
	/**
	 * Layout id passed in by the caller; getView inflates its own fixed layout instead.
	 */
	int resource = 0;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean showCate = false;
	/**
	 * Single pinned header view, inflated once by getTitleView and then reused for every position.
	 */
	View titleView = null;
	/**
	 * Reused by isPinnedViewTouched so a hit test does not allocate a new Rect.
	 */
	private final Rect mTouchRect = new Rect();

	/**
	 * The caller's list is stored by reference, so later clears and adds through setNewData or
	 * addData also change the caller's list.
	 */
	public IndexNearbyAdapterNew(IndexNewActivity context, int resource,
			List<FindDataNew.FindEntityNew> nearbyData, ListView mListView) {
		// The super constructor gets no list, so the adapter starts empty; initData then copies
		// nearbyData into it.
		super(context, resource);
		mContext = context;
		this.resource = resource;
		mInflater = LayoutInflater.from(context);

		this.nearbyData = nearbyData;

		this.mListView = mListView;
		initData();

		options = ImageViewUtil.getListOptions();
	}

	/**
	 * Replaces all entries: both lists are emptied, then each new item is appended to both in
	 * order before one redraw.
	 */
	public void setNewData(List<FindDataNew.FindEntityNew> nearbyData) {
		this.nearbyData.clear();
		this.clear();
		for (int i = 0; i < nearbyData.size(); i++) {
			this.add(nearbyData.get(i));
			this.nearbyData.add(nearbyData.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Sets showCate and forces the list to redraw.
	 */
	public void showCateager() {
		showCate = true;
		notifyDataSetChanged();
	}

	public void closeCateager() {
		showCate = false;
		notifyDataSetChanged();
	}

	/**
	 * Copies nearbyData into the adapter's own list without notifying, which is enough while the
	 * constructor is still running.
	 */
	public void initData() {
		for (int i = 0; i < nearbyData.size(); i++) {
			this.add(nearbyData.get(i));
		}
	}

	/**
	 * Appends a page of entries to both lists, keeping their sizes equal, then redraws once.
	 */
	public void addData(List<FindDataNew.FindEntityNew> nearbyData) {
		for (int i = 0; i < nearbyData.size(); i++) {
			this.nearbyData.add(nearbyData.get(i));
			this.add(nearbyData.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Two view types match the values getItemViewType takes from isTitle: 0 for a normal row,
		// 1 for a section title.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type comes straight from the entry's isTitle field, so that field must be 0 or 1 to
		// fit the count of 2.
		FindDataNew.FindEntityNew taget = getItem(position);
		return taget.isTitle;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only type 1, the title rows, is pinned by the list.
		return viewType == 1 ? true : false;
	}

	@Override
	public int getTitleHight(View view) {
		return 0;
	}

	int currentPosition=0;
	@Override
	public View getTitleView(int position) {
		Log.i("aa", "getTitleView" + position);
		// The first call inflates the header; later calls return the same view whatever the
		// position.
		if (titleView == null) {
			ViewHolder holder = new ViewHolder();
			titleView= mInflater.inflate(R.layout.index_nearby_item_title, null);
		}
    		return titleView;
		}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 如果convertView为空，则声明一个ViewHolder对象
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// 实例化布局文件
			convertView = mInflater.inflate(R.layout.list_item_find_new1, null);

			// 初始化控件
			holder.iv_host_pic = (ImageView) convertView
					.findViewById(R.id.iv_host_pic);
			holder.tv_host_name = (TextView) convertView
					.findViewById(R.id.tv_host_name);
			holder.tv_host_type = (TextView) convertView
					.findViewById(R.id.tv_host_type);
			holder.ray_item = convertView.findViewById(R.id.ray_item);
			holder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_project_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_place = (TextView) convertView
					.findViewById(R.id.tv_place);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_browse = (TextView) convertView
					.findViewById(R.id.tv_browse);
			holder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
			holder.iv_lines = (ImageView) convertView
					.findViewById(R.id.iv_lines);
			holder.distance_view = convertView
					.findViewById(R.id.distance_view);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// 取出bean对象
			final FindDataNew.FindEntityNew entity = getItem(position);
			String url = entity.orgavatar;
			// The placeholder is set before the async load so a recycled row never shows the
			// previous entry's avatar while the new one loads.
			holder.iv_host_pic.setImageResource(R.drawable.photo_head);
			if (!StringUtils.isNullOrEmpty(url)) {
				Log.i("aa", "picurl--->" + url);
				imageLoader.displayImage(url, holder.iv_host_pic, options);
			}
			 url = entity.pic;
			// Clearing the bitmap and tag first means a row with no picture URL ends up blank, and
			// a pending load for an old URL fails the tag check.
			holder.iv_pic.setImageBitmap(null);
			holder.iv_pic.setTag(null);
			if (!StringUtils.isNullOrEmpty(url)) {
				// The request URL asks for a 100dp by 100dp image converted to pixels; this
				// rewritten URL is both the load key and the tag.
				url = ImageAddress.getCustomWidthAndHeightImageAddress(url,
						ScreenInfo.dip2px(mContext, 100),
						ScreenInfo.dip2px(mContext, 100), 7);
				holder.iv_pic.setTag(url);

				Log.i("aa", "picurl--->" + url);
				// Maps the requested URL to this row's ImageView so the listener callbacks can
				// find the target view by the URI they are given.
				final HashMap<String, ImageView> hm = new HashMap<String, ImageView>();
				hm.put(url, holder.iv_pic);
				// Decode size is the screen width minus 12dp, by 210dp high; on a 1080px-wide
				// screen at density 3 that is 1044 by 630 pixels.
				int width = ScreenInfo.getScreenInfo(mContext).widthPixels - ScreenInfo.dip2px(mContext, 12);
				ImageSize size= new ImageSize(width, ScreenInfo.dip2px(mContext, 210));

				ImageLoader.getInstance()
						.loadImage(
								url,
								size,
								options,
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri,
											View view) {
										(hm.get(imageUri))
												.setImageBitmap(null);
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {

									}

									@Override
									public void onLoadingComplete(
											String imageUri,
											View view,
											Bitmap loadedImage) {
										final ImageView iv_temp = hm
												.get(imageUri);

										// The bitmap is applied only if the view is still tagged
										// with this URI; if the row was rebound to another entry,
										// its tag changed and the late result is dropped.
										if (imageUri.equals(iv_temp.getTag())) {
											iv_temp.setImageBitmap(loadedImage);
										}
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {

									}
								});

			}
			holder.tv_host_name.setText(entity.orgname);
			holder.tv_name.setText(entity.title);

			String time_format = mContext.getResources().getString(
					R.string.text_time);
			// A missing time is replaced by a fixed placeholder text, and the value is written
			// back into the entity, so later binds see the placeholder.
			entity.timestr = StringUtils.isNullOrEmpty(entity.timestr) ? "待定"
					: entity.timestr;
			time_format = String.format(time_format, entity.timestr);
			holder.tv_time.setText(time_format);
			String place_format = mContext.getResources().getString(
					R.string.text_place);
			// Same placeholder rule for the address, also stored back on the entity.
			entity.address = StringUtils.isNullOrEmpty(entity.address) ? "待定"
					: entity.address;
			place_format = String.format(place_format, entity.address);
			holder.tv_place.setText(place_format);

			if (!TextUtils.isEmpty(entity.categoryname)) {
				holder.tv_type.setVisibility(View.VISIBLE);
				holder.tv_type.setText(entity.categoryname);

			} else {
				holder.tv_type.setVisibility(View.GONE);
			}
			holder.tv_type
					.setBackgroundResource(R.drawable.shape_status_showtype);
			// States 2, 3 and 4 show a labelled badge with its own background; state 1 and any
			// other value hide the badge.
			switch (entity.state) {
			case 1:
				holder.tv_status.setVisibility(View.GONE);
				break;
			case 2:
				holder.tv_status.setText("售票");
				holder.tv_status
						.setBackgroundResource(R.drawable.shape_status_shoupiao);
				holder.tv_status.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder.tv_status.setText("选座");
				holder.tv_status
						.setBackgroundResource(R.drawable.shape_status_xuanzuo);
				holder.tv_status.setVisibility(View.VISIBLE);
				break;
			case 4:
				holder.tv_status.setText("报名");
				holder.tv_status
						.setBackgroundResource(R.drawable.shape_status_baoming);
				holder.tv_status.setVisibility(View.VISIBLE);
				break;
			default:
				holder.tv_status.setVisibility(View.GONE);
				break;
			}
			holder.tv_browse.setText("" + entity.viewcount);
			holder.tv_like.setText("" + entity.likercount);

			String right_bottom = entity.geo;
			// A row with no geo hides the distance text, though distance_view keeps whatever
			// visibility a recycled row left.
			if (!StringUtils.isNullOrEmpty(right_bottom)) {
				holder.distance_view.setVisibility(View.VISIBLE);
				holder.tv_distance.setVisibility(View.VISIBLE);
				String[] geos = right_bottom.split(",");
				// geo is "lat,lng"
				if (geos != null && geos.length > 1) {
					double lat = Double.valueOf(geos[0]);
					double lng = Double.valueOf(geos[1]);
					right_bottom = MapUtils.getDistance(lat, lng,
							ShareperfenceUtil.getLocationLat(mContext),
							ShareperfenceUtil.getLocationLng(mContext));
				}
				String right_bottom_format = mContext.getResources().getString(
						R.string.text_right_bottom);
				right_bottom_format = String.format(right_bottom_format,
						right_bottom);
				holder.tv_distance.setText(right_bottom_format);
			} else {
				holder.tv_distance.setVisibility(View.GONE);
			}

			// The divider is hidden only on the last entry: with 5 entries, only position 4 loses
			// it.
			if (position == nearbyData.size() - 1) {
				holder.iv_lines.setVisibility(View.GONE);
				Log.i("holder.iv_lines", "GONE");
			} else {
				holder.iv_lines.setVisibility(View.VISIBLE);
			}

			holder.ray_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ProjectContentActivity.class);
					// The id is passed as a string extra named "id".
					intent.putExtra("id", "" + entity.id);
					mContext.startActivity(intent);
				}
			});
			return convertView;
	}

	IndexNewActivity mContext;
	LayoutInflater mInflater;
	List<FindDataNew.FindEntityNew> nearbyData;
	ListView mListView;
	View rightBtn = null;
	View leftBtn = null;

	private class ViewHolder {

		ImageView iv_host_pic;
		TextView tv_host_name;
		TextView tv_host_type;
		View ray_item;
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_time;
		TextView tv_place;
		TextView tv_type;
		TextView tv_status;
		TextView tv_browse;
		TextView tv_like;
		TextView tv_distance;
		ImageView iv_lines;
		View distance_view;
	}

	public DisplayImageOptions options;

	/** Returns true if the given view is touched */
	private boolean isPinnedViewTouched(View view, float x, float y) {
		view.getHitRect(mTouchRect);

		// the hit rect is in the parent's coordinates, so offset it by the
		// list's own padding
		mTouchRect.top += mListView.getPaddingTop();
		mTouchRect.bottom += mListView.getPaddingTop();
		mTouchRect.left += mListView.getPaddingLeft();
		// The right edge moves in by the right padding, not out. With a hit rect of (0, 0, 100,
		// 40), top padding 8, left 4 and right 4, the tested rect becomes (4, 8, 96, 48).
		mTouchRect.right -= mListView.getPaddingRight();
		// The touch coordinates are cast to int, so fractional positions are truncated before the
		// bounds check.
		return mTouchRect.contains((int) x, (int) y);
	}
}
