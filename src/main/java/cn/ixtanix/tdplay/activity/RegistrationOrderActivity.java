/*
 * Builds the sign-up order screen for one activity whose id comes from the launching intent. It
 * first requests the activity's sessions and sign-up fields, then draws session buttons two per
 * row and one input row per text field. On submit it checks the form and posts the phone, the
 * chosen ticket and the field values; success opens the order screen. The chosen session lives in
 * mTicketId, mIsAvailable, mAuditSigninfo and mBtn_temp, which both the default pick and later
 * taps write. One callback class serves both requests, and login errors lead back to a reload.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.RegistrationOrderData;
import cn.ixtanix.tdplay.model.RegistrationSubmitOrder;
import cn.ixtanix.tdplay.model.SignItemDto;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.DateAndTimeUtil;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.utils.Toastutil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegistrationOrderActivity extends BaseActivity {
    /**
     * Every generated session button gets this same view id, so one switch case in ButtonListener
     * handles them all; the tapped session is read from the button's tag.
     */
    private final int TICKET_BUTTON_ID = 8888;

    private LinearLayout mBtn_back = null;
    private LinearLayout mBtn_show = null;
    private LinearLayout mLayout_showTicket = null;
    private LinearLayout mLayout_info = null;
    private LinearLayout mLayout_info_sub = null;
    private LinearLayout mLayout_time = null;
    private EditText mEt_phone = null;
    private Button mBtn_submit = null;
    /**
     * The session button that is currently selected; it is toggled off when another button is
     * chosen.
     */
    private View mBtn_temp = null;

    private ImageView mIv_line_info = null;
    private ScrollView mSv_content = null;
    private LinearLayout mLayout_content = null;

    /**
     * -1 means no value yet; submit refuses to send while this or mTicketId is still -1.
     */
    private int mActivityId = -1; // 活动ID
    private int mTicketId = -1; // 场次ID
    /**
     * Forwarded as a string to the order screen after a successful submit.
     */
    private int mAuditSigninfo = 0; // 场次状态 0为当场审核
    private int mIsAvailable = 0; // 1为已售完
    /**
     * Rebuilt from the input rows on every submit attempt and sent as JSON.
     */
    private List<SignItemDto> mListItem = null; // 用户信息
    private CommonParser<RegistrationOrderData> mParser = null;
    private CommonParser<RegistrationSubmitOrder> mParser_submit = null;
    /**
     * Stays null until a load returns errorCode 0 with data; submit then shows the load parser's
     * error text instead of sending.
     */
    private RegistrationOrderData.RegistrationOrders mData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_order);
        // Views must be found before setListener attaches to them; init runs last because it
        // starts the network load.
        findView();
        setListener();
        init();
    }

    private void findView() {
        mBtn_back = (LinearLayout) findViewById(R.id.btn_back);
        mBtn_show = (LinearLayout) findViewById(R.id.btn_show);
        mLayout_showTicket = (LinearLayout) findViewById(R.id.layout_show_ticket);
        mLayout_info = (LinearLayout) findViewById(R.id.layout_info);
        mLayout_info_sub = (LinearLayout) findViewById(R.id.layout_info_sub);
        mLayout_time = (LinearLayout) findViewById(R.id.layout_time);
        mEt_phone = (EditText) findViewById(R.id.et_phone);
        mBtn_submit = (Button) findViewById(R.id.btn_submit);
        mIv_line_info = (ImageView) findViewById(R.id.iv_line_info);
        mSv_content = (ScrollView) findViewById(R.id.sv_content);
        mLayout_content = (LinearLayout) findViewById(R.id.layout_content);
    }

    private void setListener() {
        mBtn_back.setOnClickListener(new ButtonListener());
        mBtn_show.setOnClickListener(new ButtonListener());
        mBtn_submit.setOnClickListener(new ButtonListener());
        mEt_phone.setOnClickListener(new ButtonListener());
    }

    private void init() {
        // Caps the phone field at 11 characters.
        mEt_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // The launching intent must carry extras; a missing "mActivityId" key gives 0, not the -1
        // sentinel.
        mActivityId = getIntent().getExtras().getInt("mActivityId");
        getShowTime();
    }

    /**
     * ScrollView滚动至底部
     */
    private void scrollToBottom(final View scroll, final View inner) {
        // Posting defers the scroll to a later pass of the main loop, so it reads heights after
        // pending work has run.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                // Scroll distance is content height minus viewport height, clamped at 0. Example:
                // content 1500 and viewport 1000 give 500; content 800 gives -200, which becomes
                // 0.
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0)
                    offset = 0;
                scroll.scrollTo(0, offset);
            }
        });
    }

    /**
     * Called on start, after login returns OK, and after an automatic re-login; the callback type
     * 0 routes the reply to the load branch.
     */
    private void getShowTime() {
        startProgressDialog();
        mParser = new CommonParser<RegistrationOrderData>(RegistrationOrderData.class);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("activity", "" + mActivityId);
        map.put("m", ShareperfenceUtil.getLoginM());
        DamaiHttpUtil.getTicketShowTime(RegistrationOrderActivity.this, map, mParser, new MyHttpCallBack(0));
    }

    private void submitData() {
        startProgressDialog();
        mParser_submit = new CommonParser<RegistrationSubmitOrder>(RegistrationSubmitOrder.class);
        Gson gson = new Gson();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", mEt_phone.getText().toString());
        map.put("ticketId", "" + mTicketId);
        map.put("activityId", "" + mActivityId);
        map.put("m", ShareperfenceUtil.getLoginM());
        // signDtoStr is sent only when at least one field row produced a value entry.
        if (mListItem != null && mListItem.size() > 0) {
            map.put("signDtoStr", gson.toJson(mListItem));
        }
        DamaiHttpUtil.getSubmitTicketOrder(RegistrationOrderActivity.this, map, mParser_submit, new MyHttpCallBack(1));
    }

    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_show:
                    // Rows from child index 2 onward are the ones hidden at build time; each tap
                    // flips the visibility of every such row.
                    int count = mLayout_showTicket.getChildCount();
                    boolean isClosed = true;
                    if (count > 2) {
                        for (int i = 2; i < count; i++) {
                            View layout = mLayout_showTicket.getChildAt(i);
                            if (layout.getVisibility() == View.GONE) {
                                layout.setVisibility(View.VISIBLE);
                                // After the loop, isClosed reflects only the last row toggled:
                                // true if it became visible, which selects the collapse label and
                                // up arrow.
                                isClosed = true;
                            } else {
                                layout.setVisibility(View.GONE);
                                isClosed = false;
                            }
                        }
                        // Assumes the toggle layout holds a TextView first and an ImageView
                        // second.
                        TextView tv_text = (TextView) ((LinearLayout) v).getChildAt(0);
                        ImageView iv_text = (ImageView) ((LinearLayout) v).getChildAt(1);
                        if (isClosed) {
                            tv_text.setText("收起更多场次");
                            iv_text.setBackgroundResource(R.drawable.today_jiantou_up);
                        } else {
                            tv_text.setText("展开查看更多");
                            iv_text.setBackgroundResource(R.drawable.today_jiantou_down);
                        }
                    }
                    break;
                case R.id.et_phone:
                    scrollToBottom(mSv_content, mLayout_content);
                    break;
                case R.id.btn_submit:
                    // Until the load parser has a result, tapping submit does nothing. After that,
                    // checks run in order: loaded data, sold out, phone present, session chosen,
                    // then required fields.
                    if (mParser != null && mParser.t != null) {
                        if (mData == null) {
                            Toastutil.showToast(RegistrationOrderActivity.this, mParser.t.error);
                            return;
                        }
                        if (mIsAvailable == 1) { // 1为已售完
                            Toastutil.showToast(RegistrationOrderActivity.this, "票已售完！");
                            return;
                        }
                        if (StringUtils.isNullOrEmpty(mEt_phone.getText().toString())) {
                            Toastutil.showToast(RegistrationOrderActivity.this, "请填写您的手机号！");
                            return;
                        }
                        if (mActivityId == -1 || mTicketId == -1) {
                            Toastutil.showToast(RegistrationOrderActivity.this, "请选择报名场次！");
                            return;
                        }
                        boolean isSubmit = true;
                        if (mListItem == null) {
                            mListItem = new ArrayList<SignItemDto>();
                        } else {
                            mListItem.clear();
                        }
                        // Each row's EditText carries its field definition as a tag, set in
                        // onCreateInfo. The first empty required field shows its note and stops
                        // the submit. Empty optional fields are still sent with an empty value.
                        for (int i = 0; i < mLayout_info_sub.getChildCount(); i++) {
                            View layout = mLayout_info_sub.getChildAt(i);
                            EditText et_name = (EditText) layout.findViewById(R.id.et_name);
                            RegistrationOrderData.SignupItemDtos item = (RegistrationOrderData.SignupItemDtos) et_name.getTag();
                            String value = et_name.getText().toString();
                            if (StringUtils.isNullOrEmpty(value) && item.must == 1) {
                                Toastutil.showToast(RegistrationOrderActivity.this, item.note);
                                isSubmit = false;
                                break;
                            }
                            SignItemDto model = new SignItemDto();
                            model.itemId = item.itemId;
                            model.value = value;
                            mListItem.add(model);
                        }
                        if (isSubmit == true) {
                            submitData();
                        }
                    }
                    break;
                case TICKET_BUTTON_ID:
                    // Deselects the previous button before selecting the tapped one. If the same
                    // button is tapped twice, both toggles hit one view, so it ends up selected
                    // again.
                    if (mBtn_temp != null) {
                        mBtn_temp.setSelected(!mBtn_temp.isSelected());
                    }
                    RegistrationOrderData.Performs perform = (RegistrationOrderData.Performs) v.getTag();
                    mIsAvailable = perform.isAvailable;
                    // Only the first ticket of the session is used, so every clickable session
                    // needs a non-empty tickets list.
                    mTicketId = perform.tickets.get(0).ticketId;
                    mAuditSigninfo = perform.auditSigninfo;
                    v.setSelected(!v.isSelected());
                    mBtn_temp = v;
                    break;
            }
        }
    }

    private void onCreateTicketShow(List<RegistrationOrderData.Performs> performs) {
        // Held as a double so that dividing by 2 keeps the half and Math.round rounds it up.
        // Example: 5 sessions give 2.5, which rounds to 3 rows; 4 sessions give 2 rows.
        double listLength = performs.size();
        DisplayMetrics dm = ScreenInfo.getScreenInfo(this);
        int screenWidth = dm.widthPixels;
        // Two buttons share the screen width minus 30dp, and each is a third as tall as it is
        // wide. Example: 1080px wide with 30dp as 90px gives 495 by 165.
        int width = (screenWidth - ScreenInfo.dip2px(this, 30)) / 2;
        int height = width / 3;

        int jLength = (int) Math.round(listLength / 2);

        // The expand toggle is shown only when more than two rows exist, since rows past the
        // second start hidden.
        if (jLength > 2) {
            mBtn_show.setVisibility(View.VISIBLE);
            int dp10 = ScreenInfo.dip2px(this, 10);
            mLayout_time.setPadding(dp10, dp10, dp10, 0);
        }

        boolean isDefault = true;
        for (int j = 0; j < jLength; j++) {
            RelativeLayout rLayout_showtime = new RelativeLayout(this);
            if (j > 1) { // 大于两行的为收起隐藏
                rLayout_showtime.setVisibility(View.GONE);
            }

            // Every row but the first gets a 10dp top margin.
            if (j > 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, ScreenInfo.dip2px(this, 10), 0, 0);
                rLayout_showtime.setLayoutParams(lp);
            }

            int k = j * 2;
            int kLength;
            if (j == jLength - 1) {
                // This reduces to listLength, so the last row takes whatever is left. Example: 5
                // sessions, j = 2, give k from 4 to 5, which is one button.
                kLength = k + ((int) listLength - k);
            } else {
                kLength = k + 2;
            }
            for (; k < kLength; k++) {
                LinearLayout btn_ticket = (LinearLayout) mInflater.inflate(R.layout.activity_registration_order_ticket, null);

                btn_ticket.setId(TICKET_BUTTON_ID);
                btn_ticket.setTag(performs.get(k));

                TextView tv_date = (TextView) btn_ticket.findViewById(R.id.tv_ticket_date);
                TextView tv_time = (TextView) btn_ticket.findViewById(R.id.tv_ticket_time);

                // A session is clickable only when signStatus is 0 and it is not sold out.
                // Sold-out sessions get a listener that is removed at once, and every unclickable
                // session is greyed out.
                int signStatus = performs.get(k).signStatus; // 0为可报名
                if (signStatus == 0) {
                    btn_ticket.setOnClickListener(new ButtonListener());
                    RegistrationOrderData.Performs perform = (RegistrationOrderData.Performs) btn_ticket.getTag();
                    int isAvailable = perform.isAvailable; // 1为已售完
                    if (isAvailable == 1) {
                        btn_ticket.setBackgroundResource(R.drawable.choose_cate_shape_normal);
                        tv_date.setTextColor(Color.parseColor("#cccccc"));
                        tv_time.setTextColor(Color.parseColor("#cccccc"));
                        btn_ticket.setOnClickListener(null);
                    } else {
                        // The first clickable session becomes the default choice, filling the same
                        // fields a tap would.
                        if (isDefault) { // 默认选中第一项
                            mIsAvailable = isAvailable; // 1为已售完
                            mTicketId = perform.tickets.get(0).ticketId;
                            mAuditSigninfo = perform.auditSigninfo; // 场次状态 0为当场审核
                            // mBtn_temp may still point at a button from an earlier build, so it
                            // is toggled off first.
                            if (mBtn_temp != null) {
                                mBtn_temp.setSelected(!mBtn_temp.isSelected());
                            }
                            btn_ticket.setSelected(!btn_ticket.isSelected());
                            mBtn_temp = btn_ticket;
                            isDefault = false;
                        }
                    }
                } else {
                    btn_ticket.setBackgroundResource(R.drawable.choose_cate_shape_normal);
                    tv_date.setTextColor(Color.parseColor("#cccccc"));
                    tv_time.setTextColor(Color.parseColor("#cccccc"));
                    btn_ticket.setOnClickListener(null);
                }

                // startTime must hold a "yyyy-MM-dd" date and an "HH:mm:ss" time joined by "T";
                // the date becomes month-day plus weekday, and the time drops its seconds.
                String[] showTime = performs.get(k).startTime.split("T");
                tv_date.setText(DateAndTimeUtil.fmtDate(showTime[0], "yyyy-MM-dd", "MM月dd日"));
                tv_time.setText(DateAndTimeUtil.getDayOfWeekForText(showTime[0], "yyyy-MM-dd")
                        + " " + DateAndTimeUtil.fmtDate(showTime[1], "HH:mm:ss", "HH:mm"));

                // Odd indices sit right-aligned in the row; even indices are added with the fixed
                // size at the left.
                if (k % 2 != 0) {
                    rLayout_showtime.addView(btn_ticket);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                    btn_ticket.setLayoutParams(lp);
                } else {
                    rLayout_showtime.addView(btn_ticket, width, height);
                }
            }
            mLayout_showTicket.addView(rLayout_showtime);
        }
    }

    /**
     * Only items of type 1 get an input row. Items of other types add no view, so submit neither
     * checks nor sends them.
     */
    private void onCreateInfo(List<RegistrationOrderData.SignupItemDtos> signupItemDtos) {
        for (int i = 0; i < signupItemDtos.size(); i++) {
            RegistrationOrderData.SignupItemDtos item = signupItemDtos.get(i);
            View view_sub = null;
            switch (item.type) {
                case 1:
                    view_sub = mInflater.inflate(R.layout.activity_registration_order_info1, null);
                    TextView tv_name = (TextView) view_sub.findViewById(R.id.tv_name);
                    EditText et_name = (EditText) view_sub.findViewById(R.id.et_name);
                    ImageView iv_line = (ImageView) view_sub.findViewById(R.id.iv_line);
                    tv_name.setText(item.itemName + "：");
                    et_name.setTag(item);
                    et_name.setSingleLine(true);
                    et_name.setHint("请输入" + item.itemName);
                    // The divider under the last row is hidden.
                    if (i == signupItemDtos.size() - 1) {
                        iv_line.setVisibility(View.GONE);
                    }
                    break;
            }
            if (view_sub != null) {
                mLayout_info_sub.addView(view_sub);
            }
            // Padding is applied once, on the last item, whatever its type.
            if (i == signupItemDtos.size() - 1) {
                int dp10 = ScreenInfo.dip2px(this, 10);
                mLayout_info.setPadding(dp10, dp10, dp10, 0);
            }
        }
    }

    @Override
    public void dealHeaderClick(int type) {
    }

    @Override
    public void onProgressDialogDismiss(DialogInterface dialog) {

    }

    /**
     * type 0 marks the session and field load; any other value marks the order submit.
     */
    private class MyHttpCallBack extends HttpCallBack {
        private int type = 0;

        public MyHttpCallBack(int type) {
            this.type = type;
        }

        @Override
        public void OnReadCashSuccess(int accountId, String result) {
            super.OnReadCashSuccess(accountId, result);
        }

        @Override
        public void OnNetNewDataSuccess(int method, String result) {
            super.OnNetNewDataSuccess(method, result);
        }

        @Override
        public void OnNetFail(int method, String result) {
            super.OnNetFail(method, result);
            // Network failure only toasts here; the progress dialog is stopped in OnNetFinish.
            Toastutil.showToastNetError(RegistrationOrderActivity.this);
        }

        @Override
        public void OnNetFinish(int code, String result) {
            super.OnNetFinish(code, result);

            if (type == 0) {
                if (mParser != null && mParser.t != null) {
                    // errorCode 0 builds the form. 1 opens login with request code 100 and clears
                    // the stored login. 2 shows the error text if there is any. 3 tries an
                    // automatic re-login. Any other code is ignored.
                    switch (mParser.t.errorCode) {
                        case 0:
                            mData = mParser.t.obj;
                            if (mData != null) {
                                List<RegistrationOrderData.SignupItemDtos> signupItemDtos = mData.signupItemDtos;
                                List<RegistrationOrderData.Performs> performs = mData.performs;
                                // Pre-fills the phone field with the mobile returned by the
                                // server.
                                mEt_phone.setText(mData.mobile);
                                if (performs != null && performs.size() > 0) {
                                    onCreateTicketShow(performs);
                                }
                                if (signupItemDtos != null && signupItemDtos.size() > 0) {
                                    onCreateInfo(signupItemDtos);
                                } else {
                                    mLayout_info.setVisibility(View.GONE);
                                    mIv_line_info.setVisibility(View.GONE);
                                }
                            }
                            break;
                        case 1:
                            LoginActivity.invoke(RegistrationOrderActivity.this, LoginActivity.class, 100);
                            LoginUser.clearLoginState(mContext);
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(mParser.t.error)) {
                                toast(mParser.t.error);
                            }
                            break;
                        case 3:
                            refreshLogin(1);
                            break;
                    }
                }
            } else {
                if (mParser_submit != null && mParser_submit.t != null) {
                    int errCode = mParser_submit.t.errorCode;
                    // On success the order screen receives the order id, the audit mode of the
                    // chosen session, state 1 and the MaiDetail flag. On failure the text shown
                    // comes from the err field.
                    if (errCode == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", mParser_submit.t.obj.orderId);
                        bundle.putString("auditSigninfo", "" + mAuditSigninfo);
                        bundle.putInt("state", 1);
                        bundle.putBoolean("MaiDetail", true);
                        BaseActivity.invoke(RegistrationOrderActivity.this, OrderActivity.class, bundle);
                    } else {
                        toast(mParser_submit.t.err);
                    }
                }
            }

            // Runs for both request types, even when the parser holds no result.
            stopProgressDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the login screen opened with request code 100 returns RESULT_OK.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            getShowTime();
        }
    }

    @Override
    protected void onRefreshLogin(int way, boolean isRefresh) {
        super.onRefreshLogin(way, isRefresh);
        // Reloads when way is 1, the value the load callback passes to refreshLogin; a failed
        // re-login opens the login screen with the same request code 100.
        if (isRefresh) { // 自动登录成功了
            if (way == 1) {
                getShowTime();
            }
        } else { // 自动登录不成功就要跳到登录操作
            LoginActivity.invoke(this, LoginActivity.class, 100);
        }
    }
}
