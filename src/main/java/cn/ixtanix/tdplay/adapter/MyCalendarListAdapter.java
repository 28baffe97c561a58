/*
 * Shows a list of HomePageList entries in one of two row layouts, chosen by whether a customer id
 * was given. With no customer id, each row also shows a day count, one of three status labels and
 * a divider, all driven by the entry's daycount. Rows are recycled: the first bind stores a
 * ViewHolder in the row's tag, and later binds read it back. Each bind resets every visibility it
 * touches, because a recycled row still shows the previous entry's state. setList only swaps the
 * list reference; it does not call notifyDataSetChanged.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Context;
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
import cn.ixtanix.tdplay.model.HomePageActivityData;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/*
 * 我的日历Adapter
 */
public class MyCalendarListAdapter extends BaseAdapter {
    /**
     * An empty id selects the layout with day counters and status labels; a non-empty id selects
     * the other layout. The single-Context constructor leaves it empty.
     */
    private String mCustomerId = "";
    private Context mContext = null;
    /**
     * May be null, in which case getCount reports 0 rows. getView reads it without a null check,
     * so it is only safe to bind once the list is set.
     */
    private List<HomePageActivityData.HomePageList> mEntityList = null;

    public ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions options;

    /**
     * With a customer id, the status, days, tian and line_h fields are never filled and stay null.
     * They are only read when the id is empty, and the id does not change after construction.
     */
    private class ViewHolder {
        public TextView tv_status0;
        public TextView tv_status1;
        public TextView tv_status2;
        public ImageView iv_pic;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_place;
        public TextView tv_price;
        public TextView tv_days;
        public TextView tv_tian;
        public ImageView iv_line;
        public ImageView iv_line_h;
    }

    /*
     * 构造函数
     */
    public MyCalendarListAdapter(String customerId, Context context, List<HomePageActivityData.HomePageList> entityList) {
        super();

        this.mCustomerId = customerId;
        this.mContext = context;
        this.mEntityList = entityList;

        options = ImageViewUtil.getListOptions();
    }

    /**
     * The customer id stays empty, so the day-counter layout is used, and the list stays null
     * until setList is called.
     */
    public MyCalendarListAdapter(Context context) {
        super();

        this.mContext = context;

        options = ImageViewUtil.getListOptions();
    }

    public void setList(List<HomePageActivityData.HomePageList> _entityList) {
        this.mEntityList = _entityList;
    }

    /*
     * 获取条目数
     */
    public int getCount() {
        return mEntityList == null ? 0 : mEntityList.size();
    }

    /*
     * 获取对应数组实体
     */
    public Object getItem(int position) {
        // With no list, this returns a boxed Integer 0 instead of an entity.
        return mEntityList == null ? 0 : mEntityList.get(position);

    }

    /*
     * 获取对应ID
     */
    public long getItemId(int position) {
        // With no list, the position doubles as the id; otherwise the entity's id is passed
        // through Integer.valueOf.
        return mEntityList == null ? position : Integer.valueOf(mEntityList.get(position).id);
    }

