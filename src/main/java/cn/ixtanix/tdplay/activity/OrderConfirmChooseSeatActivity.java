/*
 * Shows the confirmation screen for seats that were already chosen, loads the price, delivery,
 * invoice, coupon and payment options from the server, and then submits the order. onCreate reads
 * the city and seat ids, binds the views and calls initDataNew. That response arrives in
 * handlerNew, which on success runs refreshView, initPayView, refreshseatView and setTicketView in
 * that order. When the user changes the delivery method, address or coupon, the choice is kept in
 * fields (currentDeliverType, currentIndex, pkid, coupon, couponNO) and the screen reloads through
 * initDataNew, so these fields are the state that carries from one response to the next.
 * Submitting checks the visible contact fields, may pass through a verification-code screen, and
 * then calls setOrderByPayMethod. Its reply in createOrderhandler opens the screen for the chosen
 * payment method, or the order list.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.model.BillInfo;
import cn.ixtanix.tdplay.model.BillItem;
import cn.ixtanix.tdplay.model.CouponData;
import cn.ixtanix.tdplay.model.DeliveryMethod;
import cn.ixtanix.tdplay.model.OrderConfirmAddress;
import cn.ixtanix.tdplay.model.OrderConfirmInChooseSeatPromotionSeat;
import cn.ixtanix.tdplay.model.OrderConfirmInChooseSeatResult;
import cn.ixtanix.tdplay.model.OrderCreateResult;
import cn.ixtanix.tdplay.model.PayMethod;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.parser.CreateOrderParser;
import cn.ixtanix.tdplay.parser.OrderConfirmSeatParser;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.JavaUtil;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.view.PullScrollView;
import cn.ixtanix.tdplay.wxapi.DamaiWXPayActivity;
import cn.ixtanix.tdplay.wxapi.WXPayEntryActivity;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Scroll events from the PullScrollView come back to this activity through onScrollChanged, which
 * fades the header. Everything else is driven by the two handlers and by onActivityResult.
 */
public class OrderConfirmChooseSeatActivity extends BaseActivity implements PullScrollView.ScrollViewListener {
    /**
     * Request codes for startActivityForResult, which onActivityResult branches on. handlerNew
     * also passes REQUEST_CODE_ADDADDRESS to the login screen when the load reports that the user
     * is not logged in.
     */
    public static final int REQUEST_CODE_ADDADDRESS = 100;
    public static final int REQUEST_CODE_CHOOSEADDRESS = 101;
    public static final int REQUEST_CODE_VERCODE = 102;
    public static final int REQUEST_CHOOSE_TICKET = 103;
    /**
     * Delivery method ids as they arrive in DeliveryMethod.delivMethodId. showAllDeliverType,
     * showCurrentDeliverType, showAddressResult and the submit validation all switch on these four
     * values. An id outside them gets no icon, no panel and no contact checks.
     */
    public static final int DELIVER_TYPE_DELIVER = 1;// 快件
    public static final int DELIVER_TYPE_DOOR = 4;// 上门自取
    public static final int DELIVER_TYPE_CARD = 9;// 身份证电子票
    public static final int DELIVER_TYPE_ELECTRONIC = 10;// 二维码电子票

    /**
     * Static reference to the live instance, used as the Context for requests, intents and
     * dialogs. onDestroy clears it only while it still points to that instance. createOrderSuccess
     * also copies it into WXPayEntryActivity.context.
     */
    public static Activity context;

    //项目信息
    ImageView projectImage;
    TextView projectName;
    TextView projectTime;
    TextView projectVenue;
    TextView ticketNum;
    TextView tvProjecttotal;

    View choose_deliver_view;
    View electronic_ticket_view;
    View card_view;
    View door_view;
    View deliver_view;
    LinearLayout llPayMethod;
    View choose_pay_view;
    View isCode_view;
    TextView notify_text;
    View cardnumber_view;
    TextView tv_total_price;
    View btnOrderConfirmSubmit;
    LinearLayout seat_add_view;

    EditText electronic_name;
    EditText electronic_phone;
    EditText door_username;
    EditText door_userphone;
    EditText card_username;
    EditText card_userphone;
    EditText card_number;
    EditText card_shenfen_number;

    RelativeLayout rl_view;
    TextView ticket_num;
    TextView ticket_name;
    TextView tv_paytype;

    TextView deliver_name;
    TextView deliver_phone;
    TextView deliver_address;
    Button create_newaddress;

    EditText code_text;

    private RelativeLayout pop_view;
    private ImageView pro_head_big;
    private ImageView pro_pic_low;
    private RelativeLayout pro_pic_low_rela;
    private RelativeLayout pro_pic_rela;

    ImageView pro_back;
    TextView pro_con_title;
    View title_bot_line;
    View pro_back_line;
    //    其他费用
    View baoxian_view;
    View baoxian_price_view;
    ImageView choose_baoxian_image;
    TextView baoxian_name;
    TextView baoxian_price;
    TextView baoxian_intro;
    TextView tv_product_price;
    TextView tv_yunfei_price;
    TextView tv_ticket_price;
    TextView tv_order_price;
    TextView tv_baoxian_price;

    ImageView so_btn1;
    ImageView so_btn2;
    ImageView so_btn3;
    ImageView so_btn4;
    TextView so_text1;
    TextView so_text2;
    TextView so_text3;
    TextView so_text4;

    PullScrollView orderConfirmSV;
    View fapiao_view;// 发票信息页面
    View choose_fapiao_view;
    View choose_fapiao;
    ImageView choose_fapiao_image;
    TextView fapiao_type;//发票种类
    LinearLayout fapiao_company_view;
    Spinner choose_fapiao_spinner;
    private ArrayList<String> billTypeNameList;
    private HashMap<String, BillInfo> billTypeMap;
    private int selectedBillType;
    TextView num_ticket_text;

    View show_seat_view;// 显示座位view

    /**
     * Holds the last confirm result that handlerNew accepted. Every refresh method and the submit
     * path read it, so none of them may run before the first successful load has stored it.
     */
    private OrderConfirmInChooseSeatResult orderConfirmResult;

    // 请求参数
    String seatsId;
    int cityId;
    /**
     * Delivery methods keyed by display name, rebuilt on each refreshView. If two methods share a
     * name, the map keeps the later one.
     */
    private HashMap<String, DeliveryMethod> deliveryMap;
    private ArrayList<String> deliveryNameList;
    OrderConfirmSeatParser parser;
    private List<OrderConfirmAddress> addressList;
    /**
     * Id of the selected PayMethod. initPayView sets it to the default on every load and a row
     * click changes it. setOrderByPayMethod sends it, and createOrderSuccess uses it to pick the
     * payment screen.
     */
    int payMethodId;
    View has_seat_line_view;// 带座位信息的线
    View show_more_seat_view;//更多座位信息
    private String userName;
    private String cellPhone;
    private String idCard;

    CouponData.Coupon coupon;
    String couponNO;

    OrderCreateResult orderCreateResult;
    CreateOrderParser createOrderParser;

    /**
     * Counts confirm loads started by initDataNew and not yet balanced by a NET_FINISH message.
     * handlerNew applies a successful reply only while this count is exactly 1.
     */
    int currentRequestId = 0;
    /**
     * The coupon actually applied to the prices and sent as couponNo. setTicketView resolves it
     * from coupon (picked in the coupon screen) or couponNO (a number returned by that screen).
     */
    CouponData.Coupon currentUseCoupon;

