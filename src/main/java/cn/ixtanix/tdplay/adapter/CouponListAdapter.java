/*
 * Renders CouponData.Coupon items from AbstractListAdapter's mList into list_item_coupon rows.
 * Each row is colored by its price, and the time line, text colors and title change with the model
 * passed to the constructor. The model is compared with CouponFragment.COUPON_RIGHT, which greys
 * the row, and COUPON_MIDDLE, which shows the consumption time and adds a styled status to the
 * title. A model of -1 hides the time line. Views are reused through a ViewHolder stored in the
 * row tag.
 */
package cn.ixtanix.tdplay.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.fragment.CouponFragment;
import cn.ixtanix.tdplay.model.CouponData;
import cn.ixtanix.tdplay.utils.StringUtils;

public class CouponListAdapter extends AbstractListAdapter<CouponData.Coupon> {

    /**
     * Fixed for the adapter's lifetime; it decides which branch of getView styles every row.
     */
    private int couponModel;
    /**
     * The same object as the context handed to super. It is used here to read colors and
     * drawables.
     */
    private Activity mActivity;

    /**
     * Constructors
     *
     * @param context the context
     * @param model the coupon list model
     */
    public CouponListAdapter(Activity context, int model) {
        super(context);
        this.mActivity = context;
        this.couponModel = model;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponData.Coupon coupon = mList.get(position);
        ViewHolder viewHolder = null;
        // A recycled view is reused only if it carries a tag. A view without one is replaced by a
        // fresh inflation.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_item_coupon,
                    null);
            viewHolder.tv_coupons_num = (TextView) convertView
                    .findViewById(R.id.tv_coupons_num);
            viewHolder.tv_coupon_title = (TextView) convertView
                    .findViewById(R.id.tv_coupon_title);
            viewHolder.tv_coupon_time = (TextView) convertView
                    .findViewById(R.id.tv_coupon_time);
            viewHolder.tv_coupon_code = (TextView) convertView
                    .findViewById(R.id.tv_coupon_code);
            viewHolder.tv_coupon_order = (TextView) convertView
                    .findViewById(R.id.tv_coupon_order);
            viewHolder.tv_coupon_detail = (TextView) convertView
                    .findViewById(R.id.tv_coupon_detail);
            viewHolder.ray_coupon = (LinearLayout) convertView
                    .findViewById(R.id.ray_coupon);
            convertView.setTag(viewHolder);
        }
        
        // couponsPrice must be a numeric string: a non-numeric value throws NumberFormatException
        // and null throws NullPointerException. The float is printed as-is, so "30" shows as
        // "30.0".
        float price = Float.parseFloat(coupon.couponsPrice);
        viewHolder.tv_coupons_num.setText(price + "");
        // The background follows price bands: below 50 is green, 50 up to but not including 100 is
        // yellow, and 100 or more is pink. For example, 49.9 is green, 50 is yellow and 100 is
        // pink.
        if (price < 50) {
            viewHolder.ray_coupon.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.coupons_green_bg));
        } else if (price < 100) {
            viewHolder.ray_coupon.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.coupons_yellow_bg));
        } else {
            viewHolder.ray_coupon.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.coupons_pink_bg));
        }
        
        // This check runs after the price background is set, so in COUPON_RIGHT the gray
        // background replaces the price color.
        if (couponModel == CouponFragment.COUPON_RIGHT) {
            viewHolder.tv_coupon_time.setText("有效期 : " + coupon.validityPeriodStartAndEnd);
            viewHolder.tv_coupon_time.setTextColor(mActivity.getResources().getColor(R.color.ucDivider));
            viewHolder.tv_coupon_title.setTextColor(mActivity.getResources().getColor(R.color.ucDivider));
            viewHolder.tv_coupon_code.setTextColor(mActivity.getResources().getColor(R.color.ucDivider));
            viewHolder.tv_coupon_order.setTextColor(mActivity.getResources().getColor(R.color.ucDivider));
            viewHolder.tv_coupon_detail.setTextColor(mActivity.getResources().getColor(R.color.ucDivider));
            viewHolder.ray_coupon.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.coupons_gray_bg));
        } else if (couponModel == CouponFragment.COUPON_MIDDLE) {
            viewHolder.tv_coupon_time.setText("消费时间 : " + coupon.consumptionTime);
        } else {
            viewHolder.tv_coupon_time.setText("有效期 : " + coupon.validityPeriodStartAndEnd);
        }
        // This check is separate from the branches above. With a model of -1 the else branch still
        // fills the validity text, and the line is then hidden here.
        if (couponModel == -1) {
            viewHolder.tv_coupon_time.setVisibility(View.GONE);
        } else {
            viewHolder.tv_coupon_time.setVisibility(View.VISIBLE);
        }
        // An orderNo of 0 means the coupon has no order, so the order line is hidden.
        if (coupon.orderNo != 0) {
            viewHolder.tv_coupon_order.setText("订单编号 : " + coupon.orderNo);
            viewHolder.tv_coupon_order.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_coupon_order.setVisibility(View.GONE);
        }
        
        viewHolder.tv_coupon_code.setText("优惠券号码 : " + coupon.couponNo);
        viewHolder.tv_coupon_detail.setText(coupon.desc);
        
        // The styled status suffix appears only in COUPON_MIDDLE with a non-empty discountStatus.
        // Every other case shows the plain coupon name.
        if (couponModel == CouponFragment.COUPON_MIDDLE && !StringUtils.isNullOrEmpty(coupon.discountStatus)) {
        	viewHolder.tv_coupon_title.setText(generateTitleTextSpan(coupon.couponName, coupon.discountStatus));
        } else {
        	viewHolder.tv_coupon_title.setText(coupon.couponName);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_coupons_num;
        TextView tv_coupon_title;
        TextView tv_coupon_time;
        TextView tv_coupon_code;
        TextView tv_coupon_order;
        TextView tv_coupon_detail;
        LinearLayout ray_coupon;
    }
    
    /**
     * Builds the name at 28 px in text_color_34, followed by "  [status]" at 22 px in
     * text_color_e41. For example, name "Tea" and status "X" give "Tea  [X]", with spans [0,3) for
     * the name and [3,8) for the 5-character suffix.
     */
    private SpannableStringBuilder generateTitleTextSpan(String name, String status) {

        String text = "  [" + status + "]";

        SpannableStringBuilder builder = new SpannableStringBuilder();
        int from = 0, to = name.length();

        builder.append(name);
        builder.setSpan(new AbsoluteSizeSpan(28), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_34)), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second span starts where the name ends, so the two styles never overlap.
        from = to;
        to = to + text.length();

        builder.append(text);
        builder.setSpan(new AbsoluteSizeSpan(22), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_e41)), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }
    
    /**
     * Builds the fixed 7-character prefix "消费状态 : " in text_color_51, followed by text in
     * text_color_e41, both at 24 px. The spans cover [0,7) and [7,7+text.length()).
     */
    private SpannableStringBuilder generateTextSpan(String text) {

        String first_str = "消费状态 : ";

        SpannableStringBuilder builder = new SpannableStringBuilder();
        int from = 0, to = first_str.length();

        builder.append(first_str);
        builder.setSpan(new AbsoluteSizeSpan(24), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_51)), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        from = to;
        to = to + text.length();

        builder.append(text);
        builder.setSpan(new AbsoluteSizeSpan(24), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_e41)), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

}
