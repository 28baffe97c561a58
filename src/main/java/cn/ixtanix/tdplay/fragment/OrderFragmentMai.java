/*
 * Shows the user's orders as a paged, swipe-to-refresh list, and runs a countdown for each order.
 * Each list load first checks the stored login value. If it is empty, LoginActivity opens with
 * request code 10, or 11 when a delete must be resent. onActivityResult then restarts the matching
 * request. Each response goes to a MyHttpCallBack, whose OnNetFinish sends type 0 to setNetData
 * and type 1 to setNetData1. setNetData appends the page to mList, rebuilds the remaining-time
 * list that matches mList by index, and starts the handler's message-1 tick, which counts those
 * times down once a second.
 */
package cn.ixtanix.tdplay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.BaseActivity;
import cn.ixtanix.tdplay.activity.LoginActivity;
import cn.ixtanix.tdplay.activity.OrderDetailMaiActivity;
import cn.ixtanix.tdplay.adapter.OrderMaiAdapter;
import cn.ixtanix.tdplay.adapter.ProjectNODataListAdapter;
import cn.ixtanix.tdplay.model.OrderMai;
import cn.ixtanix.tdplay.model.SimpleResult;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommunalParser;
import cn.ixtanix.tdplay.parser.OrderMaiParser;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.DateAndTimeUtil;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OrderFragmentMai extends BaseFragment implements BaseWay,SwipeRefreshLayout.OnRefreshListener{
	View contentView;
	/**
	 * Set true when a list load starts and cleared in OnNetFinish and onActivityResult; the scroll
	 * listener checks it so a second page load cannot start while one is running.
	 */
	public boolean isRequesting;
	private BaseActivity mActivity;
	private ListView pull_down_listview;
	SwipeRefreshLayout pull_down_view ;
	/**
	 * Page number sent as "pageIndex", starting at 1; connectNetRepeat resets it and the scroll
	 * listener increments it.
	 */
	public int pageIndex = 1;
	private OrderMaiParser mParser;
    /**
     * Starts as the device time with "T" between date and time; setNetData replaces it with the
     * server's systemTime using a space, which is the form DateAndTimeUtil parses there.
     */
    public String  systemtime="";
	public ArrayList<OrderMai> mList;
	private OrderMaiAdapter mAdapter;
	private MyHttpCallBack myHttpCallBack;
	/**
	 * Seconds an order stays open after its createTime, taken from ordersExpiredTime and
	 * multiplied by 1000 when remaining time is computed.
	 */
	private long sumTime = 0;
	public int count = 0;
	private boolean DaoJiShi = true;
	public int total;
	/**
	 * Remaining milliseconds per order, at the same index as mList; the adapter receives this same
	 * list, so handler updates show after notifyDataSetChanged.
	 */
	public  ArrayList<Long> mTimeArrayList = new ArrayList<Long>(); 
	public  ArrayList<Long> mTimeArrayList1 = new ArrayList<Long>(); 
	long curTime=0;
	private CommunalParser<SimpleResult> mParser1;
	/**
	 * Order id of the last delete request, kept so the delete can be resent after login (request
	 * code 11) or after refreshLogin(2).
	 */
	public String orderIdString = "";
	public static OrderFragmentMai newInstance() {
		OrderFragmentMai f = new OrderFragmentMai();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.order_list_activity, container, false);
		
		mActivity = (BaseActivity) getActivity();
		// findView must run before getBaseData, which sets the adapter on the list view, and
		// before init, which may stop the refresh spinner.
		findView();
		
		getBaseData();
		
		init();
		
		setListener();
		OrderFragment.notFromLogin = true;
		
		return contentView;
	}

	@Override
	public void dealHeaderClick(int type) {
	}

	@Override
	public void findView() {
		pull_down_listview = (ListView) contentView.findViewById(R.id.pull_down_listview);
		pull_down_view = (SwipeRefreshLayout)contentView.findViewById(R.id.swipe_refresh_widget);
		pull_down_view.setOnRefreshListener(this);
		// The spinner shows at once because init starts loading immediately.
		pull_down_view.setRefreshing(true);
	}

	@Override
	public void getBaseData() {
		mParser = new OrderMaiParser();
		mParser1 = new CommunalParser<SimpleResult>(SimpleResult.class);
		mList = new ArrayList<OrderMai>();
		 SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");     
	     Date   curDate   =   new   Date(System.currentTimeMillis());     
	     systemtime   =   formatter.format(curDate).replace(" ", "T");
		mAdapter = new OrderMaiAdapter(mList,mActivity,mTimeArrayList,this);
		pull_down_listview.setAdapter(mAdapter);
	}

	@Override
	public void init() {
		
		// An empty login value means no one is logged in; request code 10 makes onActivityResult
		// call connectNet once login returns RESULT_OK.
		if(ShareperfenceUtil.getLoginM().equals("")){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 10);
			pull_down_view.setRefreshing(false);
		}else{
			connectNet();
		}
		
	}

	@Override
	public void setListener() {
		pull_down_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The adapter check skips clicks while the empty-state adapter is showing, and the
				// size check keeps the index inside mList.
				if(mList!=null && parent.getAdapter() == mAdapter && position < mList.size() && mList.get(position).orderId != null){
					Bundle mBundle = new Bundle();
					mBundle.putString("orderId", mList.get(position).orderId);
					invoke(mActivity, OrderDetailMaiActivity.class, mBundle, 10);
				}
				
			}
			
			
		});
		
	}

	@Override
	public void connectNet() {
		// This is set before the login check, so in the login branch it stays true until
		// onActivityResult clears it, which blocks paging meanwhile.
		isRequesting = true;
		if(ShareperfenceUtil.getLoginM().equals("")){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 10);
			pull_down_view.setRefreshing(false);
		}else{
			// A new callback per request means connectSuccess starts false each time; type 0
			// routes the finish to setNetData.
			myHttpCallBack = new MyHttpCallBack(0);
			Map<String, String> parmas = new HashMap<String, String>();
			parmas.put("pageIndex", "" + pageIndex);
			parmas.put("m", ShareperfenceUtil.getLoginM());
			parmas.put("useCash", "false");
			DMHttpConnection.getData(mActivity, "http://backend.example/client/OrderList_show.do",
					parmas, mParser, myHttpCallBack);
		}
	}
	
	/**
	 * Sends a delete for one order using the type 1 callback. Unlike connectNet, it does not check
	 * the login value first.
	 */
	public void connectNet1(String orderId) {
		orderIdString = orderId;
		pull_down_view.setRefreshing(true);
		myHttpCallBack = new MyHttpCallBack(1);
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("orderId", orderIdString);
		parmas.put("m", ShareperfenceUtil.getLoginM());
		parmas.put("useCash", "false");
		DMHttpConnection.getData(mActivity, "http://backend.example/client/DeleteOrder.do",
				parmas, mParser1, myHttpCallBack);
	}
	/**
	 * Each message 1 takes 1000 ms off every entry above 1000 and posts itself again a second
	 * later. For example, 2500 becomes 1500, then 500. After that the entry is left alone, and an
	 * order with projectType 6 and orderStatus 1 moves to status 2. The tick stops once no entry
	 * is above 1000, unless the list is empty.
	 */
	private Handler handler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                	boolean isNeedCountTime = false;
                	// 列表为空时继续计时
                	if (mTimeArrayList.size() == 0) {
						isNeedCountTime = true;
					}
                	for (int i = 0; i < mTimeArrayList.size(); i++) {
						long time = mTimeArrayList.get(i);
						if (time > 1000) {
							// 剩余时间大于1秒时继续倒计时
							isNeedCountTime = true;
							mTimeArrayList.set(i, time - 1000);
						} else{
							//倒计时结束
							if (mList.get(i).projectType==6 && mList.get(i).orderStatus==1) {
								mList.get(i).orderStatus=2;
							}
						}
					}
					mAdapter.notifyDataSetChanged();
					if (isNeedCountTime) {
						handler.sendEmptyMessageDelayed(1, 1000);
					}
                    break;
            }
        };
    };
	
	boolean isTiao;
	public class MyHttpCallBack extends HttpCallBack {
		/**
		 * Only OnNetNewDataSuccess sets this, so cache-read and not-modified callbacks never reach
		 * setNetData or setNetData1.
		 */
		boolean connectSuccess = false;
		int type = 0;
		public MyHttpCallBack(int type) {
			this.type = type;	}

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
			// Shows the empty-state adapter; a later successful load puts mAdapter back, because
			// setNetData checks the adapter type.
			pull_down_listview.setAdapter(new ProjectNODataListAdapter(mActivity));
		}

		@Override
		public void OnNetFinish(int code, String result) {
			super.OnNetFinish(code, result);
			// Runs after both success and failure, so the spinner and the request flag are always
			// reset here.
			isRequesting = false;
			pull_down_view.setRefreshing(false);
			if(type==0 && connectSuccess)
			    setNetData();
			
			if(type==1 && connectSuccess)
			    setNetData1();
		}

	}

	@Override
	public void setNetData() {
		count = 0;
		if(mParser.mOrderMaiResult!=null){
			switch (mParser.mOrderMaiResult.errorCode) {
			case 0:
				/*判断返回数据是否为空*/
				if (mParser.mOrderMaiResult.obj != null&&mParser.mOrderMaiResult.obj.orderList!=null&&mParser.mOrderMaiResult.obj.orderList.userOrderInfos!=null) {
					total = mParser.mOrderMaiResult.obj.orderList.total;
					// Pages build up in mList; only connectNetRepeat clears it, so the scroll
					// listener can extend the list.
					mList.addAll(mParser.mOrderMaiResult.obj.orderList.userOrderInfos);
					// All times are rebuilt for the whole list, not just the new page, so earlier
					// orders are measured against the newest server time.
					mTimeArrayList.clear();
	            	count+=10;
	            	systemtime = mParser.mOrderMaiResult.obj.systemTime.replace("T", " ");
	            	sumTime = mParser.mOrderMaiResult.obj.ordersExpiredTime;
	            	for (int i = 0; i < mList.size(); i++) {
	            		OrderMai mOrderMai = mList.get(i);
	            		String startTime = mOrderMai.createTime.replace("T", " ");
	            		Date startDate = DateAndTimeUtil.getFormatString(startTime);
	            		Date systemDate = DateAndTimeUtil.getFormatString(systemtime);
	            		// Remaining = createTime - server time + expiry. An order created at
	            		// 10:00:00, with server time 10:05:00 and expiry 900 s, gives -300000 +
	            		// 900000 = 600000 ms.
	            		long onleTime = startDate.getTime() - systemDate.getTime() + sumTime * 1000;
	            		mTimeArrayList.add(onleTime);
					}
	            	// Holds the same list object as mTimeArrayList, not a copy.
	            	mTimeArrayList1 = mTimeArrayList;
            		if(!(pull_down_listview.getAdapter() instanceof OrderMaiAdapter)){
            			pull_down_listview.setAdapter(mAdapter);
            		}
            		mAdapter.notifyDataSetChanged();
            		
            		if (mList.size() <= 0)
						pull_down_listview.setAdapter(new ProjectNODataListAdapter(mActivity));
            		
            		if (mList.size() < total) {
						// Installed only while fewer than total orders are loaded. It removes
						// itself before loading the next page, and setNetData installs it again if
						// more remain.
						pull_down_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
							@Override
							public void onScrollStateChanged(AbsListView view,
									int scrollState) {
								
							}
							
							@Override
							public void onScroll(AbsListView view, int firstVisibleItem,
									int visibleItemCount, int totalItemCount) {
								if((firstVisibleItem+visibleItemCount)==totalItemCount && mList.size()>0 && mList.size()<total && !isRequesting){
									// curTime limits page loads to one per second when scroll
									// events come in quickly.
									if(System.currentTimeMillis()-curTime>1000){
										pull_down_listview.setOnScrollListener(null);
										curTime=System.currentTimeMillis();
							        	pageIndex++;
							        	DaoJiShi = false;
							        	isTiao = true;
							        	isRequesting = true;
							        	connectNet();
									}
						        }
								
							}
						});
					}
            		
				}else {
					pull_down_listview.setAdapter(new ProjectNODataListAdapter(mActivity));
				}
            	// Removing pending ticks before sending one keeps a single once-a-second chain,
            	// even after repeated loads.
            	handler.removeMessages(1);
                	handler.sendEmptyMessage(1);
            	mAdapter.notifyDataSetChanged();
				break;
				
			case  1:
				count = 10;
				// isTiao is set by pull-to-refresh and paging, so the login screen opens here only
				// for loads the user started.
				if(isTiao){
					LoginActivity.invoke(mActivity, LoginActivity.class, 10);
					LoginUser.clearLoginState(mActivity);
				}
				
				break;
			case 2:
				count = 10;
				if (!TextUtils.isEmpty(mParser.mOrderMaiResult.err)) {
					toast(mParser.mOrderMaiResult.err);
				}
				mActivity.stopProgressDialog();
				break;
			case 3:
				count = 10;
				// refreshLogin(1) leads to onRefreshLogin with code 1, which reloads the list.
				refreshLogin(1);
				break;
				
			default:
				break;
			}
		}
		
	}
