/*
 * Adapts lists of found events into a date-grouped list with pinned date headers for
 * CalendarListView. setData wraps each event in a CalendarDataItem, marking the first event of a
 * non-empty day as type 0, a header row, and the rest as type 1. getView shows the date strip only
 * on type 0 rows and fills the image, title, time, place and price on every row. The list view
 * calls isItemViewTypePinned and getTitleView to draw the floating header, which reuses one
 * inflated view laid out at screen width and 32 dp high. Each further setData call appends another
 * day.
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
import cn.ixtanix.tdplay.model.CalendarDataItem;
import cn.ixtanix.tdplay.model.FindData;
import cn.ixtanix.tdplay.utils.DateAndTimeUtil;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.view.CalendarListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 日历列表适配器
 * */
public class CalendarAdapter extends ArrayAdapter<CalendarDataItem> implements
		CalendarListView.PinnedSectionListAdapter {
    /**
     * Running total of events passed to setData across all calls, header rows included.
     */
    private int mProjectCount = 0;  // 项目数
    private Context context = null; 
	private int resource = 0; // 资源目录
	private LayoutInflater mInflater = null; // 布局文件
	/**
	 * Inflated once and then reused for every pinned header, so getTitleView rewrites its date on
	 * each call.
	 */
	private View mTitleView = null;                                //浮动header view
	private int mScreenWidth = 0;
    public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options;                             //图片缓存
	/**
	 * 构造函数,初始化构造器
	 * 
	 * @param context
	 *            :上下文
	 * @param resource
	 *            :数据加载控件
	 * @param projectList
	 *            :项目列表 screenWidth: 精确测量宽度
	 */
	public CalendarAdapter(Context context, int resource,String day,
			List<FindData.FindEntity> projectList, int screenWidth) {
		// super receives only the context and layout id, so the adapter starts empty and gets its
		// rows from the add calls in setData.
		super(context, resource);
		this.context = context;
		this.resource = resource;
		this.mInflater = LayoutInflater.from(context); //数据加载容器,用于加载对应的view
		this.mScreenWidth = screenWidth;  //屏幕宽度
		// Populates the rows before options is set; options is read only later, in getView.
		this.setData(day,projectList);
		options = ImageViewUtil.getListOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CalendarDataItem item = this.getItem(position); //表格的item
		// setData always stores a FindEntity as obj, so this cast holds for every item added
		// through it.
		FindData.FindEntity entity = (FindData.FindEntity) (item.obj);//搜索实体
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so layout params on the XML root are not applied.
			convertView =  mInflater.inflate(resource, null);
			holder.layout_month = (LinearLayout) convertView.findViewById(R.id.layout_month);   //佈局
			holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			holder.layout_project = (RelativeLayout) convertView.findViewById(R.id.layout_project); //内容佈局
			holder.layout_footer = (RelativeLayout) convertView.findViewById(R.id.bottom_view); //底部佈局
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_project_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_project_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_project_time);
			holder.tv_place = (TextView) convertView.findViewById(R.id.tv_project_place);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_project_price);
			holder.top_view = convertView.findViewById(R.id.top_view);
			holder.iv_line_h= (ImageView)convertView.findViewById(R.id.iv_line_h);//线
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Type 0 rows, the first of a day, show the date strip and hide top_view; type 1 rows hide
		// the strip and show top_view.
		if (item.type == 0) {   //默认

			holder.layout_month.setVisibility(View.VISIBLE);
			holder.layout_project.setVisibility(View.VISIBLE);
			String date = item.date;
			// Reformats the yyyy-MM-dd day string into the yyyy年MM月dd日 form shown in the header.
			holder.tv_month.setText(DateAndTimeUtil.fmtDate(date, "yyyy-MM-dd", "yyyy年MM月dd日"));
			
			holder.top_view.setVisibility(View.GONE);
		} else {   //隐藏
			holder.layout_month.setVisibility(View.GONE);
			holder.layout_project.setVisibility(View.VISIBLE);
			holder.top_view.setVisibility(View.VISIBLE);
		}
		
		String url = entity.pic;  //图片连接
		// A non-empty picture url is rewritten for a 75 by 101 dp box converted to pixels, and the
		// final url is kept in the view tag.
		if(!TextUtils.isEmpty(url))
		{
			url = ImageAddress.getCustomWidthAndHeightImageAddress(url,ScreenInfo.dip2px(context,75),ScreenInfo.dip2px(context,101),3);
			holder.iv_pic.setTag(url);
			
			Log.i("aa", "picurl--->"+url);
			imageLoader.displayImage(url, holder.iv_pic, options);     //网络请求到的图片                             
		}
		else
		{
			// With no picture, any pending load is cancelled and the image cleared, so a recycled
			// row does not keep the previous event's picture.
			imageLoader.cancelDisplayTask(holder.iv_pic);
			holder.iv_pic.setTag(null);
			holder.iv_pic.setImageDrawable(null);
		}

		
		holder.tv_name.setText(entity.title);   //标题

		
	    String time_format=this.context.getResources().getString(R.string.text_time);
		
		// Missing time, place and price are written back into the entity as 待定, so the placeholder
		// stays in the data after the first bind.
		entity.timestr=StringUtils.isNullOrEmpty(entity.timestr)?"待定":entity.timestr;
		time_format = String.format(time_format, entity.timestr);//时间
		holder.tv_time.setText(time_format);
		
		String place_format = context.getResources().getString(R.string.text_place);	
		entity.address=StringUtils.isNullOrEmpty(entity.address)?"待定":entity.address;
		place_format = String.format(place_format, entity.address);            //地点
		holder.tv_place.setText(place_format); 		
		
		String price_format = context.getResources().getString(R.string.text_price);		
		entity.pricestr=StringUtils.isNullOrEmpty(entity.pricestr)? "待定":entity.pricestr;
		price_format = String.format(price_format, entity.pricestr);     //价格
		holder.tv_price.setText(price_format); 	
		
		return convertView;

	}

	/*
	 * 功能：视图类型数为2个，月份Header项为0，普通项为1
	 */
	@Override
	public int getViewTypeCount() {
		// Must match the distinct type values setData produces, 0 and 1, because ListView recycles
		// views separately for each type.
		return 2;
	}

	/*
	 * 功能：重写getItemViewType(int)方法，以表明哪些项目是Header
	 */
	@Override
	public int getItemViewType(int position) {
		// Returns the stored type unchanged, so every item type must be 0 or 1 to stay within
		// getViewTypeCount.
		return this.getItem(position).type;
	}

    /*
     *  功能：返回ListView中拟浮动的项目（即Header项），如果相等则为Header
     */
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 0;
	}

	/*
	 * 功能：正在浮动的header项对应的视图（上一个月）
	 */
	@Override
	public View getTitleView(int position) {
		// The header height is fixed at 32 dp converted to pixels for this context.
		int height = ScreenInfo.dip2px(this.getContext(), 32);
		if (mTitleView == null) {
			// The shared view is inflated only on the first call; later calls just update its date
			// and visibility.
			mTitleView = mInflater.inflate(resource, null);
		}
		TextView tv_month = (TextView) mTitleView.findViewById(R.id.tv_month);
		tv_month.setText(DateAndTimeUtil.fmtDate(this.getItem(position).date, "yyyy-MM-dd", "yyyy年MM月dd日"));
		mTitleView.findViewById(R.id.layout_month).setVisibility(View.VISIBLE);
		mTitleView.findViewById(R.id.top_view).setVisibility(View.GONE);
		RelativeLayout layout_project = (RelativeLayout)mTitleView.findViewById(R.id.layout_project);
		// Only the date strip stays visible.
		layout_project.setVisibility(View.GONE);
		// Measured and laid out by hand at screen width by 32 dp, because this view is not added
		// to any parent here.
		mTitleView.measure(mScreenWidth, height);
		mTitleView.layout(0, 0, mScreenWidth, height);
		return mTitleView;
	}
    
    
	/*
	 * 功能：填充            
	 */
	public void setData(String day,List<FindData.FindEntity> projectList) {
		// Adds to the count before the rows are added, including the row that becomes a header.
		this.mProjectCount += projectList.size();

		for (int i = 0; i < projectList.size(); i++) {
			// 如果第一个并且显示月份
			FindData.FindEntity projectEntity = projectList.get(i);
			// Only index 0 becomes a header, and only when day is non-empty; three events with a
			// day give types 0, 1, 1, and with an empty day all three are type 1.
			if (i == 0 && !day.equals("")) {
             CalendarDataItem monthItem = new CalendarDataItem(0, day, projectEntity);
				this.add(monthItem);
			} else {
				CalendarDataItem projectItem = new CalendarDataItem(1, day, projectEntity);
				this.add(projectItem);
			}
		}
	}
	
	
	

	/**
	 * Caches a row's subviews in the convertView tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	public class ViewHolder {
		public LinearLayout layout_month; // 头布
		public TextView tv_month; // 月
		public RelativeLayout layout_project; // 布局
		public ImageView iv_pic; // 图
		public TextView tv_name;  // 节目标题
		public TextView tv_time;  //时间
		public TextView tv_place; //地点
		public TextView tv_price; //价格
		public View top_view;
		public RelativeLayout layout_footer; 
		public ImageView iv_line_h;//线
		
		
		
	}

}
