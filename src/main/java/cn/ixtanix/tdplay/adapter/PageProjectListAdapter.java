/*
 * Builds project rows on top of ArrayListAdapter, using its inherited mList and mInflater. Each
 * row shows a title, time, address and price (each falling back to "待定"), a month and day from
 * starttime, and a project image sized to 79x106 dp. Tapping a row opens ProjectContentActivity
 * with the project id. The first row hides its top connector line. The context must be an
 * Activity, because the constructor casts it.
 */
package cn.ixtanix.tdplay.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import cn.ixtanix.tdplay.model.FindData;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.Date;

public class PageProjectListAdapter extends ArrayListAdapter<FindData.FindEntity> {
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions options;

    class ViewHolder {
        View line_top;
        ImageView img_circle;
        ImageView img_project;
        TextView tv_month;
        TextView tv_day;
        TextView tv_title_name;
        TextView tv_project_time;
        TextView tv_project_address;
        TextView tv_project_status;
        TextView tv_project_price;
        RelativeLayout ray_content;
    }

    private int imgWidth;
    private int imgHeight;
    private Activity mContext;
    /**
     * One Calendar is reused by every bind; setTime overwrites it each time, so no value carries
     * over between rows.
     */
    private Calendar mCalendar;

    public PageProjectListAdapter(Context context) {
        super(context);
        // Throws ClassCastException if the given context is not an Activity. The Activity is
        // needed to launch the detail screen.
        this.mContext = (Activity) context;
        // Pixel sizes are computed once here rather than on each bind.
        imgWidth = CommonUtils.dipToPx(context, 79);
        imgHeight = CommonUtils.dipToPx(context, 106);
        mCalendar = Calendar.getInstance();

        options = ImageViewUtil.getListOptions();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final FindData.FindEntity item = mList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_page_project,
                    null);
            holder.line_top = convertView.findViewById(R.id.line_top);
            holder.img_circle = (ImageView) convertView
                    .findViewById(R.id.img_circle);
            holder.img_project = (ImageView) convertView
                    .findViewById(R.id.img_project);
            holder.tv_month = (TextView) convertView
                    .findViewById(R.id.tv_month);
            holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tv_title_name = (TextView) convertView
                    .findViewById(R.id.tv_title_name);
            holder.tv_project_time = (TextView) convertView
                    .findViewById(R.id.tv_project_time);
            holder.tv_project_address = (TextView) convertView
                    .findViewById(R.id.tv_project_address);
            holder.tv_project_status = (TextView) convertView
                    .findViewById(R.id.tv_project_status);
            holder.tv_project_price = (TextView) convertView
                    .findViewById(R.id.tv_project_price);
            holder.ray_content = (RelativeLayout) convertView
                    .findViewById(R.id.ray_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Forced visible on every bind, so a recycled row shows its content even if the view was
        // hidden elsewhere.
        holder.ray_content.setVisibility(View.VISIBLE);
        holder.tv_title_name.setText(item.title);

        // Unlike the calendar adapter, the "待定" fallback is applied only to the displayed text;
        // the item fields are left unchanged.
        holder.tv_project_time.setText("时间: "
                + (StringUtils.isNullOrEmpty(item.timestr) ? "待定"
                : item.timestr));
        holder.tv_project_address.setText("地点: "
                + (StringUtils.isNullOrEmpty(item.address) ? "待定"
                : item.address));
        holder.tv_project_price.setText("票价: "
                + (StringUtils.isNullOrEmpty(item.pricestr) ? "待定"
                : item.pricestr));

        // Hides the top line on the first row and restores it on any other position, covering
        // recycled views.
        if (position == 0) {

            holder.line_top.setVisibility(View.GONE);
        } else {

            holder.line_top.setVisibility(View.VISIBLE);
        }
        // starttime is in epoch milliseconds, and 0 leaves the month and day blank.
        if (item.starttime != 0) {

            Date date = new Date(item.starttime);
            mCalendar.setTime(date);
            // Calendar.MONTH counts from 0, and the int sum is formed before concatenation: a
            // March start gives 2 + 1 = 3, shown as "3月".
            holder.tv_month.setText(mCalendar.get(Calendar.MONTH) + 1 + "月");
            holder.tv_day.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");
        } else {
            holder.tv_month.setText("");
            holder.tv_day.setText("");
        }

        if (!StringUtils.isNullOrEmpty(item.pic)) {

            // Requests the image at the precomputed pixel size; the trailing 3 is passed through
            // unchanged.
            String tempUrl = ImageAddress.getCustomWidthAndHeightImageAddress(item.pic, imgWidth, imgHeight, 3);
            imageLoader.displayImage(tempUrl, holder.img_project, options);
        } else {
            // Cancels any pending load so a recycled row does not receive the previous item's
            // picture.
            imageLoader.cancelDisplayTask(holder.img_project);
            holder.img_project.setImageDrawable(null);
        }

        // The listener captures this bind's item, and the id is passed as a string under "id".
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();

                bundle.putString("id", item.id + "");

                BaseActivity.invoke(mContext, ProjectContentActivity.class,
                        bundle);
            }
        });
        return convertView;
    }

}