@Override
    protected void onRefreshLogin(int code,boolean isRefresh) {
    	super.onRefreshLogin(code,isRefresh);
    	if (isRefresh) {
			if (code == 1) {
				if (ShareperfenceUtil.getLoginM().equals("")) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);

					startActivityForResult(intent, 10);

					pull_down_view.setRefreshing(false);
				} else {
					connectNet();
				}
			} else if (code == 2) {
				connectNet1(orderIdString);
			}
		} else {
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), 10);
		}
    }
	public void setNetData1() {
		if(mParser1.t!=null){
			switch (mParser1.t.errorCode) {
			case 0:
				DaoJiShi = false;
				// A successful delete reloads from page 1, so the removed order disappears and the
				// times are rebuilt.
				connectNetRepeat();
				toast("删除成功");
				break;
				
			case  1:
				Intent intent = new Intent(mActivity, LoginActivity.class);

				// Request code 11 makes onActivityResult resend the delete after login.
				startActivityForResult(intent, 11);
				break;
			case 2:
				if (!TextUtils.isEmpty(mParser1.t.error)) {
					toast(mParser1.t.error);
				}
				mActivity.stopProgressDialog();
				break;
			case 3:
				refreshLogin(2);
				break;
				
			default:
				break;
			}
		}
		
	}

	@Override
	public void onRefresh() {
		DaoJiShi = false;
		isTiao = true;
		connectNetRepeat();
	}
	public void connectNetRepeat() {
		// Pages, orders, and times are cleared together so mList and mTimeArrayList stay aligned
		// by index.
		pageIndex = 1;
		mTimeArrayList.clear();
		mList.clear();
		count = 0;
		if(ShareperfenceUtil.getLoginM().equals("")){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 10);
			pull_down_view.setRefreshing(false);
			// Stays true until onActivityResult, so the scroll listener cannot page while the
			// login screen is open.
			isRequesting = true;
		}else{
			connectNet();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			connectNet();
		}else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
			connectNet1(orderIdString);
		}
		// Cleared for any result, including a cancelled login, so loading can start again.
		isRequesting = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending tick so the countdown stops posting once the fragment is destroyed.
		handler.removeMessages(1);
	}
	
}