    /**
     * Receives every message of the confirm load. The scroll view, hidden since initView, becomes
     * visible on any message, so even a failed load reveals the form.
     */
    Handler handlerNew = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopProgressDialog();
            int result = msg.what;
            orderConfirmSV.setVisibility(View.VISIBLE);
            if (result == DMHttpConnection.SUCCESS) {
                // The switch has only case 1. If the counter holds any other value when a success
                // arrives, for example 2 because a second load was started before the first one
                // finished, that reply is not applied.
                switch (currentRequestId) {
                    case 1:
                        if (parser.mStringResult != null) {
                            switch (parser.mStringResult.errorCode) {
                                case 0:
                                    orderConfirmResult = parser.orderConfirmInChooseSeatResult;
                                    // os false, or a missing parsed result, counts as a refusal.
                                    // The order-level error is shown if a result exists, otherwise
                                    // the envelope error, and the screen closes.
                                    if (orderConfirmResult != null && orderConfirmResult.os) {
                                        addressList = orderConfirmResult.adds;
                                        // refreshView runs first because it fills the delivery
                                        // buttons, the current address (and so pkid) and the
                                        // invoice section. initPayView then rebuilds the payment
                                        // list, refreshseatView lists the seats, and setTicketView
                                        // computes prices from the same result.
                                        refreshView();
                                        initPayView();
                                        refreshseatView();
                                        setTicketView();
                                    } else {
                                        toast(orderConfirmResult != null ? orderConfirmResult.error : parser.mStringResult.error);
                                        finish();
                                    }
                                    break;
                                // Not logged in: opens login, clears the stored login state, and
                                // closes this screen, so the user has to start the purchase again.
                                case 1:// 未登录
                                    LoginActivity.invoke(mContext, LoginActivity.class, REQUEST_CODE_ADDADDRESS);
                                    LoginUser.clearLoginState(mContext);
                                    finish();
                                    break;
                                case 2:// 失败
                                    toast(parser.mStringResult.error);
                                    finish();
                                    break;
                                // An empty login key asks BaseActivity to refresh the login with
                                // code 1. onRefreshLogin maps code 1 back to initDataNew, which
                                // repeats this load.
                                case 3:// m为空
                                    refreshLogin(1);
                                    break;
                            }

                        }
                        break;
                }
            } else if (result == DMHttpConnection.NO_NetworkConnected) {
                toast();
            } else if (result == DMHttpConnection.NET_FINISH) {
                currentRequestId--;
                if (currentRequestId == 0) {
                    if (parser.mStringResult != null) {
                        if (parser.mStringResult.errorCode == 2) {
                            toast(parser.mStringResult.error);
                            finish();
                        }
                    }
                }
            }
            stopProgressDialog();
        }
    };

    /**
     * Receives the result of setOrderByPayMethod. The submit button is re-enabled before anything
     * else, so every outcome, including a network error, lets the user try again.
     */
    Handler createOrderhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopProgressDialog();
            btnOrderConfirmSubmit.setEnabled(true);
            btnOrderConfirmSubmit.setClickable(true);
            int result = msg.what;
            if (result == DMHttpConnection.SUCCESS) {
                if (createOrderParser.mStringResult != null) {
                    switch (createOrderParser.mStringResult.errorCode) {
                        // Codes 0 and 2 take the same path. os means the order was created, and
                        // payment starts in createOrderSuccess. Without os, us == 2 opens the
                        // order list and reports FINISH_ACTIVITY to the caller; any other value
                        // shows an error and keeps the user here. Code 0 shows the order's own
                        // error text, while code 2 shows the envelope's.
                        case 0:
                            orderCreateResult = createOrderParser.orderCreateResult;
                            if (orderCreateResult.os) {
                                toast("下单成功");
                                createOrderSuccess();
                            } else {
                                if (orderCreateResult.us == 2) {
                                    Intent intent = new Intent(mContext, OrderActivity.class);
                                    startActivity(intent);
                                    setResult(FINISH_ACTIVITY);
                                    finish();
                                } else {
                                    toast(orderCreateResult.error);
                                }

                            }
                            break;
                        // Unlike the load handler, this opens login without a request code and
                        // without closing the screen, so the filled form survives.
                        case 1:// 未登录
                            LoginActivity.invoke(mContext, LoginActivity.class);
                            LoginUser.clearLoginState(mContext);
                            break;
                        case 2:
                            orderCreateResult = createOrderParser.orderCreateResult;
                            if (orderCreateResult.os) {
                                toast("下单成功");
                                createOrderSuccess();
                            } else {
                                if (orderCreateResult.us == 2) {
                                    toast("下单成功");
                                    Intent intent = new Intent(mContext, OrderActivity.class);
                                    startActivity(intent);
                                    setResult(FINISH_ACTIVITY);
                                    finish();
                                } else {
                                    toast(createOrderParser.mStringResult.error);
                                }

                            }
                            break;
                        // Code 2 passed to refreshLogin is mapped by onRefreshLogin to
                        // setOrderByPayMethod. That repeats the submit with the contact values
                        // already collected by the last click.
                        case 3:// m为空
                            refreshLogin(2);
                            break;
                    }
                }
            } else if (result == DMHttpConnection.NO_NetworkConnected) {
                toast();
            }

        }
    };
    /**
     * When true, setTicketView adds the policy amount to the order price and the submit sends the
     * policy's attachInsuranceId. This requires orderConfirmResult.policy to be non-null.
     * initDataNew resets it to false on every load.
     */
    boolean isChooseBaoxian = false;
    /**
     * Toggled by the invoice row in refreshView and never reset on reload. The invoice type and
     * the company, taxnum and orgnum values are submitted only while it is true.
     */
    boolean chooseFapiaoFlag = false;//是否选择发票

    /**
     * Code returned by OrderConfirmVerCodeActivity. It is sent as IdentifyingCode only when the
     * current result sets isIdentifyingCode.
     */
    String verCode = "";

    @Override
    public void onRefreshLogin(int code, boolean isRefresh) {
        if (code == 1) {
            initDataNew();
        } else if (code == 2) {
            setOrderByPayMethod();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Intent data must be read before initDataNew puts cityId and seatsId
        // into the request, and the views must be bound before any handler message touches them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_confirm_activity);
        context = this;
        getIntentData();
        initView();
        initDataNew();
    }

    /**
     * Requires the starting intent to carry extras, because getExtras otherwise returns null and
     * getInt throws. A missing seat_ids leaves seatsId null, which the requests then send as the
     * text "null" through string concatenation.
     */
    public void getIntentData() {
        Bundle b = getIntent().getExtras();
        cityId = b.getInt("cityid", 0);
        seatsId = b.getString("seat_ids");
    }

    /**
     * Binds every view once. The scroll view stays hidden until handlerNew receives its first
     * message, so a half-filled form is never shown.
     */
    public void initView() {
        orderConfirmSV = (PullScrollView) findViewById(R.id.orderConfirmSV);
        orderConfirmSV.setVisibility(View.GONE);
        projectImage = (ImageView) findViewById(R.id.ivProjectImage);
        projectName = (TextView) findViewById(R.id.tvProjectName);
        projectTime = (TextView) findViewById(R.id.tvTime);
        projectVenue = (TextView) findViewById(R.id.tvVenue);
        ticketNum = (TextView) findViewById(R.id.tvProjectnum);
        tvProjecttotal = (TextView) findViewById(R.id.tvProjecttotal);
        pro_head_big = (ImageView) findViewById(R.id.pro_head_big);
        pro_pic_low = (ImageView) findViewById(R.id.pro_pic_low);
        pop_view = (RelativeLayout) findViewById(R.id.pop_view);
        pro_pic_low_rela = (RelativeLayout) findViewById(R.id.pro_pic_low_rela);
        pro_pic_rela = (RelativeLayout) findViewById(R.id.ivProjectImage_view);
        pro_con_title = (TextView) findViewById(R.id.pro_con_title);
        pro_back = (ImageView) findViewById(R.id.pro_back);
        pro_back_line = findViewById(R.id.pro_back_line);
        title_bot_line = findViewById(R.id.title_bot_line);
        // The back area in the header only closes the screen, without setting a result.
        findViewById(R.id.pro_back_line).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });

        so_btn1 = (ImageView) findViewById(R.id.so_btn1);
        so_btn2 = (ImageView) findViewById(R.id.so_btn2);
        so_btn3 = (ImageView) findViewById(R.id.so_btn3);
        so_btn4 = (ImageView) findViewById(R.id.so_btn4);
        so_text1 = (TextView) findViewById(R.id.so_text1);
        so_text2 = (TextView) findViewById(R.id.so_text2);
        so_text3 = (TextView) findViewById(R.id.so_text3);
        so_text4 = (TextView) findViewById(R.id.so_text4);

        deliver_view = findViewById(R.id.deliever_view);
        choose_deliver_view = findViewById(R.id.choose_delieve_view);
        deliver_name = (TextView) findViewById(R.id.tv_delieve_name);
        deliver_phone = (TextView) findViewById(R.id.tv_delieve_phone);
        deliver_address = (TextView) findViewById(R.id.address);
        create_newaddress = (Button) findViewById(R.id.create_newaddress);
        electronic_ticket_view = findViewById(R.id.electronic_ticket_view);
        electronic_name = (EditText) findViewById(R.id.electronic_name);
        electronic_phone = (EditText) findViewById(R.id.electronic_phone);
        door_view = findViewById(R.id.door_view);
        door_username = (EditText) findViewById(R.id.door_username);
        door_userphone = (EditText) findViewById(R.id.door_userphone);
        card_view = findViewById(R.id.card_view);
        card_username = (EditText) findViewById(R.id.card_username);
        card_userphone = (EditText) findViewById(R.id.card_userphone);
        card_shenfen_number = (EditText) findViewById(R.id.card_shenfen_number);
        cardnumber_view = findViewById(R.id.isvcard_view);
        card_number = (EditText) findViewById(R.id.card_number);
        isCode_view = findViewById(R.id.iscode_view);
        code_text = (EditText) findViewById(R.id.code_number);
        notify_text = (TextView) findViewById(R.id.notity_text);
        llPayMethod = (LinearLayout) findViewById(R.id.llPayMethod);

        choose_fapiao = findViewById(R.id.choose_fapiao);
        choose_fapiao_image = (ImageView) findViewById(R.id.choose_fapiao_image);
        fapiao_view = findViewById(R.id.fapiao_view);
        choose_fapiao_view = findViewById(R.id.choose_fapiao_view);
        fapiao_type = (TextView) findViewById(R.id.fapiao_type);
        fapiao_company_view = (LinearLayout) findViewById(R.id.fapiao_company_view);
        choose_fapiao_spinner = (Spinner) findViewById(R.id.choose_fapiao_spinner);
        btnOrderConfirmSubmit = findViewById(R.id.btnOrderConfirmSubmit);

        num_ticket_text = (TextView) findViewById(R.id.num_ticket_text);

        seat_add_view = (LinearLayout) findViewById(R.id.seat_add_view);
        show_seat_view = findViewById(R.id.show_seat_view);

        has_seat_line_view = findViewById(R.id.has_seat_line_view);
        show_more_seat_view = findViewById(R.id.show_more_seat_view);
        // A pull-down here only scrolls back to the top; it does not start a new load.
        orderConfirmSV.setOnRefreshListener(new PullScrollView.OnRefreshListener() {

            @Override
            public void onPullDownRefresh() {
                orderConfirmSV.smoothScrollTo(0, 0);
                orderConfirmSV.scrollTo(0, 0);
            }
        });
        orderConfirmSV.setScrollViewListener(this);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        // Coupon, price and insurance views are bound in separate helpers. setTicketView needs the
        // coupon and price views bound before the first load completes.
        initTicketView();
        initBaoxianView();
    }

    /**
     * Binds the coupon row and the price breakdown (product, delivery, coupon, insurance, order
     * total) that setTicketView fills.
     */
    public void initTicketView() {
        ticket_num = (TextView) findViewById(R.id.youhuiquan_num);
        ticket_name = (TextView) findViewById(R.id.youhuiquan_name);
        rl_view = (RelativeLayout) findViewById(R.id.youhuiquan_view);
        baoxian_price_view = findViewById(R.id.baoxian_price_view);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        tv_yunfei_price = (TextView) findViewById(R.id.tv_yunfei_price);
        tv_ticket_price = (TextView) findViewById(R.id.tv_ticket_price);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_baoxian_price = (TextView) findViewById(R.id.tv_baoxian_price);
    }

    /**
     * Fills the coupon row and recomputes the price breakdown from the current result and the
     * chosen coupon. It runs after every successful load and again when cash on delivery is picked
     * or insurance is switched off.
     */
    public void setTicketView() {
        // With no discount list, neither the coupon row nor any price line is updated, and the
        // totals keep their previous text.
        if (orderConfirmResult.buyNowDiscount == null) {
            return;
        } else {
            int count = orderConfirmResult.buyNowDiscount.size();
            ticket_num.setText(count + "张可用");
            // The coupon picker gets the current discount list and the parameters of this screen's
            // load: city, seats, address pkid and delivery id, all read when clicked. Its answer
            // returns through REQUEST_CHOOSE_TICKET.
            rl_view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CouponData.DiscountContainer container = new CouponData.DiscountContainer();
                    container.count = orderConfirmResult.buyNowDiscount.size();
                    container.list = orderConfirmResult.buyNowDiscount;
                    SelectCouponsActivity.BuyEntity buy = new SelectCouponsActivity.BuyEntity();
                    String loginKey = ShareperfenceUtil.getLoginM();
                    buy.cityid = cityId + "";
                    buy.seatids = seatsId + "";
                    buy.DeliveryAddressId = pkid + "";
                    buy.loginkey = loginKey;
                    buy.DelivMethodId = currentDeliverType + "";
                    buy.type = 1;
                    SelectCouponsActivity.invoke(mContext, REQUEST_CHOOSE_TICKET, container, buy);
                }
            });
            // A picked coupon object is applied directly. A returned coupon number is looked up by
            // couponNo in the discount list and, if found, takes precedence. If it matches
            // nothing, the toast says it does not apply and currentUseCoupon keeps whatever it
            // held before. couponNO stays set afterwards, so each later load repeats this lookup
            // and its toast.
            if (coupon == null && couponNO == null) {
                ticket_name.setText("未使用");
                currentUseCoupon = null;
            } else {
                if (coupon != null) {
                    currentUseCoupon = coupon;
                }
                if (couponNO != null) {
                    CouponData.Coupon tmpCoupon = null;
                    for (int i = 0; i < orderConfirmResult.buyNowDiscount.size(); i++) {
                        if (couponNO.equals(orderConfirmResult.buyNowDiscount.get(i).couponNo + "")) {
                            tmpCoupon = orderConfirmResult.buyNowDiscount.get(i);
                            break;
                        }
                    }
                    if (tmpCoupon != null) {
                        toast("添加优惠券成功");
                        currentUseCoupon = tmpCoupon;
                    } else {
                        toast("您优惠券的优惠券已添加，但不适用于本订单");
                    }
                }
                if (currentUseCoupon != null) {
                    ticket_name.setText(currentUseCoupon.couponName);
                }
            }
            tv_product_price.setText(orderConfirmResult.projAmount + "元");
            // A zero delivery fee is shown without a plus sign; any other amount is shown as an
            // addition.
            if (orderConfirmResult.deliveryAmount == 0) {
                tv_yunfei_price.setText("0元");
            } else {
                tv_yunfei_price.setText("+" + orderConfirmResult.deliveryAmount + "元");
            }

            if (currentUseCoupon != null) {
                tv_ticket_price.setText("-" + currentUseCoupon.couponsPrice + "元");
            } else {
                tv_ticket_price.setText("0元");
            }
            // couponsPrice is text and must parse as a float, otherwise parseFloat throws and the
            // rest of the breakdown is not updated.
            float ticketprice = 0f;
            if (currentUseCoupon != null) {
                ticketprice = Float.parseFloat(currentUseCoupon.couponsPrice);
            }

            // For example, product 300, delivery 10 and coupon 50 give 260. A 400 coupon exceeds
            // the product amount, so the price falls back to the delivery fee alone, 10. The
            // coupon never reduces the delivery fee.
            float price = orderConfirmResult.projAmount + orderConfirmResult.deliveryAmount - ticketprice;

            if (orderConfirmResult.projAmount < ticketprice) {
                price = orderConfirmResult.deliveryAmount;
            }

            // The insurance amount is added after the coupon rule, so it is charged in full even
            // when the coupon covers the whole product amount.
            if (isChooseBaoxian) {
                price += orderConfirmResult.policy.policyAmount;
            }

            // The formatted order price is also the source of the bottom total, which
            // refreshTotalPrice copies from this text.
            tv_order_price.setText(JavaUtil.getFloatParser(price));
            refreshTotalPrice();
        }
    }

    /**
     * Binds the insurance row. Its terms link opens the web description screen with a fixed
     * address and title.
     */
    public void initBaoxianView() {
        baoxian_view = findViewById(R.id.choose_baoxian);
        choose_baoxian_image = (ImageView) findViewById(R.id.choose_baoxian_image);
        baoxian_name = (TextView) findViewById(R.id.baoxian_name);
        baoxian_price = (TextView) findViewById(R.id.baoxian_price);
        baoxian_intro = (TextView) findViewById(R.id.baoxian_intro);
        baoxian_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderConfirmChooseSeatActivity.this, ProjectDetailWebDescActivity.class);
                String url = "http://mapi.ticketapp.example/htm.aspx?id=122";
                intent.putExtra("url", url);
                intent.putExtra("title", "服务条款");
                startActivity(intent);
            }
        });
    }

    public void setBaoxianView() {
        orderConfirmResult.policy = null;
        if (orderConfirmResult.policy != null) {
            baoxian_view.setVisibility(View.VISIBLE);
            baoxian_price_view.setVisibility(View.GONE);
            isChooseBaoxian = false;
            choose_baoxian_image.setImageResource(R.drawable.dd_select_fapiao);
            baoxian_price.setText("（" + orderConfirmResult.policy.policyAmount + "元）");
            // Switching insurance on adds the policy amount to the number parsed back out of
            // tv_order_price, so that text must be accepted by Float.parseFloat. Switching it off
            // recomputes everything through setTicketView instead of subtracting.
            choose_baoxian_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isChooseBaoxian) {
                        choose_baoxian_image.setImageResource(R.drawable.dd_select_fapiao);
                        baoxian_price_view.setVisibility(View.GONE);
                        isChooseBaoxian = !isChooseBaoxian;
                        setTicketView();
                    } else {
                        isChooseBaoxian = !isChooseBaoxian;
                        choose_baoxian_image.setImageResource(R.drawable.dd_select_fapiao_press);
                        baoxian_price_view.setVisibility(View.VISIBLE);
                        tv_baoxian_price.setText("+" + orderConfirmResult.policy.policyAmount + "元");
                        String orderPrice = tv_order_price.getText().toString();
                        float price = Float.parseFloat(orderPrice);
                        price += orderConfirmResult.policy.policyAmount;
                        tv_order_price.setText(JavaUtil.getFloatParser(price));
                        tv_total_price.setText(tv_order_price.getText().toString());
                    }
                }
            });
        } else {
            baoxian_view.setVisibility(View.GONE);
        }
    }

    public void initData() {

    }

    /**
     * Starts the confirm load for the current delivery method id and address pkid, which are both
     * 0 on the first load, leaving the defaults to the server. Every reload goes through here: a
     * delivery change, an address result, a coupon result or a login refresh. Each one resets the
     * insurance choice and raises the counter that handlerNew balances.
     */
    public void initDataNew() {
        // If checkMNull reports true, the screen closes before any request is made.
        if (checkMNull(LOGIN_REQUEST)) {
            finish();
            return;
        }
        String loginKey = ShareperfenceUtil.getLoginM();
        // getLoginM must not return null here, because equals is called on it directly.
        if (loginKey.equals("")) {
            toast("请登录后操作");
            finish();
            return;
        }
        isChooseBaoxian = false;
        currentRequestId++;
        startProgressDialog();
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("cityid", cityId + "");
        parmas.put("seatids", seatsId + "");
        parmas.put("m", loginKey);
        parmas.put("DelivMethodId", currentDeliverType + "");
        parmas.put("DeliveryAddressId", pkid + "");
        // A new parser for each request. handlerNew reads the parser field when its message
        // arrives, so it always sees the parser of the most recent load.
        parser = new OrderConfirmSeatParser();
        DamaiHttpUtil.getOrderConfirmBySeatNew(context, parmas, parser, handlerNew, false);
    }

    /**
     * Fills the header, project image, delivery map and invoice section, then builds the delivery
     * buttons. It runs after every successful load, so its lists and listeners replace those of
     * the previous load.
     */
    public void refreshView() {
        projectName.setText(orderConfirmResult.projectName);
        projectTime.setText(orderConfirmResult.startTime);
        projectVenue.setText(orderConfirmResult.venueName);
        ticketNum.setText("数量：" + orderConfirmResult.sum + "张");
        tvProjecttotal.setText("商品金额：" + orderConfirmResult.projAmount + "元");
        // The image is requested at width 155 and height 213 and tagged with its address.
        String imageUrl = ImageAddress.getCustomWidthAndHeightImageAddress(ImageAddress.getProjectIdImage(orderConfirmResult.projectId), 155, 213);
        projectImage.setTag(imageUrl);
        imageLoader.displayImage(imageUrl, projectImage, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {

            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                // When loading fails, the two header images get fixed background colours in place
                // of the blurred picture.
                pro_head_big.setBackgroundColor(Color
                        .parseColor("#c03e3030"));
                pro_pic_low.setBackgroundColor(Color.parseColor("#ff3e3030"));

            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap b) {
                if (b != null && !b.isRecycled()) {
                    Bitmap b1 = Bitmap.createBitmap(b, 0,
                            b.getHeight() / 4, b.getWidth(),
                            b.getHeight() / 2);

                    if (b1 != null && !b1.isRecycled()) {

                        // The previous backdrop is recycled before being replaced, and the crop is
                        // recycled once blurred, so only one blurred bitmap stays alive. onDestroy
                        // recycles that last one.
                        CommonUtils.recycleBitmap(bmpSource);
                        bmpSource = CommonUtils.fastblur(mContext, b1, 40);

                        CommonUtils.recycleBitmap(b1);

                        if (bmpSource != null) {
                            pro_head_big.setImageBitmap(bmpSource);
                            pro_pic_low.setImageBitmap(bmpSource);
                        }
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {

            }
        });

        //配送方式
        deliveryNameList = new ArrayList<String>();
        deliveryMap = new HashMap<String, DeliveryMethod>();
        for (int i = 0; i < orderConfirmResult.deliveryMethod.size(); i++) {
            DeliveryMethod dm = orderConfirmResult.deliveryMethod.get(i);
            deliveryNameList.add(dm.name);
            deliveryMap.put(dm.name, dm);
        }
        // 显示发票信息
        choose_fapiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int h0 = orderConfirmSV.getChildAt(0).getMeasuredHeight();

                if (!chooseFapiaoFlag) {
                    fapiao_view.setVisibility(View.VISIBLE);
                    choose_fapiao_image.setImageResource(R.drawable.dd_select_fapiao_press);
                    orderConfirmSV.invalidate();
                    final View child = orderConfirmSV.getChildAt(0);

                    child.measure(0, 0);
                    int h1 = child.getMeasuredHeight();
                    final int off = h1 - h0 < 0 ? 0 : h1 - h0;

                    orderConfirmSV.invalidate();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            orderConfirmSV.fullScroll(View.FOCUS_DOWN);
                            orderConfirmSV.scrollBy(0, off);
                        }
                    }, 50);

                } else {
                    fapiao_view.setVisibility(View.GONE);
                    choose_fapiao_image.setImageResource(R.drawable.dd_select_fapiao);
                }

                chooseFapiaoFlag = !chooseFapiaoFlag;
            }
        });

        //初始化发票信息
        billTypeNameList = new ArrayList<String>();
        billTypeMap = new HashMap<String, BillInfo>();
        for (int i = 0; i < orderConfirmResult.pInvoice.size(); i++) {
            BillInfo billInfo = orderConfirmResult.pInvoice.get(i);
            // 只显示 pInvoice 为 100 的发票类型
            if (billInfo.pInvoice == 100) {
                billTypeNameList.add(billInfo.name);
                billTypeMap.put(billInfo.name, billInfo);
            }
        }

        if (billTypeNameList.size() == 0) {
            choose_fapiao.setVisibility(View.GONE);
        } else {
            choose_fapiao.setVisibility(View.VISIBLE);
        }

        // The spinner always gets a fresh adapter over the filtered names, even when there are no
        // names or only one.
        ArrayAdapter<String> spinnerBillAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, billTypeNameList);
        spinnerBillAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        choose_fapiao_spinner.setAdapter(spinnerBillAdapter);

        // With exactly one type, the chooser is hidden and its fields are built right away. Old
        // rows are removed first so a reload does not stack them. With several types, the chooser
        // is shown and the fields come from the spinner listener.
        if (billTypeNameList.size() == 1) {
            choose_fapiao_view.setVisibility(View.GONE);
            fapiao_company_view.removeAllViews();

            String billTypeName = billTypeNameList.get(0);
            BillInfo billInfo = billTypeMap.get(billTypeName);
            selectedBillType = billInfo.pInvoice;
            fapiao_type.setText(billInfo.name);
            if (billInfo.invoiceItem != null) {
                dealBill(billInfo.invoiceItem);
            }

        } else if (billTypeNameList.size() > 1) {
            choose_fapiao_view.setVisibility(View.VISIBLE);
        }

        // Each selection clears the field rows, records the type's pInvoice for the submit and
        // rebuilds the rows for that type. billTypeMap must hold every adapter name, which holds
        // because both are filled in the same loop.
        choose_fapiao_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                fapiao_company_view.removeAllViews();
                String billTypeName = (String) arg0.getAdapter().getItem(arg2);
                BillInfo billInfo = billTypeMap.get(billTypeName);
                selectedBillType = billInfo.pInvoice;
                fapiao_type.setText(billInfo.name);
                if (billInfo.invoiceItem != null) {
                    dealBill(billInfo.invoiceItem);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });


        // This runs last because showAllDeliverType ends in showCurrentDeliverType and
        // showAddressResult, which need addressList, already set by handlerNew.
        showAllDeliverType();
    }

    /**
     * Adds one row per seat in the result. Old rows are removed first so reloads don't duplicate
     * them. With null or empty data, the seat section is left exactly as it was.
     */
    public void refreshseatView() {
        if (orderConfirmResult.data != null) {
            if (orderConfirmResult.data.size() > 0) {
                show_seat_view.setVisibility(View.VISIBLE);
                seat_add_view.removeAllViews();
                for (int i = 0; i < orderConfirmResult.data.size(); i++) {
                    View ticket_item = mInflater.inflate(R.layout.order_detail_new_seat_item, null);

                    TextView tv_index = (TextView) ticket_item.findViewById(R.id.tv_index);
                    TextView tv_price = (TextView) ticket_item.findViewById(R.id.tv_price);
                    TextView tv_seat_name = (TextView) ticket_item.findViewById(R.id.tv_seat_name);
                    TextView tv_area_name = (TextView) ticket_item.findViewById(R.id.tv_area_name);

                    ImageView view = (ImageView) ticket_item.findViewById(R.id.line_image);

                    OrderConfirmInChooseSeatPromotionSeat p = orderConfirmResult.data.get(i);
                    // Rows are numbered from 1, and the price text goes through getPriceString, so
                    // "￥120.00" is shown as "120".
                    tv_index.setText((i + 1) + "");
                    tv_price.setText(getPriceString(p.seatPrice) + "");
                    tv_area_name.setText(p.area);

                    // A seat without a number shows a placeholder text. All spaces are removed
                    // from the text, so "Row 3 Seat 12" becomes "Row3Seat12".
                    String seatString = (StringUtils.isNullOrEmpty(p.seatNo) ? "暂无座位信息" : p.seatNo) + "";
                    seatString = seatString.replaceAll(" ", "");
                    seatString.trim();
                    tv_seat_name.setText(seatString);

                    seat_add_view.addView(ticket_item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Strips the currency sign and up to two trailing zeros after a decimal point, then a bare
     * trailing point. "￥120.00" becomes "120", "12.50" becomes "12.5", and "300" stays unchanged
     * because it has no point. s must not be null.
     */
    public String getPriceString(String s) {
        String ss = s;
        if (ss.contains("￥")) {
            ss = ss.replace("￥", "").trim();
        }
        if (ss.contains(".")) {
            if (ss.endsWith("0")) {
                ss = ss.substring(0, ss.length() - 1);
            }
            if (ss.endsWith("0")) {
                ss = ss.substring(0, ss.length() - 1);
            }

            if (ss.endsWith(".")) {
                ss = ss.substring(0, ss.length() - 1);
            }
        }
        return ss;
    }

    /**
     * Adds one input row per invoice item to fapiao_company_view, after the caller has cleared it.
     * The first row gets the fixed invoice-header label and later rows are labelled with their
     * hint. Only the last row shows its divider.
     */
    public void dealBill(List<BillItem> billItems) {
        for (int i = 0; i < billItems.size(); i++) {
            BillItem billItem = billItems.get(i);

            LinearLayout llItem = (LinearLayout) getLayoutInflater().inflate(R.layout.bill_item, null);
            EditText etItem = (EditText) llItem.findViewById(R.id.etBillItem);
            TextView etBillItem_name = (TextView) llItem.findViewById(R.id.etBillItem_name);
            if (i == 0) {
                etBillItem_name.setText("发票抬头");
            } else {
                etBillItem_name.setText(billItem.hint);
            }
            View line = llItem.findViewById(R.id.line_view);
            // The item's parm is stored as the EditText tag. The submit click finds the company,
            // taxnum and orgnum values by this tag.
            etItem.setTag(billItem.parm);
            etItem.setHint(billItem.hint);

            if (i == billItems.size() - 1) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
            fapiao_company_view.addView(llItem);
        }
    }

    /**
     * Up to four fixed button and label slots represent the delivery methods. All slots are hidden
     * first, then slot i is shown for method i in server order, so fewer methods leave the
     * trailing slots hidden.
     */
    public void showAllDeliverType() {
        so_btn1.setVisibility(View.GONE);
        so_text1.setVisibility(View.GONE);
        so_btn2.setVisibility(View.GONE);
        so_text2.setVisibility(View.GONE);
        so_btn3.setVisibility(View.GONE);
        so_text3.setVisibility(View.GONE);
        so_btn4.setVisibility(View.GONE);
        so_text4.setVisibility(View.GONE);

        for (int i = 0; i < orderConfirmResult.deliveryMethod.size(); i++) {
            ImageView btn0 = null;
            TextView text0 = null;
            switch (i) {
                case 0:
                    btn0 = so_btn1;
                    text0 = so_text1;
                    break;
                case 1:
                    btn0 = so_btn2;
                    text0 = so_text2;
                    break;
                case 2:
                    btn0 = so_btn3;
                    text0 = so_text3;
                    break;
                case 3:
                    btn0 = so_btn4;
                    text0 = so_text4;
                    break;
            }

            if (btn0 == null || text0 == null)
                return;
            btn0.setVisibility(View.VISIBLE);
            text0.setVisibility(View.VISIBLE);

            final int current = i;
            DeliveryMethod dm = orderConfirmResult.deliveryMethod.get(current);
            final int idindex = dm.delivMethodId;
            // Only the very first build makes the first method the current one. Later builds keep
            // the id chosen by the user; currentIndex starts at 0, so both point to the first
            // method at first.
            if (i == 0 && firstShow) {
                currentDeliverType = dm.delivMethodId;
                firstShow = false;
            }
            // An unknown delivMethodId keeps the wrap_content params.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Icon and label follow the method id. The two electronic ticket types get a fixed 50
            // dp label width, while express and pickup wrap their text.
            switch (dm.delivMethodId) {
                case DELIVER_TYPE_DELIVER:// 快递
                    btn0.setImageDrawable(getResources().getDrawable(R.drawable.so_express_button));
                    text0.setText("快递");
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    break;
                case DELIVER_TYPE_DOOR:// 上门自取
                    btn0.setImageDrawable(getResources().getDrawable(R.drawable.so_door_button));
                    text0.setText("上门自取");
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    break;
                case DELIVER_TYPE_CARD:
                    btn0.setImageDrawable(getResources().getDrawable(R.drawable.so_card_button));
                    text0.setText("身份证电子票");
                    lp = new LinearLayout.LayoutParams(ScreenInfo.dip2px(context, 50), LinearLayout.LayoutParams.WRAP_CONTENT);
                    break;
                case DELIVER_TYPE_ELECTRONIC:
                    btn0.setImageDrawable(getResources().getDrawable(R.drawable.so_electronic_button));
                    text0.setText("二维码电子票");
                    lp = new LinearLayout.LayoutParams(ScreenInfo.dip2px(context, 50), LinearLayout.LayoutParams.WRAP_CONTENT);
                    break;
            }
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            text0.setLayoutParams(lp);
            // A click stores both the method id and its position, then reloads, because prices,
            // coupons and payment options depend on the delivery method.
            btn0.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    currentDeliverType = idindex;
                    currentIndex = current;
                    getDataByDeliverId();
                }
            });
        }

        showCurrentDeliverType();
    }

    /**
     * Shows the panel and hints for the method at currentIndex. The separate ID number field
     * appears when that method requires an ID card (isVcard) and is not the card type, which
     * already has its own ID field. The server message is hidden when empty or when it is the
     * literal text "null".
     */
    public void showCurrentDeliverType() {
        DeliveryMethod dm = orderConfirmResult.deliveryMethod.get(currentIndex);
        if (dm.isVcard && dm.delivMethodId != DELIVER_TYPE_CARD) {
            cardnumber_view.setVisibility(View.VISIBLE);
        } else {
            cardnumber_view.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(dm.message) && !dm.message.equals("null")) {
            notify_text.setVisibility(View.VISIBLE);
            notify_text.setText(dm.message);
        } else {
            notify_text.setVisibility(View.GONE);
        }

        // initFourDeliverView re-enables every slot and hides every panel first. Disabling only
        // the current slot's button then marks it as chosen and stops a repeat click from
        // reloading.
        initFourDeliverView();
        TextView currentText = null;
        switch (currentIndex) {
            case 0:
                so_btn1.setEnabled(false);
                currentText = so_text1;
                break;
            case 1:
                so_btn2.setEnabled(false);
                currentText = so_text2;
                break;
            case 2:
                so_btn3.setEnabled(false);
                currentText = so_text3;
                break;
            case 3:
                so_btn4.setEnabled(false);
                currentText = so_text4;
                break;
        }
        // currentText is only set for positions 0 to 3, and the label colour depends on the method
        // id.
        switch (dm.delivMethodId) {
            case DELIVER_TYPE_DELIVER:// 快递
                deliver_view.setVisibility(View.VISIBLE);
                currentText.setTextColor(0xff96c35a);
                break;
            case DELIVER_TYPE_DOOR:// 上门自取
                door_view.setVisibility(View.VISIBLE);
                currentText.setTextColor(0xffecae00);
                break;
            case DELIVER_TYPE_CARD:
                card_view.setVisibility(View.VISIBLE);
                currentText.setTextColor(0xffde4e3a);
                break;
            case DELIVER_TYPE_ELECTRONIC:
                electronic_ticket_view.setVisibility(View.VISIBLE);
                currentText.setTextColor(0xff5fb1bb);
                break;
        }
        // The panel above was chosen by position, while showAddressResult switches on
        // currentDeliverType, the id. The button click sets both together, so they name the same
        // method.
        showAddressResult();
    }

    public void getDataByDeliverId() {
        initDataNew();
    }

    /**
     * Restores the unselected look of all four slots and hides all four panels, so
     * showCurrentDeliverType can show exactly one.
     */
    public void initFourDeliverView() {
        so_btn1.setEnabled(true);
        so_text1.setTextColor(0xff858585);
        so_btn2.setEnabled(true);
        so_text2.setTextColor(0xff858585);
        so_btn3.setEnabled(true);
        so_text3.setTextColor(0xff858585);
        so_btn4.setEnabled(true);
        so_text4.setTextColor(0xff858585);
        deliver_view.setVisibility(View.GONE);
        electronic_ticket_view.setVisibility(View.GONE);
        door_view.setVisibility(View.GONE);
        card_view.setVisibility(View.GONE);
    }

    /**
     * currentDeliverType is the method id sent as DelivMethodId and stays 0 until the first build.
     * currentIndex is that method's position in deliveryMethod.
     */
    int currentDeliverType = 0;
    int currentIndex = 0;

    /**
     * Fills the contact part of the current panel from the loaded addresses.
     */
    public void showAddressResult() {
        // For express, the address rows open the address picker or the add screen, and their
        // results come back as REQUEST_CODE_CHOOSEADDRESS and REQUEST_CODE_ADDADDRESS.
        switch (currentDeliverType) {
            case DELIVER_TYPE_DELIVER:// 快递
                deliver_view.setVisibility(View.VISIBLE);
                choose_deliver_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AddressListActivity.class);
                        intent.putExtra("addressid", pkid + "");
                        intent.putExtra("type", "choose");
                        startActivityForResult(intent, REQUEST_CODE_CHOOSEADDRESS);
                    }
                });

                create_newaddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AddAddressActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_ADDADDRESS);
                    }
                });
                if (addressList == null || addressList.size() == 0) {
                    deliver_name.setText("您还没有收货地址");
                } else {
                    // pkid 0 shows the first address. Otherwise the list is searched for that pkid
                    // and falls back to the first entry when the last entry does not match. With
                    // PKIDs 11, 12 and 13, pkid 12 shows index 1 and pkid 99 shows index 0, after
                    // which pkid becomes 11.
                    if (pkid == 0) {
                        showAddress(0);
                    } else {
                        for (int i = 0; i < addressList.size(); i++) {
                            OrderConfirmAddress address = addressList.get(i);
                            if (address.PKID == pkid) {
                                showAddress(i);
                                break;
                            } else {
                                if (i == addressList.size() - 1) {
                                    showAddress(0);
                                }
                            }

                        }
                    }
                }
                break;
            case DELIVER_TYPE_DOOR:// 上门自取
                door_view.setVisibility(View.VISIBLE);
                // Pickup and both electronic ticket types take the name and phone of the first
                // address. With no address, the fields are cleared and the phone is filled from
                // the stored payment phone when there is one.
                if (addressList == null || addressList.size() == 0) {
                    door_username.setText("");
                    door_userphone.setText("");
                    if (!TextUtils.isEmpty(ShareperfenceUtil.getAlipayPhone(mContext))) {
                        door_userphone.setText(ShareperfenceUtil.getAlipayPhone(mContext));
                    }

                } else {
                    OrderConfirmAddress address = addressList.get(0);
                    door_username.setText(address.UserName);
                    door_userphone.setText(address.Phone);
                }
                break;
            case DELIVER_TYPE_CARD:
                card_view.setVisibility(View.VISIBLE);
                if (addressList == null || addressList.size() == 0) {
                    card_username.setText("");
                    card_userphone.setText("");
                    if (!TextUtils.isEmpty(ShareperfenceUtil.getAlipayPhone(mContext))) {
                        card_userphone.setText(ShareperfenceUtil.getAlipayPhone(mContext));
                    }
                } else {
                    OrderConfirmAddress address = addressList.get(0);
                    card_username.setText(address.UserName);
                    card_userphone.setText(address.Phone);
                }
                break;
            case DELIVER_TYPE_ELECTRONIC:
                electronic_ticket_view.setVisibility(View.VISIBLE);
                if (addressList == null || addressList.size() == 0) {
                    electronic_name.setText("");
                    electronic_phone.setText("");
                    if (!TextUtils.isEmpty(ShareperfenceUtil.getAlipayPhone(mContext))) {
                        electronic_phone.setText(ShareperfenceUtil.getAlipayPhone(mContext));
                    }
                } else {
                    OrderConfirmAddress address = addressList.get(0);
                    electronic_name.setText(address.UserName);
                    electronic_phone.setText(address.Phone);
                }
                break;
        }
    }

    /**
     * Shows one express address and also stores its PKID in pkid, so the next load and the submit
     * send the address that is displayed.
     */
    public void showAddress(int index) {
        OrderConfirmAddress address = addressList.get(index);
        deliver_name.setText(address.UserName);
        deliver_phone.setText(address.Phone);
        deliver_address.setText(address.Province + address.City
                + address.Regoin + address.Address);
        pkid = address.PKID;
    }

    /**
     * The chosen address's PKID; 0 means none yet. showAddress and the address picker's result set
     * it, and both the load and the submit send it.
     */
    long pkid = 0;

    /**
     * Reloads through initDataNew, which takes the address from the pkid field.
     */
    public void getDataByPKId(long pkid) {
        initDataNew();
    }

    /**
     * Invoice values read from the field rows on each submit click. They are not cleared between
     * clicks and are sent only while the invoice option is on.
     */
    String company = null;// 公司抬头
    String taxnum = null;// 税号
    String orgnum = null;// 组织机构代码号

    /**
     * Installs the submit click handler and rebuilds the payment method list for the current
     * result. It runs after every successful load, so the default payment choice is reset each
     * time.
     */
    public void initPayView() {
        btnOrderConfirmSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second click while validating; every early return below makes the
                // button clickable again. If an exception reaches the catch, the button is made
                // clickable again there too.
                btnOrderConfirmSubmit.setClickable(false);
                // The contact values are reset on each click, so a method that does not collect
                // them, such as express, submits them as null.
                userName = null;
                cellPhone = null;
                idCard = null;
                validateCode = null;

                try {
                    // The delivery method is read by position; its ID-card rule is checked before
                    // the per-method fields.
                    DeliveryMethod dm = orderConfirmResult.deliveryMethod.get(currentIndex);
                    if (dm.isVcard && dm.delivMethodId != DELIVER_TYPE_CARD) {// 身份证号码检验
                        if (TextUtils.isEmpty(card_number.getText().toString())) {
                            toast("身份证号码不能为空");
                            btnOrderConfirmSubmit.setClickable(true);
                            return;
                        } else {
                            idCard = card_number.getText().toString().trim();
                        }
                    }
                    switch (dm.delivMethodId) {
                        case DELIVER_TYPE_DELIVER:// 快递
                            // Express needs at least one saved address. The address itself is
                            // identified only by pkid, not by any typed fields.
                            if (addressList == null || addressList.size() == 0) {
                                toast("请添加收货地址");
                                btnOrderConfirmSubmit.setClickable(true);
                                return;
                            }
                            break;
                        case DELIVER_TYPE_DOOR:// 上门自取
                            if (TextUtils.isEmpty(door_username.getText()
                                    .toString())) {
                                toast("姓名不能为空");
                                btnOrderConfirmSubmit.setClickable(true);
                                return;
                            }
                            if (TextUtils.isEmpty(door_userphone.getText()
                                    .toString())) {
                                toast("电话不能为空");
                                btnOrderConfirmSubmit.setClickable(true);
                                return;
                            }
                            userName = door_username.getText().toString().trim();
                            cellPhone = door_userphone.getText().toString().trim();
                            break;
                        case DELIVER_TYPE_CARD:
                            if (TextUtils.isEmpty(card_username.getText()
                                    .toString())) {
                                toast("姓名不能为空");
                                btnOrderConfirmSubmit.setClickable(true);
                                return;
                            }
                            if (TextUtils.isEmpty(card_userphone.getText()
                                    .toString())) {
                                toast("电话不能为空");
                                btnOrderConfirmSubmit.setClickable(true);
                                return;
                            }
                            if (TextUtils.isEmpty(card_shenfen_number.getText()
                                    .toString())) {
                                toast("身份证号码不能为空");
                                btnOrderConfirmSubmit.setClickable(true);
                                return;
                            }
                            userName = card_username.getText().toString().trim();
                            cellPhone = card_userphone.getText().toString().trim();
                            idCard = card_shenfen_number.getText().toString().trim();
                            break;
                        case DELIVER_TYPE_ELECTRONIC:
                            if (TextUtils.isEmpty(electronic_name.getText()
                                    .toString())) {
                                toast("姓名不能为空");
                                btnOrderConfirmSubmit.setClickable(true);
                                return;
                            }
                            if (TextUtils.isEmpty(electronic_phone.getText()
                                    .toString())) {
                                toast("电话不能为空");
                                btnOrderConfirmSubmit.setClickable(true);
                                return;
                            }
                            userName = electronic_name.getText().toString().trim();
                            cellPhone = electronic_phone.getText().toString().trim();
                            break;
                    }

                    // 开具发票
                    for (int i = 0; i < fapiao_company_view.getChildCount(); i++) {
                        EditText et = (EditText) fapiao_company_view.getChildAt(i).findViewById(R.id.etBillItem);
                        if ("company".equals(et.getTag().toString())) {
                            company = et.getText().toString();
                        }
                        if ("taxnum".equals(et.getTag().toString())) {
                            taxnum = et.getText().toString();
                        }
                        if ("orgnum".equals(et.getTag().toString())) {
                            orgnum = et.getText().toString();
                        }
                    }

                    // Pay id 5 requires the support level reported by the WeChat SDK to reach a
                    // fixed threshold. Below it, the button is released and the user must pick
                    // another method.
                    if (payMethodId == 5) {
                        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001 ? true : false;
                        if (!isPaySupported) {
                            toast("当前微信版本不支持微信支付，请选择其他支付方式");
                            btnOrderConfirmSubmit.setClickable(true);
                            return;
                        }
                    }

                    // The next step either opens the verification screen or creates the order
                    // directly. The button stays non-clickable until the create handler or
                    // onResume releases it.
                    isNeedVerCode();
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("下单失败，请重试");
                    btnOrderConfirmSubmit.setClickable(true);
                }
            }
        });

        // Rows from the previous load are removed so each load shows only its own payment methods.
        if (llPayMethod == null) {
            llPayMethod = (LinearLayout) findViewById(R.id.llPayMethod);
        } else {
            llPayMethod.removeAllViews();
        }
        TextView lastLine = null;

        choose_pay_view = findViewById(R.id.choose_pay_view);
        choose_pay_view.setVisibility(View.VISIBLE);
        // Without payment methods, the whole payment section is hidden and payMethodId keeps its
        // previous value.
        if (orderConfirmResult.payMethods == null || orderConfirmResult.payMethods.size() == 0) {
            choose_pay_view.setVisibility(View.GONE);
        } else {
            boolean hasSetFirstWay = false;
            for (int i = 0; i < orderConfirmResult.payMethods.size(); i++) {
                PayMethod pm = orderConfirmResult.payMethods.get(i);
                RelativeLayout payMehtodItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.pay_method_item, null);
                ImageView payIcon = (ImageView) payMehtodItem.findViewById(R.id.ivPayMethodIcon);
                ImageView paySelectIcon = (ImageView) payMehtodItem.findViewById(R.id.ivSelectedPayMethod);
                TextView payName = (TextView) payMehtodItem.findViewById(R.id.tvPayMethodName);
                TextView line = (TextView) payMehtodItem.findViewById(R.id.tvpayline);
                TextView tvPayMethodDesc = (TextView) payMehtodItem.findViewById(R.id.tvPayMethodDesc);
                payMehtodItem.setTag(pm);
                payName.setText(pm.payName);
                if (!TextUtils.isEmpty(pm.payColor)) {
                    // payColor must be a valid hex colour without the hash sign, or parseColor
                    // throws.
                    int color = Color.parseColor("#" + pm.payColor);
                    tvPayMethodDesc.setTextColor(color);
                }
                tvPayMethodDesc.setText(pm.payDesc);
                // Only pay ids 1, 2, 3, 8, 9 and 12 have an icon here, and a method without an
                // icon gets no row and no click handler.
                int payMethodIconId = 0;
                switch (pm.payId) {
                    case 1:// 货到付款
                        payMethodIconId = R.drawable.or_cod_con;
                        break;
                    case 2:
                        payMethodIconId = R.drawable.or_kj_icon;
                        break;
                    case 3:
                        payMethodIconId = R.drawable.or_html_icon;
                        break;
                    case 8:
                        payMethodIconId = R.drawable.dd_up_icon;
                        break;
                    case 9:
                        payMethodIconId = R.drawable.or_ew_icon;
                        break;
                    case 12:
                        payMethodIconId = R.drawable.dd_china_icon;
                        break;
                }
                if (payMethodIconId != 0) {
                    payIcon.setImageResource(payMethodIconId);
                    // Rows carry their PayMethod as a tag. The click reads the tag, records the id
                    // and refreshes every row's selection icon.
                    payMehtodItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PayMethod selectedPm = (PayMethod) v.getTag();
                            payMethodId = selectedPm.payId;
                            changePayMethodState(payMethodId);
                            Log.i("aa", "onclick" + payMethodId);
                            //如果选择了 货到付款 则不能使用优惠券
                            if (selectedPm.payId == 1) {
                                coupon = null;
                                couponNO = null;
                                setTicketView();
                            }
                        }
                    });
                    // Without a stored payment access token, every method with an icon is listed
                    // and the first one becomes the default; a disabled select icon marks the
                    // chosen row. With a token, only pay id 2 is listed and preselected.
                    String accesstoken = ShareperfenceUtil.getAlipayAccesstoken(context);
                    if (TextUtils.isEmpty(accesstoken)) {
                        llPayMethod.addView(payMehtodItem);
                        if (!hasSetFirstWay) {
                            hasSetFirstWay = true;
                            payMethodId = pm.payId;
                            paySelectIcon.setEnabled(false);
                            tv_paytype.setText("使用" + pm.payName);
                        } else {
                            //其他支付方式的选择图标默认设置为可用状态
                            paySelectIcon.setEnabled(true);
                        }
                        lastLine = line;
                    } else {
                        if (pm.payId == 2) {
                            payMethodId = pm.payId;
                            tv_paytype.setText("使用" + pm.payName);
                            llPayMethod.addView(payMehtodItem);
                            paySelectIcon.setEnabled(false);
                            lastLine = line;
                        }
                    }
                }
            }
            // The divider under the last added row is hidden, so the list does not end with a
            // stray line.
            if (lastLine != null) {
                lastLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The bottom total always mirrors the order price text, so it must be refreshed after every
     * change to tv_order_price.
     */
    public void refreshTotalPrice() {
        tv_total_price.setText(tv_order_price.getText().toString());
    }

    /**
     * Read from preferences on each submit, not typed on this screen.
     */
    String validateCode;

    /**
     * When the result demands a verification code, the order is created only after
     * OrderConfirmVerCodeActivity returns RESULT_OK, through onActivityResult. Otherwise it is
     * created at once.
     */
    public void isNeedVerCode() {
        if (orderConfirmResult.isIdentifyingCode) {
            Intent intent = new Intent(this, OrderConfirmVerCodeActivity.class);
            intent.putExtra("projectId", orderConfirmResult.projectId + "");
            startActivityForResult(intent, REQUEST_CODE_VERCODE);
        } else {
            setOrderByPayMethod();
        }
    }

    /**
     * Sends the create-order request with everything chosen on the screen. The reply arrives in
     * createOrderhandler.
     */
    public void setOrderByPayMethod() {
        if (checkMNull(LOGIN_REQUEST)) {
            return;
        }

        String loginKey = ShareperfenceUtil.getLoginM();
        if (loginKey.equals("")) {
            toast("请登录后操作");
            finish();
            return;
        }
        // The button is both disabled and made non-clickable until createOrderhandler re-enables
        // it, so a second order cannot be sent while one is pending.
        btnOrderConfirmSubmit.setEnabled(false);
        btnOrderConfirmSubmit.setClickable(false);
        startProgressDialog();
        HashMap<String, String> parmas = new HashMap<String, String>();
        // The delivery method id is sent under two keys, DelivMethodId and delivmeth, and the
        // address goes by pkid even for methods that don't use it.
        parmas.put("DelivMethodId", currentDeliverType + "");
        parmas.put("cityid", cityId + "");
        parmas.put("seatids", seatsId + "");
        parmas.put("m", loginKey);
        parmas.put("delivmeth", currentDeliverType + "");
        parmas.put("addrPkid", pkid + "");
        parmas.put("payid", payMethodId + "");
        // These can be null when the chosen method did not collect them.
        parmas.put("username", userName);
        parmas.put("phone", cellPhone);
        parmas.put("cardv", idCard);
        if (orderConfirmResult.isIdentifyingCode) {
            parmas.put("IdentifyingCode", verCode);
        }
        if (isChooseBaoxian) {
            parmas.put("attachInsuranceId", orderConfirmResult.policy.attachInsuranceId + "");
        }

        parmas.put("pageurl", "http://m.ticketapp.example/orderlist.aspx");

        // The value is read from the "vercode" preferences, keyed by the project id, and is empty
        // when nothing is stored there.
        SharedPreferences sp = getSharedPreferences("vercode", 0);
        validateCode = sp.getString(orderConfirmResult.projectId + "", "");
        parmas.put("ValidateCode", validateCode);

        // 开具发票
        if (chooseFapiaoFlag) {
            parmas.put("pInvoice", selectedBillType + "");// 发票类型
            parmas.put("company", company);// 公司抬头
            parmas.put("taxnum", taxnum);// 税号
            parmas.put("orgnum", orgnum);// 组织机构代码号
        }
        // The payment access token is sent when present. This is the same condition under which
        // initPayView lists only pay id 2.
        String accesstoken = ShareperfenceUtil.getAlipayAccesstoken(context);
        if (!TextUtils.isEmpty(accesstoken)) {
            parmas.put("extern_token", accesstoken);
        }

        // The coupon is sent only when setTicketView resolved one; a picked number that did not
        // match is not sent.
        if (currentUseCoupon != null) {
            parmas.put("couponNo", currentUseCoupon.couponNo + "");
        }
        createOrderParser = new CreateOrderParser();
        DamaiHttpUtil.getCreatOrderSeat(context, parmas, createOrderParser, createOrderhandler, false);


    }

    /**
     * @param clickedPayMethod 刚点击的支付方式
     */
    private void changePayMethodState(int clickedPayMethod) {
        // Walks the rows built by initPayView. The row whose PayMethod id matches gets the
        // disabled (selected) icon and updates the pay type label, and every other row is
        // re-enabled.
        for (int i = 0; i < llPayMethod.getChildCount(); i++) {
            RelativeLayout itemLayout = (RelativeLayout) llPayMethod.getChildAt(i);
            PayMethod pm = (PayMethod) itemLayout.getTag();
            ImageView paySelectIcon = (ImageView) itemLayout.findViewById(R.id.ivSelectedPayMethod);
            //如果是刚才点击的支付方式ID则设置为不可用
            if (pm.payId == clickedPayMethod) {
                paySelectIcon.setEnabled(false);
                tv_paytype.setText("使用" + pm.payName);
            } else {
                paySelectIcon.setEnabled(true);
            }
        }
    }

    /**
     * Opens the payment step for the created order based on payMethodId, passing the server's
     * PayParm. Screens started for FINISH_REQUEST close this screen when they return
     * FINISH_ACTIVITY.
     */
    public void createOrderSuccess() {
        if (payMethodId == 2) {// 支付宝
            Intent intent = new Intent(context, AliPayActivity.class);
            intent.putExtra("alipay_param", orderCreateResult.PayParm);
            startActivityForResult(intent, FINISH_REQUEST);
        } else if (payMethodId == 9) {// 钱包支付
            Intent it = new Intent(context, WapPayActivity.class);
            it.putExtra("type", "damai_wallet");
            it.putExtra("wappay_url", orderCreateResult.PayParm);
            startActivityForResult(it, FINISH_REQUEST);
        } else if (payMethodId == 3) {// 珠付宝
            Intent it = new Intent(context, WapPayActivity.class);
            it.putExtra("type", "zhufubao_wappay");
            it.putExtra("wappay_url", orderCreateResult.PayParm);
            startActivityForResult(it, FINISH_REQUEST);
        } else if (payMethodId == 12) {// 中国银行
            Intent it = new Intent(mContext, WapPayActivity.class);
            it.putExtra("wappay_url", orderCreateResult.PayParm);
            it.putExtra("type", "china_bank");
            startActivityForResult(it, FINISH_REQUEST);
        } else if (payMethodId == 1) {// 货到付款的成功提示
            long orderid = orderCreateResult.orderid;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("温馨提示");
            builder.setMessage("选择“货到付款”的订单，以工作人员电话最终确认为准");
            builder.setNegativeButton("查看订单", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, OrderActivity.class);
                    startActivity(intent);
                    setResult(FINISH_ACTIVITY);
                    finish();
                }
            });
            builder.show();
        } else if (payMethodId == 5) {
            Intent it = new Intent(context, DamaiWXPayActivity.class);
            it.putExtra("orderId", orderCreateResult.orderid);
            it.putExtra("PayParm", orderCreateResult.PayParm);
            startActivity(it);
            WXPayEntryActivity.context = context;
        } else if (payMethodId == 8) {// 银联支付
            Intent it = new Intent(context, UnionPayActivity.class);
            it.putExtra("uninpay_param", orderCreateResult.PayParm);
            startActivityForResult(it, FINISH_REQUEST);
        } else {
            Intent intent = new Intent(context, OrderActivity.class);
            startActivity(intent);
            setResult(FINISH_ACTIVITY);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the add-address screen, the data always reloads unless the login key has been
        // cleared meanwhile, in which case the screen closes.
        if (requestCode == REQUEST_CODE_ADDADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                getDataByDeliverId();
            } else {
                if (TextUtils.isEmpty(ShareperfenceUtil.getLoginM())) {
                    finish();
                } else {
                    getDataByDeliverId();
                }
            }
        } else if (requestCode == REQUEST_CODE_CHOOSEADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns the chosen address as the long extra pkid. The reload then
                // shows that address through showAddressResult.
                pkid = data.getExtras().getLong("pkid");
                getDataByDeliverId();
            } else {
                if (TextUtils.isEmpty(ShareperfenceUtil.getLoginM())) {
                    finish();
                } else {
                    getDataByDeliverId();
                }

            }
        } else if (requestCode == FINISH_REQUEST) {
            Log.i("aa", "finish1000");
            // A payment screen that returns FINISH_ACTIVITY closes this screen with the same
            // result; any other result keeps the user here to retry.
            if (resultCode == FINISH_ACTIVITY) {
                setResult(FINISH_ACTIVITY);
                finish();
            }
        } else if (requestCode == REQUEST_CODE_VERCODE) {
            Log.i("aa", "finish" + requestCode);
            // Only RESULT_OK continues to the order. If verification is cancelled, the button
            // stays non-clickable until onResume makes it clickable again.
            if (resultCode == Activity.RESULT_OK) {
                verCode = data.getExtras().getString("code");
                Log.i("aa", "finish-->" + verCode);
                setOrderByPayMethod();
            }
        } else if (requestCode == REQUEST_CHOOSE_TICKET) {
            // RESULT_OK without data clears both coupon sources. A couponNO extra replaces any
            // picked coupon, and a coupon extra replaces any number. The data reloads whatever the
            // result code, and setTicketView then applies the choice.
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    coupon = null;
                    couponNO = null;
                } else {
                    if (data.getExtras().containsKey("couponNO")) {
                        couponNO = data.getExtras().getString("couponNO");
                        coupon = null;
                    } else if (data.getExtras().containsKey("coupon")) {
                        coupon = (CouponData.Coupon) data.getExtras().getSerializable("coupon");
                        couponNO = null;
                    }
                }
            }
            initDataNew();
        }
    }

    @Override
    public void dealHeaderClick(int type) {
        // Header type 4 closes the screen with result 101; other header types do nothing here.
        if (type == 4) {
            setResult(101);
            finish();
        }
    }

    @Override
    public void onProgressDialogDismiss(DialogInterface dialog) {

    }

    @Override
    protected void onResume() {
        // Each return to the foreground makes the submit button clickable again, for example after
        // the verification screen was cancelled, and reports the resume to the analytics agent.
        super.onResume();
        MobclickAgent.onResume(this);
        btnOrderConfirmSubmit.setClickable(true);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    int titleAlpha = 0;

    /**
     * Fades the header over the image as the content scrolls. The fade covers the head image
     * height minus the title bar height; past that point the bar turns opaque with dark title and
     * icons.
     */
    @Override
    public void onScrollChanged(PullScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        if (y >= (pro_head_big.getHeight() - pop_view.getHeight())) {
            pro_pic_low_rela.setVisibility(View.VISIBLE);
            pro_pic_rela.getBackground().setAlpha(255);
            pop_view.setBackgroundResource(R.color.white);
            pro_con_title.setTextColor(getResources().getColor(R.color.c514647));
            pro_back.setBackgroundResource(R.drawable.icons_back_dark_de);
            title_bot_line.setVisibility(View.VISIBLE);

            projectImage.setAlpha(255);
            projectName.setTextColor(Color.argb(255, 255, 255, 255));
            ticketNum.setTextColor(Color.argb(255, 255, 255, 255));
            tvProjecttotal.setTextColor(Color.argb(255, 255, 255, 255));

        } else {
            // For example, a 600-pixel head image and a 100-pixel bar give a range of 500, and y
            // 250 gives alpha 255 - 63750 / 500 = 255 - 127 = 128 in integer arithmetic. At y 0
            // the alpha is 255.
            titleAlpha = 255 - ((y * 255) / (pro_head_big.getHeight() - pop_view.getHeight()));

            pro_pic_low_rela.setVisibility(View.GONE);
            pro_pic_rela.getBackground().setAlpha(titleAlpha);
            pop_view.setBackgroundResource(R.color.transparent);
            pro_con_title.setTextColor(getResources().getColor(R.color.white));
            pro_back.setBackgroundResource(R.drawable.icons_back_white_de);
            title_bot_line.setVisibility(View.GONE);

            projectImage.setAlpha(titleAlpha);
            projectName.setTextColor(Color.argb(titleAlpha, 255, 255, 255));
            ticketNum.setTextColor(Color.argb(titleAlpha, 255, 255, 255));
            tvProjecttotal.setTextColor(Color.argb(titleAlpha, 255, 255, 255));
        }
    }

    /**
     * The current blurred header bitmap. Each new blur recycles it before replacing it, and
     * onDestroy recycles it last.
     */
    Bitmap bmpSource;
    /**
     * True only until showAllDeliverType picks the first method as the default delivery type.
     */
    boolean firstShow = true;

    @Override
    protected void onDestroy() {
        // The blurred bitmap is recycled on destroy. The static context is cleared only if no
        // newer instance has replaced it.
        super.onDestroy();
        CommonUtils.recycleBitmap(bmpSource);
        if (context == this) {
            context = null;
        }
    }
}
