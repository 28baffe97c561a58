/*
 * Loads one order by the orderId extra, fills its labels, and offers cancel, pay and e-ticket
 * actions. Each request sends orderParams and parses the reply envelope into a DMBaseModel.
 * checkCode is run on that envelope, and only on success is its data parsed into the typed result.
 * checkCode's refresh codes let onRefreshLogin retry exactly the request that needed a new login.
 * onActivityResult reloads or closes the page when payment or login screens return.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.DMBaseModel;
import cn.ixtanix.tdplay.model.OrderCancelResult;
import cn.ixtanix.tdplay.model.OrderDetail;
import cn.ixtanix.tdplay.model.OrderParmasResult;
import cn.ixtanix.tdplay.model.SeatItem;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.JavaUtil;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.wxapi.DamaiWXPayActivity;

import java.util.HashMap;

/**
 * 大麦订单详情（extra orderId）：订单信息、取消订单、去支付、查看电子票。
 * 回复的 errorCode：0 成功，1 重新登录，2 提示 error，3 刷新登录后重试。
 */
public class OrderDetailNewActivity extends BaseActivity {
	/**
	 * Tags passed to refreshLogin and handed back to onRefreshLogin to choose which request to
	 * repeat.
	 */
	private static final int REFRESH_DETAIL = 1;
	private static final int REFRESH_CANCEL = 2;
	private static final int REFRESH_PAY = 3;

	private String orderId;
	private OrderDetail mOrderDetail;
	/**
	 * The detail request has its own envelope parser; cancel and pay share mActionParser, so their
	 * replies land in the same field.
	 */
	private CommonParser<DMBaseModel> mBaseParser;
	private CommonParser<DMBaseModel> mActionParser;
	private CommonParser<OrderDetail> mDetailParser;
	private CommonParser<OrderCancelResult> mCancelParser;
	private CommonParser<OrderParmasResult> mPayParser;

