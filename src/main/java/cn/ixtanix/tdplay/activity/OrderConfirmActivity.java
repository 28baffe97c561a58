/*
 * Shows an order confirmation screen for one price id and ticket count, lets the user choose
 * delivery method, address, coupon, invoice and payment, then creates the order and hands off to a
 * payment screen. initDataNew posts the confirmation request, and handlerNew renders its
 * OrderConfirmResult through refreshView, initPayView and setTicketView. Every change of delivery
 * method, address or coupon calls initDataNew again and re-renders from the new reply. The submit
 * button checks the fields of the chosen delivery method and may detour through the
 * verification-code screen. setOrderByPayMethod then sends the create request, whose reply
 * createOrderhandler routes to createOrderSuccess. Fields such as currentDeliverType,
 * currentIndex, pkid, payMethodId, the coupon fields and the insurance and invoice flags carry the
 * user's choices from one request to the next.
 */
package cn.ixtanix.tdplay.activity;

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
import cn.ixtanix.tdplay.model.OrderConfirmResult;
import cn.ixtanix.tdplay.model.OrderCreateResult;
import cn.ixtanix.tdplay.model.PayMethod;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.parser.CreateOrderParser;
import cn.ixtanix.tdplay.parser.OrderConfirmBuyNowParser;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.JavaUtil;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.UtilsLog;
import cn.ixtanix.tdplay.view.MyRelativerlayout;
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
 * Implements PullScrollView.ScrollViewListener so that onScrollChanged can fade the header while
 * the page scrolls.
 */
public class OrderConfirmActivity extends BaseActivity implements PullScrollView.ScrollViewListener {

	/**
	 * Read once from the intent extras "priceid" and "buysum" and sent with both the confirmation
	 * request and the create-order request.
	 */
	long priceId;
	int ticketSum;
	PullScrollView orderConfirmSV;
	MyRelativerlayout mMyRelativerlayout;
	/**
	 * Latest successful confirmation reply; it is replaced on each reload and read by the render
	 * and submit methods.
	 */
	private OrderConfirmResult orderConfirmResult;
	private ImageView pro_head_big;
	private ImageView pro_pic_low;
	private RelativeLayout pop_view;
	private RelativeLayout pro_pic_low_rela;
	private RelativeLayout pro_pic_rela;
	/**
	 * Blurred header bitmap held by this activity; it is recycled before being replaced and again
	 * in onDestroy.
	 */
	Bitmap bmpSource;
	ImageView projectImage;
	// 右半部分View
	TextView projectName;
	TextView projectTime;
	TextView projectVenue;
	TextView ticketNum;
	TextView tvProjecttotal;
	public static final int REQUEST_CODE_ADDADDRESS = 100;
	public static final int REQUEST_CODE_CHOOSEADDRESS = 101;
	public static final int REQUEST_CODE_VERCODE = 102;
	public static final int REQUEST_CHOOSE_TICKET = 103;

