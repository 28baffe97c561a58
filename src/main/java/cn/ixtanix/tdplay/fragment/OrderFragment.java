/*
 * Shows the logged-in user's orders as a paged pull-to-refresh list, with a live countdown on rows
 * whose seat-selection stage has not yet started. requestData sends page `index` with the saved
 * login value, and the parser passed to the HTTP call holds the response. MyHttpCallBack records
 * whether cached or fresh data arrived, and OnNetFinish then calls setData. setData replaces the
 * list on page 1 or appends later pages, and adds a scroll listener that fetches the next page. A
 * missing login, or error code 1, opens LoginActivity with request code 10, and a RESULT_OK answer
 * reloads. Row countdowns are kept in timers and cancelled before every reload.
 */
package cn.ixtanix.tdplay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.BaseActivity;
import cn.ixtanix.tdplay.activity.LoginActivity;
import cn.ixtanix.tdplay.activity.OrderActivity;
import cn.ixtanix.tdplay.activity.OrderDetailNewActivity;
import cn.ixtanix.tdplay.adapter.ProjectNODataListAdapter;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.model.Order;
import cn.ixtanix.tdplay.model.OrderProject;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.OrderResultParser;
import cn.ixtanix.tdplay.utils.DateAndTimeUtil;
import cn.ixtanix.tdplay.utils.JavaUtil;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Orders shown by the adapter, in row order; cleared only when page 1 arrives, otherwise each
	 * page is appended.
	 */
	private List<Order> list_data;
	private ListView lv_list;
	/**
	 * Countdown most recently started by getView; the same object is also held in timers.
	 */
	private MyCount c;
	/**
	 * Row position to its running countdown, so a row's old timer can be stopped and all can be
	 * cancelled at once.
	 */
	private HashMap<Integer, MyCount> timers = new HashMap<Integer, MyCount>();
	SwipeRefreshLayout pull_down_view;
	private OrderListAdapter mAdapter;
	/**
	 * Total order count reported by the server; while list_data is smaller, another page can be
	 * fetched.
	 */
	private int count = 0;
	/**
	 * Page number sent as "p", starting at 1; reset to 1 on refresh, resume and countdown end,
	 * raised by scrolling and lowered when a later page fails.
	 */
	private int index = 1;
	private int pageSize = 10;
	/**
	 * True from requestData until OnNetFinish or a non-OK activity result; it blocks scroll paging
	 * and lets header type 4 close the screen.
	 */
	private boolean isRequesting = false;
	/**
	 * Request code for the order detail screen; login uses request code 10.
	 */
	public final static int FINISH_REQUEST = 2000;

	private BaseActivity mActivity;
	private OrderResultParser mOrderListParser;
	/**
	 * Server clock taken from the last successful result; countdowns measure from it rather than
	 * from the device clock.
	 */
	public String serverDateTime = "";
	public Date serverNowTime;
	/**
	 * Static, so its value is shared by every instance; onResume reloads only while it is true.
	 */
	public static boolean notFromLogin = true;
	MyHttpCallBack mMyHttpCallBack;

	public static OrderFragment newInstance() {
		OrderFragment f = new OrderFragment();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.order_list_activity,
				container, false);
		// The host must be a BaseActivity, and the casts in initView, onResume and OnNetFinish
		// further require an OrderActivity; it is set before initView, which uses it.
		mActivity = (BaseActivity) getActivity();
		initView(contentView);
		notFromLogin = true;
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Parser, adapter and list are created here, before onResume can call requestData or the
		// request result can reach setData.
		initData();
		registerListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A non-empty saved login value counts as logged in.
		if (!(ShareperfenceUtil.getLoginM().equals(""))) {
			if (notFromLogin) {
				// Every resume reloads from the first page.
				index = 1;
				notFromLogin = true;
				requestData();
			}

		} else {
			// Logged out: stop the spinner and dialog that initView started.
			pull_down_view.setRefreshing(false);
			((OrderActivity) mActivity).stopProgressDialog();
		}

		// Old countdowns are stopped because the list is about to be rebuilt; getView starts new
		// ones.
		if (c != null) {
			c.cancel();
			c = null;
		}
		cancelTimers();
	}

	private void initData() {
		list_data = new ArrayList<Order>();
		mOrderListParser = new OrderResultParser();
		mAdapter = new OrderListAdapter();
	}

	private void initView(View contentView) {
		pull_down_view = (SwipeRefreshLayout) contentView
				.findViewById(R.id.swipe_refresh_widget);
		pull_down_view.setOnRefreshListener(this);
		// Loading indicators start at once and are cleared in OnNetFinish or when no login is
		// found.
		pull_down_view.setRefreshing(true);
		((OrderActivity) mActivity).startProgressDialog();

		lv_list = (ListView) contentView.findViewById(R.id.pull_down_listview);
	}

	private void registerListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores clicks while the no-data adapter is installed or past the end of the
				// loaded orders.
				if (parent.getAdapter() != mAdapter || position >= list_data.size()) {
					return;
				}
				Order order = list_data.get(position);
				Intent intent = new Intent();

				intent.putExtra("orderId", order.ServerOrderID + "");
				intent.setClass(mActivity, OrderDetailNewActivity.class);

				startActivityForResult(intent, FINISH_REQUEST);
				getActivity().finish();
			}
		});
	}

	private void requestData() {
		// A new callback for each request, so its cache and network flags start false every time.
		mMyHttpCallBack = new MyHttpCallBack(0);
		isRequesting = true;
		// Without login, the login screen opens instead; onActivityResult retries when it returns
		// RESULT_OK with code 10.
		if (ShareperfenceUtil.getLoginM().equals("")) {

			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 10);
			pull_down_view.setRefreshing(false);

		} else {
			// Query: "m" login value, "t" empty, "p" page, "ps" page size; the third page sends
			// p=3, ps=10.
			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("m", ShareperfenceUtil.getLoginM());
			map.put("t", "");
			map.put("p", index + "");
			map.put("ps", pageSize + "");

			DamaiHttpUtil.getOrderList(mActivity, map, mOrderListParser,
					mMyHttpCallBack);
		}

	}

	/**
	 * Stops every row countdown and empties the map, so no timer keeps writing into views of a
	 * list that has been replaced.
	 */
	private void cancelTimers() {
		for (MyCount t : timers.values()) {
			t.cancel();
		}
		timers.clear();
	}

	/**
	 * Reads the parser's last result: code 0 fills the list, 1 sends the user to log in, 2 shows
	 * the server message, 3 asks for a login refresh.
	 */
	public void setData() {
		if (c != null) {
			c.cancel();
			c = null;
		}
		cancelTimers();
		if (mOrderListParser.mOrderErrorCode != null) {
			switch (mOrderListParser.mOrderErrorCode.errorCode) {
			case 0:

				if (mOrderListParser.mOrderErrorCode.mOrderResult != null
						&& mOrderListParser.mOrderErrorCode.mOrderResult.l != null) {

					serverDateTime = mOrderListParser.mOrderErrorCode.mOrderResult.serverDateTime;
					serverNowTime = DateAndTimeUtil
							.getFormatString(serverDateTime);
					refreshImage = true;
					// Page 1 replaces the list, later pages append. With count 25 and pageSize 10,
					// sizes run 10, 20, 25, and paging stops at 25.
					if (index == 1) {
						list_data.clear();
					}
					if (mOrderListParser.mOrderErrorCode.mOrderResult.l != null)
						list_data
								.addAll(mOrderListParser.mOrderErrorCode.mOrderResult.l);
					count = mOrderListParser.mOrderErrorCode.mOrderResult.c;

					// On the first page the adapter is set again, rebinding the list to the fresh
					// data.
					if (index == 1 && count > 0) {
						lv_list.setAdapter(mAdapter);
					}

					// Restores the order adapter if the no-data adapter was installed by an
					// earlier response.
					if (!(lv_list.getAdapter() instanceof OrderListAdapter)) {
						lv_list.setAdapter(mAdapter);
					}
					mAdapter.notifyDataSetChanged();
					// Nothing to show: a placeholder adapter replaces the list, and the click
					// guard above then ignores taps.
					if (list_data.size() <= 0) {
						ProjectNODataListAdapter mAdapter = new ProjectNODataListAdapter(
								mActivity);
						lv_list.setAdapter(mAdapter);
					}
				} else {
					// A page 1 response without results shows the placeholder; a later page leaves
					// the loaded rows in place.
					if (index == 1) {
						ProjectNODataListAdapter mAdapter = new ProjectNODataListAdapter(
								mActivity);
						lv_list.setAdapter(mAdapter);
					}
				}

				// The paging listener is only installed while fewer orders are loaded than the
				// server total.
				if (list_data.size() < count) {
					lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							// The sum equals the item total when the last row is on screen, for
							// example 4 + 6 == 10.
							if (firstVisibleItem + visibleItemCount == totalItemCount
									&& list_data.size() > 0
									&& list_data.size() < count
									&& !isRequesting) {
								Log.i("aa", "requestData22");
								// The listener is removed before paging so that repeated scroll
								// events at the bottom do not fire again. setData installs a new
								// one after the page arrives, as long as more items remain.
								// Pages forward at most once per second.
								if ((System.currentTimeMillis() - curTime) > 1000) {
									lv_list.setOnScrollListener(null);
									curTime = System.currentTimeMillis();
									index += 1;
									requestData();
								}
							}
						}
					});
				}
				break;
			case 1:
				// Code 1: open login for a result, then clear the stored login state.
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 10);
				LoginUser.clearLoginState(mActivity);
				break;
			case 2:
				// Code 2: show the server's message when it has one.
				if (!TextUtils.isEmpty(mOrderListParser.mOrderErrorCode.error)) {
					toast(mOrderListParser.mOrderErrorCode.error);
				}
				mActivity.stopProgressDialog();

				mActivity.stopProgressDialog();
				break;
			case 3:
				// Code 3 leads to onRefreshLogin with code 1, which retries the request or opens
				// login.
				refreshLogin(1);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onRefreshLogin(int code, boolean isRefresh) {
		super.onRefreshLogin(code, isRefresh);
		if (isRefresh) {
			if (code == 1) {
				if (ShareperfenceUtil.getLoginM().equals("")) {

					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivityForResult(intent, 10);
					pull_down_view.setRefreshing(false);

				} else {
					requestData();
				}
			}
		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void dealHeaderClick(int type) {
		// Header type 4 closes the activity only while a request is in flight.
		if (isRequesting && type == 4) {
			getActivity().finish();
		}
	}

	class OrderListAdapter extends BaseAdapter {
		/**
		 * Status labels separated by semicolons, grouped into finished, waiting and failed sets.
		 */
		public final String ORDER_FINISH = "已付款,未成团;已发货;已打包,准备配送;电子票已生效;预订已生效;订单完成;已付款，客服已处理;已付款，项目未开票;客服已处理;已付款，客服处理中;已出库;已配送";
		public final String ORDER_WAIT = "等待自取;等待退款;等待付款;等待补款;部分付款，客服已处理;部分付款，客服处理中;未付款;客服处理中;未付款，项目未开票;部分付款，项目未开票";
		public final String ORDER_FAIL = "交易失败;交易取消;交易失败;已退款;未知状态";

		@Override
		public int getCount() {
			return list_data == null ? 0 : list_data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class HolderView {
			LinearLayout ll_content;
			TextView tv_status;
			TextView tv_order_code;
			ImageView iv_project_image;
			TextView tv_project_name;
			TextView tv_order_time;
			TextView tv_ticket_num;
			TextView tv_total_money;
			View v_bg;
			TextView v_bg1;
			View time_status_view;
			View time_view;
			TextView jinpai_status;
			TextView day_text;
			TextView hour_text;
			ImageView choose_seat_icon;
			TextView min_text;
			TextView second_text;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so every row has its own views
			// for its countdown to write into.
			HolderView holder = new HolderView();
			convertView = mInflater.inflate(R.layout.order_list_item, null);
			holder.ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_order_code = (TextView) convertView
					.findViewById(R.id.tv_order_code);
			holder.iv_project_image = (ImageView) convertView
					.findViewById(R.id.iv_project_image);
			holder.tv_project_name = (TextView) convertView
					.findViewById(R.id.tv_project_name);
			holder.tv_order_time = (TextView) convertView
					.findViewById(R.id.tv_order_time);
			holder.tv_ticket_num = (TextView) convertView
					.findViewById(R.id.tv_ticket_num);
			holder.tv_total_money = (TextView) convertView
					.findViewById(R.id.tv_total_money);
			holder.v_bg1 = (TextView) convertView.findViewById(R.id.v_bg1);
			holder.v_bg = convertView.findViewById(R.id.v_bg);
			holder.time_status_view = convertView
					.findViewById(R.id.time_status_view);

			holder.time_view = convertView.findViewById(R.id.time_view);
			holder.jinpai_status = (TextView) convertView
					.findViewById(R.id.jinpai_status);

			holder.day_text = (TextView) convertView
					.findViewById(R.id.day_text);
			holder.choose_seat_icon = (ImageView) convertView
					.findViewById(R.id.choose_seat_icon);
			holder.hour_text = (TextView) convertView
					.findViewById(R.id.hour_text);

			holder.min_text = (TextView) convertView
					.findViewById(R.id.min_text);
			holder.second_text = (TextView) convertView
					.findViewById(R.id.second_text);

			convertView.setTag(holder);

			final Order order = list_data.get(position);
			// The top background view shows only above the first row.
			if (position == 0) {
				holder.v_bg.setVisibility(View.VISIBLE);
			} else {
				holder.v_bg.setVisibility(View.GONE);
			}

			holder.tv_status.setText(order.OrderStatus);
			// Only the first project of an order is shown, so p must hold at least one entry.
			OrderProject orderProject = order.p.get(0);

			holder.tv_order_code.setText("订单号:" + order.ServerOrderID);
			holder.tv_project_name.setText(orderProject.ProjectName);
			// Cuts the text at its last colon, so a value ending in 12:30:45 shows as 12:30.
			if (!StringUtils.isNullOrEmpty(order.CreateTimeTempJson)) {
				holder.tv_order_time.setText(order.CreateTimeTempJson
						.substring(0,
								order.CreateTimeTempJson.lastIndexOf(":")));
			} else {
				holder.tv_order_time.setText("暂无时间");
			}
			holder.tv_ticket_num.setText(order.Quantity + "");
			// A nonzero policyAmount is added to Amount and formatted by getFloatParser; otherwise
			// Amount is shown as it is.
			if (0 != order.policyAmount) {
				double price = order.Amount + order.policyAmount;
				holder.tv_total_money.setText(JavaUtil.getFloatParser(price));
			} else {
				holder.tv_total_money.setText(order.Amount + "");
			}
			// Clears the image first, and tags the view with the URL it is loading.
			holder.iv_project_image.setBackgroundColor(0x00FFFFFF);
			holder.iv_project_image.setImageBitmap(null);
			String url = ImageAddress
					.getProjectIdImage(orderProject.ProjectID);
			url = ImageAddress.getCustomWidthAndHeightImageAddress(url, 134,
					184);
			holder.iv_project_image.setTag(url);
			imageLoader.displayImage(url, holder.iv_project_image, options);

			holder.ll_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();

					intent.putExtra("orderId", order.ServerOrderID + "");
					intent.setClass(mActivity, OrderDetailNewActivity.class);
					startActivityForResult(intent, FINISH_REQUEST);
				}
			});
			// The seat icon shows for any nonzero status.
			if (order.jinPaiStatus != 0) {
				holder.choose_seat_icon.setVisibility(View.VISIBLE);
			} else {
				holder.choose_seat_icon.setVisibility(View.GONE);
			}
			// Status 0 hides the status area, 2 shows a countdown, and 1, 3, 4 and 5 show a text
			// label; other values leave the layout as inflated.
			switch (order.jinPaiStatus) {
			case 0:
				holder.time_status_view.setVisibility(View.GONE);

				break;
			case 1:// 等待分组中
				holder.time_status_view.setVisibility(View.VISIBLE);
				holder.time_view.setVisibility(View.GONE);
				holder.jinpai_status.setVisibility(View.VISIBLE);
				holder.jinpai_status.setText("等待分组中");
				break;
			case 2:// 进牌业务尚未开始
				holder.time_status_view.setVisibility(View.VISIBLE);
				holder.time_view.setVisibility(View.VISIBLE);
				holder.jinpai_status.setVisibility(View.GONE);
				String starttime = order.jinPaiStartTime;// 服务器返回值
				Date datestart = DateAndTimeUtil.getFormatString(starttime);// 转换格式
				// Time to start, measured from server time: 90,061,000 ms shows 1 day 1 hour 1
				// minute 1 second. Zero or negative makes the timer finish at once. serverNowTime
				// is set in setData before the adapter is notified.
				long showTime = datestart.getTime()
						- OrderFragment.this.serverNowTime.getTime();// 得到一个距离
				// Each timer is kept by its row position, and an older one for the same row is
				// cancelled. setData and onResume cancel them all before the list changes.
				c = new MyCount(showTime, 1000, holder.day_text,
						holder.hour_text, holder.min_text, holder.second_text);
				MyCount old = timers.put(position, c);
				if (old != null) {
					old.cancel();
				}
				c.start();

				break;
			case 3:// 拼牌业务进行中
				holder.time_status_view.setVisibility(View.VISIBLE);
				holder.time_view.setVisibility(View.GONE);
				holder.jinpai_status.setVisibility(View.VISIBLE);
				holder.jinpai_status.setText("抢座进行中");
				break;
			case 4:// 进牌业务已结束
				holder.time_status_view.setVisibility(View.VISIBLE);
				holder.time_view.setVisibility(View.GONE);
				holder.jinpai_status.setVisibility(View.VISIBLE);
				holder.jinpai_status.setText("抢座已结束");
				break;
			case 5:// 拼牌业务确认结束
				holder.time_status_view.setVisibility(View.VISIBLE);
				holder.time_view.setVisibility(View.GONE);
				holder.jinpai_status.setVisibility(View.VISIBLE);
				holder.jinpai_status.setText("抢座已结束");
				break;
			}
			return convertView;
		}

	}

	@Override
	public void onRefresh() {

		// Pull-down always reloads from page 1, or asks for login.
		index = 1;
		if (ShareperfenceUtil.getLoginM().equals("")) {

			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 10);
			pull_down_view.setRefreshing(false);

		} else {
			requestData();
		}

	}

	/**
	 * Time of the last scroll-triggered page request, used by the one-second throttle.
	 */
	long curTime = 0;
	boolean refreshImage = true;

	/**
	 * Tracks whether the current request produced cached or fresh data; OnNetFinish uses that to
	 * decide whether setData runs.
	 */
	public class MyHttpCallBack extends HttpCallBack {
		boolean readCashSuccess = false;
		boolean connectSuccess = false;
		int type = 0;

		public MyHttpCallBack(int type) {
			this.type = type;
			this.readCashSuccess = false;
		}

		@Override
		public void OnReadCashSuccess(int code, String result) {
			super.OnReadCashSuccess(code, result);
			// Every request in this class uses type 0, so both flags are always recorded.
			if (type == 0) {
				readCashSuccess = true;
				if (index == 1) {
				}
			}
		}

		@Override
		public void OnNetNewDataSuccess(int code, String result) {
			super.OnNetNewDataSuccess(code, result);
			if (type == 0) {
				connectSuccess = true;
			}
		}

		@Override
		public void OnNetNotModifySuccess(int code, String result) {
			super.OnNetNotModifySuccess(code, result);
		}

		@Override
		public void OnNetFail(int code, String result) {
			super.OnNetFail(code, result);
			// On page 1 the list becomes the placeholder; on a later page without cached data the
			// index is rolled back, so 3 becomes 2 and the next scroll asks for 3 again.
			mActivity.toast();
			if (index == 1) {
				ProjectNODataListAdapter mNoDateAdapter = new ProjectNODataListAdapter(
						mActivity);
				lv_list.setAdapter(mNoDateAdapter);
			} else if (!readCashSuccess) {
				index -= 1;
			}
		}

		@Override
		public void OnNetFinish(int code, String result) {
			// Runs whether the request worked or failed: it clears the spinner, dialog and busy
			// flag before any data is applied.
			super.OnNetFinish(code, result);
			pull_down_view.setRefreshing(false);
			((OrderActivity) mActivity).stopProgressDialog();
			isRequesting = false;
			if (readCashSuccess || connectSuccess) {
				OrderFragment.this.setData();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the login screen reloads; any other result, including from the
		// detail screen, just clears the busy flag.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			requestData();
		} else {
			isRequesting = false;
		}
	}

	/**
	 * Counts down to a start time and writes days, hours, minutes and seconds into four row views
	 * once per tick.
	 */
	class MyCount extends CountDownTimer {
		TextView day;
		TextView hour;
		TextView minute;
		TextView second;
		long mm;
		long nn;

		public MyCount(long millisInFuture, long countDownInterval,
				TextView day, TextView hour, TextView minute, TextView second) {
			super(millisInFuture, countDownInterval);
			this.day = day;
			this.hour = hour;
			this.minute = minute;
			this.second = second;

		}

		@Override
		public void onFinish() {

			// At zero the list reloads from page 1, or opens login when logged out.
			index = 1;
			if (ShareperfenceUtil.getLoginM().equals("")) {

				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 10);
				pull_down_view.setRefreshing(false);

			} else {
				requestData();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Splits the remaining time: 90,061,000 ms leaves 3,661,000 after one day, then one
			// hour, one minute and one second; values are not zero-padded.
			long days = millisUntilFinished / (1000 * 60 * 60 * 24);
			long hours = (millisUntilFinished - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long minutes = (millisUntilFinished - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);
			long seconds = (millisUntilFinished - days * (1000 * 60 * 60 * 24)
					- hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;
			day.setText(days + "");
			hour.setText(hours + "");
			minute.setText(minutes + "");
			second.setText(seconds + "");
		}
	}
}
