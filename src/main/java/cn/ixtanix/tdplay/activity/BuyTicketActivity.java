/*
 * Lets the user pick a performance time and a ticket price for one activity, choose a quantity,
 * and submit an order. On creation it requests the activity's ticket info. When the reply's
 * errorCode is 0 and it lists performances, onCreateTicketShow builds a grid of performance
 * buttons, two per row, and preselects the first selectable one. That in turn makes onCreatePrice
 * build a grid of price buttons, three per row, and preselect the first price in stock. One
 * ButtonListener type handles every click, and the selection state it keeps in fields is checked
 * on submit before sureOrder posts the order; both requests report to MyHttpCallBack, which tells
 * their replies apart by type.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.BuyTicketData;
import cn.ixtanix.tdplay.model.BuyTicketSureData;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.DateAndTimeUtil;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.Toastutil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class BuyTicketActivity extends BaseActivity {
	private LinearLayout	mLayout_time;

	/**
	 * Fixed ids given to every generated performance button and price button. ButtonListener
	 * switches on getId(), so all buttons of one kind share one id, and the clicked item is read
	 * back from the view's tag instead.
	 */
	private final int	TICKET_BUTTON_ID	= 8888;
	private final int	PRICE_BUTTON_ID		= 6666;

	private LinearLayout	mBtn_back			= null;
	private LinearLayout	mBtn_show			= null;
	private LinearLayout	mLayout_showTicket	= null;
	private LinearLayout	mLayout_price		= null;
	private Button			mBtn_submit			= null;
	private TextView		mTv_ticket_num		= null;
	private ImageButton		mBtn_reduce			= null;
	private ImageButton		mBtn_add			= null;
	private TextView		mTv_num				= null;
	private TextView		mTv_total_price		= null;

	/**
	 * The performance view and price view currently selected. Selection is toggled, so a new click
	 * first flips the previous one off through these references.
	 */
	private View			mBtn_temp			= null;
	private View			mBtn_temp_price		= null;

	/**
	 * -1 means no id; submit refuses to order while this or mTicketId is still -1.
	 */
	private int				mActivityId			= -1;

	private int				mTicketId			= -1;
	/**
	 * Stock, per-order limit, chosen count and unit price of the selected price. The add button is
	 * enabled only while mBuyCount is below both mOnceBuyCount and mStock.
	 */
	private int				mStock				= 0;
	private int				mOnceBuyCount		= 0;
	private int				mBuyCount			= 0;
	private double			mPrice				= 0;
	/**
	 * Copied from the selected performance. Submit treats 1 as not orderable, so this initial 1
	 * blocks submit until a performance sets it.
	 */
	private int				mIsAvailable		= 1;

	private CommonParser<BuyTicketData>			mParser				= null;
	private CommonParser<BuyTicketSureData>		mParser_sure		= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before setListener and init, which use the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_ticket);
		findView();
		setListener();
		init();
	}

	@Override
	public void dealHeaderClick(int type) {

	}

	private void findView() {
		mBtn_back = (LinearLayout) findViewById(R.id.btn_back);
		mBtn_show = (LinearLayout) findViewById(R.id.btn_show);
		mLayout_showTicket = (LinearLayout) findViewById(R.id.layout_show_ticket);
		mLayout_price = (LinearLayout) findViewById(R.id.layout_price);
		mLayout_time = (LinearLayout) findViewById(R.id.layout_time);
		mBtn_submit = (Button) findViewById(R.id.btn_submit);
		mTv_ticket_num = (TextView) findViewById(R.id.tv_ticket_num);
		mBtn_reduce = (ImageButton) findViewById(R.id.btn_reduce);
		mBtn_add = (ImageButton) findViewById(R.id.btn_add);
		mTv_num = (TextView) findViewById(R.id.tv_num);
		mTv_total_price = (TextView) findViewById(R.id.tv_total_price);
	}

	private void setListener() {
		mBtn_back.setOnClickListener(new ButtonListener());
		mBtn_show.setOnClickListener(new ButtonListener());
		mBtn_reduce.setOnClickListener(new ButtonListener());
		mBtn_add.setOnClickListener(new ButtonListener());
		mBtn_submit.setOnClickListener(new ButtonListener());
	}

	private void init() {
		// The launching intent must carry extras, since getExtras() is dereferenced directly; a
		// missing mActivityId key reads as 0. The quantity buttons stay off until a price is
		// chosen.
		mActivityId = getIntent().getExtras().getInt("mActivityId");
		mBtn_reduce.setEnabled(false);
		mBtn_add.setEnabled(false);
		getShowTime();
	}

	private void onCreateTicketShow(List<BuyTicketData.Performs> performs) {
		mLayout_showTicket.removeAllViews();
		// Kept as a double so listLength / 2 is not integer division; Math.round then rounds
		// halves up: 5 performances give round(2.5) = 3 rows, 4 give 2, and 1 gives 1.
		double listLength = performs.size();

		int screenWidth = ScreenInfo.getScreenInfo(this).widthPixels;
		// Two buttons per row share the screen width minus 30dp of spacing; the height is a third
		// of the width.
		int width = (screenWidth - ScreenInfo.dip2px(this, 30)) / 2;
		int height = width / 3;
		int i = 0;
		int jLength = (int) Math.round(listLength / 2);
		int temp_j = 2;
		// More than two rows reveals the expand button; rows from index 2 on start GONE, and
		// btn_show toggles them.
		if (jLength > temp_j) {
			mBtn_show.setVisibility(View.VISIBLE);
			int dp10 = ScreenInfo.dip2px(this, 10);
			mLayout_time.setPadding(dp10, dp10, dp10, 0);
		}
		boolean isDefault = true;
		for (int j = 0; j < jLength; j++) {
			RelativeLayout rLayout_showtime = new RelativeLayout(this);

			if (j > temp_j - 1) {
				rLayout_showtime.setVisibility(View.GONE);
			}

			if (j > 0) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, ScreenInfo.dip2px(this, 10), 0, 0);
				rLayout_showtime.setLayoutParams(lp);
			}

			// Row j covers items 2j and 2j+1, and the last row runs to the end of the list, so
			// with 5 items row 2 holds only item 4.
			i = j * 2;
			int kLength;
			if (j != jLength - 1) {
				kLength = i + 2;

			} else {
				kLength = i + ((int) listLength - i);
			}
			for (int k = i; k < kLength; k++) {
				final LinearLayout btn_ticket = (LinearLayout) mInflater
						.inflate(
								R.layout.activity_registration_order_ticket,
								null);
				btn_ticket.setId(TICKET_BUTTON_ID);
				btn_ticket.setTag(performs.get(k));

				final TextView tv_date = (TextView) btn_ticket
						.findViewById(R.id.tv_ticket_date);
				final TextView tv_time = (TextView) btn_ticket
						.findViewById(R.id.tv_ticket_time);

				// Only signStatus 0 items get a listener. Among them, isAvailable 1 items are
				// greyed and the listener is removed again, so just the remaining items are
				// clickable.
				if (performs.get(k).signStatus == 0) {
					btn_ticket.setOnClickListener(new ButtonListener());
					BuyTicketData.Performs perform = (BuyTicketData.Performs) btn_ticket.getTag();
					if (perform.isAvailable == 1) {
						btn_ticket.setBackgroundResource(R.drawable.choose_cate_shape_normal);
						tv_date.setTextColor(Color.parseColor("#cccccc"));
						tv_time.setTextColor(Color.parseColor("#cccccc"));
						btn_ticket.setOnClickListener(null);
					} else {
						// The first clickable item becomes the default: it builds the price grid
						// and takes the selection, as a click on it would.
						if (isDefault){
							mIsAvailable = perform.isAvailable;
							List<BuyTicketData.Tickets> tickets = perform.tickets;
							if (tickets != null && tickets.size() > 0) {
								onCreatePrice(tickets);
							}

							if (mBtn_temp != null) {
								mBtn_temp.setSelected(!mBtn_temp.isSelected());
							}
							btn_ticket.setSelected(!btn_ticket.isSelected());
							mBtn_temp = btn_ticket;
							isDefault = false;
						}
					}
				} else {
					btn_ticket
							.setBackgroundResource(R.drawable.choose_cate_shape_normal);
					tv_date.setTextColor(Color.parseColor("#cccccc"));
					tv_time.setTextColor(Color.parseColor("#cccccc"));
					btn_ticket.setOnClickListener(null);
				}
				// startTime is split at "T" into a date part and a time part, shown as month and
				// day, then weekday plus hour and minute.
				String[] dateTimes = performs.get(k).startTime.split("T");
				tv_date.setText(DateAndTimeUtil.fmtDate(dateTimes[0],
						"yyyy-MM-dd", "MM月dd日"));
				tv_time.setText(DateAndTimeUtil.getDayOfWeekForText(dateTimes[0], "yyyy-MM-dd") + " "
						+ DateAndTimeUtil.fmtDate(dateTimes[1], "HH:mm:ss",
						"HH:mm"));
				// Odd indices are pinned to the row's right edge; even ones are added at the left
				// with the fixed width and height.
				if (k % 2 != 0) {
					rLayout_showtime.addView(btn_ticket);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							width, height);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					btn_ticket.setLayoutParams(lp);
				} else {
					rLayout_showtime.addView(btn_ticket, width, height);
				}
			}
			mLayout_showTicket.addView(rLayout_showtime);
		}
	}

	/**
	 * Resetting mBuyCount and mStock first means that if no ticket has status 1 and stock, nothing
	 * is preselected and submit then fails its stock check.
	 */
	private void onCreatePrice(List<BuyTicketData.Tickets> tickets) {
		mLayout_price.removeAllViews();
		mBuyCount = 0;
		mStock = 0;

		int i = 0;
		double listLength = tickets.size();
		int jLength = 1;
		int temp_k = 3;

		int screenWidth = ScreenInfo.getScreenInfo(this).widthPixels;
		// Three columns share the width minus 40dp; the height is half the width.
		int width = (screenWidth - ScreenInfo.dip2px(this, 40)) / 3;
		int height = width / 2;

		// Row count is the ceiling of size / 3. With 7 tickets the value is 2.33, cast to 2; since
		// 2.33 > 2, the count becomes (int)(3.33) = 3. With 6 it is exactly 2, and up to 3 tickets
		// it stays 1.
		if (listLength > 3) {
			double value = listLength / 3;
			int value_int = (int) value;
			jLength = value_int;
			if (value > value_int) {
				jLength = (int) (1 + value);
			}
		}
		boolean isDefault = true;
		for (int j = 0; j < jLength; j++) {
			RelativeLayout rLayout_price = new RelativeLayout(this);
			if (j > 0) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, ScreenInfo.dip2px(this, 10), 0, 0);
				rLayout_price.setLayoutParams(lp);
			}
			// Row j covers items 3j to 3j+2, and the last row runs to the end, so with 7 tickets
			// row 2 holds item 6 alone.
			i = j * temp_k;

			int kLength;
			if (j != jLength - 1) {
				kLength = i + temp_k;
			} else {
				kLength = i + ((int) listLength - i);
			}
			int index = 0;
			for (int k = i; k < kLength; k++) {
				BuyTicketData.Tickets ticket = tickets.get(k);
				LinearLayout btn_ticket = (LinearLayout) mInflater
						.inflate(
								R.layout.activity_registration_order_ticket,
								null);
				btn_ticket.setId(PRICE_BUTTON_ID);
				btn_ticket.setTag(ticket);

				TextView tv_date = (TextView) btn_ticket
						.findViewById(R.id.tv_ticket_date);
				TextView tv_time = (TextView) btn_ticket
						.findViewById(R.id.tv_ticket_time);

				int stock = ticket.currentInventory;
				if (ticket.status == 1 && stock > 0) {
					btn_ticket.setOnClickListener(new ButtonListener());
					if (isDefault) {
						mStock = stock;
						if (mBtn_temp_price != null) {
							mBtn_temp_price.setSelected(!mBtn_temp_price
									.isSelected());
						}
						btn_ticket.setSelected(!btn_ticket.isSelected());
						mBtn_temp_price = btn_ticket;
						mTv_ticket_num.setText("库存(" + mStock + ")");
						mBuyCount = 1;
						mTv_num.setText(mBuyCount + "");
						mPrice = ticket.price;
						// With ##0.00 the total always shows two decimals: 1 × 35.5 gives 35.50,
						// and 0.5 gives 0.50.
						DecimalFormat fnum = new DecimalFormat("##0.00");
						String priceFormat = fnum.format(mBuyCount * mPrice);
						mTv_total_price.setText(priceFormat);
						mOnceBuyCount = ticket.onceBuyCount;
						mBtn_reduce.setEnabled(false);
						// Example: onceBuyCount 4 with stock 1 leaves add disabled, since 1 is not
						// below 1.
						mBtn_add.setEnabled(mBuyCount < mOnceBuyCount && mBuyCount < mStock);
						mTicketId = ticket.ticketId;
						isDefault = false;
					}
				} else {
					btn_ticket
							.setBackgroundResource(R.drawable.choose_cate_shape_normal);
					tv_date.setTextColor(Color.parseColor("#cccccc"));
					tv_time.setTextColor(Color.parseColor("#cccccc"));
				}
				tv_date.setText(ticket.ticketName);
				tv_time.setText(ticket.price + "元");

				// index counts items within the current row: 0 goes left, 1 is centered, and 2
				// goes right.
				switch (index) {
				case 0:
					rLayout_price.addView(btn_ticket, width, height);
					break;
				case 1:
					rLayout_price.addView(btn_ticket);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							width, height);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					btn_ticket.setLayoutParams(lp);
					break;
				case 2:
					rLayout_price.addView(btn_ticket);
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
							width, height);
					lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					btn_ticket.setLayoutParams(lp2);
					break;
				}
				index++;
			}
			mLayout_price.addView(rLayout_price);
		}
	}

	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case TICKET_BUTTON_ID:
				// The previous selection is flipped, then the clicked one. Clicking the item that
				// is already selected flips it twice, so it stays selected.
				if (mBtn_temp != null) {
					mBtn_temp.setSelected(!mBtn_temp.isSelected());
				}
				
				BuyTicketData.Performs perform = (BuyTicketData.Performs) v.getTag();
				
				mIsAvailable = perform.isAvailable;
				List<BuyTicketData.Tickets> tickets = perform.tickets;
				if (tickets != null && tickets.size() > 0) {
					onCreatePrice(tickets);
				} else {
					// With no tickets, the price grid and ticket id are cleared so submit reports
					// no stock. mBuyCount and the count and total text keep their earlier values.
					mLayout_price.removeAllViews();
					mBtn_temp_price = null;
					mStock = 0;
					mTicketId = -1;
					mTv_ticket_num.setText("库存(" + mStock + ")");
					mBtn_reduce.setEnabled(false);
					mBtn_add.setEnabled(false);
				}
				
				v.setSelected(!v.isSelected());
				mBtn_temp = v;
				break;
			case R.id.btn_show:
				// Rows from index 2 on toggle between GONE and VISIBLE. isClosed is set by the
				// last row, so the label offers collapse after expanding and expand after
				// collapsing.
				int count = mLayout_showTicket.getChildCount();
				boolean isClosed = true;
				if (count > 2) {
					for (int i = 2; i < count; i++) {
						View layout = mLayout_showTicket.getChildAt(i);
						if (layout.getVisibility() == View.GONE) {
							layout.setVisibility(View.VISIBLE);
							isClosed = true;
						} else {
							layout.setVisibility(View.GONE);
							isClosed = false;
						}
					}
					TextView tv_text = (TextView) ((LinearLayout) v)
							.getChildAt(0);
					ImageView iv_text = (ImageView) ((LinearLayout) v)
							.getChildAt(1);
					if (isClosed) {
						tv_text.setText("收起更多场次");
						iv_text.setBackgroundResource(R.drawable.today_jiantou_up);
						
					} else {
						tv_text.setText("展开查看更多");
						iv_text.setBackgroundResource(R.drawable.today_jiantou_down);
					}
				}
				break;
			case PRICE_BUTTON_ID:
				if (mBtn_temp_price != null) {
					mBtn_temp_price.setSelected(!mBtn_temp_price.isSelected());
				}
				v.setSelected(!v.isSelected());
				mBtn_temp_price = v;

				BuyTicketData.Tickets ticket = (BuyTicketData.Tickets) v.getTag();
				
				mStock = ticket.currentInventory;
				mTv_ticket_num.setText("库存(" + mStock + ")");
				// Price buttons get this listener only when their stock is positive, so the count
				// restarts at 1 on each price change.
				if (mStock > 0) {
					mBuyCount = 1;
				}
				mTv_num.setText(mBuyCount + "");
				mPrice = ticket.price;
				DecimalFormat fnum = new DecimalFormat("##0.00");
				String priceFormat = fnum.format(mBuyCount * mPrice);
				mTv_total_price.setText(priceFormat);
				mOnceBuyCount = ticket.onceBuyCount;
				mBtn_reduce.setEnabled(false);
				mBtn_add.setEnabled(mBuyCount < mOnceBuyCount && mBuyCount < mStock);

				mTicketId = ticket.ticketId;
				break;
			case R.id.btn_reduce:
				// Reduce is enabled only after add has raised the count, and it disables itself on
				// reaching 1, so the count never goes below 1 this way.
				mBuyCount--;
				mBtn_add.setEnabled(true);
				if (mBuyCount == 1) {
					v.setEnabled(false);
				}
				mTv_num.setText(mBuyCount + "");
				DecimalFormat fnum_red = new DecimalFormat("##0.00");
				String priceFormat_red = fnum_red.format(mBuyCount * mPrice);
				mTv_total_price.setText(priceFormat_red);
				break;
			case R.id.btn_add:
				// Add disables itself when the count reaches the per-order limit onceBuyCount or the
				// available stock.
				mBuyCount++;
				mBtn_reduce.setEnabled(true);
				// Example: with onceBuyCount 5 and stock 2, one press moves the count from 1 to 2,
				// which meets the stock and disables add; the total becomes twice the unit price.
				if (mBuyCount >= mOnceBuyCount || mBuyCount >= mStock) {
					v.setEnabled(false);
				}
				mTv_num.setText(mBuyCount + "");
				DecimalFormat fnum_add = new DecimalFormat("##0.00");
				String priceFormat_add = fnum_add.format(mBuyCount * mPrice);
				mTv_total_price.setText(priceFormat_add);
				break;
			case R.id.btn_submit:
				// Checks run in order: the performance's availability flag, the price's stock,
				// then both ids. The order is requested only when all pass.
				if (mIsAvailable == 1) {
					Toastutil.showToast(BuyTicketActivity.this, "票已售完！");
				} else if (mStock <= 0) {
					Toastutil.showToast(BuyTicketActivity.this, "暂时缺货！");
				} else if (mActivityId == -1 || mTicketId == -1) {
					Toastutil.showToast(BuyTicketActivity.this, "请选择购票！");
				} else {
					sureOrder();
				}
				break;
			default:
				break;
			}
		}
	}

	private void getShowTime() {
		startProgressDialog();
		// The parser is stored in a field because the callback reads the parsed result from it;
		// the reply arrives at MyHttpCallBack type 0.
		mParser = new CommonParser<BuyTicketData>(BuyTicketData.class);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("activityId", mActivityId + "");
		DamaiHttpUtil.getTicketInfo(this, map, mParser, new MyHttpCallBack(0));
	}
	
	private void sureOrder() {
		// The order request is sent only when checkMNull(LOGIN_REQUEST) returns false.
		if (!checkMNull(LOGIN_REQUEST)) {
			// Sends the ticket id, the chosen count and the stored login value m; the reply is
			// handled by MyHttpCallBack type 1.
			startProgressDialog();
			mParser_sure = new CommonParser<BuyTicketSureData>(BuyTicketSureData.class);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ticketId", mTicketId + "");
			map.put("productNum", mBuyCount + "");
			map.put("m", ShareperfenceUtil.getLoginM());
			DamaiHttpUtil.sureTicketInfo(this, map, mParser_sure, new MyHttpCallBack(1));
		}
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {
		
	}
	
	@Override
	protected void onRefreshLogin(int code, boolean isRefresh) {
		// code is the number the callback passed to refreshLogin: 0 retries the ticket info load
		// and 1 retries the order. When not refreshed, the login screen opens with request code
		// 10.
		if (isRefresh) {
			if (code == 0) {
				getShowTime();
			} else if (code == 1){
				sureOrder();
			}
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 10);
		}
	}
	
	private class MyHttpCallBack extends HttpCallBack {
		
		/**
		 * 0 marks the ticket info reply; any other value marks the order reply.
		 */
		private int type = 0;
		public MyHttpCallBack(int type) {
			this.type = type;
		}

		@Override
		public void OnReadCashSuccess(int code, String result) {
			super.OnReadCashSuccess(code, result);
		}

		@Override
		public void OnNetNewDataSuccess(int code, String result) {
			super.OnNetNewDataSuccess(code, result);
		}

		@Override
		public void OnNetFail(int code, String result) {
			super.OnNetFail(code, result);
			// A network error toast follows the base handling.
			Toastutil.showToastNetError(BuyTicketActivity.this);
		}

		@Override
		public void OnNetFinish(int code, String result) {
			super.OnNetFinish(code, result);
			// Each branch reads the parser of its own request. errorCode 0 uses the data, 1 sends
			// the user to login and clears login state, 2 shows the server message, and 3
			// refreshes login and retries via onRefreshLogin.
			if (type == 0) {
				if (mParser != null && mParser.t != null) {
					BuyTicketData.BuyTicketInfo data = mParser.t.obj;
					Log.i("aa", "projectParser.mProjectContentResult.errorCode--" + mParser.t.errorCode);
					int codes = mParser.t.errorCode;
					switch (codes) {
					case 0:
						if (data != null) {
							List<BuyTicketData.Performs> performs = data.performs;
							if (performs != null && performs.size() > 0) {
								onCreateTicketShow(performs);
							}
						}
						break;
					case 1:
						// For the info request, codes 1 and 2 also close this screen because there
						// is nothing to show; the order request keeps the screen open for the same
						// codes.
						LoginActivity.invoke(BuyTicketActivity.this, LoginActivity.class, LOGIN_REQUEST);
						LoginUser.clearLoginState(mContext);
						finish();
						break;
					case 2:
						toast(mParser.t.err);
						finish();
						break;
					case 3:
						refreshLogin(0);
						break;
					default:
						break;
					}
				}
			} else {
				if (mParser_sure != null && mParser_sure.t != null) {
					BuyTicketSureData.BuyTicketSureInfo data = mParser_sure.t.obj;
					Log.i("aa", "mParser_sure.t.errorCode--" + mParser_sure.t.errorCode);
					int codes = mParser_sure.t.errorCode;
					switch (codes) {
					case 0:
						if (data != null) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("order", data.orderConfirmDto);
							// Passes the confirmation and payment parts to OrderMaiSureActivity;
							// paymentDto is cast to Serializable to fit in the bundle.
							bundle.putSerializable("payment", (Serializable) data.paymentDto);
							invoke(BuyTicketActivity.this, OrderMaiSureActivity.class, bundle);
						}
						break;
					case 1:
						LoginActivity.invoke(BuyTicketActivity.this, LoginActivity.class, LOGIN_REQUEST);
						LoginUser.clearLoginState(mContext);
						break;
					case 2:
						toast(mParser_sure.t.err);
						break;
					case 3:
						refreshLogin(1);
						break;
					default:
						break;
					}
				}
			}
			// Runs on every finish of either request, even when the parser or its result is null,
			// so the dialog started in getShowTime or sureOrder is dismissed.
			stopProgressDialog();
		}
	}
}
