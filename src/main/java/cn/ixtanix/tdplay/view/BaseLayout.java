/*
 * Builds a root RelativeLayout that combines an optional shared header bar (R.layout.header) with
 * a content layout given by resource id. The header's child views are exposed as public fields for
 * the host screen. The constructor's flag chooses the arrangement: header above the content, or
 * content filling the area with a transparent header drawn over it. Every setButtonTypeAndInfo
 * overload ends in the four-argument version, which sets the left icon, the title and one
 * right-side variant. Header methods need a flag that inflated the header.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.MyConstants;
import cn.ixtanix.tdplay.R;

/**
 * 带有header的activity或fragment的顶层RelativeLayout，header的id为R.id.header_bar
 * setButtonTypeAndInfo(int leftType, String title, int flagRightType, String flagHeaderRight)
 * <p>
 * flagRightType = 0 无右侧按钮 <br>
 * flagRightType = 1 右侧按钮，显示flagHeaderRight的内容 <br>
 * flagRightType = 2 城市选择按钮 <br>
 * flagRightType = 3 设置区域
 * </p>
 * 
 */
public class BaseLayout extends RelativeLayout implements MyConstants {

    /**
     * These header views stay null unless setHeaderBar ran, which happens for HEADER,
     * HEADERANDPROGRESS and HEADER_TOUMING but not for PROGRESS.
     */
    public ImageView iv_left_icon;

    public ImageView img_right;
    public Button btn_header_right;
    public ImageButton btn_erweima;
    public LinearLayout ll_header_right;
    public RelativeLayout ray_header_left;
    public TextView tv_header_title;
    public TextView tv_city;

    public Button btn_refresh;
    public LinearLayout ll_header_set;
    private Context mContext;

    public View header_bar;
    public View progressbg;

    /**
     * Layout modes accepted by the constructor's flag argument.
     */
    private static final int HEADER = 1;
    private static final int PROGRESS = 2;
    private static final int HEADERANDPROGRESS = 3;
    private static final int HEADER_TOUMING = 4;