	/**
	 * Count of confirmation requests in flight: initDataNew raises it, and only NET_FINISH
	 * messages lower it.
	 */
	int currentRequestId = 0;
	OrderConfirmBuyNowParser orderConfirmBuyNowParser;
	/**
	 * Receives the confirmation reply that initDataNew requested and decides whether to render it,
	 * send the user to login or close the screen.
	 */
	Handler handlerNew = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int result = msg.what;
			// The page stays hidden from initView onward until the first reply of any kind
			// arrives.
			orderConfirmSV.setVisibility(View.VISIBLE);
			if (result == DMHttpConnection.SUCCESS) {
				// A SUCCESS is applied only while exactly one request is counted. If the user
				// starts a second reload before the first one finishes, the count is 2 and a
				// SUCCESS arriving then is skipped.
				if (currentRequestId == 1) {// 最后一个返回的
					if (orderConfirmBuyNowParser.mStringResult != null) {
						switch (orderConfirmBuyNowParser.mStringResult.errorCode) {
						case 0:
							// errorCode 0 means the call went through. os then says whether the
							// order can go ahead; if not, the reply's error is shown and the
							// screen closes.
							orderConfirmResult = orderConfirmBuyNowParser.ocr;
							if (orderConfirmResult.os) {
								// Order matters here. refreshView builds the delivery and address
								// state, including pkid. initPayView sets payMethodId and the pay
								// list. setTicketView then computes the totals.
								refreshView();
								initPayView();
								setTicketView();
							} else {
								toast(orderConfirmResult.error);
								finish();
							}
							break;
						case 1:
							// errorCode 1 treats the session as invalid: it opens login with
							// request code 100, clears the stored login state and closes this
							// screen.
							LoginActivity.invoke(OrderConfirmActivity.this,
									LoginActivity.class, 100);
							LoginUser.clearLoginState(mContext);
							finish();
							break;
						case 2:
							toast(orderConfirmBuyNowParser.mStringResult.error);
							finish();
							break;
						case 3:
							// errorCode 3 passes code 1, which onRefreshLogin maps to reloading
							// the confirmation data.
							refreshLogin(1);
							break;
						default:
							break;
						}

					}
				}
			} else if (result == DMHttpConnection.NO_NetworkConnected) {
				toast();
			} else if (result == DMHttpConnection.NET_FINISH) {
				// Each finished request lowers the count. When the last one ends with errorCode 2,
				// the server error is shown and the screen closes, even if no SUCCESS was
				// processed.
				currentRequestId--;
				if (currentRequestId == 0) {// 最后一个返回的

					if (orderConfirmBuyNowParser.mStringResult != null) {
						if (orderConfirmBuyNowParser.mStringResult.errorCode == 2) {
							toast(orderConfirmBuyNowParser.mStringResult.error);
							finish();
						}
					}

				}
			}
			// The progress dialog is dismissed for every message type, including failures.
			stopProgressDialog();
		}
	};
	/**
	 * Recipient values filled by the submit click for the chosen delivery method and sent as
	 * username, phone and cardv. Every submit resets them to null, so for express delivery they
	 * are still null when the request map is built.
	 */
	private String userName;// 配送方式输入
	private String cellPhone;
	private String idCard;
	/**
	 * Read from the "vercode" preferences in setOrderByPayMethod just before the request is sent.
	 */
	private String validateCode;
	@Override
	public void onRefreshLogin(int code, boolean isRefresh) {
		// Code 1 matches refreshLogin(1) in handlerNew and reloads the confirmation. Code 2
		// matches refreshLogin(2) in createOrderhandler and resends the create-order request.
		if (code == 1) {
			initDataNew();
		} else if (code == 2) {
			setOrderByPayMethod();
		}
	}

	/**
	 * Delivery method ids as they arrive in DeliveryMethod.delivMethodId. They select the icon,
	 * label, text color and input panel for each method.
	 */
	public static final int DELIVER_TYPE_DELIVER = 1;
	public static final int DELIVER_TYPE_DOOR = 4;
	public static final int DELIVER_TYPE_CARD = 9;
	public static final int DELIVER_TYPE_ELECTRONIC = 10;

	ImageView pro_back;
	View pro_back_line;
	View title_bot_line;
	TextView pro_con_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_confirm_activity);
		// priceId and ticketSum must be read before initView and initDataNew, because the first
		// request sends them.
		getIntentData();
		initView();
		initDataNew();
	}

	public void getIntentData() {
		// getExtras() must return a Bundle. A missing key yields 0 for either value, and that 0 is
		// then sent to the server.
		priceId = getIntent().getExtras().getLong("priceid");
		ticketSum = getIntent().getExtras().getInt("buysum");
	}

	public void initView() {
		orderConfirmSV = (PullScrollView) findViewById(R.id.orderConfirmSV);
		// Hidden until handlerNew receives its first message.
		orderConfirmSV.setVisibility(View.GONE);
		mMyRelativerlayout = (MyRelativerlayout) findViewById(R.id.myrelate_view);
		projectImage = (ImageView) findViewById(R.id.ivProjectImage);
		projectName = (TextView) findViewById(R.id.tvProjectName);
		projectTime = (TextView) findViewById(R.id.tvTime);
		projectVenue = (TextView) findViewById(R.id.tvVenue);
		ticketNum = (TextView) findViewById(R.id.tvProjectnum);
		tvProjecttotal = (TextView) findViewById(R.id.tvProjecttotal);
		// 大的模糊的图片
		pro_head_big = (ImageView) findViewById(R.id.pro_head_big);
		pro_pic_low = (ImageView) findViewById(R.id.pro_pic_low);
		pop_view = (RelativeLayout) findViewById(R.id.pop_view);
		pro_pic_low_rela = (RelativeLayout) findViewById(R.id.pro_pic_low_rela);
		pro_pic_rela = (RelativeLayout) findViewById(R.id.ivProjectImage_view);
		pro_con_title = (TextView) findViewById(R.id.pro_con_title);
		pro_back = (ImageView) findViewById(R.id.pro_back);
		pro_back_line = findViewById(R.id.pro_back_line);// 标题栏
		title_bot_line = findViewById(R.id.title_bot_line);
		// The same view gets another listener below, which replaces this one; both only close the
		// screen.
		findViewById(R.id.pro_back_line).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 配送方式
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
		// 支付方式
		llPayMethod = (LinearLayout) findViewById(R.id.llPayMethod);
		choose_fapiao = findViewById(R.id.choose_fapiao);
		choose_fapiao_image = (ImageView) findViewById(R.id.choose_fapiao_image);// 发票
		fapiao_view = findViewById(R.id.fapiao_view);// 发票界面
		choose_fapiao_view = findViewById(R.id.choose_fapiao_view);
		fapiao_type = (TextView) findViewById(R.id.fapiao_type);
		fapiao_company_view = (LinearLayout) findViewById(R.id.fapiao_company_view);
		choose_fapiao_spinner = (Spinner) findViewById(R.id.choose_fapiao_spinner);
		btnOrderConfirmSubmit = findViewById(R.id.btnOrderConfirmSubmit);
		num_ticket_text = (TextView) findViewById(R.id.num_ticket_text);// ticket
																		// num
		price_ticket_text = (TextView) findViewById(R.id.price_ticket_text);// ticket
																			// price
		price_yunfeitext = (TextView) findViewById(R.id.price_yunfeitext);// ticket
																			// message
		seat_add_view = (LinearLayout) findViewById(R.id.seat_add_view);
		has_seat_line_view = findViewById(R.id.has_seat_line_view);
		show_more_seat_view = findViewById(R.id.show_more_seat_view);
		// Pulling down only scrolls back to the top; it does not reload any data.
		orderConfirmSV.setOnRefreshListener(new PullScrollView.OnRefreshListener() {
			@Override
			public void onPullDownRefresh() {
				// 控制ScrollView滚动回顶部
				orderConfirmSV.smoothScrollTo(0, 0);
				orderConfirmSV.scrollTo(0, 0);
			}
		});
		// Scroll callbacks go to onScrollChanged, which fades the title bar and header.
		orderConfirmSV.setScrollViewListener(this);// 改变标题透明度

		pro_back_line.setOnClickListener(new View.OnClickListener() {// 标签栏的返回
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		tv_total_price = (TextView) findViewById(R.id.tv_total_price);// 底部订单总价
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);// 支付方式
		// These views must be bound before any reply arrives, because setTicketView and the
		// insurance code write to them.
		initTicketView();
		initBaoxianView();
	}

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
	 * Works out which coupon applies and recomputes the price breakdown and the order total. All
	 * of this is skipped when buyNowDiscount is null, so the price rows and the total keep
	 * whatever they last showed.
	 */
	public void setTicketView() {

		if (orderConfirmResult.buyNowDiscount == null) {
			// 1.没有优惠券 直接不显示
		} else {
			// 1. 获得优惠券的数量
			int count = orderConfirmResult.buyNowDiscount.size();
			ticket_num.setText(count + "张可用");
			rl_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the full coupon list and the current order context (address id, price
					// id, count, login key, delivery method) to SelectCouponsActivity. Its result
					// comes back through onActivityResult with REQUEST_CHOOSE_TICKET.
					CouponData.DiscountContainer container = new CouponData.DiscountContainer();
					container.count = orderConfirmResult.buyNowDiscount.size();
					container.list = orderConfirmResult.buyNowDiscount;
					SelectCouponsActivity.BuyEntity buy = new SelectCouponsActivity.BuyEntity();
					String loginKey = ShareperfenceUtil.getLoginM();
					buy.DeliveryAddressId = pkid + "";
					buy.priceid = priceId + "";
					buy.sum = ticketSum + "";
					buy.loginkey = loginKey;
					buy.DelivMethodId = currentDeliverType + "";
					buy.type = 0;
					SelectCouponsActivity.invoke(mContext,
							REQUEST_CHOOSE_TICKET, container, buy);
				}
			});
			// coupon and couponNO are set only by onActivityResult and cleared when cash on
			// delivery is chosen. Both being null means nothing has been picked.
			if (coupon == null && couponNO == null) {
				// 1. 都为null 说明没有使用过优惠券
				ticket_name.setText("未使用");
				currentUseCoupon = null;
			} else {
				// 使用了优惠券
				if (coupon != null) {
					// 1.返回的数据为具体的数据
					currentUseCoupon = coupon;
				}
				// A typed coupon number is matched by comparing its text with each listed couponNo
				// turned into a string. For example, "1001" matches an entry whose couponNo is
				// 1001. If nothing matches, a toast is shown and currentUseCoupon keeps the value
				// it already had.
				if (couponNO != null) {
					// 2. 返回的数据为优惠卷的数字
					CouponData.Coupon tmpCoupon = null;
					for (int i = 0; i < orderConfirmResult.buyNowDiscount
							.size(); i++) {
						if (couponNO.equals(orderConfirmResult.buyNowDiscount
								.get(i).couponNo + "")) {
							// 如果满足
							tmpCoupon = orderConfirmResult.buyNowDiscount
									.get(i);
							break;
						}
					}
					// 判断是否有满足
					if (tmpCoupon != null) {
						// 满足条件的优惠券
						toast("添加优惠券成功");
						currentUseCoupon = tmpCoupon;
					} else {
						// 不满足条件的优惠券
						toast("您优惠券的优惠券已添加，但不适用于本订单");
					}

				}
				if (currentUseCoupon != null)
					ticket_name.setText(currentUseCoupon.couponName);
			}

			tv_product_price.setText(orderConfirmResult.projAmount + "元");
			if (orderConfirmResult.deliveryAmount == 0) {
				tv_yunfei_price.setText("0"+"元");
			} else {
				tv_yunfei_price.setText("+" + orderConfirmResult.deliveryAmount+"元");
			}
			if (currentUseCoupon != null) {
				tv_ticket_price.setText("-" + currentUseCoupon.couponsPrice+"元");
			} else {
				tv_ticket_price.setText("0"+"元");
			}
			float ticketprice = 0;
			// couponsPrice is a string. It must parse as a float, or parseFloat throws
			// NumberFormatException.
			if (currentUseCoupon != null) {
				ticketprice = Float
						.parseFloat(currentUseCoupon.couponsPrice);
			}

			// For example, projAmount 300, deliveryAmount 10 and a coupon of 50 give 300 + 10 - 50
			// = 260.
			float price = orderConfirmResult.projAmount
					+ orderConfirmResult.deliveryAmount - ticketprice;

			// When the coupon exceeds the goods amount, only the delivery fee remains. For
			// example, projAmount 300 with a coupon of 400 gives 10 rather than -90.
			if (orderConfirmResult.projAmount < ticketprice) {
				price = orderConfirmResult.deliveryAmount;
			}
			// 设置保险费用
			if (isChooseBaoxian) {
				// Insurance is added after the coupon step, so the coupon never reduces it.
				price += orderConfirmResult.policy.policyAmount;
			}
			tv_order_price.setText(JavaUtil.getFloatParser(price));

			// Copies the order total into the bottom bar.
			refreshTotalPrice();
		}
	}

	TextView baoxian_name;
	TextView baoxian_price;
	TextView baoxian_intro;

	/**
	 * Invoice choices keyed by name; filled in refreshView and read by the spinner listener.
	 */
	private HashMap<String, BillInfo> billTypeMap;

	/**
	 * Binds the insurance views. Tapping the terms text opens ProjectDetailWebDescActivity with a
	 * fixed url and title.
	 */
	public void initBaoxianView() {
		baoxian_view = findViewById(R.id.choose_baoxian);
		choose_baoxian_image = (ImageView) findViewById(R.id.choose_baoxian_image);
		baoxian_name = (TextView) findViewById(R.id.baoxian_name);
		baoxian_price = (TextView) findViewById(R.id.baoxian_price);
		baoxian_intro = (TextView) findViewById(R.id.baoxian_intro);
		/**
		 * 保险服务条款
		 */
		baoxian_intro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(OrderConfirmActivity.this,
						ProjectDetailWebDescActivity.class);
				String url="http://mapi.shop.example/htm.aspx?id=122";
				intent.putExtra("url", url);
				intent.putExtra("title", "服务条款");
				startActivity(intent);

			}
		});

	}

	/**
	 * 设置保险的显示
	 */
	public void setBaoxianView() {

		orderConfirmResult.policy=null;
		if (orderConfirmResult.policy != null) {
			baoxian_view.setVisibility(View.VISIBLE);
			// 默认不显示
			baoxian_price_view.setVisibility(View.GONE);
			isChooseBaoxian = false;
			choose_baoxian_image
					.setImageResource(R.drawable.dd_select_fapiao);
			baoxian_price.setText("（" + orderConfirmResult.policy.policyAmount + "元）");
			choose_baoxian_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Turning insurance off hides its price row and recomputes everything through
					// setTicketView, which leaves the policy amount out once the flag is false.
					if (isChooseBaoxian) {
						// 设置为没选中
						choose_baoxian_image
								.setImageResource(R.drawable.dd_select_fapiao);
						baoxian_price_view.setVisibility(View.GONE);
						isChooseBaoxian = !isChooseBaoxian ? true : false;
						setTicketView();
					} else {
						// 设置为选中
						isChooseBaoxian = !isChooseBaoxian ? true : false;
						choose_baoxian_image
								.setImageResource(R.drawable.dd_select_fapiao_press);
						// 该价格需要加入总价
						baoxian_price_view.setVisibility(View.VISIBLE);
						tv_baoxian_price.setText("+"
								+ orderConfirmResult.policy.policyAmount+"元");
						// Turning insurance on adds policyAmount to the total by parsing the
						// current text of tv_order_price, so that text must parse as a float. For
						// example, "260" plus 20 shows 280.
						String orderPrice = tv_order_price.getText().toString();
						float price = Float.parseFloat(orderPrice);
						price += orderConfirmResult.policy.policyAmount;
						tv_order_price.setText(JavaUtil.getFloatParser(price));
						tv_total_price.setText(tv_order_price.getText()
								.toString());
					}
				}
			});
		} else {
			baoxian_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the confirmation request for the current price id, count, delivery method and address;
	 * the reply arrives in handlerNew. Delivery method and address start at 0 and later hold the
	 * user's choices, so this same call serves as the reload after any change.
	 */
	public void initDataNew() {
		// If checkMNull(LOGIN_REQUEST) returns true, the screen closes and no request is sent.
		if (checkMNull(LOGIN_REQUEST)) {
			finish();
		} else {
			// The counter is raised before the login-key check. An empty key therefore counts one
			// request even though none is sent, and the screen closes in that case.
			currentRequestId++;
			String loginKey = ShareperfenceUtil.getLoginM();
			if (loginKey.equals("")) {// 重新登陆
				toast("请登录后操作");
				finish();
			} else {
				// The insurance choice is reset on every reload, so the next setTicketView builds
				// the total without it.
				isChooseBaoxian = false;
				startProgressDialog();// 进度框
				HashMap<String, String> parmas = new HashMap<String, String>();
				parmas.put("priceid", priceId + "");
				parmas.put("sum", ticketSum + "");
				parmas.put("m", loginKey);
				parmas.put("DelivMethodId", currentDeliverType + "");
				parmas.put("DeliveryAddressId", pkid + "");
					// A new parser is created for each request. handlerNew always reads the field,
					// which means it reads the parser of the most recent request.
					orderConfirmBuyNowParser = new OrderConfirmBuyNowParser();
					DamaiHttpUtil.getOrderConfirmByPriceAndSumNew(
							mContext, parmas,
							orderConfirmBuyNowParser, handlerNew, false);
			}
		}
	}

	TextView price_ticket_text;
	TextView price_yunfeitext;
	View has_seat_line_view;// 多列view
	View show_more_seat_view;// 点击展开多个座位
	LinearLayout seat_add_view;
	TextView num_ticket_text;

	// 刷新界面中的数据
	public void refreshView() {
		// Fills the header from the reply, loads and blurs the project image, sets up the invoice
		// section and finally lays out the delivery methods.
		projectName.setText(orderConfirmResult.projectName);
		projectTime.setText(orderConfirmResult.startTime);
		projectVenue.setText(orderConfirmResult.venueName);
		ticketNum.setText("数量：" + orderConfirmResult.sum+"张");
		tvProjecttotal.setText("商品金额：" + orderConfirmResult.projAmount+"元");
		String imageUrl = ImageAddress.getCustomWidthAndHeightImageAddress(
				ImageAddress.getProjectIdImage(orderConfirmResult.projectId),
				155, 213);
		projectImage.setTag(imageUrl);
		imageLoader.displayImage(imageUrl, projectImage, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// When the image fails to load, the large and small header images fall
						// back to solid background colors.
						pro_head_big.setBackgroundColor(Color
								.parseColor("#c03e3030"));
						pro_pic_low
								.setBackgroundColor(Color.parseColor("#ff3e3030"));
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null && !loadedImage.isRecycled()) {
							// Keeps the middle half of the image height. For a 400 x 600 image the
							// crop starts at row 150 and takes 300 rows.
							Bitmap croppedBitmap = Bitmap
									.createBitmap(
											loadedImage,
											0,
											loadedImage.getHeight() / 4,
											loadedImage.getWidth(),
											loadedImage.getHeight() / 2);
							if (croppedBitmap != null
									&& !croppedBitmap.isRecycled()) {
								// The old blurred bitmap is recycled before the new one replaces
								// it, and the crop is recycled once its blurred copy exists.
								CommonUtils.recycleBitmap(bmpSource);
								bmpSource = CommonUtils.fastblur(mContext,
										croppedBitmap, 40);
								CommonUtils.recycleBitmap(croppedBitmap);
								if (bmpSource != null) {
									pro_head_big.setImageBitmap(bmpSource);
									pro_pic_low.setImageBitmap(bmpSource);
								}
							}
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// 此时不需要设置图片进去
					}
				});
		// Rebuilt from scratch on every reply and keyed by method name.
		deliveryNameList = new ArrayList<String>();
		deliveryMap = new HashMap<String, DeliveryMethod>();
		for (int i = 0; i < orderConfirmResult.deliveryMethod.size(); i++) {
			DeliveryMethod dm = orderConfirmResult.deliveryMethod.get(i);
			deliveryNameList.add(dm.name);
			deliveryMap.put(dm.name, dm);
		}
		// 判断要不要显示发票
		choose_fapiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// h0 is the content height before the invoice panel appears.
				int h0 = orderConfirmSV.getChildAt(0).getMeasuredHeight();
				if (!chooseFapiaoFlag) {
					// 设置为选中
					fapiao_view.setVisibility(View.VISIBLE);
					choose_fapiao_image
							.setImageResource(R.drawable.dd_select_fapiao_press);

					// 刷新
					orderConfirmSV.invalidate();
					View child = orderConfirmSV.getChildAt(0);
					// Measures the content again with the panel visible; the difference is how far
					// to scroll. For example, 1800 before and 2100 after gives 300. A negative
					// difference is clamped to 0.
					child.measure(View.MeasureSpec.UNSPECIFIED,
							View.MeasureSpec.UNSPECIFIED);
					int h = child.getMeasuredHeight();
					int offset = h - h0;
					if (offset < 0) {
						offset = 0;
					}
					final int off = offset;
					orderConfirmSV.invalidate();
					// Waits 50 ms so the new layout is in place, then scrolls to the bottom and on
					// by the extra height.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							orderConfirmSV.fullScroll(View.FOCUS_DOWN);
							orderConfirmSV.scrollBy(0, off);
						}
					}, 50L);
				} else {
					// 设置为未选中
					fapiao_view.setVisibility(View.GONE);
					choose_fapiao_image
							.setImageResource(R.drawable.dd_select_fapiao);
				}
				// The flag flips after the branch. setOrderByPayMethod sends the invoice fields
				// only while it is true.
				chooseFapiaoFlag = !chooseFapiaoFlag ? true : false;
			}
		});
		// 填入可以选的发票,收集billInfo中pInvoice=100的
			billTypeNameList = new ArrayList<String>();
			// Only entries with pInvoice 100 are offered. Names are map keys, so two entries with
			// the same name both appear in the spinner but resolve to the later entry.
			billTypeMap = new HashMap<String, BillInfo>();
			for (int i = 0; i < orderConfirmResult.pInvoice.size(); i++) {
				BillInfo billInfo = orderConfirmResult.pInvoice.get(i);
				if (billInfo.pInvoice == 100) {
					// 普通发票
					billTypeNameList.add(billInfo.name);
					billTypeMap.put(billInfo.name, billInfo);
				}

			}
			// With no eligible type, the invoice toggle is hidden altogether.
			if (billTypeNameList.size() == 0) {
				choose_fapiao.setVisibility(View.GONE);
			} else {
				choose_fapiao.setVisibility(View.VISIBLE);
			}
			ArrayAdapter<String> spinnerBillAdapter = new ArrayAdapter<String>(
					mContext, R.layout.simple_spinner_item, billTypeNameList);
			spinnerBillAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			choose_fapiao_spinner.setAdapter(spinnerBillAdapter);
			// With exactly one type, the spinner is hidden and its input rows are built at once.
			// With several types, the spinner's selection callback builds the rows.
			if (billTypeNameList.size() == 1) {
				// 1.只有一种发票
				choose_fapiao_view.setVisibility(View.GONE);
				// Rows from a previous reply are removed first, so they are not added twice.
				fapiao_company_view.removeAllViews();
				String billTypeName = billTypeNameList.get(0);
				BillInfo billInfo = billTypeMap.get(billTypeName);
				selectedBillType = billInfo.pInvoice;
				fapiao_type.setText(billInfo.name);
				if (billInfo.invoiceItem != null) {
					dealBill(billInfo.invoiceItem);
				}
			} else if (billTypeNameList.size() > 1) {
				// 有多种发票的:
				choose_fapiao_view.setVisibility(View.VISIBLE);
			}
			choose_fapiao_spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// 1. 清空发票抬头
							fapiao_company_view.removeAllViews();
							String billTypeName = (String) parent.getAdapter()
									.getItem(position);
							BillInfo billInfo = billTypeMap.get(billTypeName);
							// selectedBillType is sent as pInvoice whenever the invoice toggle is
							// on.
							selectedBillType = billInfo.pInvoice;
							fapiao_type.setText(billInfo.name);
							if (billInfo.invoiceItem != null) {
								dealBill(billInfo.invoiceItem);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

		showAllDeliverType();
	}

	/**
	 * 刷新座位显示
	 */
	public void refreshseatView() {
		// Shows the ticket count and the goods amount, and fills price_yunfeitext from message.
		num_ticket_text.setText(orderConfirmResult.sum + "");
		has_seat_line_view.setVisibility(View.GONE);
		show_more_seat_view.setVisibility(View.GONE);
		// 改变总费用
		String message = orderConfirmResult.message;
		// Splits message at the first 元 and shows the part after it. For example, "120元+10运费"
		// shows "+10运费". message must be non-null and contain 元, otherwise indexOf or substring
		// throws.
		int index = message.indexOf("元");
		String price = message.substring(0, index);// 价格
		String detail = message.substring(index + 1);// 运费
		price_ticket_text.setText(orderConfirmResult.projAmount + "");
		price_yunfeitext.setText(detail);
	}

	/**
	 * Adds one input row per BillItem to fapiao_company_view. Each EditText is tagged with its
	 * parm, so the submit click can find the company, taxnum and orgnum values by tag.
	 */
	public void dealBill(List<BillItem> billItems) {
		for (int i = 0; i < billItems.size(); i++) {
			BillItem billItem = billItems.get(i);
			LinearLayout llItem = (LinearLayout) getLayoutInflater().inflate(
					R.layout.bill_item, null);
			EditText etItem = (EditText) llItem.findViewById(R.id.etBillItem);
			TextView etBillItem_name = (TextView) llItem.findViewById(R.id.etBillItem_name);
			// The first row always gets the fixed invoice-title label; later rows use the item's
			// hint as their label.
			if (i == 0) {
				etBillItem_name.setText("发票抬头");
			} else {
				etBillItem_name.setText(billItem.hint);
			}
			View line = llItem.findViewById(R.id.line_view);
			etItem.setTag(billItem.parm);
			etItem.setHint(billItem.hint);
			// Only the last row shows its divider line.
			if (i == billItems.size() - 1) {
				// 最后一行显示line
				line.setVisibility(View.VISIBLE);
			} else {
				line.setVisibility(View.GONE);
			}
			fapiao_company_view.addView(llItem);
		}
	}

	/**
	 * 动态添加视图 如果配送方式超过四个就直接返回
	 */
	public void showAllDeliverType() {
		// 全部隐藏
		so_btn1.setVisibility(View.GONE);
		// Places up to four delivery methods, in list order, onto the fixed so_btn1..4 slots. All
		// slots are hidden first, so slots left over from an earlier reply disappear.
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
			default: {
				break;
			}
			}
			// A fifth or later method leaves both views null and the method returns here, so
			// showCurrentDeliverType is not reached in that case.
			if (btn0 == null || text0 == null) {
				return;
			}
			btn0.setVisibility(View.VISIBLE);
			text0.setVisibility(View.VISIBLE);

			// current and idindex are copied into finals so that each click listener keeps its own
			// slot index and method id.
			final int current = i;
			DeliveryMethod dm = orderConfirmResult.deliveryMethod.get(current);
			final int idindex=dm.delivMethodId;
			// Only on the very first layout does the first method become the selected delivery
			// type; later replies keep the user's choice.
			if (i == 0 && firstShow) {// 是第一个
				currentDeliverType = dm.delivMethodId;// 显示第一个配送方式
				firstShow = false;
			}
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			switch (dm.delivMethodId) {
			case DELIVER_TYPE_DELIVER:
				btn0.setImageDrawable(getResources().getDrawable(
						R.drawable.so_express_button));
				text0.setText("快递");
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				break;
			case DELIVER_TYPE_DOOR:
				btn0.setImageDrawable(getResources().getDrawable(
						R.drawable.so_door_button));
				text0.setText("上门自取");
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				break;
			case DELIVER_TYPE_CARD:
				btn0.setImageDrawable(getResources().getDrawable(
						R.drawable.so_card_button));
				text0.setText("身份证电子票");
				// The two electronic-ticket labels get a fixed width of 50 dp; the other labels
				// wrap their content.
				lp =  new LinearLayout.LayoutParams(ScreenInfo.dip2px(mContext, 50),LinearLayout.LayoutParams.WRAP_CONTENT);
				break;
			case DELIVER_TYPE_ELECTRONIC:
				btn0.setImageDrawable(getResources().getDrawable(
						R.drawable.so_electronic_button));
				text0.setText("二维码电子票");
				lp = new LinearLayout.LayoutParams(ScreenInfo.dip2px(mContext, 50),LinearLayout.LayoutParams.WRAP_CONTENT);
				break;
			default: {
				break;
			}
			}
			lp.gravity=Gravity.CENTER_HORIZONTAL;
			text0.setLayoutParams(lp);
			
			
			// 设置监听
			btn0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click records the method id and its slot, then reloads, because price,
					// addresses and options depend on the delivery method.
					currentDeliverType = idindex;
					currentIndex = current;
					Log.i("aa", "~getDataByDeliverId~");
					getDataByDeliverId();
				}
			});
		
		}
		showCurrentDeliverType();
	}

	/**
	 * Highlights the slot at currentIndex and shows the input panel for its method. currentIndex
	 * must be a valid index into deliveryMethod and lie between 0 and 3.
	 */
	public void showCurrentDeliverType() {
		DeliveryMethod dm = orderConfirmResult.deliveryMethod.get(currentIndex);
		// An extra ID-number field appears when the method requires one, except for the ID-card
		// ticket, whose own panel already asks for it.
		Log.i("aa", dm.delivMethodId + "~~~");
		// 是否需要有身份证号码
		if (dm.isVcard && dm.delivMethodId != DELIVER_TYPE_CARD) {
			// 需要身份证号码输入框 并且当前配送方式不为身份证电子票
			cardnumber_view.setVisibility(View.VISIBLE);
		} else {
			cardnumber_view.setVisibility(View.GONE);
		}

		// 报送提示
		if (TextUtils.isEmpty(dm.message) || dm.message.equals("null")) {
			// The literal text "null" from the server is treated the same as an empty note.
			notify_text.setVisibility(View.GONE);
		} else {
			notify_text.setVisibility(View.VISIBLE);
			notify_text.setText(dm.message);
		}
		// 初始化配送方式
		initFourDeliverView();
		TextView currentText = null;
		switch (currentIndex) {
		case 0:
			// A disabled button marks the selected slot.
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
		default: {
			// 容错
			break;
		}
		}
		// 设置当前配送方式view的可见,以及设置正确的textcolor
		switch (dm.delivMethodId) {
		// The text color follows the method type, not the slot position.
		case DELIVER_TYPE_DELIVER:
			deliver_view.setVisibility(View.VISIBLE);
			currentText.setTextColor(0xFF96C35A);
			break;
		case DELIVER_TYPE_DOOR:
			door_view.setVisibility(View.VISIBLE);
			currentText.setTextColor(0xFFECAE00);
			break;
		case DELIVER_TYPE_CARD:
			card_view.setVisibility(View.VISIBLE);
			currentText.setTextColor(0xFFDE4E3A);
			break;
		case DELIVER_TYPE_ELECTRONIC:
			electronic_ticket_view.setVisibility(View.VISIBLE);
			currentText.setTextColor(0xFF5FB1BB);
			break;
		default: {
			break;
		}
		}
		// 展示地址及其结果
		showAddressResult();
	}

	/**
	 * The reload only needs the current delivery type and address, and both already travel in
	 * initDataNew's parameters.
	 */
	public void getDataByDeliverId() {
		initDataNew();
	}

	// 初始化配送view 的lsit
	public void initFourDeliverView() {
		// Resets every slot to enabled and grey and hides all four panels before the current one
		// is marked.
		so_btn1.setEnabled(true);
		so_text1.setTextColor(0xFF858585);
		so_btn2.setEnabled(true);
		so_text2.setTextColor(0xFF858585);
		so_btn3.setEnabled(true);
		so_text3.setTextColor(0xFF858585);
		so_btn4.setEnabled(true);
		so_text4.setTextColor(0xFF858585);
		deliver_view.setVisibility(View.GONE);
		electronic_ticket_view.setVisibility(View.GONE);
		door_view.setVisibility(View.GONE);
		card_view.setVisibility(View.GONE);
	}

	/**
	 * Fills the panel for currentDeliverType from the reply's address list.
	 */
	public void showAddressResult() {
		Log.i("aa", "currentDeliverType" + currentDeliverType);
		switch (currentDeliverType) {
		case DELIVER_TYPE_DELIVER:
			// 快递
			deliver_view.setVisibility(View.VISIBLE);
			choose_deliver_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							AddressListActivity.class);
					intent.putExtra("addressid", pkid + "");
					intent.putExtra("type", "choose");
					startActivityForResult(intent, REQUEST_CODE_CHOOSEADDRESS);
				}
			});
			create_newaddress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							AddAddressActivity.class);
					startActivityForResult(intent, REQUEST_CODE_ADDADDRESS);
				}
			});
			if (orderConfirmResult.adds == null
					|| orderConfirmResult.adds.size() == 0) {
				deliver_name.setText("您还没有收货地址");
			} else {
				// pkid 0 means no address has been picked, so the first one is shown. Otherwise
				// the address with the matching PKID is shown, and if none matches, the loop shows
				// index 0 on its last pass. For example, PKIDs [7, 9] with pkid 9 show index 1;
				// with pkid 5 they show index 0.
				if (pkid == 0) {
					showAddress(0);
				} else {
					for (int i = 0; i < orderConfirmResult.adds.size(); i++) {
						OrderConfirmAddress address = orderConfirmResult.adds
								.get(i);
						if (address.PKID == pkid) {
							showAddress(i);
							break;
						} else {
							if (i == orderConfirmResult.adds.size() - 1) {
								showAddress(0);
							}
						}
					}
				}
			}
			break;
		case DELIVER_TYPE_DOOR:
			door_view.setVisibility(View.VISIBLE);
			if (orderConfirmResult.adds == null
					|| orderConfirmResult.adds.size() == 0) {
				// With no saved address, the name is blanked and the phone falls back to the one
				// stored in preferences, if there is one.
				door_username.setText("");
				door_userphone.setText("");
				String alipayPhone = (ShareperfenceUtil
						.getAlipayPhone(mContext));
				if (!TextUtils.isEmpty(alipayPhone)) {
					door_userphone.setText(alipayPhone);
				}
			} else {
				// Otherwise name and phone are filled in from the first saved address.
				OrderConfirmAddress address = orderConfirmResult.adds.get(0);
				door_username.setText(address.UserName);
				door_userphone.setText(address.Phone);
			}
			break;
		case DELIVER_TYPE_CARD:
			card_view.setVisibility(View.VISIBLE);
			if (orderConfirmResult.adds == null
					|| orderConfirmResult.adds.size() == 0) {
				card_username.setText("");
				card_userphone.setText("");
				String alipayPhone = (ShareperfenceUtil
						.getAlipayPhone(mContext));
				if (!TextUtils.isEmpty(alipayPhone)) {
					card_userphone.setText(alipayPhone);
				}
			} else {
				OrderConfirmAddress address = orderConfirmResult.adds.get(0);
				card_username.setText(address.UserName);
				card_userphone.setText(address.Phone);
			}
			break;
		case DELIVER_TYPE_ELECTRONIC:
			electronic_ticket_view.setVisibility(View.VISIBLE);
			if (orderConfirmResult.adds == null
					|| orderConfirmResult.adds.size() == 0) {
				electronic_name.setText("");
				electronic_phone.setText("");
				String alipayPhone = (ShareperfenceUtil
						.getAlipayPhone(mContext));
				if (!TextUtils.isEmpty(alipayPhone)) {
					electronic_phone.setText(alipayPhone);
				}
			} else {
				OrderConfirmAddress address = orderConfirmResult.adds.get(0);
				electronic_name.setText(address.UserName);
				electronic_phone.setText(address.Phone);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Besides filling the express panel, this stores the shown address's PKID in pkid, which later
	 * requests send as the address id.
	 */
	public void showAddress(int index) {
		OrderConfirmAddress address = orderConfirmResult.adds.get(index);
		deliver_name.setText(address.UserName);
		deliver_phone.setText(address.Phone);
		deliver_address.setText("收货地址:" + address.Province + address.City
				+ address.Regoin + address.Address);
		pkid = address.PKID;
	}

	/**
	 * Reloads through initDataNew, which reads the pkid field rather than this parameter.
	 */
	public void getDataByPKId(long pkid) {
		initDataNew();
	}

	/**
	 * Id of the selected pay method. It is set in initPayView or by a click, checked for WeChat
	 * support on submit, and used by createOrderSuccess to pick the payment screen.
	 */
	int payMethodId;
	View btnOrderConfirmSubmit;
	View choose_pay_view;
	LinearLayout llPayMethod;
	CreateOrderParser createOrderParser;
	OrderCreateResult orderCreateResult;
	ImageView so_btn1;
	ImageView so_btn2;
	ImageView so_btn3;
	ImageView so_btn4;
	TextView so_text1;
	TextView so_text2;
	TextView so_text3;
	TextView so_text4;
	TextView notify_text;
	// 可变UI
	// 配送方式
	View deliver_view;
	View choose_deliver_view;
	TextView deliver_name;
	TextView deliver_phone;
	TextView deliver_address;
	Button create_newaddress;
	// 电子票
	View electronic_ticket_view;
	EditText electronic_name;
	EditText electronic_phone;
	// 上门自取
	View door_view;
	EditText door_username;
	EditText door_userphone;
	// 身份证
	View card_view;
	EditText card_username;
	EditText card_userphone;
	EditText card_shenfen_number;
	// 配送方式里面的身份证
	View cardnumber_view;
	EditText card_number;
	// 是否需要验证码
	View isCode_view;
	EditText code_text;

	// 发票
	View fapiao_view;
	TextView fapiao_type;
	View choose_fapiao_view;// 是否需要选择
	Spinner choose_fapiao_spinner;
	LinearLayout fapiao_company_view;// 中间添加一些view
	View choose_fapiao;
	ImageView choose_fapiao_image;// 控制fapiao_view的显示
	/**
	 * Invoice values gathered from the rows by tag on submit; they are sent only while the invoice
	 * toggle is on.
	 */
	String company = null;
	String taxnum = null;
	String orgnum = null;

	/**
	 * 初始化数据
	 */
	public void initPayView() {
		// Sets up the submit button, then rebuilds the pay-method list from the reply. This runs
		// after every successful reply.
		btnOrderConfirmSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("aa", "time--->" + System.currentTimeMillis());
				// Blocks repeated taps. Every early return below, and the catch, make the button
				// clickable again.
				btnOrderConfirmSubmit.setClickable(false);
				// 调用接口
				userName = null;
				// Recipient values are reset so that nothing from an earlier attempt or another
				// delivery method is sent.
				cellPhone = null;
				idCard = null;
				validateCode=null;
				try {
					// 判断其他信息
					DeliveryMethod dm = orderConfirmResult.deliveryMethod
							.get(currentIndex);// 检测是哪种方式
					if (dm.isVcard && dm.delivMethodId != DELIVER_TYPE_CARD) {
						// 需要身份证号码输入框 并且当前配送方式不为身份证电子票
						if (TextUtils.isEmpty(card_number.getText().toString())) {
							toast("身份证号码不能为空");
							btnOrderConfirmSubmit.setClickable(true);
							return;
						}
						idCard = card_number.getText().toString().trim();
					}
					
					// Express delivery only needs a saved address to exist. The other methods need
					// a typed name and phone, and the ID-card ticket also needs an ID number.
					// Values are trimmed only after the emptiness check, so a field of spaces
					// passes as non-empty.
					switch (dm.delivMethodId) {
					case DELIVER_TYPE_DELIVER:
						// 判断地址是否为空
						if (orderConfirmResult.adds == null
								|| orderConfirmResult.adds.size() == 0) {
							toast("请添加收货地址");
							btnOrderConfirmSubmit.setClickable(true);
							return;
						}
						break;
					case DELIVER_TYPE_DOOR:
						// 判断姓名和电话是否为空
						if (TextUtils
								.isEmpty(door_username.getText().toString())) {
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
						// 判断其他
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
						idCard = card_shenfen_number.getText().toString()
								.trim();
						break;
					case DELIVER_TYPE_ELECTRONIC:
						// 判断其他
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
						cellPhone = electronic_phone.getText().toString()
								.trim();
						break;
					default:
						break;
					}
					// 检测其他项目
					for (int i = 0; i < fapiao_company_view.getChildCount(); i++) {
						// Reads each invoice row's EditText and assigns its text according to the
						// tag dealBill set.
						EditText et = (EditText) fapiao_company_view
								.getChildAt(i).findViewById(R.id.etBillItem);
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
					// For pay id 5, the API level reported by the installed WeChat client is
					// compared with a fixed minimum before submitting goes on.
					if (payMethodId == 5) {
						// 检测微信版本
						 IWXAPI api = WXAPIFactory.createWXAPI(mContext,
						 "YOUR_WX_APP_ID");
						 boolean isPaySupported = api.getWXAppSupportAPI() >=
						 0x22000001;
						 if (!isPaySupported) {
						 toast("当前微信版本不支持微信支付，请选择其他支付方式");
						 btnOrderConfirmSubmit.setClickable(true);
						 return;
						 }
					}
					// Goes on to the verification-code screen or straight to order creation.
					isNeedVerCode();

				} catch (Exception e) {
					// Any exception during the checks shows a generic failure message and makes
					// the button clickable again.
					e.printStackTrace();
					toast("下单失败，请重试");
					btnOrderConfirmSubmit.setClickable(true);
				}
			}
		});
		// 选择支付方式
		if (llPayMethod == null) {
			llPayMethod = (LinearLayout) findViewById(R.id.llPayMethod);
		} else {
			// Existing rows are cleared because this method runs again after every reply.
			llPayMethod.removeAllViews();
		}
		TextView lastLine = null;
		choose_pay_view = findViewById(R.id.choose_pay_view);
		choose_pay_view.setVisibility(View.VISIBLE);
		if (orderConfirmResult.payMethods == null
				|| orderConfirmResult.payMethods.size() == 0) {
			choose_pay_view.setVisibility(View.GONE);
		} else {
			boolean hasSetFirstWay = false;
			for (int i = 0; i < orderConfirmResult.payMethods.size(); i++) {
				PayMethod pm = orderConfirmResult.payMethods.get(i);
				RelativeLayout payMehtodItem = (RelativeLayout) getLayoutInflater()
						.inflate(R.layout.pay_method_item, null);
				ImageView payIcon = (ImageView) payMehtodItem
						.findViewById(R.id.ivPayMethodIcon);

				ImageView paySelectIcon = (ImageView) payMehtodItem
						.findViewById(R.id.ivSelectedPayMethod);
				TextView payName = (TextView) payMehtodItem
						.findViewById(R.id.tvPayMethodName);
				TextView tvPayMethodDesc = (TextView) payMehtodItem
						.findViewById(R.id.tvPayMethodDesc);
				TextView line = (TextView) payMehtodItem
						.findViewById(R.id.tvpayline);
				// 设置tvPayMethodDesc的颜色
				if (!TextUtils.isEmpty(pm.payColor)) {
					// payColor is a hex string without the leading '#'. parseColor throws
					// IllegalArgumentException if the result is not a valid color.
					int color = Color.parseColor("#" + pm.payColor);
					tvPayMethodDesc.setTextColor(color);
				}
				// The PayMethod is stored as the row's tag, so the click handler and
				// changePayMethodState can read it back.
				payMehtodItem.setTag(pm);
				tvPayMethodDesc.setText(pm.payDesc);
				payName.setText(pm.payName);
				// 设置icon
				int payMethodIconId = 0;
				// Only ids 1, 2, 3, 8, 9 and 12 get an icon. Any other id keeps 0, and its row is
				// neither made clickable nor added.
				switch (pm.payId) {
				case 1:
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
				default:
					break;
				}
				if (payMethodIconId != 0) {
					// 如果是服务器端设置的可用的支付方式,那么...
					payIcon.setImageResource(payMethodIconId);
					payMehtodItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PayMethod selectedPm = (PayMethod) v.getTag();
							payMethodId = selectedPm.payId;
							changePayMethodState(payMethodId);
							Log.i("aa", "onclick" + payMethodId);
							// Choosing cash on delivery (id 1) drops any coupon and recomputes the
							// totals.
							if (selectedPm.payId == 1) {
								// 货到付款不使用优惠券
								coupon = null;
								couponNO = null;
								setTicketView();
							}
						}
					});
					String accesstoken = ShareperfenceUtil
							.getAlipayAccesstoken(mContext);
					// Without a stored access token, every row with an icon is listed and the
					// first becomes the default. With a token, only id 2 is listed and selected.
					if (TextUtils.isEmpty(accesstoken)) {
						llPayMethod.addView(payMehtodItem);

						if (!hasSetFirstWay) {
							hasSetFirstWay = true;
							payMethodId = pm.payId;
							// A disabled select icon marks the chosen method, the same way
							// changePayMethodState marks it.
							paySelectIcon.setEnabled(false);
							tv_paytype.setText("使用" + pm.payName);
						} else {
							paySelectIcon.setEnabled(true);
						}
						lastLine = line;
					} else if (pm.payId == 2) {
						payMethodId = pm.payId;
						tv_paytype.setText("使用" + pm.payName);
						llPayMethod.addView(payMehtodItem);
						paySelectIcon.setEnabled(false);
						lastLine = line;
					}
				}
			}
			// Hides the divider under the last row that was added.
			if (lastLine != null) {
				lastLine.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 刷新总价钱
	 */
	public void refreshTotalPrice() {
		tv_total_price.setText(tv_order_price.getText().toString());
	}

	/**
	 * 判断是否是弹窗证码
	 */
	public void isNeedVerCode() {
		// When the reply requires a code, the verification screen runs first, and onActivityResult
		// with REQUEST_CODE_VERCODE goes on to setOrderByPayMethod.
		if (orderConfirmResult.isIdentifyingCode) {
			// 跳转到验证页面，返回时带回验证码
			Intent intent = new Intent(this, OrderConfirmVerCodeActivity.class);
			intent.putExtra("projectId", orderConfirmResult.projectId + "");
			startActivityForResult(intent, REQUEST_CODE_VERCODE);
		} else {
			// 1.不需要验证码就直接调用setOrderByPayMethod();
			setOrderByPayMethod();
		}

	}

	/**
	 * Last header alpha computed in onScrollChanged, between 0 and 255.
	 */
	int m = 0;

	/**
	 * Builds the create-order request from the choices stored in fields and sends it; the reply
	 * goes to createOrderhandler. It is also called from onRefreshLogin with code 2 and after the
	 * verification screen returns.
	 */
	public void setOrderByPayMethod() {
		if (!checkMNull(LOGIN_REQUEST)) {
			String loginKey = ShareperfenceUtil.getLoginM();
			if (loginKey.equals("")) {// 重新登陆
				toast("请登录后操作");
				finish();
			} else {
				// The button stays disabled until createOrderhandler re-enables it on any reply.
				btnOrderConfirmSubmit.setEnabled(false);
				btnOrderConfirmSubmit.setClickable(false);
				startProgressDialog();// 进度框
				HashMap<String, String> parmas = new HashMap<String, String>();
				// The delivery type is sent twice, under DelivMethodId and under delivmeth.
				parmas.put("DelivMethodId", currentDeliverType + "");
				parmas.put("priceId", priceId + "");
				parmas.put("prosum", ticketSum + "");
				parmas.put("m", loginKey);
				parmas.put("delivmeth", currentDeliverType + "");
				parmas.put("addrPkid", pkid + "");// 地址id
				parmas.put("payid", payMethodId + "");
				parmas.put("username", userName);
				parmas.put("phone", cellPhone);
				parmas.put("cardv", idCard);

				// 是否需要验证码
				if (orderConfirmResult.isIdentifyingCode) {
					// verCode comes from the verification screen and starts out as "".
					parmas.put("IdentifyingCode", verCode);//验证码
				}
				parmas.put("pageurl", "http://m.shop.example/orderlist.aspx");
				SharedPreferences sp = getSharedPreferences("vercode", MODE_PRIVATE);
				// The stored value is keyed by project id and defaults to "" when nothing is
				// stored.
				this.validateCode=sp.getString(orderConfirmResult.projectId+"", "");
				parmas.put("ValidateCode", validateCode);
				// Insurance and invoice fields are added only while their toggles are on.
				if (isChooseBaoxian) {
					parmas.put("attachInsuranceId",orderConfirmResult.policy.attachInsuranceId+"");
				}
				if (chooseFapiaoFlag) {
					parmas.put("pInvoice", selectedBillType + "");
					parmas.put("company", company);
					parmas.put("taxnum", taxnum);
					parmas.put("orgnum", orgnum);
				}

				String accesstoken = ShareperfenceUtil
						.getAlipayAccesstoken(mContext);
				if (!TextUtils.isEmpty(accesstoken)) {
					parmas.put("extern_token", accesstoken);
				}
				// Only the coupon that was resolved is sent, never a typed number that matched
				// nothing in the list.
				if (currentUseCoupon != null) {
					parmas.put("couponNo", currentUseCoupon.couponNo + "");
				}
				createOrderParser = new CreateOrderParser();
				DamaiHttpUtil.getCreatOrder(mContext, parmas,
						createOrderParser, createOrderhandler, false);
			}
		}
	}

	private int selectedBillType;// 现存的多个发票的时候保存选择了的发票的类型

	/**
	 * 重新更改按钮状态
	 */
	private void changePayMethodState(int clickedPayMethod) {
		// Marks the row whose PayMethod id equals the clicked id with a disabled icon, unmarks the
		// others, and shows that method's name in the bottom bar.
		for (int i = 0; i < llPayMethod.getChildCount(); i++) {
			RelativeLayout itemLayout = (RelativeLayout) llPayMethod
					.getChildAt(i);
			PayMethod pm = (PayMethod) itemLayout.getTag();
			ImageView paySelectIcon = (ImageView) itemLayout
					.findViewById(R.id.ivSelectedPayMethod);
			if (pm.payId == clickedPayMethod) {
				paySelectIcon.setEnabled(false);
				tv_paytype.setText("使用" + pm.payName);
			} else {
				paySelectIcon.setEnabled(true);
			}
		}
	}

	private ArrayList<String> billTypeNameList;
	/**
	 * 下单请求的handler
	 */
	Handler createOrderhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			int result = msg.what;
			btnOrderConfirmSubmit.setEnabled(true);
			btnOrderConfirmSubmit.setClickable(true);
			if (result == DMHttpConnection.SUCCESS) {
				// errorCode 1 opens login and clears the login state but keeps this screen open.
				switch (createOrderParser.mStringResult.errorCode) {
				case 1:
					// 重新登录
					LoginActivity.invoke(OrderConfirmActivity.this,
							LoginActivity.class);
					LoginUser.clearLoginState(mContext);
					break;
				case 0:
					orderCreateResult = createOrderParser.orderCreateResult;
					// os true means payment should follow. Otherwise us 2 means the order exists
					// and the user is sent to the order list; any other case shows the reply's
					// error.
					if (orderCreateResult.os) {
						toast("下单成功");
						createOrderSuccess();
					} else {
						// 将要跳转到我的订单里面去
						if (orderCreateResult.us == 2) {
							toast("下单成功");
							Intent intent = new Intent(mContext,OrderActivity.class);
							startActivity(intent);
							OrderConfirmActivity.this.setResult(FINISH_ACTIVITY);
							finish();
						}else{
							toast(orderCreateResult.error);
						}
					}
					break;
				// errorCode 2 branches the same way as 0 but shows the parser's error text on
				// failure.
				case 2:
					// 出现问题，不能重新登录的问题 ，请传递错误 给用户显示
					orderCreateResult = createOrderParser.orderCreateResult;
					if (orderCreateResult.os) {
						toast("下单成功");
						createOrderSuccess();
					} else {
						// 2. 未成功 为用户显示问题
						if (orderCreateResult.us == 2) {
							toast("下单成功");
							Intent intent = new Intent(mContext,OrderActivity.class);
							startActivity(intent);
							OrderConfirmActivity.this.setResult(FINISH_ACTIVITY);
							finish();
						}else{
							toast(createOrderParser.mStringResult.error);
						}
					}
					break;
				case 3:
					// 用户成功了 但是在login函数里面处理登陆之后 再次来该函数
					refreshLogin(2);
					break;
				default:
					break;
				}
			} else if (result == DMHttpConnection.NO_NetworkConnected) {
				toast();
			}
		}
	};
	boolean isChooseBaoxian = false;// 默认没有是保险

	boolean chooseFapiaoFlag = false;
	ImageView choose_baoxian_image;
	View baoxian_view;
	View baoxian_price_view;
	RelativeLayout rl_view;

	TextView tv_product_price;
	TextView tv_yunfei_price;
	TextView tv_ticket_price;
	TextView tv_order_price;
	TextView tv_baoxian_price;
	TextView ticket_num;
	TextView ticket_name;
	TextView tv_total_price;
	TextView tv_paytype;

	public void createOrderSuccess() {

		// Opens the payment step for payMethodId and passes the server's PayParm. Screens started
		// with FINISH_REQUEST can close this one by returning FINISH_ACTIVITY.
		UtilsLog.i("msg", "create order success!");
		if (payMethodId == 2) {
			// 支付宝获得链接
			Intent intent = new Intent(mContext, AliPayActivity.class);
			intent.putExtra("alipay_param", orderCreateResult.PayParm);

			startActivityForResult(intent, FINISH_REQUEST);
		}else if (payMethodId==9) {
			Intent it = new Intent(mContext, WapPayActivity.class);
			it.putExtra("wappay_url", orderCreateResult.PayParm);
			it.putExtra("type","damai_wallet");
			startActivityForResult(it, FINISH_REQUEST);
		} else if (payMethodId == 3) {
			Intent it = new Intent(mContext, WapPayActivity.class);
			it.putExtra("type","zhufubao_wappay");
			it.putExtra("wappay_url", orderCreateResult.PayParm);
			startActivityForResult(it, FINISH_REQUEST);
		} else if (payMethodId == 12) {
			// 银联
			Intent it = new Intent(mContext, WapPayActivity.class);
			it.putExtra("wappay_url", orderCreateResult.PayParm);
			it.putExtra("type","china_bank");
			startActivityForResult(it, FINISH_REQUEST);
		}else if (payMethodId == 1) {
			// 货到付款返回提示信息
			long orderid=orderCreateResult.orderid;
			AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
			builder.setTitle("温馨提示");
			builder.setMessage("选择“货到付款”的订单，以工作人员电话最终确认为准");
			builder.setNegativeButton("查看订单", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(mContext,
							OrderActivity.class);
					startActivity(intent);
					OrderConfirmActivity.this.setResult(FINISH_ACTIVITY);
					finish();
				}
			});
			builder.show();
		} else if (payMethodId == 5) {
			Intent it = new Intent(mContext, DamaiWXPayActivity.class);
			it.putExtra("orderId", orderCreateResult.orderid + "");
			it.putExtra("PayParm", orderCreateResult.PayParm);
			UtilsLog.i("msg", "init data:" + orderCreateResult.orderid);
			startActivity(it);
			WXPayEntryActivity.context = mContext;
		} else if (payMethodId== 8) {
			Intent it = new Intent(mContext, UnionPayActivity.class);
			it.putExtra("uninpay_param", orderCreateResult.PayParm);
			startActivityForResult(it, FINISH_REQUEST);
		}else {
			Intent intent = new Intent(mContext, OrderActivity.class);
			startActivity(intent);
			OrderConfirmActivity.this.setResult(FINISH_ACTIVITY);
			finish();
		}
	}

	/**
	 * 接收其他页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each returning screen leads either to a reload or to order creation.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_ADDADDRESS) {
			// 返回依旧是下单操作
			if (resultCode == RESULT_OK) {
				getDataByDeliverId();
			} else {
				// An empty login key here is taken as a lost session and the screen closes;
				// otherwise the data reloads.
				if (TextUtils.isEmpty(ShareperfenceUtil.getLoginM())) {
					finish();// 重新登录
				} else {
					getDataByDeliverId();
				}
			}
		} else if (requestCode == REQUEST_CODE_CHOOSEADDRESS) {
			// 选择地址返回
			if (resultCode == RESULT_OK) {
				// The chosen address id replaces pkid before the reload, so both the request and
				// showAddressResult use it.
				pkid = data.getExtras().getLong("pkid");
				getDataByDeliverId();
			} else {
				if (TextUtils.isEmpty(ShareperfenceUtil.getLoginM())) {
					finish();// 重新登录
				} else {
					getDataByDeliverId();
				}
			}

		} else if (requestCode == FINISH_REQUEST) {
			Log.i("aa", "finish" + requestCode);
			if (resultCode == FINISH_ACTIVITY) {
				OrderConfirmActivity.this.setResult(FINISH_ACTIVITY);
				finish();
			}
		} else if (requestCode == REQUEST_CODE_VERCODE) {
			Log.i("aa", "finish" + requestCode);
			// Only a successful return carries the code; cancelling leaves the order unsent.
			if (resultCode == RESULT_OK) {
				verCode=data.getExtras().getString("code");
				Log.i("aa", "finish-->");
				setOrderByPayMethod();	
			}
			
		}else if (requestCode == REQUEST_CHOOSE_TICKET) {
			if (resultCode == RESULT_OK) {
				if(data==null){
					coupon=null;
					couponNO=null;
				}
				else if (data.getExtras().containsKey("couponNO")) {
					couponNO = data.getExtras().getString("couponNO");
					coupon = null;
				} else if (data.getExtras().containsKey("coupon")) {
					coupon = (CouponData.Coupon) data.getExtras()
							.getSerializable("coupon");
					couponNO = null;
				}
			}
			// 重新刷新页面
			initDataNew();
		} 

	}

	/**
	 * Makes only the first layout pick the first delivery method as the default.
	 */
	boolean firstShow = true;// 是否显示第一个配送方式，第一次进入显示
	// 配送方式
	int currentDeliverType = 0;
	/**
	 * currentDeliverType is 0 until the first reply picks a method and is sent as DelivMethodId.
	 * currentIndex is the slot of that method in deliveryMethod, from 0 to 3.
	 */
	int currentIndex = 0;
	/**
	 * 0 means no address has been chosen; showAddress and the address-choice result set it.
	 */
	long pkid = 0L;// 地址id
	private ArrayList<String> deliveryNameList;
	private HashMap<String, DeliveryMethod> deliveryMap;

	/**
	 * Number returned by the coupon screen, matched against the list in setTicketView.
	 */
	String couponNO;
	CouponData.Coupon coupon;
	/**
	 * Coupon actually applied to the price and sent as couponNo.
	 */
	CouponData.Coupon currentUseCoupon;

	/**
	 * Code from the verification screen; sent only when the reply requires one.
	 */
	String verCode = "";
	
	@Override
	public void dealHeaderClick(int type) {
		// Header click type 4 closes the screen with result 101.
		if (type == 4) {
			setResult(101);
			finish();
		}
	}
	@Override
	public void onProgressDialogDismiss(DialogInterface arg0) {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Makes the submit button clickable again whenever this screen comes back to the front.
		btnOrderConfirmSubmit.setClickable(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the blurred header bitmap.
		CommonUtils.recycleBitmap(bmpSource);
	}
	@Override
	public void onScrollChanged(PullScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// 修改透明度，注意的是渐变宽度只能在title这个范围内，不能超出

		if (y >= pro_head_big.getHeight() - pop_view.getHeight()) {
			// Once the scroll passes the blurred header's height minus the title bar's height, the
			// title bar turns solid with dark text and the small blurred strip appears.
			pro_pic_low_rela.setVisibility(View.VISIBLE);
			pop_view.setBackgroundResource(R.color.white);
			pro_con_title.setTextColor(getResources().getColor(
					R.color.c514647));
			pro_back.setBackgroundResource(R.drawable.icons_back_dark_de);
			title_bot_line.setVisibility(View.VISIBLE);

			projectImage.setAlpha(255);
			projectName.setTextColor(Color.argb(255, 255, 255, 255));
			ticketNum.setTextColor(Color.argb(255, 255, 255, 255));
			tvProjecttotal.setTextColor(Color.argb(255, 255, 255, 255));
		} else {
			// Otherwise alpha falls linearly from 255 at the top. With a 600 px header and a 100
			// px bar, y = 250 gives 255 - 63750 / 500 = 255 - 127 = 128, using integer division.
			m = 255 - y * 255
					/ (pro_head_big.getHeight() - pop_view.getHeight());
			pro_pic_low_rela.setVisibility(View.GONE);
			pop_view.setBackgroundResource(R.color.transparent);
			pro_con_title.setTextColor(getResources().getColor(R.color.white));
			pro_back.setBackgroundResource(R.drawable.icons_back_white_de);
			title_bot_line.setVisibility(View.GONE);
			projectImage.setAlpha(m);
			
			projectName.setTextColor(Color.argb(m, 255, 255, 255));
			ticketNum.setTextColor(Color.argb(m, 255, 255, 255));
			tvProjecttotal.setTextColor(Color.argb(m, 255, 255, 255));
		}
	}
}
