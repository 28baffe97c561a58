/*
 * Feeds a pinned-section list of the day's activities grouped by hour, where each group's first
 * row carries an hour header and groups can be expanded or collapsed in place. Rows live in two
 * parallel lists, the ArrayAdapter's own storage, read by getItem, and listData, read by
 * getTitleView and the row-gap check, so every mutation must rewrite both. setoldData must supply
 * the full grouped data before any expand or collapse click reaches setshowmore. The pinned header
 * comes from getTitleView and getTitleHight, which share currentPosition.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Intent;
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
import cn.ixtanix.tdplay.model.IndexTodayModel.TodayData;
import cn.ixtanix.tdplay.model.IndexTodayModel.TodayShowData;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.view.PinnedSectionListViewNoScrollHead;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Row view type is the item's isTitle flag, so it must be 0 or 1 to stay within getViewTypeCount,
 * and type 1 rows are pinned.
 */
public class IndexTodayAdapterNew extends ArrayAdapter<TodayShowData> implements PinnedSectionListViewNoScrollHead.PinnedSectionListAdapter
{
	public View index0top;
	/**
	 * Holds the caller's list itself, not a copy, so setNewData and setshowmore change the list
	 * the caller passed in.
	 */
	List<TodayShowData> listData;
	int resource = 0;
	IndexNewActivity context;
	LayoutInflater mInflater;
	public ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions options;
    /**
     * Full groups keyed by hour (date), from which setshowmore takes the rows beyond the first
     * three of a group.
     */
    public List<TodayData> oldData;
	/**
	 * Reused on each hit test so touch handling allocates no Rect.
	 */
	private final Rect mTouchRect = new Rect();
	ListView mListView;
	View rightBtn = null;
	/**
	 * The single pinned header view, inflated on the first getTitleView call and rebound on later
	 * calls.
	 */
	View titleView = null;
	