    public BaseLayout(Context context, int resID, int flag) {
        super(context);
        mContext = context;
        LayoutInflater inflater =

                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A flag matching no case adds no header, only the content further down.
        switch (flag) {
            case HEADER_TOUMING:
                // 内容铺满，透明header覆盖在内容之上
                View vtouming = inflater.inflate(resID, null);
                LayoutParams layoutParams11 =
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                this.addView(vtouming, layoutParams11);
                setHeaderBar(inflater);
                setTitleBackTouming();
                break;
            case PROGRESS:
                setProgressBg(inflater);
                break;
            case HEADER:
                setHeaderBar(inflater);
                break;
            case HEADERANDPROGRESS:
                setHeaderBar(inflater);
                setProgressBg(inflater);
                break;
        }

        // For the other flags the content is added after the header. While progressbg is null it
        // is placed below R.id.header_bar, so the two do not overlap.
        if (flag != HEADER_TOUMING) {
            View v = inflater.inflate(resID, null);
            LayoutParams layoutParams =
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (progressbg == null) {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.header_bar);
            }
            this.addView(v, layoutParams);
        }

    }

    /**
     * Header background and bottom divider, filled in setHeaderBar and changed by
     * setTitleBackTouming.
     */
    public View title_backgroud, head_bot_line;

    protected void setHeaderBar(LayoutInflater inflater) {
        // Inflated with no parent, so the XML root's layout params are not used. The params below
        // supply full width, wrap-content height and alignment to the parent top instead.
        header_bar = inflater.inflate(R.layout.header, null);
        title_backgroud = header_bar.findViewById(R.id.header_bar2);
        head_bot_line = header_bar.findViewById(R.id.head_bot_line);

        tv_header_title = (TextView) header_bar.findViewById(R.id.tv_header_title);
        iv_left_icon = (ImageView) header_bar.findViewById(R.id.iv_left_icon);
        img_right = (ImageView) header_bar.findViewById(R.id.img_right);
        btn_header_right = (Button) header_bar.findViewById(R.id.btn_header_right);
        btn_erweima = (ImageButton) header_bar.findViewById(R.id.btn_erweima);
        ll_header_set = (LinearLayout) header_bar.findViewById(R.id.ll_header_set);
        ray_header_left = (RelativeLayout) header_bar.findViewById(R.id.ray_header_left);
        ll_header_right = (LinearLayout) header_bar.findViewById(R.id.ll_header_right);
        tv_city = (TextView) header_bar.findViewById(R.id.tv_city);
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(header_bar, layoutParams);

    }

    /**
     * Disabling only hides the button with GONE; a listener set earlier stays attached.
     */
    public void setErweimaImageButton(boolean enable, OnClickListener listener) {
        if (enable) {
            btn_erweima.setVisibility(View.VISIBLE);
            btn_erweima.setOnClickListener(listener);
        } else {
            btn_erweima.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧图片按钮
     * 
     * @param positionID 图片资源id
     * @param listener
     */
    public void setRightImageVisible(int positionID, OnClickListener listener) {
        // Nothing in this class hides the right image again once it is shown here.
        img_right.setImageResource(positionID);
        img_right.setVisibility(View.VISIBLE);
        img_right.setOnClickListener(listener);

    }

    protected void setProgressBg(LayoutInflater inflater) {
    }

    public void setButtonTypeAndInfo(String title) {
        // The shorthand overloads default leftType to 2, the dark back icon. flagRightType is 0
        // when no right text is given and 1 when it is.
        setButtonTypeAndInfo(2, title, 0, "");
    }

    /**
     * 
     * @param leftType 0、1菜单图标 2深色返回图标 其他返回图标
     * @param title
     */
    public void setButtonTypeAndInfo(int leftType, String title) {
        setButtonTypeAndInfo(leftType, title, 0, "");
    }

    public void setButtonTypeAndInfo(String title, String flagHeaderRight) {
        setButtonTypeAndInfo(2, title, 1, flagHeaderRight);
    }

    /**
     * 
     * @param title
     * @param flagRightType 0无按钮，1右侧有按钮, 2城市选择按钮, 3设置区域
     * @param flagHeaderRight
     */
    public void setButtonTypeAndInfo(String title, int flagRightType, String flagHeaderRight) {
        setButtonTypeAndInfo(2, title, flagRightType, flagHeaderRight);
    }

    /**
     * 
     * @param leftType 0、1菜单图标 2深色返回图标 其他返回图标
     * @param title
     * @param flagRightType 0无按钮，1显示flagRightStr的内容, 2城市选择按钮, 3设置区域
     * @param flagRightStr 按钮文字，也可以是任意字符
     */
    public void setButtonTypeAndInfo(int leftType, String title, int flagRightType, String flagRightStr) {
        // Types 0 and 1 show the same menu icon and 2 shows the dark back icon. Any other value,
        // such as 5, shows the plain back icon.
        if (leftType == 0) {
            iv_left_icon.setImageResource(R.drawable.btn_top_menu);
        } else if (leftType == 2) {
            iv_left_icon.setImageResource(R.drawable.icons_back_dark_de);
        } else if (leftType == 1) {
            iv_left_icon.setImageResource(R.drawable.btn_top_menu);
        } else {
            iv_left_icon.setImageResource(R.drawable.btn_top_back);
        }

        tv_header_title.setText(title);
        // Type 1 shows the right button with flagRightStr and hides ll_header_right. Type 2 puts
        // flagRightStr in tv_city, shows ll_header_right and hides the button. Type 3 only shows
        // ll_header_set and leaves the other two as they were. Any other value hides both. For
        // example, setButtonTypeAndInfo("Title") gives the dark back icon, "Title" and no
        // right-side view.
        if (1 == flagRightType) {
            btn_header_right.setText(flagRightStr);
            ll_header_right.setVisibility(View.GONE);
            btn_header_right.setVisibility(View.VISIBLE);

        }else if (2 == flagRightType) {
            tv_city.setText(flagRightStr);
            ll_header_right.setVisibility(View.VISIBLE);
            btn_header_right.setVisibility(View.GONE);
        } else if (3 == flagRightType){
            ll_header_set.setVisibility(View.VISIBLE);
        } else {
            ll_header_right.setVisibility(View.GONE);
            btn_header_right.setVisibility(View.GONE);
        }

    }

    public void setTitleBackTouming() {
        // Called on the HEADER_TOUMING constructor path; it needs title_backgroud and
        // head_bot_line to exist.
        title_backgroud.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        head_bot_line.setVisibility(View.GONE);
    }

}