	private TextView tv_order_code, tv_status, tv_pay_time, tv_project_name, tv_play_time, tv_venue, tv_ticket_num,
			tv_total_money, tv_delivery, tv_payment, tv_address, tv_create_time, tv_seats;
	private View btn_eticket, btn_cancel, btn_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.order_detail_new_activity, LAYOUT_TYPE_HEADER);
		setTitle("订单详情");
		orderId = getIntent().getStringExtra("orderId");
		mBaseParser = new CommonParser<DMBaseModel>(DMBaseModel.class);
		mActionParser = new CommonParser<DMBaseModel>(DMBaseModel.class);
		mDetailParser = new CommonParser<OrderDetail>(OrderDetail.class);
		mCancelParser = new CommonParser<OrderCancelResult>(OrderCancelResult.class);
		mPayParser = new CommonParser<OrderParmasResult>(OrderParmasResult.class);
		findView();
		requestData();
	}

	private void findView() {
		tv_order_code = (TextView) findViewById(R.id.tv_order_code);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		tv_play_time = (TextView) findViewById(R.id.tv_play_time);
		tv_venue = (TextView) findViewById(R.id.tv_venue);
		tv_ticket_num = (TextView) findViewById(R.id.tv_ticket_num);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		tv_delivery = (TextView) findViewById(R.id.tv_delivery);
		tv_payment = (TextView) findViewById(R.id.tv_payment);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		tv_seats = (TextView) findViewById(R.id.tv_seats);
		btn_eticket = findViewById(R.id.btn_eticket);
		btn_cancel = findViewById(R.id.btn_cancel);
		btn_pay = findViewById(R.id.btn_pay);
		btn_eticket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ETicketActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelOrder();
			}
		});
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payOrder();
			}
		});
	}

	/**
	 * Shared by all three requests: the stored login M, this order's id, and useCash always set to
	 * "false".
	 */
	private HashMap<String, String> orderParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", ShareperfenceUtil.getLoginM());
		map.put("orderId", orderId);
		map.put("useCash", "false");
		return map;
	}

	private void requestData() {
		// When checkMNull reports true, no request is sent.
		if (checkMNull(LOGIN_REQUEST)) {
			return;
		}
		startProgressDialog();
		DamaiHttpUtil.getOrderDetail(this, orderParams(), mBaseParser, new HttpCallBack() {
			@Override
			public void OnNetNewDataSuccess(int code, String result) {
				super.OnNetNewDataSuccess(code, result);
				// The typed detail is parsed only from a zero-errorCode envelope; if its data does
				// not parse, the labels keep their old values.
				if (checkCode(mBaseParser.t, REFRESH_DETAIL)) {
					mDetailParser.parser(mBaseParser.t.data);
					if (mDetailParser.t != null) {
						mOrderDetail = mDetailParser.t;
						setData();
					}
				}
			}

			@Override
			public void OnNetFail(int code, String result) {
				super.OnNetFail(code, result);
				// Network failure only shows a toast; the progress dialog is closed in
				// OnNetFinish, not here.
				toast();
			}

			@Override
			public void OnNetFinish(int code, String result) {
				super.OnNetFinish(code, result);
				stopProgressDialog();
			}
		});
	}

	private void setData() {
		tv_order_code.setText("订单号:" + mOrderDetail.ServerOrderID);
		tv_status.setText(mOrderDetail.OrderStatus);
		tv_project_name.setText(mOrderDetail.ProjectName);
		tv_play_time.setText(mOrderDetail.PlayTime);
		tv_venue.setText(mOrderDetail.VenueName);
		tv_ticket_num.setText(mOrderDetail.Quantity + "");
		// The displayed total is Amount plus policyAmount, formatted by JavaUtil.getFloatParser.
		tv_total_money.setText(JavaUtil.getFloatParser(mOrderDetail.Amount + mOrderDetail.policyAmount));
		tv_delivery.setText(mOrderDetail.DeliveryMethod);
		tv_payment.setText(mOrderDetail.Payment);
		tv_address.setText(mOrderDetail.FullAdd);
		tv_create_time.setText(mOrderDetail.CreateTime);
		StringBuilder seats = new StringBuilder();
		if (mOrderDetail.seatList != null) {
			for (SeatItem seat : mOrderDetail.seatList) {
				// Each seat becomes one line of area, seat number and price. A newline is added
				// only before later seats, so there is no trailing newline, and an empty result
				// hides the label below.
				seats.append(seats.length() > 0 ? "\n" : "").append(seat.area).append(" ").append(seat.seatNo)
						.append(" ").append(seat.seatPrice);
			}
		}
		tv_seats.setText(seats);
		tv_seats.setVisibility(seats.length() > 0 ? View.VISIBLE : View.GONE);
		// 仍可支付的订单才能取消和支付，PayTimeMessage 是剩余支付时间的提示
		int payVisible = mOrderDetail.IsPayTime ? View.VISIBLE : View.GONE;
		tv_pay_time.setText(mOrderDetail.PayTimeMessage);
		tv_pay_time.setVisibility(payVisible);
		btn_cancel.setVisibility(payVisible);
		btn_pay.setVisibility(payVisible);
		// The e-ticket button depends only on isShowEticket, whether or not the order can still be
		// paid.
		btn_eticket.setVisibility(mOrderDetail.isShowEticket ? View.VISIBLE : View.GONE);
	}

	/**
	 * 处理回复的 errorCode，0 时返回 true。
	 */
	private boolean checkCode(DMBaseModel model, int refreshCode) {
		// A missing parsed model is treated as a failure and shows the generic toast.
		if (model == null) {
			toast();
			return false;
		}
		switch (model.errorCode) {
		case 0:
			return true;
		// Code 1 clears the stored login and opens the login page; its result comes back under
		// LOGIN_REQUEST.
		case 1:
			LoginUser.clearLoginState(mContext);
			goLogin(LOGIN_REQUEST);
			break;
		// Code 3 passes the caller's refresh code to refreshLogin, so the same request can be
		// retried.
		case 3:
			refreshLogin(refreshCode);
			break;
		// Any other code, 2 included, shows the server's error text.
		default:
			toast(model.error);
			break;
		}
		return false;
	}

	private void cancelOrder() {
		startProgressDialog();
		DamaiHttpUtil.doCancelOrder(this, orderParams(), mActionParser, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stopProgressDialog();
				// A transport failure skips checkCode entirely.
				if (msg.what != DMHttpConnection.SUCCESS) {
					toast();
				} else if (checkCode(mActionParser.t, REFRESH_CANCEL)) {
					mCancelParser.parser(mActionParser.t.data);
					// Success requires the s flag; the detail is then reloaded to show the new
					// status.
					if (mCancelParser.t != null && mCancelParser.t.s) {
						toast("取消订单成功");
						requestData();
					} else {
						toast(mCancelParser.t != null && !TextUtils.isEmpty(mCancelParser.t.error)
								? mCancelParser.t.error : "取消订单失败");
					}
				}
			}
		});
	}

	private void payOrder() {
		startProgressDialog();
		DamaiHttpUtil.getOrderParmas(this, orderParams(), mActionParser, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stopProgressDialog();
				if (msg.what != DMHttpConnection.SUCCESS) {
					toast();
				} else if (checkCode(mActionParser.t, REFRESH_PAY)) {
					mPayParser.parser(mActionParser.t.data);
					OrderParmasResult result = mPayParser.t;
					// Without payParm there is nothing to pay with; the server's error is shown
					// when present, otherwise a fixed message.
					if (result == null || TextUtils.isEmpty(result.payParm)) {
						toast(result != null && !TextUtils.isEmpty(result.error) ? result.error : "获取支付信息失败");
					} else if (result.payId == 1) {
						Intent intent = new Intent(mContext, AliPayActivity.class);
						intent.putExtra("alipay_param", result.payParm);
						startActivityForResult(intent, FINISH_REQUEST);
					} else if (result.payId == 2) {
						Intent intent = new Intent(mContext, DamaiWXPayActivity.class);
						intent.putExtra("orderId", orderId);
						intent.putExtra("PayParm", result.payParm);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, WapPayActivity.class);
						intent.putExtra("wappay_url", result.payParm);
						intent.putExtra("type", "damai_wallet");
						startActivityForResult(intent, FINISH_REQUEST);
					}
				}
			}
		});
	}

	@Override
	protected void onRefreshLogin(int code, boolean isRefresh) {
		super.onRefreshLogin(code, isRefresh);
		// A failed refresh sends the user to log in; a successful one repeats the request matching
		// the code.
		if (!isRefresh) {
			goLogin(LOGIN_REQUEST);
		} else if (code == REFRESH_DETAIL) {
			requestData();
		} else if (code == REFRESH_CANCEL) {
			cancelOrder();
		} else if (code == REFRESH_PAY) {
			payOrder();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FINISH_ACTIVITY from a payment page means the order was paid, so this page closes.
		if (requestCode == FINISH_REQUEST && resultCode == FINISH_ACTIVITY) {
			finish();
		} else if (requestCode == FINISH_REQUEST || (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK)) {
			requestData();
		} else if (requestCode == LOGIN_REQUEST) {
			finish();
		}
	}

	@Override
	public void dealHeaderClick(int type) {
		if (type == HEADER_LEFT) {
			// The header's left button follows the same path as the system back key.
			onBackPressed();
		}
	}

	/**
	 * 订单列表从行点击打开本页时已关闭，返回时回到订单列表（还在时直接回到它）。
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, OrderActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {
	}
}
