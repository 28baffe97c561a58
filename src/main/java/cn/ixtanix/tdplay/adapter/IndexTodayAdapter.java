/*
 * Feeds a ListView with today's entries, where rows whose isTitle is 1 carry an hour header and
 * form the pinned view type of the section list. The adapter's own item store and listData are
 * kept in the same order: setNewData and setshowmore rebuild listData first, then re-add it to the
 * adapter before notifyDataSetChanged. setoldData must be called before setshowmore, which splices
 * one day's hidden entries in or out using oldData. getTitleView builds one reusable floating
 * header and records its position so getTitleHight can size it, while setTitleRightType,
 * showCateager and closeCateager update the type label and arrow on row 0 and the header.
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

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.IndexActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.model.IndexTodayModel.TodayData;
import cn.ixtanix.tdplay.model.IndexTodayModel.TodayShowData;
import cn.ixtanix.tdplay.picasso.Picasso;
import cn.ixtanix.tdplay.utils.CateagerDrawableUtil;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.view.ClockImageView;
import cn.ixtanix.tdplay.view.PinnedSectionListView.PinnedSectionListAdapter;

import java.util.ArrayList;
import java.util.List;

public class IndexTodayAdapter extends ArrayAdapter<TodayShowData> implements PinnedSectionListAdapter{

	/**
	 * Used to inflate layouts, read resources, start the detail screen and open the type chooser.
	 */
	IndexActivity context;
	int resource = 0;
	LayoutInflater mInflater;
	/**
	 * Must match the adapter's item order, since getView and getTitleView index it by list
	 * position.
	 */
	List<TodayShowData> listData;//数据集合  所有的主界面数据都放在这个集合里面  包括按天分类的   和 分开的
	/**
	 * setshowmore treats entries from index 3 onward of a day's list as the ones to expand or
	 * collapse.
	 */
	public List<TodayData> oldData;//按天分类的所有数据集合  用于加载更多和切换的时候
	/**
	 * Label for the type switch; while empty, the layout's own text is left as it is.
	 */
	public String currentRight = "";
	//是否显示切换类别的界面
	private boolean showCate = false;
	ListView mListView;//调用者
	
	View titleView = null;//和主界面无滑动的title一样的一个view 用于悬浮
	private final Rect mTouchRect = new Rect();
	/**
	 * Hidden on the floating header so only row 0 offers the type switch.
	 */
	View rightBtn = null;
	//当前悬浮的view
	int currentPosition = 0;
	
	/**
	 * super gets no items; setData then copies listData into the adapter, and the same list object
	 * is kept as listData so both start in step.
	 */
	public IndexTodayAdapter(IndexActivity context, int resource,
			List<TodayShowData> listData, ListView list) {
		super(context, resource);
		this.context = context;
		this.resource = resource;
		mInflater = LayoutInflater.from(context);
		this.listData = listData;
		mListView = list;
		setData(listData);
		
	}

	//首次加载数据
	public void setData(List<TodayShowData> listData) {
		// Only the adapter's store is filled here; listData is not changed.
		for( int i = 0; i < listData.size(); i++ ) {
			this.add(listData.get(i));
		}
	}
	
	//切换类型  加载更新数据
	public void setNewData(List<TodayShowData> listData) {
		// Both stores are cleared and refilled in one pass so their positions match.
		clear();
		this.listData.clear();
		for( int i = 0; i < listData.size(); i++ ) {
			this.add(listData.get(i));
			this.listData.add(listData.get(i));
			
		}
		notifyDataSetChanged();
	}
	
	//记录所有项目数据的集合 用来加载更多
	public void setoldData(List<TodayData> oldData) {
		this.oldData = oldData;
	}
	
	//加载更多
	public void setshowmore(TodayShowData data) {
		// showmore 1 expands: the item is set to 3 and the day's entries from index 3 on are
		// inserted right after it. Example: listData [A,B,C,D] with C tapped at index 2 and extras
		// X,Y gives [A,B,C,X,Y,D].
		if(data.showmore == 1) {
			data.showmore = 3;
			//获取要添加的数据
			List<TodayShowData> addData = new ArrayList<TodayShowData>();
			for( int i = 0; i < oldData.size(); i++) {//遍历按天分类的集合
				TodayData todayData = oldData.get(i);
				// A day is matched by comparing its date with the tapped item's timedata.
				if(todayData.date != data.timedata) {//获取当天的项目数据
					continue;
				}
				for( int m = 3; m < todayData.list.size(); m++) {//将剩余的数据都加入添加的集合中
					addData.add(todayData.list.get(m));
				}
				break;
			}
			
			Log.i("aa", "要添加"+addData.size());
			// A copy is needed because listData is cleared before being rebuilt from it.
			List<TodayShowData> tmpData = new ArrayList<TodayShowData>();
			tmpData.addAll(listData);
			//当前位置
			int currentindex = 0;
			
			// Finds the tapped item by id; if none matches, currentindex stays 0 and the extras go
			// after the first row.
			for (int i = 0; i < listData.size(); i++) {
				if (data.id == listData.get(i).id) {
					currentindex = i;
					break;
				}
			}
			Log.i("aa", "当前条数"+currentindex);
			
			//设置新数据
			listData.clear();
			for( int i = 0; i < currentindex+1; i++) {
				listData.add(tmpData.get(i));
			}
			for( int i = 0; i < addData.size(); i++) {
				listData.add(addData.get(i));
			}
			for( int i = currentindex+1; i < tmpData.size(); i++) {
				listData.add(tmpData.get(i));
			}
			
			//更新界面
			clear();
			for( int i = 0; i < listData.size(); i++ ) {
				this.add(listData.get(i));
			}
			notifyDataSetChanged();
		}else if(data.showmore == 2) {
			// showmore 2 collapses: the day's third entry is set back to 1 so it can expand again,
			// and its entries from index 3 on are removed from listData.
			List<TodayShowData> addData = new ArrayList<TodayShowData>();
			for( int i = 0; i < oldData.size(); i++) {//遍历按天分类的集合
				TodayData todayData = oldData.get(i);
				if(todayData.date != data.timedata) {//获取当天的项目数据
					continue;
				}
				todayData.list.get(2).showmore = 1;
				for( int m = 3; m < todayData.list.size(); m++) {//将剩余的数据都加入添加的集合中
					addData.add(todayData.list.get(m));
				}
				break;
			}
			int currentindex = 0;
			//设置新数据
			int j = 0;
			// currentindex ends at the third row with the tapped item's timedata, e.g. matching
			// rows 4, 5, 6 give 6; rows before it are not removed, so the list scrolls there after
			// the removal. With fewer than three matches it stays 0.
			for( int i = 0; i < listData.size(); i++) {
				if (data.timedata == listData.get(i).timedata) {
					j++;
					if (j == 3) {
						currentindex = i;
					}
				}
			}
			// removeAll matches by equals against the entries taken from oldData, the same lists
			// the expand branch inserted from.
			listData.removeAll(addData);
			
			//更新界面
			clear();
			for( int i = 0; i < listData.size(); i++ ) {
				this.add(listData.get(i));
			}
			
			notifyDataSetChanged();
			mListView.setSelection(currentindex);
		}
	}
	@Override
	public int getViewTypeCount() {
		// The two types are the isTitle values 0 and 1, which getItemViewType returns directly, so
		// isTitle must stay in that range.
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		TodayShowData todayData = getItem(position);
		return todayData.isTitle;
	}
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Title rows, type 1, are the ones the section list pins.
		return viewType == 1;
	}
	public void setTitleRightType(String type) {
		currentRight = type;
		// Both the floating header and row 0's title are relabelled, since either may be on
		// screen; each is null until getTitleView or getView has built it.
		if (titleView != null) {
			ViewHolder holder = (ViewHolder) titleView.getTag();
			holder.tv_title_type.setText(type);
		}
		if (index0top != null) {
			TextView tv = (TextView) index0top.findViewById(R.id.tv_title_type);
			tv.setText(type);

		}
	}
	public void showCateager() {
		// getView reads showCate to pick the up or down arrow on row 0, so the list is redrawn.
		showCate = true;
		notifyDataSetChanged();
	}
	public void closeCateager() {
		showCate = false;
		notifyDataSetChanged();
	}
	public View index0top;
	@Override
	public View getTitleView(int position) {
		Log.i("aa", "getTitleView"+position);
		//获取悬浮的view
		ViewHolder holder ;
		// Only one floating header is ever inflated, then reused for every position through its
		// tag.
		if (titleView == null) {
			holder = new ViewHolder();
			titleView = mInflater.inflate(R.layout.index_today_item_title, null);
			titleView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			holder.title_top_view = titleView.findViewById(R.id.title_top_view);
			holder.iv_time_icon = (ImageView) titleView
					.findViewById(R.id.iv_time_icon);
			holder.tv_title_time = (TextView) titleView
					.findViewById(R.id.tv_title_time);
			holder.title_right_view = titleView.findViewById(R.id.title_right_view);
			holder.tv_title_type = (TextView) titleView
					.findViewById(R.id.tv_title_type);
			holder.iv_type_icon = (ImageView) titleView
					.findViewById(R.id.iv_type_icon);
			holder.title_left_view = titleView.findViewById(R.id.title_left_view);
			holder.title_bot_view = titleView.findViewById(R.id.title_bot_view);
			holder.mClockImageView = (ClockImageView) titleView.findViewById(R.id.clockview);

			rightBtn = holder.title_right_view;
			rightBtn.setVisibility(View.GONE);
			titleView.setTag(holder);
		} else {
			holder = (ViewHolder) titleView.getTag();
		}
		// The top and bottom strips are hidden on every call so the header stays a single bar.
		holder.title_top_view.setVisibility(View.GONE);
		holder.title_bot_view.setVisibility(View.GONE);
		// 设置数据
		if (!TextUtils.isEmpty(currentRight)) {
			holder.tv_title_type.setText(currentRight);
		}

		try {
			// Shows the hour of the item before position; at position 0 the index is -1 and the
			// catch shows 00:00. Hours under 10 get a leading zero: 9 gives 09:00, 14 gives 14:00.
			TodayShowData todayData = listData.get(position - 1);
			String timestr = "";
			if (todayData.timedata < 10) {
				timestr = "0"+ todayData.timedata + ":00";
			} else {
				timestr = todayData.timedata + ":00";
			}
			holder.tv_title_time.setText(timestr);
			setTimeBg(holder.title_left_view, todayData.timedata);
			holder.mClockImageView.settime(todayData.timedata, 0);
		} catch (Exception e) {
			holder.tv_title_time.setText("00:00");
		}
		// Stored for getTitleHight.
		currentPosition = position;
		return titleView;
	}
	@Override
	public int getTitleHight(View item) {
		int hight = 0;
		// Both branches give 34dp, so any position of 1 or more gets 34dp and position 0 gets 0.
		if(currentPosition == 1) {
			hight = ScreenInfo.dip2px(context, 34);
		}else if(currentPosition > 1){
			hight = ScreenInfo.dip2px(context, 34);
		}
		return hight;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TodayShowData todayData = getItem(position);
		ViewHolder holder;
		// New rows look up every child once and keep them in the tag; recycled rows reuse the
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);
			holder.title_view = convertView.findViewById(R.id.title_view);
			holder.title_top_view = convertView.findViewById(R.id.title_top_view);
			holder.iv_time_icon = (ImageView) convertView
					.findViewById(R.id.iv_time_icon);
			holder.tv_title_time = (TextView) convertView
					.findViewById(R.id.tv_title_time);
			holder.title_right_view = convertView.findViewById(R.id.title_right_view);
			holder.tv_title_type = (TextView) convertView
					.findViewById(R.id.tv_title_type);
			holder.iv_type_icon = (ImageView) convertView
					.findViewById(R.id.iv_type_icon);
			holder.title_left_view = convertView.findViewById(R.id.title_left_view);
			holder.body_view = convertView.findViewById(R.id.body_view);
			holder.tv_title_space = convertView.findViewById(R.id.tv_title_space);
			holder.iv_project_status = (ImageView) convertView
					.findViewById(R.id.iv_project_status);
			holder.iv_project_image = (ImageView) convertView
					.findViewById(R.id.iv_project_image);
			holder.tv_body_title = (TextView) convertView
					.findViewById(R.id.tv_body_title);
			holder.tv_body_time = (TextView) convertView
					.findViewById(R.id.tv_body_time);
			holder.tv_body_place = (TextView) convertView
					.findViewById(R.id.tv_body_place);
			holder.tv_body_price = (TextView) convertView
					.findViewById(R.id.tv_body_price);
			holder.express_view = convertView.findViewById(R.id.express_view);
			holder.tv_more_text = (TextView) convertView
					.findViewById(R.id.tv_more_text);
			holder.iv_more_icon = (ImageView) convertView
					.findViewById(R.id.iv_more_icon);
			holder.mClockImageView = (ClockImageView) convertView.findViewById(R.id.clockview);
			holder.bot_show_view = convertView.findViewById(R.id.bot_show_view);
			holder.last_line = convertView.findViewById(R.id.last_line);
			holder.iv_type_icon = (ImageView) convertView.findViewById(R.id.iv_type_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 设置item数据
		if (todayData.isTitle == 1) {//title 显示
			holder.title_view.setVisibility(View.VISIBLE);
			// Row 0's title is the only one with the type switch and its arrow; other titles show
			// the top strip instead.
			if (position == 0) {//只有第一个item显示切换
				holder.title_top_view.setVisibility(View.GONE);
				holder.title_right_view.setVisibility(View.VISIBLE);
				// Kept so setTitleRightType can relabel row 0 later.
				index0top = holder.title_view;
				// 设置数据
				if (!TextUtils.isEmpty(currentRight)) {
					holder.tv_title_type.setText(currentRight);
				}
				if (showCate) {
					holder.iv_type_icon.setImageResource(R.drawable.today_jiantou_up);
				} else {
					holder.iv_type_icon.setImageResource(R.drawable.today_jiantou_down);
				}
				holder.title_right_view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.showChooseView();
					}
				});
			}else {
				holder.title_top_view.setVisibility(View.VISIBLE);
				holder.title_right_view.setVisibility(View.GONE);
			}
			
			String timestr = "";
			if (todayData.timedata < 10) {
				timestr = "0"+ todayData.timedata + ":00";
			} else {
				timestr = todayData.timedata + ":00";
			}
			holder.tv_title_time.setText(timestr);
			setTimeBg(holder.title_left_view, todayData.timedata);
			holder.mClockImageView.settime(todayData.timedata, 0);
			
		}else {// 非title 隐藏
			holder.title_view.setVisibility(View.GONE);
		}
		// The image address is built for 70 by 94 dp in pixels for this screen.
		if (!TextUtils.isEmpty(todayData.pic)) {
			String projectImgUrl = ImageAddress.getCustomWidthAndHeightImageAddress(todayData.pic, 
					ScreenInfo.dip2px(context, 70), ScreenInfo.dip2px(context, 94), 3);
			Picasso.with(context).load(projectImgUrl)
					.into(holder.iv_project_image);
		} else {
			// Cancelling and clearing stops a recycled row from showing the previous row's picture
			// or getting its late load.
			Picasso.with(context).cancelRequest(holder.iv_project_image);
			holder.iv_project_image.setImageDrawable(null);
		}
		holder.tv_body_title.setText(todayData.title);
		holder.tv_body_time.setText("时间："+todayData.timestr);
		holder.tv_body_place.setText("地点："+todayData.venuename);
		holder.tv_body_price.setText("价格："+todayData.pricestr);
		holder.express_view.setVisibility(View.GONE);
		
		// Opens the detail screen with the item's id passed as a string extra under "id".
		holder.body_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProjectContentActivity.class);
				intent.putExtra("id", todayData.id+"");
				context.startActivity(intent);
			}
		});
		// The category id picks the status badge drawable.
		int id = CateagerDrawableUtil
				.getDrawableById(todayData.categoryid);
		holder.iv_project_status.setBackgroundResource(id);
		// The last row hides its divider line; every other row shows it again after recycling.
		if (position == listData.size() - 1) {
			holder.last_line.setVisibility(View.GONE);
		} else {			
			holder.last_line.setVisibility(View.VISIBLE);
		}
		
		holder.bot_show_view.setVisibility(View.GONE);
		return convertView;
	}
	
	/**
	 * Serves both the row layout and the header layout; fields the header layout never sets, such
	 * as body_view, stay null there.
	 */
	class ViewHolder {
		View title_view;
		View title_top_view;
		ImageView iv_time_icon;
		TextView tv_title_time;
		View title_right_view;
		ImageView iv_type_icon;
		TextView tv_title_type;
		View title_left_view;
		View title_bot_view;

		View body_view;
		ImageView iv_project_status;
		ImageView iv_project_image;
		TextView tv_body_title;
		TextView tv_body_time;
		TextView tv_body_place;
		TextView tv_body_price;
		View express_view;

		View tv_title_space;

		TextView tv_more_text;
		ImageView iv_more_icon;
		ClockImageView mClockImageView;
		View bot_show_view;
		View last_line;
	}
	/**
	 * The view's hit rect is shifted into list coordinates by the list's top and left padding,
	 * with the right edge pulled in by the right padding; x and y are cut to ints before the
	 * check.
	 */
	private boolean isPinnedViewTouched(View view, float x, float y) {
		view.getHitRect(mTouchRect);

		mTouchRect.top += mListView.getPaddingTop();
		mTouchRect.bottom += mListView.getPaddingTop();
		mTouchRect.left += mListView.getPaddingLeft();
		mTouchRect.right -= mListView.getPaddingRight();

		return mTouchRect.contains((int) x, (int) y);
	}
	/**
	 * Four bands: 0–6, 7–12, 13–18, and everything else, including negatives and hours over 18.
	 * For example 12 gives today_time_6 and 19 gives today_time_18.
	 */
	public void setTimeBg(View view, int time) {

		if (time >= 0 && time <= 6) {
			view.setBackgroundResource(R.drawable.today_time_0);
		} else if (time > 6 && time <= 12) {
			view.setBackgroundResource(R.drawable.today_time_6);
		} else if (time > 12 && time <= 18) {
			view.setBackgroundResource(R.drawable.today_time_12);
		} else {
			view.setBackgroundResource(R.drawable.today_time_18);
		}

	}
	

	
}
