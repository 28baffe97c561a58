/*
 * Builds a calendar list of day header rows, each followed by that day's projects, for a list that
 * pins the current day's header. setData can be called once per day and appends a header row,
 * unless the day string is empty, plus one row per project, each tagged with a running day number.
 * getView switches a single layout between header and project form by item type, and getTitleView
 * reuses it to produce the pinned header for any position.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.model.HomePageActivityData.HomePageList;
import cn.ixtanix.tdplay.model.MyCalendarDataItem;
import cn.ixtanix.tdplay.utils.DateAndTimeUtil;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.view.CalendarListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Type 0 rows are day headers holding display text; type 1 rows hold a HomePageList project and
 * its day number.
 */
public class MyCalendarAdapter extends ArrayAdapter<MyCalendarDataItem> implements CalendarListView.PinnedSectionListAdapter  {
	/**
	 * Count of day headers added so far; project rows take the value it has once their day's
	 * header is added, so the first day's projects get 1.
	 */
	private int mDayCount = 0;
	/**
	 * Running total of projects across all setData calls.
	 */
	private int mProjectCount = 0;
	private Context context = null;
	private int resource = 0;
	private LayoutInflater mInflater = null;
	/**
	 * View bound by getTitleView to the header of the requested position's section.
	 */
	private View mTitleView = null;
	/**
	 * Width in pixels used to measure and lay out the detached pinned header.
	 */
	private int mScreenWidth = 0;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options;
	/**
	 * Adds the first day's rows right away through setData, so day must not be null.
	 */
	public MyCalendarAdapter(Context context, int resource, String day, List<HomePageList> projectList, int screenWidth) {
		super(context, resource);
		this.context = context;
		this.resource = resource;
		this.mInflater = LayoutInflater.from(context);
		this.mScreenWidth = screenWidth;
		setData(day, projectList);
		options = ImageViewUtil.getListOptions();
	}
	
	/**
	 * Caches both the header and project child views of the shared row layout.
	 */
	public class ViewHolder{
		public LinearLayout layout_month;
		public TextView tv_month;
		public RelativeLayout layout_project;
		public RelativeLayout layout_footer;
		public ImageView iv_pic;
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_place;
		public TextView tv_price;
		public TextView tv_status0;
		public TextView tv_status1;
		public TextView tv_status2;
		public TextView tv_days;
		public TextView tv_tian;
		
		public View top_view;
		public ImageView iv_line_h;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MyCalendarDataItem item = getItem(position);
		ViewHolder holder ;
		if(convertView == null){
			holder= new ViewHolder();
			convertView = mInflater.inflate(this.resource, null);
			holder.layout_month = (LinearLayout) convertView.findViewById(R.id.layout_month);
			holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);

