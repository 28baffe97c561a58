/*
 * Confirms a ticket order and starts its payment. The screen reads an order-confirmation record
 * and a payment list from the launching intent, fills the header and detail rows, and on submit
 * posts a create-order request with the entered phone number. When creation succeeds, the returned
 * order id and the first payment code go to a pay request, and the pay parameters are handed to
 * AliPayActivity. Both requests share one parser and one progress dialog, and a MyHttpCallBack
 * built with type 0 or 2 routes each response to setNetData or setNetData2. Scrolling fades the
 * header texts and picture, and past a threshold the title bar switches to an opaque style.
 */
package cn.ixtanix.tdplay.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.model.BuyTicketSureData;
import cn.ixtanix.tdplay.model.SimpleResult;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommunalParser;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.PullScrollView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderMaiSureActivity extends BaseActivity implements BaseWay, PullScrollView.ScrollViewListener,
        SwipeRefreshLayout.OnRefreshListener {

    // 主界面总view
    private View detail_order_content;
    private RelativeLayout ll_btn;// 提交btn前布局view

    private TextView btn_cancel;// 取消订单
    private TextView btn_submit;// 提交订单

    // 支付
    private LinearLayout ll_pay_method;
    // 支付方式提示
    private LinearLayout ll_pay_method_tip;
    /**
     * Read from the "order" intent extra; it supplies both the texts shown on screen and the
     * ticketId, productNum and prefilled mobile sent with the create-order request.
     */
    public BuyTicketSureData.OrderConfirmDto orderConfirmDto;

    // 提交之前判断数据的显示
    private TextView order_detail_pz;
    private TextView order_detail_sl;
    private TextView order_detail_dpzj;
    private TextView order_detail_xdsj;
    private TextView order_detail_sjh;
    private RelativeLayout order_detail_sjh_rela;
    private LinearLayout ord_back_line;

    // 提交之前判断数据的显示
    private RelativeLayout order_detail_slr;
    private RelativeLayout order_detail_dpzjr;

    // 时间显示最下面那一行 和默认图片
    private RelativeLayout order_detail_xdsj1_rela;
    ImageView project_image;

    // 头布局
    private ImageView ord_back;
    private LinearLayout ord_title_line;
    private TextView bar_line;

    private LinearLayout ll_pay_phone_line;
    private EditText ll_pay_phone;

    // 标题
    private TextView ord_title_text;

    private PullScrollView mScrollView;

    int screenHeigh, screenWidth;
    /**
     * Read from the "payment" intent extra; only its first element is used, for both the
     * create-order paymentWay and the pay request paymentCode.
     */
    public List<BuyTicketSureData.PaymentDto> paymentDto;
    ViewGroup.LayoutParams params;
    ViewGroup.LayoutParams params1;
    private ImageView pro_head_big;
    private ImageView pro_head_big1;
    private View scroll_bettom_view;

    private ImageView ord_pro_pic;
    private TextView num_ticket_text;
    private TextView price_ticket_text;
    private TextView projectname_text;
    String systemtime;// 系统时间
    private BaseActivity mActivity;
    /**
     * One parser serves both the create-order and the pay request, so each handler reads whatever
     * result the latest response left in its t field.
     */
    private CommunalParser<SimpleResult> cancelOrderParser;
    Bitmap bmpSource;// 设置模糊背景
    SwipeRefreshLayout swipe_refresh_widget;
    // 0:创建订单
    private MyHttpCallBack myHttpCallBack;
    /**
     * Stays empty until a create-order response with errorCode 0 supplies it; the pay request and
     * the AliPayActivity intent both send it.
     */
    private String orderId = "";// 新建成功的订单号

    /**
     * Alpha from 0 to 255 for the header picture and texts, recomputed on every scroll below the
     * threshold.
     */
    int m = 0;// 阴影值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordermai_detail_activity);
        // findView has to run first, because getBaseData and setListener act on the views it looks
        // up.
        findView();
        getBaseData();
        setListener();

    }

    @Override
    public void dealHeaderClick(int flag) {

    }

    @Override
    public void onProgressDialogDismiss(DialogInterface dialog) {

    }

    @Override
    @SuppressLint("CutPasteId")
    public void findView() {
        swipe_refresh_widget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        swipe_refresh_widget.setOnRefreshListener(this);
        // Same id as pro_head_big, so this is the same view: it shows the blurred cover, and its
        // height sets the scroll threshold in onScrollChanged.
        project_image = (ImageView) findViewById(R.id.pro_head_big);
        ord_title_text = (TextView) findViewById(R.id.ord_title_text);
        // 主界面总view
        detail_order_content = findViewById(R.id.detail_order_content);
        // 显示背景和原线总view
        scroll_bettom_view = findViewById(R.id.scroll_bettom_view);
        // 显示背景图 和 名字 目的 时间
        ord_pro_pic = (ImageView) findViewById(R.id.ord_pro_pic);
        projectname_text = (TextView) findViewById(R.id.projectname_text);
        num_ticket_text = (TextView) findViewById(R.id.num_ticket_text);
        price_ticket_text = (TextView) findViewById(R.id.price_ticket_text);

        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_cancel.setVisibility(View.GONE);
        // 提交gbtn
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        // 支付前布局总view
        ll_pay_method_tip = (LinearLayout) findViewById(R.id.ll_pay_method_tip);
        // 添加支付线的布局
        ll_pay_method = (LinearLayout) findViewById(R.id.ll_pay_method);

        // 票种名称
        order_detail_pz = (TextView) findViewById(R.id.order_detail_pz);
        // 数量
        order_detail_sl = (TextView) findViewById(R.id.order_detail_sl);
        // 单票价钱
        order_detail_dpzj = (TextView) findViewById(R.id.order_detail_dpzj);
        // 下单时间
        order_detail_xdsj = (TextView) findViewById(R.id.order_detail_xdsj);
        order_detail_sjh = (TextView) findViewById(R.id.order_detail_sjh);
        // 返回按钮总的布局
        ord_back_line = (LinearLayout) findViewById(R.id.ord_back_line);

        // 提交布局总view
        ll_btn = (RelativeLayout) findViewById(R.id.ll_btn);
        // 数量布局
        order_detail_slr = (RelativeLayout) findViewById(R.id.order_detail_slr);
        // 单票价钱布局
        order_detail_dpzjr = (RelativeLayout) findViewById(R.id.order_detail_dpzjr);
        order_detail_sjh_rela = (RelativeLayout) findViewById(R.id.order_detail_sjh_rela);
        // 时间显示最下面那一行 和默认图片
        order_detail_xdsj1_rela = (RelativeLayout) findViewById(R.id.order_detail_xdsj1_rela);
        ord_back = (ImageView) findViewById(R.id.ord_back);

        // 标题总view
        ord_title_line = (LinearLayout) findViewById(R.id.ord_title_line);
        bar_line = (TextView) findViewById(R.id.bar_line);
        ll_pay_phone_line = (LinearLayout) findViewById(R.id.ll_pay_phone_line);
        ll_pay_phone = (EditText) findViewById(R.id.ll_pay_phone);
        // Caps the phone field at 11 characters; the submit handler only checks that it is not
        // empty.
        ll_pay_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});// 限制字符个数
        mScrollView = (PullScrollView) findViewById(R.id.pull_refresh_scrollview);
        mScrollView.setScrollViewListener(this);
        // Looks up the same view as earlier in this method and sets the fixed page title.
        ord_title_text = (TextView) findViewById(R.id.ord_title_text);
        ord_title_text.setText("订单确认");

        pro_head_big = (ImageView) findViewById(R.id.pro_head_big);
        pro_head_big1 = (ImageView) findViewById(R.id.pro_head_big1);
    }

    @Override
    public void getBaseData() {
        mActivity = this;
        cancelOrderParser = new CommunalParser<SimpleResult>(SimpleResult.class);
        // Both extras are cast from Serializable; setUIData runs only when both are present, so
        // without them the rows keep their layout defaults.
        orderConfirmDto = (BuyTicketSureData.OrderConfirmDto) getIntent().getSerializableExtra("order");
        paymentDto = (List<BuyTicketSureData.PaymentDto>) getIntent().getSerializableExtra("payment");

        detail_order_content.setVisibility(View.VISIBLE);

        order_detail_sjh_rela.setVisibility(View.GONE);
        ll_pay_phone_line.setVisibility(View.VISIBLE);
        order_detail_dpzjr.setVisibility(View.VISIBLE);
        order_detail_dpzj.setTextColor(Color.parseColor("#fd5056"));// 设置单票价钱颜色
        order_detail_slr.setVisibility(View.VISIBLE);
        ll_pay_method_tip.setVisibility(View.VISIBLE);
        ll_btn.setVisibility(View.VISIBLE);
        scroll_bettom_view.setVisibility(View.VISIBLE);
        order_detail_xdsj1_rela.setVisibility(View.GONE);
        if (orderConfirmDto != null && paymentDto != null) {
            setUIData();
        }

        // 获取屏幕宽高
        DisplayMetrics dMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        screenWidth = dMetrics.widthPixels;
        screenHeigh = dMetrics.heightPixels;

        params = pro_head_big.getLayoutParams();
        params1 = pro_head_big1.getLayoutParams();
        // 设置长宽
        params.height = screenHeigh * 9 / 25;
        params.width = screenWidth + 20;
        pro_head_big.setLayoutParams(params);
        params1.height = screenHeigh * 9 / 25;
        params1.width = screenWidth + 20;
        pro_head_big1.setLayoutParams(params1);

        // Prefills the phone field with the mobile from the order record; with none, the field is
        // cleared and submit will ask for a number.
        if (null != orderConfirmDto.mobile) {
            ll_pay_phone.setText(orderConfirmDto.mobile);
        } else {
            ll_pay_phone.setText("");
        }
    }

    @Override
    protected void onRefreshLogin(int code, boolean isRefresh) {
        super.onRefreshLogin(code, isRefresh);
        // Code 100 is the one setNetData2 passes to refreshLogin when the pay request returns
        // errorCode 3; after a refreshed login the pay request is sent again for the existing
        // orderId, without creating a new order.
        if (code == 100 && isRefresh) {
            getPayParmas(1);
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void setListener() {

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog started here stays up through both requests; it is closed by
                // setNetData on a create failure, by setNetData2, or by OnNetFail.
                if (ll_pay_phone.getText().toString().length() > 0) {
                    startProgressDialog();
                    connectNet();
                } else {
                    toast("请输入手机号");
                }
            }
        });

        ord_back_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void connectNet() {
        myHttpCallBack = new MyHttpCallBack(0);
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("mobile", ll_pay_phone.getText().toString());
        parmas.put("ticketId", orderConfirmDto.ticketId + "");
        parmas.put("productNum", orderConfirmDto.productNum + "");
        // Sends the first payment code as the payment way; the server gets no choice made on this
        // screen.
        parmas.put("paymentWay", paymentDto.get(0).paymentCode);
        parmas.put("m", ShareperfenceUtil.getLoginM());
        // Sent as the literal string "false", so no cash balance is applied; the pay request sends
        // the same value.
        parmas.put("useCash", "false");
        DMHttpConnection.getData(mActivity, "https://shop.example/client/CreateOrder_create.do", parmas, cancelOrderParser, myHttpCallBack);
    }

    @Override
    public void setNetData() {
        if (cancelOrderParser.t != null) {
            // Success needs errorCode 0 and a non-null order id; the dialog then stays open,
            // because onPaySubmit chains straight into the pay request.
            if (cancelOrderParser.t.errorCode == 0 && cancelOrderParser.t.obj != null && cancelOrderParser.t.obj.orderId != null) {
                orderId = cancelOrderParser.t.obj.orderId;
                onPaySubmit();
            } else {
                stopProgressDialog();
                toast(cancelOrderParser.t.err);
            }
        }
    }

    public void setUIData() {
        if (orderConfirmDto.imgStr != null) {
            String url = orderConfirmDto.imgStr;
            ImageAddress.getCustomWidthAndHeightImageAddress(url, 205, 270);
            imageLoader.displayImage(url, ord_pro_pic, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                    // The previous blurred bitmap is recycled before replacement, so repeated
                    // loads don't keep old copies; the blur (radius 40) goes to project_image
                    // while ord_pro_pic shows the unblurred picture.
                    if (loadedImage != null) {
                        CommonUtils.recycleBitmap(bmpSource);// 回收资源
                        bmpSource = CommonUtils.fastblur(mContext, loadedImage, 40);
                        if (bmpSource != null) {
                            project_image.setImageBitmap(bmpSource);
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        num_ticket_text.setText("地址：" + orderConfirmDto.activityAddr);
        projectname_text.setText(orderConfirmDto.projectName);
        // The start time arrives with a "T" between date and time, as in "yyyy-MM-ddTHH:mm", and
        // is shown as "yyyy-MM-dd HH:mm".
        price_ticket_text.setText("时间：" + orderConfirmDto.startTime.replace("T", " "));
        order_detail_pz.setText(orderConfirmDto.ticketName);
        order_detail_sl.setText(orderConfirmDto.productNum + "");// 数量
        order_detail_dpzj.setText(orderConfirmDto.amount + "");// 单票价钱
        order_detail_xdsj.setText(orderConfirmDto.startTime.replace("T", " "));// 下单时间
        fillPayMethod();
    }

    @Override
    public void onScrollChanged(PullScrollView mScrollView, int x, int y, int oldx, int oldy) {

        // Threshold is the header image height minus the title bar height: once scrolled that far
        // the bar is solid white with dark text and icons, and the header texts are fully opaque.
        if (y >= project_image.getHeight() - ord_title_line.getHeight()) {
            ord_title_line.setBackgroundColor(Color.parseColor("#ffffff"));
            bar_line.setVisibility(View.VISIBLE);
            ord_back.setBackgroundResource(R.drawable.icons_back_dark_de);
            ord_title_text.setTextColor(Color.parseColor("#514647"));
            ord_pro_pic.setAlpha(255);
            projectname_text.setTextColor(Color.argb(255, 255, 255, 255));
            price_ticket_text.setTextColor(Color.argb(255, 255, 255, 255));
            num_ticket_text.setTextColor(Color.argb(255, 255, 255, 255));

        } else {
            // Alpha falls linearly with scroll; with a 691 px image and a 150 px bar the range is
            // 541, so y = 0 gives 255 and y = 270 gives 255 - 68850 / 541 = 255 - 127 = 128.
            m = 255 - y * 255 / (project_image.getHeight() - ord_title_line.getHeight());
            ord_title_line.setBackgroundColor(Color.parseColor("#00000000"));
            bar_line.setVisibility(View.GONE);
            ord_back.setBackgroundResource(R.drawable.icons_back_white_de);
            ord_title_text.setTextColor(Color.parseColor("#ffffff"));
            ord_pro_pic.setAlpha(m);
            projectname_text.setTextColor(Color.argb(m, 255, 255, 255));
            price_ticket_text.setTextColor(Color.argb(m, 255, 255, 255));
            num_ticket_text.setTextColor(Color.argb(m, 255, 255, 255));
        }
    }

    public void fillPayMethod() {
        // Clearing first keeps repeated calls from stacking rows; only one item is added, whatever
        // the size of paymentDto.
        ll_pay_method.removeAllViews();
        RelativeLayout payMehtodItem;
        payMehtodItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.pay_method_item, null);
        ImageView payMethodIcon = (ImageView) payMehtodItem.findViewById(R.id.ivPayMethodIcon);
        ImageView paySelectIcon = (ImageView) payMehtodItem.findViewById(R.id.ivSelectedPayMethod);
        TextView payMethodName = (TextView) payMehtodItem.findViewById(R.id.tvPayMethodName);
        TextView payMethodDesc = (TextView) payMehtodItem.findViewById(R.id.tvPayMethodDesc);
        TextView payLine = (TextView) payMehtodItem.findViewById(R.id.tvpayline);
        // The selection mark is disabled, so the single row is shown as a fixed choice rather than
        // a toggle.
        paySelectIcon.setEnabled(false);
        ll_pay_method.addView(payMehtodItem);
    }

    private void onPaySubmit() {
        // Issued as soon as the order exists, while the progress dialog from submit is still
        // showing.
        getPayParmas(1);
    }

    public void getPayParmas(int paytype) {
        // Type 2 routes the response to setNetData2.
        myHttpCallBack = new MyHttpCallBack(2);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        map.put("paymentCode", paymentDto.get(0).paymentCode);
        map.put("m", ShareperfenceUtil.getLoginM());
        map.put("useCash", "false");
        DMHttpConnection.getData(mActivity, "https://shop.example/client/Pay.do", map, cancelOrderParser, myHttpCallBack);

    }

    public void setNetData2() {
        SimpleResult t = cancelOrderParser.t;
        // Success needs errorCode 0 and pay parameters; the dialog is closed and AliPayActivity
        // gets the parameters and orderId, with FINISH_REQUEST as the request code.
        if (t != null && t.obj != null && t.obj.payParm != null && t.errorCode == 0) {
            stopProgressDialog();
            Intent intent = new Intent(mContext, AliPayActivity.class);
            intent.putExtra("alipay_param", t.obj.payParm);
            intent.putExtra("wanshenme", 1);
            intent.putExtra("orderId", orderId);
            startActivityForResult(intent, FINISH_REQUEST);
        } else if (t != null) {
            toast(t.error);
            stopProgressDialog();
        } else {
            stopProgressDialog();
            toast();
        }
        // Checked after the error branch has already toasted: errorCode 3 asks for a login refresh
        // with code 100, and onRefreshLogin then resends the pay request.
        if (t != null && t.errorCode == 3) {
            refreshLogin(100);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the blurred header bitmap, which this activity created and owns.
        CommonUtils.recycleBitmap(bmpSource);
    }

    /**
     * Its type field picks the handler for a new-data response; the other callbacks only defer to
     * the base class, except OnNetFail, which ends the wait.
     */
    public class MyHttpCallBack extends HttpCallBack {
        boolean connectSuccess = false;
        int type = 0;

        public MyHttpCallBack(int type) {
            this.type = type;
        }

        @Override
        public void OnReadCashSuccess(int arg0, String arg1) {
            super.OnReadCashSuccess(arg0, arg1);
        }

        @Override
        public void OnNetNewDataSuccess(int arg0, String arg1) {
            super.OnNetNewDataSuccess(arg0, arg1);
            // Only types 0 and 2 are handled; a response on a callback of any other type is
            // ignored.
            if (type == 0) {
                setNetData();
            }
            if (type == 2) {
                setNetData2();
            }
        }

        @Override
        public void OnNetNotModifySuccess(int arg0, String arg1) {
            super.OnNetNotModifySuccess(arg0, arg1);
        }

        @Override
        public void OnNetFail(int arg0, String arg1) {
            super.OnNetFail(arg0, arg1);
            // Any failed request, create or pay, closes the dialog and shows the activity's
            // default toast.
            stopProgressDialog();
            mActivity.toast();
            // 网络错误
        }

        @Override
        public void OnNetFinish(int arg0, String arg1) {
            super.OnNetFinish(arg0, arg1);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh ends at once; nothing is reloaded.
        swipe_refresh_widget.setRefreshing(false);
    }
}
