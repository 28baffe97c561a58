/*
 * Shows a list of orders, with the project image, name, ticket name, count, total and order id,
 * plus a status line chosen by projectType (5 or 6) and orderStatus. For type 6 orders awaiting
 * payment, a countdown is built from mTimeArrayList, read at the same index as the order. The
 * action button opens ETicketActivityNew only for status 4. Row views are cached in a HolderView
 * kept in the row's tag. The image view's tag holds the URL of its last completed load, so
 * rebinding the same URL skips reloading.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.ETicketActivityNew;
import cn.ixtanix.tdplay.fragment.OrderFragmentMai;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.model.OrderMai;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class OrderMaiAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Public and read without null checks; getCount and getView both need it non-null.
     */
    public ArrayList<OrderMai> mList;
    LayoutInflater inflater;
    OrderFragmentMai mOrderFragmentMai;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions options;
    /**
     * Remaining milliseconds per order, parallel to mList by position. It is only read for type 6
     * status 1 rows, so it must have an entry at each such position.
     */
    ArrayList<Long> mTimeArrayList;

    public OrderMaiAdapter(ArrayList<OrderMai> list, Context context, ArrayList<Long> mTimeArrayList, OrderFragmentMai mOrderFragmentMai) {
        super();
        this.mContext = context;
        this.mList = list;
        this.mTimeArrayList = mTimeArrayList;
        this.mOrderFragmentMai = mOrderFragmentMai;
        inflater = LayoutInflater.from(mContext);
        options = ImageViewUtil.getListOptions();

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HolderView hv;
        if (convertView == null) {
            hv = new HolderView();
            convertView = inflater.inflate(R.layout.ordermai_list_item, null);
            hv.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            hv.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            hv.tv_order_code = (TextView) convertView.findViewById(R.id.tv_order_code);

            hv.iv_project_image = (ImageView) convertView.findViewById(R.id.iv_project_image);
            hv.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
            hv.tv_order_ticketName = (TextView) convertView.findViewById(R.id.tv_order_ticketName);
            hv.tv_ticket_num = (TextView) convertView.findViewById(R.id.tv_ticket_num);
            hv.tv_total_money = (TextView) convertView.findViewById(R.id.tv_total_money);
            hv.v_bg1 = (TextView) convertView.findViewById(R.id.v_bg1);
            hv.v_bg = convertView.findViewById(R.id.v_bg);
            hv.time_status_view = convertView.findViewById(R.id.time_status_view);
            hv.time_view = convertView.findViewById(R.id.time_view);

            hv.hour_text = (TextView) convertView.findViewById(R.id.hour_text);
            hv.min_text = (TextView) convertView.findViewById(R.id.min_text);
            hv.second_text = (TextView) convertView.findViewById(R.id.second_text);
            hv.order_doing_state = (TextView) convertView.findViewById(R.id.order_doing_state);
            convertView.setTag(hv);
        } else {
            hv = (HolderView) convertView.getTag();
        }
        final OrderMai mOrderMai = mList.get(position);
        ImageAddress.getCustomWidthAndHeightImageAddress(mOrderMai.activiyImg, 134, 184);

        // An empty URL cancels any pending load, clears the picture and clears the tag, so the
        // next non-empty URL is always loaded.
        if (!TextUtils.isEmpty(mOrderMai.activiyImg)) {
            // The tag equals the URL only after a load has completed, so a row rebound to the same
            // image keeps its bitmap without a new request.
            if (!mOrderMai.activiyImg.equals(hv.iv_project_image.getTag())) {
                imageLoader.displayImage(mOrderMai.activiyImg, hv.iv_project_image, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        Log.i("aa", "imageurl--->" + arg0);
                        // The tag is set only on success, so a failed or cancelled load is retried
                        // on the next bind.
                        arg1.setTag(arg0);
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {

                    }
                });

            }
        } else {
            imageLoader.cancelDisplayTask(hv.iv_project_image);
            hv.iv_project_image.setImageDrawable(null);
            hv.iv_project_image.setTag(null);
        }
        hv.tv_project_name.setText(mOrderMai.projectName);
        hv.tv_order_ticketName.setText(mOrderMai.ticketName);
        hv.tv_total_money.setText(mOrderMai.orderMoneySum + "");
        hv.tv_ticket_num.setText(mOrderMai.count + "");
        hv.tv_order_code.setText("订单号：" + mOrderMai.orderId);
        // Only types 5 and 6 update the status views; a row of any other type keeps whatever text
        // and visibility its recycled view last had.
        switch (mOrderMai.projectType) {
            case 5:
                hv.time_status_view.setVisibility(View.GONE);
                // Type 5 mapping: 1 awaiting review; 2, 3 and 5 rejected, with the button hidden
                // even though its text is set; 4 accepted, with the e-ticket button shown.
                switch (mOrderMai.orderStatus) {
                    case 1:
                        hv.tv_status.setText("报名待审核");
                        hv.order_doing_state.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                    case 3:
                    case 5:
                        hv.tv_status.setText("报名未通过");
                        hv.order_doing_state.setVisibility(View.INVISIBLE);
                        hv.order_doing_state.setText("删除");
                        break;
                    case 4:
                        hv.tv_status.setText("报名成功");
                        hv.order_doing_state.setVisibility(View.VISIBLE);
                        hv.order_doing_state.setText("查看电子票");
                        break;
                }
                break;
            case 6:
                switch (mOrderMai.orderStatus) {
                    case 1://待付款
                        hv.tv_status.setText("待付款");
                        hv.order_doing_state.setVisibility(View.INVISIBLE);
                        hv.time_status_view.setVisibility(View.VISIBLE);
                        long mDayTimeMillSeconds = 1000 * 60 * 60 * 24;//一天是多少毫秒
                        long mHourTimeMillSeconds = 1000 * 60 * 60;//一小时是多少毫秒
                        long mMinuteTimeMillSeconds = 1000 * 60;//一分钟是多少毫秒
                        long mSecondTimeMillSeconds = 1000;//一秒是多少毫秒

                        // The time is split by repeated subtraction. For example, 3,725,000 ms
                        // gives 0 days, 1 hour (3,600,000), 2 minutes (120,000) and 5 seconds
                        // (5,000). Whole days are taken out first and not shown, so the hour field
                        // stays within 0 to 23.
                        long days = (mTimeArrayList.get(position)) / (mDayTimeMillSeconds);//天

                        long hours = (mTimeArrayList.get(position) - mDayTimeMillSeconds * days) / (mHourTimeMillSeconds);//小时

                        long minutes = (mTimeArrayList.get(position) - mDayTimeMillSeconds * days - mHourTimeMillSeconds * hours) / (mMinuteTimeMillSeconds);

                        long second = (mTimeArrayList.get(position) - mDayTimeMillSeconds * days - mHourTimeMillSeconds * hours - mMinuteTimeMillSeconds * minutes) / (mSecondTimeMillSeconds);

                        hv.hour_text.setText(hours + "");
                        hv.min_text.setText(minutes + "");
                        hv.second_text.setText(second + "");
                        // A negative remaining time yields negative parts. The countdown is then
                        // hidden and the status reads as cancelled.
                        if (mTimeArrayList.get(position) < 0) {
                            hv.time_status_view.setVisibility(View.GONE);
                            hv.tv_status.setText("已取消");
                        }
                        break;
                    case 2:
                    case 3://已取消，订单作废
                    case 5:
                        hv.tv_status.setText("已取消");
                        hv.order_doing_state.setVisibility(View.INVISIBLE);
                        hv.order_doing_state.setText("删除");
                        hv.time_status_view.setVisibility(View.GONE);
                        break;
                    case 4://已付款
                        hv.tv_status.setText("已付款");
                        hv.order_doing_state.setVisibility(View.VISIBLE);
                        hv.order_doing_state.setText("查看电子票");
                        hv.time_status_view.setVisibility(View.GONE);
                        break;

                    // Status 6 appears only under type 6; for type 5 it matches no case.
                    case 6:
                        hv.tv_status.setText("订单失败");
                        hv.order_doing_state.setVisibility(View.INVISIBLE);
                        hv.time_status_view.setVisibility(View.GONE);
                        break;
                }
                break;
        }
        // A new listener is set on every bind, replacing the recycled row's old one. It captures
        // this row's order, so a click always acts on the order now shown.
        hv.order_doing_state.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switch (mOrderMai.orderStatus) {
                    case 4://查看电子票
                        // Only orderStatus 4 does anything here. The extras carry the order id and
                        // the status as "orderId" and "state".
                        Intent intent = new Intent(mContext, ETicketActivityNew.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", mOrderMai.orderId);
                        bundle.putInt("state", mOrderMai.orderStatus);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        break;
                }

            }
        });
        return convertView;
    }

    class HolderView {
        LinearLayout ll_content;
        TextView tv_status;
        ImageView iv_project_image;
        TextView tv_project_name;
        TextView tv_order_code;
        TextView tv_order_ticketName;
        TextView tv_ticket_num;
        TextView tv_total_money;
        TextView v_bg1;
        View v_bg;
        View time_status_view;
        View time_view;
        TextView hour_text;
        TextView min_text;
        TextView second_text;
        TextView order_doing_state;
    }


}