			holder.layout_project = (RelativeLayout) convertView.findViewById(R.id.layout_project);
			holder.layout_footer = (RelativeLayout) convertView.findViewById(R.id.bottom_view);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_activity_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_activity_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_activity_time);
			holder.tv_place = (TextView) convertView.findViewById(R.id.tv_activity_place);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_activity_price);
			holder.tv_status0 = (TextView) convertView.findViewById(R.id.tv_activity_status0);
			holder.tv_status1 = (TextView) convertView.findViewById(R.id.tv_activity_status1);
			holder.tv_status2 = (TextView) convertView.findViewById(R.id.tv_activity_status2);
			holder.tv_days=(TextView)convertView.findViewById(R.id.tv_activity_days);
			holder.tv_tian=(TextView)convertView.findViewById(R.id.tv_activity_tian);
			holder.top_view = convertView.findViewById(R.id.top_view);
			holder.iv_line_h = (ImageView)convertView.findViewById(R.id.line_h);
			// Stored under the tag_view key so the tag_position key can hold the row's day number
			// on the same view.
			convertView.setTag(R.id.tag_view, holder);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.tag_view);
		}
		if (item.getType() == 0) {
			holder.layout_month.setVisibility(View.VISIBLE);
			holder.layout_project.setVisibility(View.GONE);
			// Header rows hide the project block and the top spacer.
			String date = item.getObj().toString();
			holder.tv_month.setText(date);
			holder.top_view.setVisibility(View.GONE);
		} else {
			holder.layout_month.setVisibility(View.GONE);
			holder.layout_project.setVisibility(View.VISIBLE);
			holder.top_view.setVisibility(View.VISIBLE);
			// The top spacer is hidden right after a header so the first project sits against it.
			if (position > 0 && getItem(position-1).getType() == 0) {
				holder.top_view.setVisibility(View.GONE);
			} else {
				holder.top_view.setVisibility(View.VISIBLE);
			}
			HomePageList projectEntity = (HomePageList) item.getObj();
			// Records which day this project belongs to on the row view.
			convertView.setTag(R.id.tag_position, item.getDayIndex());
			
			String url = projectEntity.avatar;
			if (!TextUtils.isEmpty(url)) {
				url = ImageAddress.getCustomWidthAndHeightImageAddress(url, 
						ScreenInfo.dip2px(context, 70),
						ScreenInfo.dip2px(context, 94), 3);
				// Keeps the requested URL on the image view alongside the load.
				holder.iv_pic.setTag(url);
				Log.i("aa","picurl--->"+url);
				imageLoader.displayImage(url, holder.iv_pic,options);
			}else{
				// Cancels any pending load and clears the image so a recycled row never shows an
				// earlier project's picture.
				imageLoader.cancelDisplayTask(holder.iv_pic);
				holder.iv_pic.setImageDrawable(null);
			}
			holder.tv_name.setText(projectEntity.name);
			String time_format = context.getResources().getString(R.string.text_time);
			// Empty time, address and price are replaced by "待定" on the model itself before being
			// put into the resource format strings.
			projectEntity.timestr = StringUtils.isNullOrEmpty(projectEntity.timestr) ? "待定" : projectEntity.timestr;
			time_format = String.format(time_format, projectEntity.timestr);
			holder.tv_time.setText(time_format);
			
			String place_format = context.getResources().getString(R.string.text_place);
			projectEntity.addr = StringUtils.isNullOrEmpty(projectEntity.addr) ? "待定" : projectEntity.addr;
			place_format = String.format(place_format, projectEntity.addr);
			holder.tv_place.setText(place_format);
			
			String price_format = context.getResources().getString(R.string.text_price);
			projectEntity.pricestr = StringUtils.isNullOrEmpty(projectEntity.pricestr) ? "待定" : projectEntity.pricestr;
			price_format = String.format(price_format, projectEntity.pricestr);
			holder.tv_price.setText(price_format);
			// Pads single digits, so 5 days shows as "05".
			if(projectEntity.daycount<10){
				holder.tv_days.setText("0"+projectEntity.daycount);
			}else{
				holder.tv_days.setText(""+projectEntity.daycount);
			}
			//daycount当天时为0，已过期时小于0
					if(projectEntity.daycount==0){
							holder.tv_status0.setVisibility(View.GONE);
							holder.tv_status1.setVisibility(View.VISIBLE);
							holder.tv_status2.setVisibility(View.GONE);
							holder.tv_days.setVisibility(View.GONE);
							holder.tv_tian.setVisibility(View.GONE);
							holder.iv_line_h.setVisibility(View.GONE);
					}else if(projectEntity.daycount<0){
							holder.tv_status0.setVisibility(View.VISIBLE);
							holder.tv_status1.setVisibility(View.GONE);
							holder.tv_status2.setVisibility(View.GONE);
							holder.tv_days.setVisibility(View.GONE);
							holder.tv_tian.setVisibility(View.GONE);
							holder.iv_line_h.setVisibility(View.GONE);
					}else{
							// Future days show the third status label with the count, unit and
							// line.
							holder.tv_status0.setVisibility(View.GONE);
							holder.tv_status1.setVisibility(View.GONE);
							holder.tv_status2.setVisibility(View.VISIBLE);
							holder.tv_days.setVisibility(View.VISIBLE);
							holder.tv_tian.setVisibility(View.VISIBLE);
							holder.iv_line_h.setVisibility(View.VISIBLE);
					}
			
		}
		return convertView;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	/**
	 * Returns the stored type, 0 or 1, which fits within getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType();
	}
	/**
	 * Day headers (type 0) are the pinned rows.
	 */
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 0;
	}
	/**
	 * Walks back from position to the nearest day header; the walk stops at 0 even if row 0 is a
	 * project.
	 */
	@Override
	public View getTitleView(int position) {
			int section = position;
			while (section > 0 && getItem(section).getType() != 0) {
				section--;
			}
			// Binds through getView using the cached header as convertView, so one view is reused
			// for every pinned header.
			mTitleView = getView(section, mTitleView, null);
			// The pinned header is a fixed 32dp high.
			int height =  ScreenInfo.dip2px(getContext(), 32);
			((RelativeLayout)mTitleView.findViewById(R.id.layout_project)).setVisibility(View.GONE);
			// The view is never attached to a parent, so it is measured and laid out here to
			// screen width by 32dp before the list draws it.
			mTitleView.measure(mScreenWidth, height);
			mTitleView.layout(0, 0, mScreenWidth, height);
			return mTitleView;
	}
	
	/**
	 * 添加数据
	 */
	public void setData(String day, List<HomePageList> projectList){
		// An empty day adds no header, and its projects take the current day number, joining the
		// previous day.
		if(!day.equals("")){
			String day_new = DateAndTimeUtil.fmtDate(day, "yyyy-MM-dd", "MM月dd日") + "\t";
		day_new += DateAndTimeUtil.getDayOfWeekForText(day, "yyyy-MM-dd");
		// Header text is the date reformatted from "yyyy-MM-dd" to month-and-day, a tab, then the
		// weekday.
		MyCalendarDataItem monthItem = new MyCalendarDataItem(0, day_new, 0);
		this.add(monthItem);
		// Incremented before the project rows are built, so they carry this day's number.
		mDayCount++;
		}
		mProjectCount += projectList.size();
		for(HomePageList projectEntity : projectList){
			// Each project row carries mDayCount, the day number it belongs to.
			MyCalendarDataItem projectItem = new MyCalendarDataItem(1, projectEntity, mDayCount);
			this.add(projectItem);
		}
	}

}
