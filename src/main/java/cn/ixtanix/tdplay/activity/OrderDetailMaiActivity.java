/*
 * Shows one purchased or signed-up order, fetched by the order id from the launching intent, and
 * lets the user pay, cancel or open its e-tickets. onCreate binds views and builds parsers;
 * onResume and pull-to-refresh call connectNet, and the reply reaches setNetData, which stores the
 * order, server time and expiry window, then calls setUIData and starts a project lookup. Every
 * request replaces the shared myHttpCallBack, whose type number picks the handler in OnNetFinish:
 * 0 order detail, 1 cancel, 2 pay, 3 delete, 5 project. Cancel and pay both parse into
 * cancelOrderParser. An unpaid order gets a countdown timer that is created once and cancelled on
 * other statuses and in onDestroy.
 */
package cn.ixtanix.tdplay.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.model.OrderDetailMai;
import cn.ixtanix.tdplay.model.OrderDetailMaiResult;
import cn.ixtanix.tdplay.model.SimpleResult;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommunalParser;
import cn.ixtanix.tdplay.parser.ProjectContentParser;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.DateAndTimeUtil;
import cn.ixtanix.tdplay.utils.MyDownTimer;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.PullScrollView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the BaseWay hooks (findView, getBaseData, setListener, connectNet, setNetData), which
 * onCreate and onResume call in a fixed order.
 */