    /*
     * 获取绘制项
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);

            // The layout is fixed when the row is first inflated. A recycled row keeps that
            // layout, which holds because mCustomerId has no setter.
            if (!StringUtils.isNullOrEmpty(mCustomerId)) {
                convertView = inflater.inflate(R.layout.activity_homepage_othprolist, null);
            } else {
                convertView = inflater.inflate(R.layout.activity_homepage_prolist, null);

                holder.tv_status0 = (TextView) convertView.findViewById(R.id.tv_activity_status0);
                holder.tv_status1 = (TextView) convertView.findViewById(R.id.tv_activity_status1);
                holder.tv_status2 = (TextView) convertView.findViewById(R.id.tv_activity_status2);
                holder.tv_days = (TextView) convertView.findViewById(R.id.tv_activity_days);
                holder.tv_tian = (TextView) convertView.findViewById(R.id.tv_activity_tian);
                holder.iv_line_h = (ImageView) convertView.findViewById(R.id.line_h);
            }

            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_project_price);

            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_activity_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_activity_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_activity_time);
            holder.tv_place = (TextView) convertView.findViewById(R.id.tv_activity_place);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_activity_price);
            holder.iv_line = (ImageView) convertView.findViewById(R.id.line_bot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HomePageActivityData.HomePageList entity = mEntityList.get(position);
        String url = entity.avatar;
        if (!StringUtils.isNullOrEmpty(url)) {
            // Asks for an image sized to 70x94 dp, converted to pixels for this screen. The
            // trailing 3 is passed through to ImageAddress unchanged.
            url = ImageAddress.getCustomWidthAndHeightImageAddress(url, ScreenInfo.dip2px(mContext, 70), ScreenInfo.dip2px(mContext, 94), 3);
            holder.iv_pic.setTag(url);
            Log.i("aa", "picurl--->" + url);
            imageLoader.displayImage(url, holder.iv_pic, options);

        } else {
            // Cancelling matters on a recycled row: otherwise a still-running load for the
            // previous entry could finish into this row.
            imageLoader.cancelDisplayTask(holder.iv_pic);
            holder.iv_pic.setImageDrawable(null);
        }
        holder.tv_name.setText(entity.name);
        if (StringUtils.isNullOrEmpty(mCustomerId)) {
            // Pads one-digit positive counts, so 5 shows as "05" and 12 as "12". Zero and negative
            // values are set unpadded but hidden below.
            if (entity.daycount < 10 && entity.daycount > 0) {
                holder.tv_days.setText("0" + entity.daycount);
            } else {
                holder.tv_days.setText("" + entity.daycount);
            }
            // Three states: 0 shows only status1; a negative count shows only status0; a positive
            // count shows status2 with the days, unit and line views. Every branch sets all six
            // views because of recycling.
            if (entity.daycount == 0) {
                holder.tv_status0.setVisibility(View.GONE);
                holder.tv_status1.setVisibility(View.VISIBLE);
                holder.tv_status2.setVisibility(View.GONE);
                holder.tv_days.setVisibility(View.GONE);
                holder.tv_tian.setVisibility(View.GONE);
                holder.iv_line_h.setVisibility(View.GONE);
            } else if (entity.daycount < 0) {
                holder.tv_status0.setVisibility(View.VISIBLE);
                holder.tv_status1.setVisibility(View.GONE);
                holder.tv_status2.setVisibility(View.GONE);
                holder.tv_days.setVisibility(View.GONE);
                holder.tv_tian.setVisibility(View.GONE);
                holder.iv_line_h.setVisibility(View.GONE);
            } else {
                holder.tv_status0.setVisibility(View.GONE);
                holder.tv_status1.setVisibility(View.GONE);
                holder.tv_status2.setVisibility(View.VISIBLE);
                holder.tv_days.setVisibility(View.VISIBLE);
                holder.tv_tian.setVisibility(View.VISIBLE);
                holder.iv_line_h.setVisibility(View.VISIBLE);
            }

        }
        // Each of the three format strings takes one value. Empty values become "待定" and are
        // written back into the entity itself, so the list data is changed by binding.
        String time_format = mContext.getResources().getString(R.string.text_time);
        entity.timestr = StringUtils.isNullOrEmpty(entity.timestr) ? "待定" : entity.timestr;
        time_format = String.format(time_format, entity.timestr);
        holder.tv_time.setText(time_format);
        String place_format = mContext.getResources().getString(R.string.text_place);
        entity.addr = StringUtils.isNullOrEmpty(entity.addr) ? "待定" : entity.addr;
        place_format = String.format(place_format, entity.addr);
        holder.tv_place.setText(place_format);
        String price_format = mContext.getResources().getString(R.string.text_price);
        entity.pricestr = StringUtils.isNullOrEmpty(entity.pricestr) ? "待定" : entity.pricestr;
        price_format = String.format(price_format, entity.pricestr);
        holder.tv_price.setText(price_format);
        // The last row hides its bottom divider. The else branch restores it on rows recycled from
        // the last position.
        if (position == mEntityList.size() - 1) {
            holder.iv_line.setVisibility(View.GONE);
        } else {
            holder.iv_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