	int currentPosition = 0;//当前headView对应的ListView的position
	public IndexTodayAdapterNew(IndexNewActivity context, int resource, List<TodayShowData> data,ListView mListView)
	{
		// No list is handed to super, so the adapter keeps its own storage, and setData fills it
		// from data.
		super(context, resource);
		this.context = context;
		this.resource = resource;
		this.mInflater = LayoutInflater.from(context);
		this.listData = data;
		this.mListView = mListView;
		// Fills only the adapter storage, since listData already refers to data.
		setData(data);
		options = ImageViewUtil.getListOptions();
	}
	/**
	 * Appends to the adapter storage without touching listData, so it only keeps the two lists
	 * aligned when listData already holds the same rows.
	 */
	public void setData(List<TodayShowData>  data){
		for(int i=0;i<data.size();i++){
			TodayShowData item = data.get(i);
			add(item);
		}
	};
	/**
	 * Clears and refills both lists in the same order, so positions in getItem and listData match
	 * again before the single refresh.
	 */
	public void setNewData(List<TodayShowData>  data){
		clear();
		listData.clear();
		for(int i=0;i<data.size();i++){
			TodayShowData item = data.get(i);
			add(item);
			listData.add(item);
		}
		notifyDataSetChanged();
	};
	public void setoldData(List<TodayData>  data){
		oldData = data;
	}
	/**
	 * showmore 1 expands a group and showmore 2 collapses it; other values do nothing. For
	 * example, a group A,B,C,D,E showing A,B,C with C at showmore 1 becomes A,B,C,D,E after
	 * expanding, and goes back to A,B,C after collapsing.
	 */
	public void setshowmore(TodayShowData item){
		if(item.showmore==1){
			// Setting 3 hides C's expand bar, since getView hides express_view for 0 and 3.
			item.showmore=3;
			List<TodayShowData> addData = new ArrayList<TodayShowData>();
			for(int i=0;i<oldData.size();i++){
				TodayData data = oldData.get(i);
				if(data.date==item.timedata){
					// Rows from index 3 on are the hidden part of the group; groups with three or
					// fewer rows add nothing.
					for(int j=3;j<data.list.size();j++){
						addData.add(data.list.get(j));
					}
					break;
				}
			}
			Log.i("aa", "要添加" + addData.size());
			List<TodayShowData> tmpData = new ArrayList<TodayShowData>();
			tmpData.addAll(listData);
			// Finds the clicked row by id; if it is not found, currentIndex stays 0 and the rows
			// go after the first row.
			int currentIndex = 0;
			for(int i=0;i<listData.size();i++){
				if(item.id==listData.get(i).id){
					currentIndex = i;
					break;
				}
			}
			Log.i("aa", "当前条数" + currentIndex);
			// Rebuilds listData as the rows up to the clicked one, then the group's extra rows,
			// then the rest, working from the tmpData snapshot.
			listData.clear();
			for(int i=0;i<currentIndex+1;i++){
				listData.add(tmpData.get(i));
			}
			for(int i=0;i<addData.size();i++){
				listData.add(addData.get(i));
			}
			for(int i=currentIndex+1;i<tmpData.size();i++){
				listData.add(tmpData.get(i));
			}
			// Copies the new order into the adapter storage so getItem matches listData again.
			clear();
			for(int i=0;i<listData.size();i++){
				TodayShowData data = listData.get(i);
				add(data);
			}
			notifyDataSetChanged();
		}else if(item.showmore==2){
			List<TodayShowData> addData = new ArrayList<TodayShowData>();
			for(int i=0;i<oldData.size();i++){
				TodayData data = oldData.get(i);
				if(data.date==item.timedata){
					// Sets the group's third row back to 1 so its expand bar reappears after
					// collapsing.
					data.list.get(2).showmore=1;
					for(int j=3;j<data.list.size();j++){
						addData.add(data.list.get(j));
					}
					break;
				}
			}
			// Finds the list index of the third row with this hour, the row that stays at the
			// collapse point, and scrolls there so the view does not jump past the shrunken group.
			int currentindex=0;
			int times=0;
			for(int i=0;i<listData.size();i++){
				if(item.timedata==listData.get(i).timedata){
					times++;
					if(times==3){
						currentindex=i;
					}
				}
			}
			// Removes the group's extra rows by List.removeAll, which matches by equals.
			listData.removeAll(addData);
			clear();
			for(int i=0;i<listData.size();i++){
				TodayShowData data = listData.get(i);
				add(data);
			}
			notifyDataSetChanged();
			// Called after notifyDataSetChanged so the selection refers to the shortened list.
			mListView.setSelection(currentindex);
		}
		
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		return getItem(position).isTitle;
	}
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}
	/**
	 * Reads listData at position-1, so index 0 or an out-of-range index throws and falls back to
	 * "00:00", leaving the previous icon in place.
	 */
	@Override
	public View getTitleView(int position) {
		Log.i("aa", "getTitleView" + position);
		ViewHolder holder ;
		if(titleView == null){
			holder=new ViewHolder();
			titleView = mInflater.inflate(R.layout.index_today_item_title_new,null);
			holder.iv_time_icon = (ImageView)titleView.findViewById(R.id.iv_time_icon);
			holder.tv_title_time = (TextView)titleView.findViewById(R.id.tv_title_time);
			titleView.setTag(holder);
		}else{
			holder = (ViewHolder) titleView.getTag();
		}
		try {
			TodayShowData  item= listData.get(position-1);
			// Hour 0–6 gets the morning icon, 7–18 noon, and 19 and up night; 7 gives noon with
			// text "07:00".
			if(item.timedata <= 6){
				holder.iv_time_icon.setBackgroundResource(R.drawable.today_icon_morning);
			}else if(item.timedata <= 18){
				holder.iv_time_icon.setBackgroundResource(R.drawable.today_icon_noon);
			}else{
				holder.iv_time_icon.setBackgroundResource(R.drawable.today_icon_night);
			}
			String time="";
			if(item.timedata < 10){
				time = "0" + item.timedata + ":00";
			}else{
				time = item.timedata + ":00";
			}
			holder.tv_title_time.setTypeface(context.typeface);
				holder.tv_title_time.setText(time);
		} catch (Exception e) {
			holder.tv_title_time.setText("00:00");
		}
		// Kept so getTitleHight can size the header for the last position bound.
		currentPosition = position;
		return titleView;
	}
	/**
	 * Returns 45dp for any position of 1 or more and 0 for position 0, so nothing is pinned at the
	 * very top.
	 */
	@Override
	public int getTitleHight(View view) {
		int hight = 0;
		if(currentPosition == 1){
			hight = ScreenInfo.dip2px(context, 45);
		}else if(currentPosition > 1){
			hight = ScreenInfo.dip2px(context, 45);
		}
			
		return hight;
	}
	
	
	/**
	 * Caches one row's child views so each rebind skips findViewById; getTitleView uses only the
	 * header fields.
	 */
	class ViewHolder {
                         		View title_view;
                         		ImageView iv_time_icon;
                         		TextView tv_title_time;
                         		View body_view;
                         		ImageView iv_project_image;
                         		TextView tv_body_title;
                         		TextView tv_body_time;
                         		TextView tv_body_place;
                         		TextView tv_body_price;
                         		TextView tv_type;
                         		TextView tv_status;
                         		View express_view;
                         		TextView tv_more_text;
                         		ImageView iv_more_icon;
                         		View bot_space_view;
                         		
	}
	/**
	 * Binds one row by showing the hour header, loading the image, filling text and the expand
	 * bar, choosing the gap below, and setting the click handlers and status badge.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TodayShowData item = getItem(position);
		ViewHolder holder=null;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = mInflater.inflate(this.resource, null);
			holder.title_view = convertView.findViewById(R.id.title_view);
			holder.iv_time_icon = (ImageView)convertView.findViewById(R.id.iv_time_icon);
			holder.tv_title_time = (TextView)convertView.findViewById(R.id.tv_title_time);
			holder.body_view = convertView.findViewById(R.id.body_view);
			holder.iv_project_image = (ImageView)convertView.findViewById(R.id.iv_project_image);
			holder.tv_body_title = (TextView)convertView.findViewById(R.id.tv_body_title);
			holder.tv_body_time = (TextView)convertView.findViewById(R.id.tv_body_time);
			holder.tv_body_place = (TextView)convertView.findViewById(R.id.tv_body_place);
			holder.tv_body_price = (TextView)convertView.findViewById(R.id.tv_body_price);
			holder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
			holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
			holder.express_view = convertView.findViewById(R.id.express_view);
			holder.tv_more_text = (TextView)convertView.findViewById(R.id.tv_more_text);
			holder.iv_more_icon = (ImageView)convertView.findViewById(R.id.iv_more_icon);
			holder.bot_space_view = convertView.findViewById(R.id.bot_space_view);
			
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		//配置数据
		if(item.isTitle==1){
			// Only the group's first row (isTitle 1) shows the header inside the row itself.
			holder.title_view.setVisibility(View.VISIBLE);
			String time="";
			if(item.timedata < 10){
				time = "0" + item.timedata + ":00";
			}else{
				time = item.timedata + ":00";
			}
			holder.tv_title_time.setTypeface(context.typeface);
				holder.tv_title_time.setText(time);
			if(item.timedata <= 6){
				holder.iv_time_icon.setBackgroundResource(R.drawable.today_icon_morning);
			}else if(item.timedata <= 18){
				holder.iv_time_icon.setBackgroundResource(R.drawable.today_icon_noon);
			}else{
				holder.iv_time_icon.setBackgroundResource(R.drawable.today_icon_night);
			}
		}else{
			holder.title_view.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(item.pic)){
			String url = ImageAddress.getCustomWidthAndHeightImageAddress(item.pic, 
					ScreenInfo.dip2px(context, 70),
					ScreenInfo.dip2px(context, 94), 3);
			// The image is requested at the 70×94dp size of the view.
			imageLoader.displayImage(url, holder.iv_project_image, options);
		}else{
			// A recycled view could still be loading or showing an earlier row's image, so the
			// pending load is cancelled and the image cleared.
			imageLoader.cancelDisplayTask(holder.iv_project_image);
			holder.iv_project_image.setImageDrawable(null);
		}
		holder.tv_body_title.setText(item.title);
		String pro_time = "待定";
			if(!StringUtils.isNullOrEmpty(item.timestr)){
				pro_time = item.timestr;
			}
			holder.tv_body_time.setText("时间：" + pro_time);
			holder.tv_body_place.setText("地点：" + item.venuename);
			holder.tv_body_price.setText("价格：" + item.pricestr);
			// 0 means no bar and 3 means already expanded; 1 offers "查看" (view) and 2 offers "收起"
			// (collapse), with the hour added to the text.
			if(item.showmore==0||item.showmore==3){
				holder.express_view.setVisibility(View.GONE);
			}else{
				holder.express_view.setVisibility(View.VISIBLE);
				String times="";
				if(item.timedata<10){
					times="0"+item.timedata+":00";
				}else{
					times=item.timedata+":00";
				}
				String type = "查看";
				if(item.showmore==2){
					type = "收起";
				}
			holder.tv_more_text.setText("点击" + type + times + "更多活动");

			}
		// The gap below shows on the last row and wherever the next row's hour differs, which
		// separates groups; the neighbour check uses listData, so it relies on the two lists being
		// aligned.
		if(position==listData.size()-1){
			holder.bot_space_view.setVisibility(View.VISIBLE);
		}else{
			if(item.timedata!=listData.get(position+1).timedata){
				holder.bot_space_view.setVisibility(View.VISIBLE);
			}else{
				holder.bot_space_view.setVisibility(View.GONE);
			}
		}
			// The tag is reset on every bind, so a recycled bar always passes its current row to
			// setshowmore.
			holder.express_view.setTag(item);
			holder.express_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TodayShowData item = (TodayShowData) v.getTag();
					setshowmore(item);
				}
			});
			holder.body_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProjectContentActivity.class);
					// The project id is passed as a String extra named "id".
					intent.putExtra("id", ""+item.id);
					context.startActivity(intent);
				}
			});
			// Category label shows only when a name is present.
			if (!TextUtils.isEmpty(item.categoryname)) {
				holder.tv_type.setVisibility(View.VISIBLE);
				holder.tv_type.setText(item.categoryname);
			}else{
				holder.tv_type.setVisibility(View.GONE);
			}
			holder.tv_type.setBackgroundResource(R.drawable.shape_status_showtype);
			switch (item.state) {
			//	0无状态，1.即将开售，2.售票中，3.选座发货，4.报名中
				case 1:
					holder.tv_status.setVisibility(View.GONE);
					break;
				case 2:
					holder.tv_status.setText("售票");
					holder.tv_status.setBackgroundResource(R.drawable.shape_status_shoupiao);
					holder.tv_status.setVisibility(View.VISIBLE);
					break;
				case 3:
					holder.tv_status.setText("选座");
					holder.tv_status.setBackgroundResource(R.drawable.shape_status_xuanzuo);
					holder.tv_status.setVisibility(View.VISIBLE);
					break;
				case 4:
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
	private boolean isPinnedViewTouched(View view, float x, float y) {
		// Uses the view's hit rect, shifted down by the list's top padding and narrowed by its
		// left and right padding, so the test follows where the pinned header is drawn.
		view.getHitRect(mTouchRect);

		// the list may not clip to its padding, so take the padding into account for touch events
		mTouchRect.top += mListView.getPaddingTop();
		mTouchRect.bottom += mListView.getPaddingTop();
		mTouchRect.left += mListView.getPaddingLeft();
		mTouchRect.right -= mListView.getPaddingRight();

		return mTouchRect.contains((int) x, (int) y);
	}
}