public class OrderDetailMaiActivity extends BaseActivity implements BaseWay, PullScrollView.ScrollViewListener,
		SwipeRefreshLayout.OnRefreshListener {
	private View scroll_bettom_view, detail_order_content;
	private ImageView ord_pro_pic;
	private TextView status_text1, orderno_text, projectname_text, price_ticket_text, num_ticket_text, btn_cancel,
			btn_submit, order_detail_pz, order_detail_sl, order_detail_dpzj, order_detail_xdsj,
			order_detail_xdsj1, order_detail_sjh;

	private TextView hour_text, 
			min_text, 
			second_text;
	
	private ImageView pro_head_big ;

	private LinearLayout share_image;

	private ImageView status_image;

	private RelativeLayout ll_btn;

	private LinearLayout ll_tip;

	/**
	 * Created only the first time an unpaid order is shown; later refreshes reuse the running
	 * timer instead of recomputing it from fresh server data.
	 */
	private MyDownTimer myDownTimer;

	private LinearLayout ord_title_line;
	private TextView bar_line;

	private RelativeLayout order_detail_slr, order_detail_dpzjr;

	private ImageView pro_head_big1;

	private ImageView ord_back;
	private TextView ord_delect;
	private TextView white_line;

	private LinearLayout ord_back_line;
	
	private RelativeLayout take_photo_view;
	private PullScrollView mScrollView;
	private LinearLayout ll_pay_method_tip,
			 ll_pay_method;

	/**
	 * Set to this in getBaseData and used as the Context inside anonymous listeners and callbacks.
	 */
	private BaseActivity mActivity;
	private CommunalParser<OrderDetailMaiResult> mParser;
	private OrderDetailMai mOrderDetailMai;
	private MyHttpCallBack myHttpCallBack;

	/**
	 * Replaced in getBaseData by the "orderId" intent extra; if the extra is absent,
	 * getStringExtra returns null instead of this empty default.
	 */
	private String orderId = "";

	private CommunalParser<SimpleResult> cancelOrderParser;


	private CommunalParser<SimpleResult> mParser1;

	/**
	 * The server's ordersExpiredTime; setUIData multiplies it by 1000 before adding it to
	 * milliseconds, so it is read as seconds.
	 */
	private long sumTime = 0;
	private TextView ord_title_text;
	SwipeRefreshLayout swipe_refresh_widget;
	private LinearLayout dingdan_xiangqing;
	/**
	 * Server time with 'T' replaced by a space, so it parses in the same form as the order's
	 * createTime.
	 */
	String systemtime;
	int screenWidth;
	int screenHeigh;
	private ProjectContentParser parser;
	/**
	 * Layout params of the two header images, kept from getBaseData and mutated in place, then set
	 * back to resize the headers per order status.
	 */
	ViewGroup.LayoutParams params;
	ViewGroup.LayoutParams params1;
	/**
	 * The blurred header bitmap currently on screen; replaced and recycled in onLoadingComplete
	 * and recycled again in onDestroy.
	 */
	Bitmap bmpSource;
	/**
	 * Server payStatus; for a project type 6 order with status 1, only 0 shows the payable layout
	 * and anything else shows it as cancelled.
	 */
	int paystatus = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordermai_detail_activity);
		findView();
		// Shows the spinner before the first load; OnNetFinish clears it when any request
		// finishes.
		swipe_refresh_widget.setRefreshing(true);
		// Must follow findView, because it reads the header images' layout params and registers
		// the refresh listener on views bound there.
		getBaseData();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here instead of in onCreate reloads the order every time the screen returns to
		// the foreground, e.g. after the payment or login screens.
		connectNet();
	}

	@Override
	public void dealHeaderClick(int type) {

	}

	@Override
	public void onProgressDialogDismiss(DialogInterface arg0) {
	}

	@SuppressLint("CutPasteId")
	@Override
	public void findView() {
		swipe_refresh_widget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		dingdan_xiangqing = (LinearLayout) findViewById(R.id.dingdan_xiangqing);
		ord_title_text = (TextView) findViewById(R.id.ord_title_text);
		ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
		detail_order_content = findViewById(R.id.detail_order_content);
		scroll_bettom_view = findViewById(R.id.scroll_bettom_view);
		ord_pro_pic = (ImageView) findViewById(R.id.ord_pro_pic);
		orderno_text = (TextView) findViewById(R.id.orderno_text);
		status_text1 = (TextView) findViewById(R.id.status_text1);
		status_image = (ImageView) findViewById(R.id.status_image);
		projectname_text = (TextView) findViewById(R.id.projectname_text);
		num_ticket_text = (TextView) findViewById(R.id.num_ticket_text);
		price_ticket_text = (TextView) findViewById(R.id.price_ticket_text);
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		ll_pay_method_tip=(LinearLayout) findViewById(R.id.ll_pay_method_tip);
		ll_pay_method = (LinearLayout) findViewById(R.id.ll_pay_method);
		order_detail_pz = (TextView) findViewById(R.id.order_detail_pz);
		order_detail_sl = (TextView) findViewById(R.id.order_detail_sl);
		order_detail_dpzj = (TextView) findViewById(R.id.order_detail_dpzj);
		order_detail_xdsj = (TextView) findViewById(R.id.order_detail_xdsj);
		order_detail_sjh = (TextView) findViewById(R.id.order_detail_sjh);
		ord_back_line=(LinearLayout) findViewById(R.id.ord_back_line);
		ll_btn = (RelativeLayout) findViewById(R.id.ll_btn);
		order_detail_slr = (RelativeLayout) findViewById(R.id.order_detail_slr);
		order_detail_dpzjr = (RelativeLayout) findViewById(R.id.order_detail_dpzjr);
		order_detail_xdsj1 = (TextView) findViewById(R.id.order_detail_xdsj1);
		hour_text = (TextView) findViewById(R.id.hour_text);
		min_text = (TextView) findViewById(R.id.min_text);
		second_text = (TextView) findViewById(R.id.second_text);
		ord_back = (ImageView) findViewById(R.id.ord_back);
		// ord_delect is bound to the ord_share view; only its text color is changed, in
		// onScrollChanged.
		ord_delect = (TextView) findViewById(R.id.ord_share);

		share_image = (LinearLayout) findViewById(R.id.share_image);

		ord_title_line = (LinearLayout) findViewById(R.id.ord_title_line);
		bar_line = (TextView) findViewById(R.id.bar_line);
		mScrollView = (PullScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Lets onScrollChanged fade the header and recolor the title bar as the content scrolls.
		mScrollView.setScrollViewListener(this);
		white_line = (TextView) findViewById(R.id.white_line);
		white_line.setVisibility(View.VISIBLE);
		pro_head_big = (ImageView) findViewById(R.id.pro_head_big);
		
		pro_head_big1 = (ImageView) findViewById(R.id.pro_head_big1);
		take_photo_view = (RelativeLayout) findViewById(R.id.take_photo_view);
	}

	@Override
	public void getBaseData() {
		mActivity = this;
		mParser = new CommunalParser<OrderDetailMaiResult>(
				OrderDetailMaiResult.class);
		orderId = getIntent().getStringExtra("orderId");
		// 设置下拉刷新监听
		swipe_refresh_widget.setOnRefreshListener(this);
		cancelOrderParser = new CommunalParser<SimpleResult>(SimpleResult.class);
		// Screen size in pixels, used below to size the header images as fractions of the screen.
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);// 默认显示器
		screenWidth = dMetrics.widthPixels;
		screenHeigh = dMetrics.heightPixels;
		// Keeps the params objects so setUIData can change their width and height and set them
		// back.
		params = pro_head_big.getLayoutParams();
		params1 = pro_head_big1.getLayoutParams();
		parser = new ProjectContentParser();
	}

	@Override
	public void init() {

	}

	@Override
	public void onBackPressed() {
		// Reports RESULT_OK to whichever screen started this one before closing.
		setResult(RESULT_OK);
		super.onBackPressed();
		finish();
	}

	@Override
	public void setListener() {
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancelOrder();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's current label picks the action: pay for "确认支付", e-tickets for
				// "查看电子票"; any other label does nothing.
				if (btn_submit.getText().toString().equals("确认支付")) {
					// OnNetFinish skips stopProgressDialog for the pay request, so this dialog is
					// closed by setNetData2 or OnNetFail.
					startProgressDialog();
					onPaySubmit();
				}
				if (btn_submit.getText().toString().equals("查看电子票")) {
					Bundle bundle = new Bundle();
					bundle.putString("orderId", orderId);
					// setUIData sets the e-ticket label only after mOrderDetailMai is assigned, so
					// it is non-null when this branch runs.
					bundle.putInt("state", mOrderDetailMai.orderStatus);
					invoke(mActivity, ETicketActivityNew.class, bundle);
				}
			}
		});
		ord_back_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back to the order list with the MaiDetail flag rather than just popping
				// this screen.
				Intent intent = new Intent(mActivity, OrderActivity.class);
				intent.putExtra("MaiDetail", true);
				startActivity(intent);
				finish();
				
			}
		});
	}

	@Override
	public void connectNet() {
		// Type 0 makes OnNetFinish call setNetData whether or not fresh data arrived.
		myHttpCallBack = new MyHttpCallBack(0);
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("orderId", orderId);
		parmas.put("m", ShareperfenceUtil.getLoginM());
		parmas.put("useCash", "false");
		DMHttpConnection
				.getData(mActivity,
						"https://orders.example/client/OrderInfo_show.do", parmas,
						mParser, myHttpCallBack);
	}

	/**
	 * Looks up the order's project by its id with sourceid 3, parsed by ProjectContentParser; the
	 * type 5 callback then makes the header open that project.
	 */
	public void connectNet2(String id) {
		myHttpCallBack = new MyHttpCallBack(5);
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("realid", id);
		parmas.put("sourceid", "3");
		DMHttpConnection.getData(mActivity,
				"http://projects.example/proj.json", parmas, parser,
				myHttpCallBack);
	}

	@Override
	public void setNetData() {
		// A missing result or obj leaves the screen unchanged; the spinner is still cleared in
		// OnNetFinish.
		if (mParser.t != null && mParser.t.obj != null) {
			if (mParser.t.obj.orderList != null) {
				mOrderDetailMai = mParser.t.obj.orderList;
				// The order, server time, expiry window and pay status are all stored before
				// setUIData, which reads them through the fields.
				systemtime = mParser.t.obj.systemTime.replace("T", " ");
				sumTime = mParser.t.obj.ordersExpiredTime;
				paystatus = mParser.t.obj.payStatus;
				if(mOrderDetailMai != null){
					setUIData();
				}
				// With no project id there is nothing to look up, so tapping the header only shows
				// a project-expired toast.
				if (mParser.t.obj.orderList.projectId != null) {
					connectNet2(mParser.t.obj.orderList.projectId);
				} else {
					take_photo_view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							toast("项目已过期");
						}
					});
				}
			}
		}
	}

	/**
	 * Fills the views from mOrderDetailMai, switching first on projectType (5 uses sign-up
	 * wording, 6 ticket payment) and then on orderStatus; other project types skip both switches
	 * and only get the shared fields filled at the end.
	 */
	public void setUIData() {
		dingdan_xiangqing.setVisibility(View.VISIBLE);
		detail_order_content.setVisibility(View.VISIBLE);
		// 主图
		final String url = mOrderDetailMai.activiyImg;
		ImageAddress.getCustomWidthAndHeightImageAddress(url, 205, 270);
		// Loads the main image asynchronously; when it completes, a blurred copy becomes the large
		// header background.
		imageLoader.displayImage(url, ord_pro_pic, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bt) {
				if(bt != null){
					// The previous blurred bitmap is recycled once a new one replaces it, so a reload
					// does not leave the old one allocated. onDestroy recycles the last one.
					// Blur radius 40. If the blur returns null, the header keeps its previous
					// image.
					Bitmap blurred = CommonUtils.fastblur(mActivity, bt, 40);
					if(blurred != null){
						pro_head_big.setImageBitmap(blurred);
						CommonUtils.recycleBitmap(bmpSource);
						bmpSource = blurred;
					}
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		orderno_text.setText("订单编号：" + mOrderDetailMai.orderId);

		projectname_text.setText(mOrderDetailMai.projectName);

		price_ticket_text.setText("时间：" + mOrderDetailMai.performStartTime.replace("T", " "));
		num_ticket_text.setText("地点：" + mOrderDetailMai.activityAddr);
		switch (mOrderDetailMai.projectType) {
		case 5:
			ll_tip.setVisibility(View.GONE);
			order_detail_xdsj1.setText("报名时间");
			// For project type 5 status_image is hidden, so the setImageResource calls in the
			// inner switch change a view that is not shown.
			status_image.setVisibility(View.GONE);
			switch (mOrderDetailMai.orderStatus) {
			case 1:
				share_image.setVisibility(View.INVISIBLE);
				ll_btn.setVisibility(View.GONE);
				status_image.setImageResource(R.drawable.dd_wait_pic);
				status_text1.setText("报名待审核");

				break;
			case 2:
			case 3:
			case 5:
				share_image.setVisibility(View.INVISIBLE);
				ll_btn.setVisibility(View.GONE);
				status_image.setImageResource(R.drawable.dd_cancel_pic);
				status_text1.setText("报名未通过");
				break;
			case 4:
				share_image.setVisibility(View.INVISIBLE);
				status_image.setImageResource(R.drawable.dd_success_pic);
				ll_btn.setVisibility(View.VISIBLE);
				scroll_bettom_view.setVisibility(View.VISIBLE);
				btn_cancel.setVisibility(View.GONE);
				btn_submit.setText("查看电子票");
				status_text1.setText("报名成功");
				break;
			}
			break;
		case 6:
			status_image.setVisibility(View.VISIBLE);
			order_detail_xdsj1.setText("下单时间");
			order_detail_slr.setVisibility(View.VISIBLE);
			order_detail_dpzjr.setVisibility(View.VISIBLE);
			switch (mOrderDetailMai.orderStatus) {

			case 1:
				// Unpaid and still payable: shows the pay-method tip, the countdown and both
				// buttons.
				if(paystatus == 0){
					ll_pay_method_tip.setVisibility(View.VISIBLE);
					fillPayMethod();
					share_image.setVisibility(View.INVISIBLE);
					status_image.setImageResource(R.drawable.dd_wait_pic);
					status_text1.setText("待付款");
					btn_cancel.setVisibility(View.VISIBLE);
					ll_btn.setVisibility(View.VISIBLE);
					scroll_bettom_view.setVisibility(View.VISIBLE);
					ll_tip.setVisibility(View.VISIBLE);
					// While the countdown tip is visible the headers are 49% of the screen height;
					// other states use 2/5. On a 1080x1920 screen that is 940 versus 768 pixels
					// tall, with width 1080+20=1100.
					params.height = screenHeigh * 49 / 100;
					params.width = screenWidth + 20;
					pro_head_big.setLayoutParams(params);// 将设置好的属性set回去
					params1.height = screenHeigh * 49 / 100;
					params1.width = screenWidth + 20;
					pro_head_big1.setLayoutParams(params1);
					String dateString = mOrderDetailMai.createTime.replace("T",
							" ");
					Date d1 = DateAndTimeUtil.getFormatString(dateString);	//下单时间
					Date d2 = DateAndTimeUtil.getFormatString(systemtime);	//现在的系统时间
					// Time left equals createTime minus server now plus the expiry in
					// milliseconds, using the server clock rather than the device's. E.g. ordered
					// 10:00:00, server now 10:05:00, expiry 900: -300000+900000 = 600000 ms, i.e.
					// 10 minutes.
					long onleTime = d1.getTime() - d2.getTime() + sumTime * 1000;
					// Only the first unpaid display builds a timer; a refresh in this state keeps
					// the existing one and its original remaining time.
					if (myDownTimer == null) {
						myDownTimer = new MyDownTimer(onleTime, 1000,
								new TextView(mActivity), hour_text, min_text,	second_text, new MyDownTimer.TimeFinish() {
									// Runs when the countdown ends and switches the screen to the
									// cancelled look locally, without a server request; the
									// visibility check makes it act only while the tip is still
									// shown.
									@Override
									public void connectNet() {
										if(ll_tip.getVisibility() == View.VISIBLE){
											ll_pay_method_tip.setVisibility(View.GONE);
											share_image.setVisibility(View.INVISIBLE);
											ll_tip.setVisibility(View.GONE);
											params.height = screenHeigh * 2 / 5;
											params.width = screenWidth + 20;
											pro_head_big.setLayoutParams(params);// 将设置好的属性set回去
											params1.height = screenHeigh * 2 / 5;
											params1.width = screenWidth;
											pro_head_big1.setLayoutParams(params1);
											status_image.setImageResource(R.drawable.dd_cancel_pic);
											ll_btn.setVisibility(View.GONE);
											scroll_bettom_view.setVisibility(View.GONE);
											status_text1.setText("已取消");
											if (myDownTimer != null) {
												myDownTimer.cancel();
											}
										}
									}

								});
						myDownTimer.start();
					}
				}
				else {
					// A nonzero payStatus on status 1 is shown the same way as a cancelled order.
					ll_pay_method_tip.setVisibility(View.GONE);
					share_image.setVisibility(View.INVISIBLE);
					ll_tip.setVisibility(View.GONE);
					params.height = screenHeigh * 2 / 5;
					params.width = screenWidth + 20;
					pro_head_big.setLayoutParams(params);// 将设置好的属性set回去
					params1.height = screenHeigh * 2 / 5;
					params1.width = screenWidth;
					pro_head_big1.setLayoutParams(params1);
					status_image.setImageResource(R.drawable.dd_cancel_pic);
					ll_btn.setVisibility(View.GONE);
					scroll_bettom_view.setVisibility(View.GONE);
					status_text1.setText("已取消");
					if (myDownTimer != null) {
						myDownTimer.cancel();
					}
				}
				

				break;
			// Statuses 2, 3 and 5 all show as cancelled and stop any running countdown.
			case 2:
			case 3:
			case 5:
				ll_pay_method_tip.setVisibility(View.GONE);
				share_image.setVisibility(View.INVISIBLE);
				ll_tip.setVisibility(View.GONE);
				params.height = screenHeigh * 2 / 5;
				params.width = screenWidth + 20;
				pro_head_big.setLayoutParams(params);// 将设置好的属性set回去
				params1.height = screenHeigh * 2 / 5;
				params1.width = screenWidth;
				pro_head_big1.setLayoutParams(params1);
				status_image.setImageResource(R.drawable.dd_cancel_pic);
				ll_btn.setVisibility(View.GONE);
				scroll_bettom_view.setVisibility(View.GONE);
				status_text1.setText("已取消");
				if (myDownTimer != null) {
					myDownTimer.cancel();
				}
				break;
			// Paid: hides the cancel button and relabels the submit button so its click opens the
			// e-tickets.
			case 4:
				ll_pay_method_tip.setVisibility(View.GONE);
				share_image.setVisibility(View.INVISIBLE);
				ll_tip.setVisibility(View.GONE);
				params.height = screenHeigh * 2 / 5;
				params.width = screenWidth + 20;
				pro_head_big.setLayoutParams(params);// 将设置好的属性set回去
				params1.height = screenHeigh * 2 / 5;
				params1.width = screenWidth;
				pro_head_big1.setLayoutParams(params1);
				status_image.setImageResource(R.drawable.dd_success_pic);
				scroll_bettom_view.setVisibility(View.VISIBLE);
				ll_btn.setVisibility(View.VISIBLE);
				btn_cancel.setVisibility(View.GONE);
				btn_submit.setText("查看电子票");
				status_text1.setText("已付款");
				if (myDownTimer != null) {
					myDownTimer.cancel();
				}
				break;
			// Status 6 shows the failure picture and hides all actions.
			case 6:
				ll_pay_method_tip.setVisibility(View.GONE);
				share_image.setVisibility(View.INVISIBLE);
				ll_tip.setVisibility(View.GONE);
				params.height = screenHeigh * 2 / 5;
				params.width = screenWidth + 20;
				pro_head_big.setLayoutParams(params);// 将设置好的属性set回去
				params1.height = screenHeigh * 2 / 5;
				params1.width = screenWidth;
				pro_head_big1.setLayoutParams(params1);
				status_image.setImageResource(R.drawable.dd_fail_pic);
				ll_btn.setVisibility(View.GONE);
				scroll_bettom_view.setVisibility(View.GONE);
				status_text1.setText("订单失败");
				if (myDownTimer != null) {
					myDownTimer.cancel();
				}
				break;
			}
			break;

		}
		// These shared fields are filled for every project type, after the status-specific layout.
		order_detail_pz.setText(mOrderDetailMai.ticketName);
		order_detail_sl.setText(mOrderDetailMai.count+"");
		order_detail_dpzj.setText(mOrderDetailMai.orderMoneySum + "");
		order_detail_xdsj.setText(mOrderDetailMai.createTime.replace("T", " "));
		order_detail_sjh.setText(mOrderDetailMai.mobile);
	}

	/**
	 * Alpha from 0 to 255 computed in onScrollChanged for the header picture and text.
	 */
	int m;

	@Override
	public void onScrollChanged(PullScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// The threshold is header height minus title bar height. With a 768-pixel header and a
		// 128-pixel bar it is 640; at or past it the title bar turns opaque white with dark icons.
		if (y >= (pro_head_big.getHeight() - ord_title_line.getHeight())) {
			ord_title_line.setBackgroundColor(Color.parseColor("#ffffff"));
			bar_line.setVisibility(View.VISIBLE);
			ord_back.setBackgroundResource(R.drawable.icons_back_dark_de);
			ord_delect.setTextColor(Color.parseColor("#514647"));
			ord_title_text.setTextColor(Color.parseColor("#514647"));
			ord_pro_pic.setAlpha(255);
			projectname_text.setTextColor(Color.argb(255, 255, 255, 255));
			price_ticket_text.setTextColor(Color.argb(255, 255, 255, 255));
			num_ticket_text.setTextColor(Color.argb(255, 255, 255, 255));
		} else {
			
			// Integer fade toward transparent as y grows. With threshold 640 and y=320:
			// 255*320/640 = 127, so m = 128; at y=0, m = 255.
			m = 255 - (255 * y / (pro_head_big.getHeight() - ord_title_line.getHeight()));
			ord_title_line.setBackgroundColor(Color.parseColor("#00000000"));
			bar_line.setVisibility(View.GONE);
			
			ord_back.setBackgroundResource(R.drawable.icons_back_white_de);
			ord_delect.setTextColor(Color.parseColor("#ffffff"));
			ord_title_text.setTextColor(Color.parseColor("#ffffff"));
			ord_pro_pic.setAlpha(m);
			projectname_text.setTextColor(Color.argb(m, 255, 255, 255));
			price_ticket_text.setTextColor(Color.argb(m, 255, 255, 255));
			num_ticket_text.setTextColor(Color.argb(m, 255, 255, 255));
			
		}
	}

	@Override
	public void onRefresh() {
		connectNet();
	}
	
	/**
	 * Rebuilds the pay-method list with a single inflated item; removeAllViews first keeps
	 * refreshes from stacking duplicates.
	 */
	public void fillPayMethod() {

		ll_pay_method.removeAllViews();
		
		RelativeLayout payMehtodItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.pay_method_item, null);
		ImageView payMethodIcon = (ImageView)payMehtodItem.findViewById(R.id.ivPayMethodIcon);
		ImageView paySelectIcon = (ImageView)payMehtodItem.findViewById(R.id.ivSelectedPayMethod);
		TextView payMethodName = (TextView)payMehtodItem.findViewById(R.id.tvPayMethodName);
		TextView payMethodDesc = (TextView)payMehtodItem.findViewById(R.id.tvPayMethodDesc);
		TextView payLine = (TextView) payMehtodItem.findViewById(R.id.tvpayline);
		
		// The selection mark is disabled, so the single method is shown without a selectable
		// state.
		paySelectIcon.setEnabled(false);
		ll_pay_method.addView(payMehtodItem);
	}
	
	private void onPaySubmit(){
		// Payment code 1 is the only one this screen sends.
		getPayParmas(1);
	}
	
	/**
	 * Turns on the spinner and sends the pay request; type 2 makes OnNetFinish call setNetData2
	 * only when new data arrived.
	 */
	public void getPayParmas(int paytype) {
		swipe_refresh_widget.setRefreshing(true);
		myHttpCallBack = new MyHttpCallBack(2);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		map.put("paymentCode", ""+paytype);
		map.put("m", ShareperfenceUtil.getLoginM());
		map.put("useCash", "false");
		
		DMHttpConnection.getData(mActivity,
				"https://orders.example/client/Pay.do", map,
				cancelOrderParser, myHttpCallBack);
	}
	
	/**
	 * Error code 0 with pay parameters opens AliPayActivity for FINISH_REQUEST; codes 1 and 3 open
	 * login with request 10, and onActivityResult retries the payment on RESULT_OK; code 2 shows
	 * the server's message or a default toast.
	 */
	public void setNetData2() {
		SimpleResult result = cancelOrderParser.t;
		if (result != null) {
			switch (result.errorCode) {
			case 0:
				if (result.obj != null && result.obj.payParm != null) {
					stopProgressDialog();
					Intent intent = new Intent(mContext,AliPayActivity.class);
					intent.putExtra("alipay_param",result.obj.payParm);
					intent.putExtra("wanshenme", 1);
					intent.putExtra("orderId", orderId);
					startActivityForResult(intent, FINISH_REQUEST);
				}
				else if (result.err != null) {
					stopProgressDialog();
					toast(result.err);
				} else {
					stopProgressDialog();
				}
				break;
			case 1:
			case 3:
				stopProgressDialog();
				Intent intent2 = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intent2, 10);

				break;
			case 2:
				if (result.err != null) {
					stopProgressDialog();
					toast(result.err);
				} else {
					toast();
					stopProgressDialog();
				}
				break;
			}
		} else {
			toast();
			stopProgressDialog();
		}
	}

	/**
	 * Sends the cancel request straight away, with no confirmation step; type 1 routes the reply
	 * to setNetData1.
	 */
	private void onCancelOrder() {
		swipe_refresh_widget.setRefreshing(true);
		myHttpCallBack = new MyHttpCallBack(1);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		map.put("m", ShareperfenceUtil.getLoginM());
		map.put("useCash", "false");
		
		DMHttpConnection.getData(mActivity,
				"https://orders.example/client/RecallOrder.do", map,
				cancelOrderParser, myHttpCallBack);
	}

	/**
	 * Routes a finished request to the handler named by type. connectSuccess is set only by
	 * OnNetNewDataSuccess, so for cancel (1) and pay (2) a cached or not-modified reply skips the
	 * handler, while types 0, 3 and 5 always run theirs.
	 */
	public class MyHttpCallBack extends HttpCallBack {
		boolean connectSuccess = false;
		int type = 0;

		public MyHttpCallBack(int type) {
			super();
			this.type = type;
		}

		@Override
		public void OnReadCashSuccess(int code, String result) {
			super.OnReadCashSuccess(code, result);
		}

		@Override
		public void OnNetNewDataSuccess(int code, String result) {
			super.OnNetNewDataSuccess(code, result);
			connectSuccess = true;
		}

		@Override
		public void OnNetNotModifySuccess(int code, String result) {
			super.OnNetNotModifySuccess(code, result);

		}

		@Override
		public void OnNetFail(int code, String result) {
			super.OnNetFail(code, result);
			mActivity.toast();
			stopProgressDialog();
		}

		@Override
		public void OnNetFinish(int code, String result) {
			super.OnNetFinish(code, result);
			if (type == 0) {
				setNetData();
			}
			if (type == 1 && connectSuccess) {
				setNetData1();
			}
			if (type == 2 && connectSuccess) {
				setNetData2();
			}
			if (type == 3) {
				setNetData3();
			}
			// The header listener is set only when the whole project chain is non-null; otherwise
			// the listener already on the header stays in place.
			if (type == 5) {
				if (parser.mProjectContentResult != null) {
					if (parser.mProjectContentResult.data != null) {
						if (parser.mProjectContentResult.data.projinfo != null) {
							take_photo_view
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											Bundle mBundle = new Bundle();
											mBundle.putString("id", parser.mProjectContentResult.data.projinfo._id
															+ "");
											invoke(mActivity,
													ProjectContentActivity.class,
													mBundle);
										}
									});
						}
					}
				}
			}
			// Clears the pull-to-refresh spinner for every request type.
			swipe_refresh_widget.setRefreshing(false);
			// For the pay request the dialog stays up until setNetData2 closes it, just before
			// opening the payment or login screen.
			if (type != 2) {
				stopProgressDialog();
			}
		}
	}

	/**
	 * On success reloads the order through connectNet so the cancelled status is shown; codes 1
	 * and 3 open login with request 11, and onActivityResult retries the cancel on RESULT_OK.
	 */
	private void setNetData1() {
		SimpleResult result = cancelOrderParser.t;
		if (result != null) {
			switch (result.errorCode) {
			case 0:
				toast("取消订单成功");
				connectNet();
				break;
			case 1:
			case 3:
				Intent intent2 = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intent2, 11);

				break;
			case 2:
				if (result.err != null) {
					stopProgressDialog();
					toast(result.err);
				} else {
					toast();
					stopProgressDialog();
				}
				break;
			}
		} else {
			toast();
			stopProgressDialog();
		}
	}

	/**
	 * FINISH_REQUEST answered with FINISH_ACTIVITY closes this screen; requests 10 and 11 resend
	 * the pay or cancel request after a successful login.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == FINISH_ACTIVITY && requestCode == FINISH_REQUEST) {
			finish();
		}
		if (requestCode == 10 && resultCode == RESULT_OK) {
			onPaySubmit();
		}
		if (requestCode == 11 && resultCode == RESULT_OK) {
			onCancelOrder();
		}

	}

	/**
	 * Sends the delete request into a new mParser1; type 3 routes the reply to setNetData3.
	 */
	public void connectNet1(String orderId) {
		myHttpCallBack = new MyHttpCallBack(3);
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("orderId", orderId);
		parmas.put("m", ShareperfenceUtil.getLoginM());
		parmas.put("useCash", "false");
		mParser1 = new CommunalParser<SimpleResult>(SimpleResult.class);
		DMHttpConnection
				.getData(mActivity,
						"https://orders.example/client/DeleteOrder.do", parmas,
						mParser1, myHttpCallBack);
	}

	/**
	 * mParser1 is created only in connectNet1, which is also the only source of type 3, so it is
	 * non-null here.
	 */
	public void setNetData3() {
		if (mParser1.t != null) {
			if (mParser1.t.errorCode == 0) {
				toast("删除成功");
				// After a successful delete, opens the order list with the MaiDetail flag and
				// closes this screen.
				Intent intent = new Intent(mActivity, OrderActivity.class);
				intent.putExtra("MaiDetail", true);
				startActivity(intent);
				finish();
			} else {
				toast("删除失败");
			}
		}
	}
	/**
	 * Stops the countdown so it no longer updates this screen's views after destroy, then recycles
	 * the last blurred header bitmap.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myDownTimer != null) {
			myDownTimer.cancel();
		}
		CommonUtils.recycleBitmap(bmpSource);
		
	}

}
