/*
 * Binds a list of nearby entries into rows for a pinned-section ListView shown in IndexActivity.
 * Entries are copied into the ArrayAdapter's own storage and mirrored in nearbyData; setNewData
 * and addData keep the two in step. getView fills each row with an image, text, distance and click
 * handlers. Position 0 also carries an inline header whose label and arrow come from currentRight
 * and showCate. getTitleView gives the list one cached header, and taps on it are found by testing
 * touch points against button hit rectangles shifted by the list's padding.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.IndexActivity;
import cn.ixtanix.tdplay.activity.MapTodayActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.model.FindData;
import cn.ixtanix.tdplay.picasso.Picasso;
import cn.ixtanix.tdplay.utils.MapUtils;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.view.PinnedSectionListView;

import java.util.List;

public class IndexNearbyAdapter extends
		ArrayAdapter<FindData.FindEntity> implements
		PinnedSectionListView.PinnedSectionListAdapter {
	IndexActivity mContext;
	int resource = 0;
	LayoutInflater mInflater;
	/**
	 * The caller's list is stored by reference, so addData and setNewData also change the list
	 * that was passed in. Its size decides which row shows the footer, so it must match the
	 * adapter's item count.
	 */
	List<FindData.FindEntity> nearbyData;
	/**
	 * Row view last bound at position 0. setTitleRightType writes into it directly, so the inline
	 * header updates without a rebind.
	 */
	View index0top;
	private boolean showCate = false;

	
	/**
	 * super receives no list, so the adapter starts empty and initData copies the entries in.
	 * mListView is kept only for its padding in hit tests.
	 */
	public IndexNearbyAdapter(IndexActivity context, int resource,
			List<FindData.FindEntity> nearbyData, ListView mListView) {
		super(context, resource);
		this.mContext = context;
		this.resource = resource;
		this.mInflater = LayoutInflater.from(context);
		this.nearbyData = nearbyData;
		this.mListView = mListView;
		initData();
	}

	/**
	 * Clears both the mirror list and the adapter's storage, then adds each new entry to both.
	 * This keeps their sizes equal for the footer check in getView.
	 */
	public void setNewData(List<FindData.FindEntity> nearbyData) {
		this.nearbyData.clear();
		this.clear();
		for (int i = 0; i < nearbyData.size(); i++) {
			add(nearbyData.get(i));
			this.nearbyData.add(nearbyData.get(i));
		}
		notifyDataSetChanged();
	}

	public void showCateager() {
		showCate = true;
		notifyDataSetChanged();
	}

	public void closeCateager() {
		showCate = false;
		notifyDataSetChanged();
	}

	public void initData() {
		for (int i = 0; i < nearbyData.size(); i++) {
			add(nearbyData.get(i));
		}
	}

	public void addData(List<FindData.FindEntity> nearbyData) {
		for (int i = 0; i < nearbyData.size(); i++) {
			this.nearbyData.add(nearbyData.get(i));
			add(nearbyData.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * isTitle is returned as the view type as is, so it must be 0 or 1 to stay below
	 * getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		FindData.FindEntity item = getItem(position);
		return item.isTitle;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	/**
	 * Last label passed to setTitleRightType. While it is empty, both header binds leave the
	 * existing label text alone.
	 */
	public String currentRight = "";

	/**
	 * Stores the label for later binds. It also writes the label straight into the cached pinned
	 * header and the position-0 row, if either exists, because those views may not be rebound
	 * soon.
	 */
	public void setTitleRightType(String title) {
		Log.i("aa", "settitle---" + title);
		currentRight = title;
		if (titleView != null) {
			ViewHolder holder = (ViewHolder) titleView.getTag();
			holder.tv_title_type.setText(title);
		}
		if (index0top != null) {
			TextView tv = (TextView) index0top.findViewById(R.id.tv_title_type);
			tv.setText(title);
		}
	}

	/**
	 * Inflated once on the first getTitleView call and returned for every later call.
	 */
	View titleView = null;
	private final Rect mTouchRect = new Rect();

	View rightBtn = null;
	View leftBtn = null;

	@Override
	public View getTitleView(int position) {
		Log.i("aa", "getTitleView" + position);
		ViewHolder holder;
		if (titleView == null) {
			holder = new ViewHolder();
			titleView = mInflater.inflate(R.layout.index_nearby_item_title,
					null);
			titleView.setBackgroundColor(mContext.getResources().getColor(
					R.color.transparent));
			holder.title_top_view = titleView.findViewById(R.id.title_top_view);
			holder.title_bot_view = titleView.findViewById(R.id.title_bot_view);
			holder.title_left_view = titleView
					.findViewById(R.id.title_left_view);
			holder.iv_time_icon = (ImageView) titleView
					.findViewById(R.id.iv_time_icon);
			holder.tv_title_time = (TextView) titleView
					.findViewById(R.id.tv_title_time);
			holder.title_right_view = titleView
					.findViewById(R.id.title_right_view);
			// The pinned copy hides its right button area, so only the left button can act from
			// it.
			holder.title_right_view.setVisibility(View.GONE);
			holder.tv_title_type = (TextView) titleView
					.findViewById(R.id.tv_title_type);
			holder.iv_type_icon = (ImageView) titleView
					.findViewById(R.id.iv_type_icon);
			rightBtn = holder.title_right_view;
			leftBtn = holder.title_left_view;
			// The pinned header only gets raw touches, so taps on its buttons are detected by hit rect
			titleView.setOnTouchListener(new View.OnTouchListener() {
				// Coordinates of the down and up events, and the button that was under the finger
				// at down.
				float oldX = 0;
				float oldY = 0;
				float newX = 0;
				float newY = 0;
				View currentTouchView = null;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						oldX = event.getX();
						oldY = event.getY();
						if (isPinnedViewTouched(rightBtn, oldX, oldY)) {
							currentTouchView = rightBtn;
						} else if (isPinnedViewTouched(leftBtn, oldX, oldY)) {
							currentTouchView = leftBtn;
						} else {
							currentTouchView = null;
						}
					} 

					// A tap opens MapTodayActivity only when both down and up land on the left
					// button. A down elsewhere followed by an up on the left does nothing, and so
					// does a down on the left followed by an up outside it.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						newX = event.getX();
						newY = event.getY();
						if (isPinnedViewTouched(leftBtn, newX, newY)
								&& currentTouchView == leftBtn) {
							Intent intent = new Intent(mContext,
									MapTodayActivity.class);
							mContext.startActivity(intent);
						}
					}
					// Returning false leaves the event unconsumed, so the header's own touch
					// handling still runs.
					return false;
				}
			});
			titleView.setTag(holder);
		} else {
			holder = (ViewHolder) titleView.getTag();
		}
		holder.title_top_view.setVisibility(View.GONE);
		holder.title_bot_view.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(currentRight)) {
			holder.tv_title_type.setText(currentRight);
		}
		currentPosition = position;
		holder.tv_title_time.setText("切换地图");
		return titleView;
	}
	
	/**
	 * getHitRect gives the button's bounds in its parent's coordinates, and the rect is then
	 * shifted by the list's top and left padding. Example: with a top padding of 8, a button
	 * spanning y 0 to 40 becomes 8 to 48, so a touch at y 45 hits and one at y 50 misses.
	 */
	private boolean isPinnedViewTouched(View view, float x, float y) {
		view.getHitRect(mTouchRect);
		mTouchRect.top += mListView.getPaddingTop();
		mTouchRect.bottom += mListView.getPaddingTop();
		mTouchRect.left += mListView.getPaddingLeft();
		mTouchRect.right += mListView.getPaddingLeft();
		return mTouchRect.contains((int) x, (int) y);
	}
	ListView mListView;

	
	int currentPosition = 0;

	@Override
	public int getTitleHight(View view) {
		return 0;
	}

	/**
	 * Recycles convertView through its ViewHolder, so every row-dependent field is reset on each
	 * bind. This includes clearing the image and hiding the header, distance and footer where they
	 * don't apply.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final FindData.FindEntity entity = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);
			holder.nearby_top_title = convertView
					.findViewById(R.id.nearby_top_title);
			holder.title_top_view = convertView.findViewById(R.id.title_top_view);
			holder.title_bot_view = convertView.findViewById(R.id.title_bot_view);
			holder.title_left_view = convertView
					.findViewById(R.id.title_left_view);
			holder.iv_time_icon = (ImageView) convertView
					.findViewById(R.id.iv_time_icon);
			holder.tv_title_time = (TextView) convertView
					.findViewById(R.id.tv_title_time);
			holder.title_right_view = convertView
					.findViewById(R.id.title_right_view);
			holder.tv_title_type = (TextView) convertView
					.findViewById(R.id.tv_title_type);
			holder.iv_type_icon = (ImageView) convertView
					.findViewById(R.id.iv_type_icon);
			holder.content_view = convertView.findViewById(R.id.content_view);
			holder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_project_image);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_project_name);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_project_time);
			holder.tv_place = (TextView) convertView
					.findViewById(R.id.tv_project_place);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_project_price);
			holder.tv_right_bottom = (TextView) convertView
					.findViewById(R.id.tv_right_bottom);
			holder.layout_footer = (RelativeLayout) convertView
					.findViewById(R.id.bottom_view);
			holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = entity.pic;
		// The URL is rewritten for a 98 by 132 dp box converted to pixels. The tag records which
		// URL this view requested.
		if (!StringUtils.isNullOrEmpty(url)) {
			
			url = ImageAddress
					.getCustomWidthAndHeightImageAddress(url, ScreenInfo
							.dip2px(mContext, 98), ScreenInfo.dip2px(mContext,
							132), 3);
			holder.iv_pic.setTag(url);
			Log.i("aa", "picurl--->" + url);
			Picasso.with(mContext).load(url).into(holder.iv_pic);
		} else {
			// With no picture, any pending load for the recycled view is cancelled and its image
			// cleared, so an earlier row's picture cannot appear.
			Picasso.with(mContext).cancelRequest(holder.iv_pic);
			holder.iv_pic.setImageDrawable(null);
		}
		holder.tv_name.setText(entity.title);
		String time_format = mContext.getResources().getString(R.string.text_time);
		time_format = String.format(time_format, entity.timestr);
		holder.tv_time.setText(time_format);
		String place_format = mContext.getResources().getString(R.string.text_place);
		place_format = String.format(place_format, entity.address);
		holder.tv_place.setText(place_format);
		String price_format = mContext.getResources().getString(R.string.text_price);
		price_format = String.format(price_format, entity.pricestr);
		holder.tv_price.setText(price_format);

		// geo is "lat,lng"; show the distance from the saved location
		String right_bottom = entity.geo;
		if (!StringUtils.isNullOrEmpty(right_bottom)) {
			String[] geos = right_bottom.split(",");
			// With fewer than two parts, the raw geo text is used as the label. A part that is not
			// a number makes Double.valueOf throw NumberFormatException.
			if (geos != null && geos.length > 1) {
				double lat = Double.valueOf(geos[0]);
				double lng = Double.valueOf(geos[1]);
				right_bottom = MapUtils.getDistance(lat, lng, ShareperfenceUtil
						.getLocationLat(mContext), ShareperfenceUtil
						.getLocationLng(mContext));
			}
			String right_bottom_format = mContext.getResources().getString(R.string.text_right_bottom);
			right_bottom_format = String.format(right_bottom_format, right_bottom);
			holder.tv_right_bottom.setVisibility(View.VISIBLE);
			holder.tv_right_bottom.setText(right_bottom_format);
		} else {
			holder.tv_right_bottom.setVisibility(View.GONE);
		}
		// Only the first row shows the inline header. Its listeners are set again on each bind
		// because the holder is reused.
		if (position == 0) {
			holder.nearby_top_title.setVisibility(View.VISIBLE);
			holder.tv_title_time.setText("切换地图");
			holder.title_top_view.setVisibility(View.GONE);
			holder.title_bot_view.setVisibility(View.GONE);

			index0top = convertView;
			if (showCate) {
				holder.iv_type_icon
						.setImageResource(R.drawable.today_jiantou_up);
			} else {
				holder.iv_type_icon
						.setImageResource(R.drawable.today_jiantou_down);
			}
			if (!TextUtils.isEmpty(currentRight)) {
				holder.tv_title_type.setText(currentRight);
			}
			holder.title_right_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.showChooseView();
				}
			});
			holder.title_left_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MapTodayActivity.class);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.nearby_top_title.setVisibility(View.GONE);
		}

		// The listener captures this bind's entity, so replacing it on each bind ties a tap to the
		// row currently shown. The id is sent as a string extra.
		holder.content_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProjectContentActivity.class);
				intent.putExtra("id", entity.id + "");
				mContext.startActivity(intent);
			}
		});

		// The check uses nearbyData's size rather than getCount, so the footer appears on the last
		// row only while both lists hold the same number of entries.
		if (position == nearbyData.size() - 1) {
			holder.layout_footer.setVisibility(View.VISIBLE);
		} else {
			holder.layout_footer.setVisibility(View.GONE);
		}
		holder.layout_footer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenInfo.dip2px(mContext, 32)));
		return convertView;
	}

	/**
	 * Holds the child views of a row or of the pinned header, so findViewById runs only when a
	 * view is first inflated.
	 */
	class ViewHolder {
		View title_view;
		View nearby_top_title;
		View content_view;
		RelativeLayout layout_footer;
		ImageView iv_line;
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_time;
		TextView tv_place;
		TextView tv_price;
		TextView tv_right_bottom;
		
		TextView tv_title_time;
		TextView tv_title_type;
		ImageView iv_time_icon;
		ImageView iv_type_icon;
		
		View title_left_view;
		View title_bot_view;
		View title_right_view;
		View title_top_view;
	}

}
