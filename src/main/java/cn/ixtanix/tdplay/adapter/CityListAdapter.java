/*
 * Shows a sectioned city list where each CityItem is either a section header (isTitle 0) or a city
 * row, and CalendarListView keeps the header type pinned. getView binds both kinds into one item
 * layout by toggling lay_title and lay_city. It also wires taps on a city to finish
 * CityListActivity. When opened for editing, the chosen City goes back as JSON under edit_city.
 * Otherwise the city is saved through ShareperfenceUtil and only RESULT_OK is returned.
 * getTitleView reuses a single pinnedView, measured to screen width and 22dp, for the pinned
 * header.
 */
package cn.ixtanix.tdplay.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.MyApplication;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.CityListActivity;
import cn.ixtanix.tdplay.model.City;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.CalendarListView;

import com.google.gson.Gson;

/**
 * 城市列表
 */
public class CityListAdapter extends ArrayListAdapter<CityListAdapter.CityItem> implements CalendarListView.PinnedSectionListAdapter {

	public static class CityItem {
		public String title;
		public City city;
		/**
		 * Zero marks a section header and any other value a city row. Because getItemViewType
		 * returns this field and getViewTypeCount is 2, it must be 0 or 1.
		 */
		public int isTitle;
	}
    private View pinnedView;
	private CityListActivity mActivity;
    private int mCityTvColor;
    private int mHotTvColor;
    private boolean isFromEdit;
	public CityListAdapter(Context context) {
		super(context);
		// The cast requires this adapter to be created with a CityListActivity; any other context
		// throws ClassCastException here.
		mActivity=(CityListActivity) context;
		mHotTvColor=context.getResources().getColor(R.color.text_color_3e);
		mCityTvColor=context.getResources().getColor(R.color.text_color_3e);
	}

	/**
	 * True makes city taps return the selection to the caller instead of saving it as the current
	 * city.
	 */
	public void setFrom(boolean is){
		isFromEdit=is;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final CityItem cityItem = mList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_city, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title_name);
			viewHolder.lay_title=(LinearLayout) convertView.findViewById(R.id.lay_title);
			viewHolder.lay_city=(LinearLayout) convertView.findViewById(R.id.lay_city);
			viewHolder.cityName = (TextView) convertView.findViewById(R.id.tv_city_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (cityItem.isTitle == 0) {
			// Rewrites the item's own title, so a header labelled HOT keeps the Chinese label
			// after its first bind.
			if(cityItem.title.equals("HOT")){
				cityItem.title="热门城市";
			}
			viewHolder.title.setText(cityItem.title);
			viewHolder.lay_title.setVisibility(View.VISIBLE);
			viewHolder.lay_city.setVisibility(View.GONE);
		}else{
			viewHolder.cityName.setText(cityItem.city.name);
			viewHolder.lay_title.setVisibility(View.GONE);
			viewHolder.lay_city.setVisibility(View.VISIBLE);
		}
		// Set on every bind, including header rows where lay_city is hidden. It captures the
		// cityItem bound at that moment, so a recycled view always acts on its latest item.
		viewHolder.lay_city.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isFromEdit) {
                   
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					
					// Gson serialises the whole City, and the caller reads it back from the
					// edit_city extra.
					bundle.putString("edit_city", new Gson().toJson(cityItem.city));
					intent.putExtras(bundle);
					mActivity.setResult(Activity.RESULT_OK, intent);
				}else{
					ShareperfenceUtil.saveCity(cityItem.city);
					mActivity.setResult(Activity.RESULT_OK);
				}
				mActivity.finish();
			}
		});
		return convertView;
	}
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only type 0, the header rows, stay pinned while scrolling.
		if(viewType==0){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public View getTitleView(int position) {
		int width = MyApplication.getSelf().metrics.widthPixels;
		// The height is fixed at 22dp converted to pixels, so the pinned header always gets that
		// size whatever its layout declares.
		int height = ScreenInfo.dip2px(mContext, 22);
		// position is the list position; CityListActivity adds one header view before the adapter
		pinnedView = getView(position - 1, pinnedView, null);
		// pinnedView is never added to a parent here, so it must be measured and laid out by hand
		// to have a size before it is drawn.
		pinnedView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		pinnedView.layout(0, 0, width, height);
		return pinnedView;
	}
	class ViewHolder{
		LinearLayout lay_city,lay_title;
		TextView title;
		TextView cityName;
		
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// Header rows and city rows are recycled separately, so getView only receives a
		// convertView of the same kind.
		return mList.get(position).isTitle;
	}
}
