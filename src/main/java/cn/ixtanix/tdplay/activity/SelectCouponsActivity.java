/*
 * Lets the user pick one coupon and returns it to the caller with RESULT_OK under the "coupon"
 * extra. The starting list comes from the DiscountContainer passed through invoke. The header
 * buttons open a dialog that adds a coupon code to the account. After a code is added, the
 * BuyEntity passed alongside is used to request the order confirmation again, and handlerNew and
 * initView replace the shown coupons with its buyNowDiscount list. That request is made only when
 * a BuyEntity of type 0 or 1 was passed.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.CouponListAdapter;
import cn.ixtanix.tdplay.model.CouponData;
import cn.ixtanix.tdplay.model.OrderConfirmResult;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.parser.OrderConfirmBuyNowParser;
import cn.ixtanix.tdplay.pull.refresh.PullDownView;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.AddCouponDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectCouponsActivity extends BaseActivity implements View.OnClickListener {
	CouponData.DiscountContainer container;

	private List<CouponData.Coupon> mCouponList;
	/**
	 * Coupons to show: first the intent's container list, later replaced by the refreshed
	 * order-confirm list before initView runs again.
	 */
	public List<CouponData.Coupon> mListData;

	private ListView mListView;
	private CouponListAdapter mListAdapter;
	private CommonParser<CouponData> mCouponParser;

	private boolean hasNext = true;
	private boolean isRequesting;
	private boolean isScrollEnd;

	private int mPageIndex;
	private LinearLayout mNoneView;
	private AddCouponDialog mCouponDialog;

	PullDownView pullDownView;
	OrderConfirmResult orderConfirmResult;
	OrderConfirmBuyNowParser orderConfirmBuyNowParser;

	String priceid;
	String sum;
	String loginkey;
	String DeliveryAddressId;
	String DelivMethodId;

	String cityid;
	String seatids;

	BuyEntity buyEntity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_coupons);
		// Both extras may be absent. A null container leaves the list empty, and a null BuyEntity
		// means adding a coupon does not refresh the list.
		container = (CouponData.DiscountContainer) getIntent().getSerializableExtra("container");
		if (container != null) {
			mListData = container.list;
		}
		buyEntity = (BuyEntity) getIntent().getSerializableExtra("BuyEntity");
		initExtras();
		initView();
		registerListener();
	}

	private void initExtras() {
	}

	/**
	 * Runs again after each successful refresh and builds a new mCouponList, parser and adapter,
	 * so the list then holds only the current mListData.
	 */
	private void initView() {
		mCouponList = new ArrayList<CouponData.Coupon>();
		mCouponParser = new CommonParser<CouponData>(CouponData.class);

		mNoneView = (LinearLayout) findViewById(R.id.none_view);
		pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		pullDownView.init();
		pullDownView.setFooterView(R.layout.footer_item);
		pullDownView.showFooterView(false);
		pullDownView.setOnRefreshListener(new PullDownView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling down reloads nothing; the refresh just ends at once.
				pullDownView.notifyRefreshComplete();
			}
		});

		mListView = pullDownView.getListView();
		mListAdapter = new CouponListAdapter(this, -1);
		mListView.setAdapter(mListAdapter);
		// A null or empty list leaves the adapter without data.
		if (mListData != null && mListData.size() > 0) {
			mCouponList.addAll(mListData);
			mListAdapter.setList(mCouponList);
			mListAdapter.notifyDataSetChanged();
		}

	}

	private void registerListener() {
		findViewById(R.id.ray_header_left).setOnClickListener(this);
		findViewById(R.id.ll_header_left).setOnClickListener(this);
		findViewById(R.id.btn_header_right).setOnClickListener(this);
		findViewById(R.id.ray_detail).setOnClickListener(this);

		pullDownView.setPullDownViewOnItemClickListener(new PullDownView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes the adapter's current list; a null entry leaves the screen
				// open.
				CouponData.Coupon mCoupon = mListAdapter.getList().get(position);
				if (mCoupon != null) {
					Intent intent = new Intent();
					intent.putExtra("coupon", mCoupon);
					SelectCouponsActivity.this.setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only these two ids open the add-coupon dialog; ray_header_left and ray_detail are
		// registered above but have no case here.
		switch (v.getId()) {
		case R.id.ll_header_left:
		case R.id.btn_header_right:
			startCouponDialog();
			break;
		}
	}

	private void startCouponDialog() {
		mCouponDialog = new AddCouponDialog(SelectCouponsActivity.this, R.style.custom_dialog_style);
		mCouponDialog.show();
		mCouponDialog.setOnDialogClickListener(new AddCouponDialog.OnDialogClickListener() {
			@Override
			public void onSure(String info) {
				addCouponWork(info);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	private void addCouponWork(String info) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", ShareperfenceUtil.getLoginM());
		map.put("couponCode", "" + info);
		// Sends the stored login value as "m" together with the entered code.
		DMHttpConnection.getData(this, "http://api.ticketapp.example/mapi/Discount/addDiscount.aspx", map, new DMHttpConnection.ICallback() {
			@Override
			public void onResponse(int what, String obj) {
				// On failure the dialog stays open and shows the server text, so the user can try
				// another code.
				if (what == DMHttpConnection.SUCCESS) {
					mCouponDialog.dismiss();
					if (buyEntity != null) {
						// Type 0 copies price id and sum, and type 1 copies city and seat ids;
						// both also copy the login key and delivery ids. Any other type, or no
						// BuyEntity, only closes the dialog.
						if (buyEntity.type == 0) {
							priceid = buyEntity.priceid;
							sum = buyEntity.sum;
							loginkey = buyEntity.loginkey;
							DelivMethodId = buyEntity.DelivMethodId;
							DeliveryAddressId = buyEntity.DeliveryAddressId;
							initDataNew();
						} else if (buyEntity.type == 1) {
							cityid = buyEntity.cityid;
							seatids = buyEntity.seatids;
							loginkey = buyEntity.loginkey;
							DelivMethodId = buyEntity.DelivMethodId;
							DeliveryAddressId = buyEntity.DeliveryAddressId;
							initDataNew();
						}
					}

				} else {
					mCouponDialog.setErrorInfo(obj);
				}
			}
		});
	}

	@Override
	public void dealHeaderClick(int headerBtnId) {
		if (headerBtnId == HEADER_LEFT)
			finish();
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {

	}

	/**
	 * Starts the picker for a result; the caller gets the chosen coupon as the serializable
	 * "coupon" extra in onActivityResult with reqCode.
	 */
	public static void invoke(Activity act, int reqCode, CouponData.DiscountContainer mContainer,BuyEntity buy) {
		Intent mIntent = new Intent(act, SelectCouponsActivity.class);
		mIntent.putExtra("container", mContainer);
		mIntent.putExtra("BuyEntity", buy);
		act.startActivityForResult(mIntent, reqCode);

	}

	/**
	 * Order inputs carried through the intent, so this class and all its fields must stay
	 * serializable.
	 */
	public static class BuyEntity implements Serializable {
		int type;
		String priceid;
		String sum;
		String loginkey;
		String DeliveryAddressId;
		String DelivMethodId;

		String cityid;
		String seatids;
	}

	public int type = 0;

	public void initDataNew() {
		// With no stored login the screen closes instead of sending a request.
		if (ShareperfenceUtil.getLoginM().equals("")) {
			toast("请登录后操作");
			finish();
		} else {
			startProgressDialog();
			HashMap<String, String> parmas = new HashMap<String, String>();
			parmas.put("priceid", priceid);
			parmas.put("sum", sum);
			parmas.put("m", loginkey);
			parmas.put("DelivMethodId", DelivMethodId);
			parmas.put("DeliveryAddressId", DeliveryAddressId);
			orderConfirmBuyNowParser = new OrderConfirmBuyNowParser();
			// Type 1 adds city and seat ids and uses the seat-based confirm call; any other type
			// uses the price-and-sum call.
			if (buyEntity.type == 1) {
				parmas.put("cityid", cityid);
				parmas.put("seatids", seatids);
				DamaiHttpUtil.getOrderConfirmBySeatNew(mContext, parmas, orderConfirmBuyNowParser, handlerNew, false);
			} else {
				DamaiHttpUtil.getOrderConfirmByPriceAndSumNew(mContext, parmas, orderConfirmBuyNowParser, handlerNew, false);
			}
		}
	}

	/**
	 * On success a true os flag swaps in buyNowDiscount and rebuilds the view, while false shows
	 * the server error. CASH_SUCCESS, CASH_FAIL and NET_FINISH are ignored, and any other code
	 * shows the default toast.
	 */
	Handler handlerNew = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			if (msg.what == DMHttpConnection.SUCCESS) {
				orderConfirmResult = orderConfirmBuyNowParser.ocr;
				if (orderConfirmResult.os) {
					mListData = orderConfirmResult.buyNowDiscount;
					initView();
				} else {
					toast(orderConfirmResult.error);
				}
			} else if (msg.what != DMHttpConnection.CASH_SUCCESS && msg.what != DMHttpConnection.CASH_FAIL && msg.what != DMHttpConnection.NET_FINISH) {
				toast();
			}
		}
	};

}
