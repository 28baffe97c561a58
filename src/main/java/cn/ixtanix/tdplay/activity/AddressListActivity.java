/*
 * Shows the signed-in user's shipping addresses in a pull-to-refresh list, where a row can be
 * picked, edited or deleted and a footer link adds a new one. onCreate reads the intent extras,
 * builds the parsers and adapter, wires the listeners, then requests the list. Each request goes
 * through DamaiHttpUtil with a MyHttpCallBack whose type (0 list, 1 delete) decides whether
 * handleListData or handleDelData reads the outer response once the call finishes. Both handlers
 * switch on errorCode: 0 parses the inner data, 1 opens login, 2 shows the error and closes, and 3
 * refreshes login with a code that onRefreshLogin maps back to the same request. Add, edit and
 * login screens report back through onActivityResult, which reloads the list.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.Address;
import cn.ixtanix.tdplay.model.AddressDeleteResult;
import cn.ixtanix.tdplay.model.AddressList;
import cn.ixtanix.tdplay.model.DMBaseModel;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.pull.refresh.PullDownView;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.utils.Toastutil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收货地址列表
 * 
 */
public class AddressListActivity extends BaseActivity {

	private ListView lv_list;
	private AddressListAdapter adapter;
	private List<Address> list_data;
	private PullDownView pullDownView;
	private View mFooterView;
	private TextView tv_add;
	/**
	 * Set to "choose" by the caller, this makes a row tap return that address's PKID; otherwise a
	 * tap opens the editor.
	 */
	String type = "";
	/**
	 * Id of the caller's currently chosen address, compared as a string with each row's PKID to
	 * mark the selected row.
	 */
	String addressid = "";
	/**
	 * Two-stage parsing: mAddressBase reads the outer envelope (errorCode, error, data), then
	 * mAddressListParser turns its data field into an AddressList.
	 */
	private CommonParser<DMBaseModel> mAddressBase;
	private CommonParser<AddressList> mAddressListParser;
	/**
	 * The delete response is parsed the same way: mDelAddressBase for the envelope,
	 * mAddressDelParser for the inner result.
	 */
	private CommonParser<AddressDeleteResult> mAddressDelParser;
	private CommonParser<DMBaseModel> mDelAddressBase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.address_list_activity, LAYOUT_TYPE_HEADER);
		// initData must run before initView, which reads type for the title and attaches the
		// adapter created here.
		initData();
		initView();
		registerListener();
		requestData();

	}

	private void initData() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			type = b.getString("type");
			addressid = b.getString("addressid");
		}
		list_data = new ArrayList<Address>();
		adapter = new AddressListAdapter();
		mDelAddressBase = new CommonParser<DMBaseModel>(DMBaseModel.class);
		mAddressBase = new CommonParser<DMBaseModel>(DMBaseModel.class);
		mAddressListParser = new CommonParser<AddressList>(AddressList.class);
		mAddressDelParser = new CommonParser<AddressDeleteResult>(AddressDeleteResult.class);
	}

	/**
	 * 初始化地址列表
	 */
	private void initView() {
		pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		pullDownView.init();
		pullDownView.setFooterView(R.layout.footer_item);
		// The pull view's own footer stays hidden; the add-address link is attached separately as
		// a ListView footer below.
		pullDownView.showFooterView(false);
		mFooterView = View.inflate(this, R.layout.list_footer_add_address, null);
		tv_add = (TextView) mFooterView.findViewById(R.id.tv_add_address);

		pullDownView.setOnRefreshListener(new PullDownView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData();
			}
		});
		lv_list = pullDownView.getListView();

		if (StringUtils.isNullOrEmpty(type)) {
			setTitle(2, "收货地址");
		} else {
			setTitle(2, "选择收货地址");
		}

		// The footer is added before setAdapter, because older Android versions reject
		// addFooterView after an adapter is set.
		lv_list.addFooterView(mFooterView);
		lv_list.setAdapter(adapter);
	}

	private void registerListener() {
		pullDownView.setPullDownViewOnItemClickListener(new PullDownView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 选择地址
				if (position < list_data.size()) {
					// The bound check above skips the add-address footer, whose position equals
					// the list size (e.g. with 3 addresses the footer is position 3); it has its
					// own click listener.
					if (!TextUtils.isEmpty(type) && type.equals("choose")) {
						Intent intent = new Intent();
						// In choose mode only the PKID goes back, with RESULT_OK, and the screen
						// closes.
						intent.putExtra("pkid", list_data.get(position).PKID);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						// 修改地址
						Intent intent = new Intent();
						// The whole Address is passed for editing; request code 101 makes
						// onActivityResult reload the list on success.
						intent.putExtra("address", (Serializable) list_data.get(position));
						intent.setClass(mContext, AddAddressActivity.class);
						startActivityForResult(intent, 101);
					}
				}

			}
		});

		// 删除地址
		pullDownView.setPullDownViewOnItemLongClickListener(new PullDownView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so no item click fires after the dialog
				// opens.
				if (position > -1 && position < list_data.size()) {
					String[] items = { "删除收货地址" };
					final Address a = list_data.get(position);
					new AlertDialog.Builder(mContext).setTitle("操作").setItems(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (which == 0) {
								// The id is kept in a field so that a login refresh (code 1 in
								// onRefreshLogin) can retry deleteAddressData with the same
								// address.
								mPKID = a.PKID;
								deleteAddressData();
							}

						}
					}).show();
				}
				return true;
			}
		});

		// 添加一个新地址点击事件
		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AddAddressActivity.class);
				startActivityForResult(intent, 101);
			}
		});

	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		// checkMNull is given LOGIN_REQUEST, the request code that onActivityResult treats as the return
		// from login.
		if (super.checkMNull(LOGIN_REQUEST)) {
			return;
		}
		startProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		// The login value stored in preferences identifies the user for the request.
		map.put("m", ShareperfenceUtil.getLoginM());
		map.put("useCash", "false");
		DamaiHttpUtil.getAddressList(this, map, mAddressBase, new MyHttpCallBack(0));
	}

	/**
	 * 删除地址
	 */
	private void deleteAddressData() {
		if (super.checkMNull(LOGIN_REQUEST)) {
			return;
		}

		// -1 means no address was picked from the long-press dialog.
		if (mPKID == -1) {
			toast("删除失败！");
			return;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", ShareperfenceUtil.getLoginM());
		map.put("id", mPKID + "");
		map.put("useCash", "false");

		startProgressDialog();
		DamaiHttpUtil.deleteAddress(this, map, mDelAddressBase, new MyHttpCallBack(1));
	}

	/**
	 * 刷新列表
	 */
	private void handleListData() {

		// t is the envelope parsed from the response; when it is null nothing happens and the list
		// keeps its current rows.
		DMBaseModel baseModel = mAddressBase.t;
		if (baseModel != null) {
			Log.i("aa", "projectParser.mProjectContentResult.errorCode--" + baseModel.errorCode);
			int codes = baseModel.errorCode;
			switch (codes) {
			case 0:
				mAddressListParser.parser(baseModel.data);
				setData();
				break;
			case 1:
				// Login is opened with LOGIN_REQUEST, so its result returns to onActivityResult,
				// which reloads on RESULT_OK or closes otherwise.
				LoginActivity.invoke(this, LoginActivity.class, LOGIN_REQUEST);
				LoginUser.clearLoginState(mContext);
				break;
			case 2:
				toast(baseModel.error);
				finish();
				break;

			case 3:
				// Code 0 tells onRefreshLogin to repeat requestData once the login is refreshed.
				refreshLogin(0);
				break;
			}
		}
	}

	private long mPKID = -1;

	@Override
	public void onRefreshLogin(int code, boolean isRefresh) {
		// A failed refresh falls back to the full login screen.
		if (isRefresh) {
			if (code == 0) {// 请求列表
				requestData();
			}
			else if (code == 1) {// 删除
				deleteAddressData();
			}
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, LOGIN_REQUEST);
		}
	}

	/**
	 * 处理删除结果
	 */
	private void handleDelData() {

		DMBaseModel baseModel = mDelAddressBase.t;
		if (baseModel != null) {
			Log.i("aa", "projectParser.mProjectContentResult.errorCode--" + baseModel.errorCode);
			int codes = baseModel.errorCode;
			switch (codes) {
			case 0:
				mAddressDelParser.parser(baseModel.data);
				AddressDeleteResult delflag = mAddressDelParser.t;
				// Only s == 1 counts as deleted; the list is then fetched again so the removed row
				// disappears.
				if (delflag != null && delflag.s == 1) {
					toast("地址删除成功!");
					requestData();
				} else {
					toast("地址删除失败!");
				}
				break;
			case 1:
				LoginActivity.invoke(this, LoginActivity.class, LOGIN_REQUEST);
				LoginUser.clearLoginState(mContext);
				finish();
				break;
			case 2:
				toast(baseModel.error);
				finish();
				break;
			case 3:
				refreshLogin(1);
				break;
			}
		}
	}

	/**
	 * 刷新地址列表
	 */
	public void setData() {
		AddressList temp = mAddressListParser.t;
		// Clearing first means an empty or missing ad list leaves the screen with no rows rather
		// than stale ones.
		list_data.clear();
		if (temp.ad != null && temp.ad.size() > 0) {
			list_data.addAll(temp.ad);
		}

		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	class AddressListAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return list_data == null ? 0 : list_data.size();
		}

		@Override
		public Object getItem(int position) {

			// getItem and getItemId return placeholders; the click handlers read list_data by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view is inflated only when none is offered, and its holder
			// is kept in the tag to skip repeated findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.address_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
				holder.iv_triangle = (ImageView) convertView.findViewById(R.id.iv_triangle);
				holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Address address = list_data.get(position);
			holder.tv_name.setText(address.UserName);
			holder.tv_phone.setText(address.Phone);
			holder.tv_total.setText(address.Province + "  " + address.City + "  " + address.Region + "  " + address.Address);
			holder.iv_triangle.setVisibility(View.VISIBLE);
			// In choose mode a row is marked pressed when addressid is empty or "0" and it is the
			// first row, or when addressid equals its PKID; e.g. with PKIDs 12 and 15, addressid
			// "15" marks the second row and "0" marks the first.
			if (!StringUtils.isNullOrEmpty(type) && "choose".equals(type)) {
				if ((StringUtils.isNullOrEmpty(addressid) && position == 0) || (!StringUtils.isNullOrEmpty(addressid) && (addressid.equals("" + address.PKID)))
						|| (("0".equals(addressid)) && position == 0)) {
					holder.iv_triangle.setBackgroundResource(R.drawable.c_select_button_press);
				} else {
					holder.iv_triangle.setBackgroundResource(R.drawable.c_select_button_normal);
				}
			} else {
				// Outside choose mode the icon keeps whatever background the item layout gives it.
				holder.iv_triangle.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_phone;
			TextView tv_city;
			TextView tv_total;
			ImageView iv_triangle;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// After add or edit (101) the list reloads only on RESULT_OK. After login (LOGIN_REQUEST),
		// RESULT_OK reloads and any other result closes this screen.
		if (requestCode == 101) {// 添加或修改地址返回
			if (resultCode == Activity.RESULT_OK) {
				requestData();
			}
		}else if(requestCode==LOGIN_REQUEST){
			if (resultCode == Activity.RESULT_OK) {
				requestData();
			}  
			else{ 
				finish();
			}
		}  
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void dealHeaderClick(int type) {
		// Header click type 4 closes the screen.
		if (type == 4) {
			finish();
		}
	}

	public class MyHttpCallBack extends HttpCallBack {
		/**
		 * 0 routes the finished response to handleListData and 1 to handleDelData.
		 */
		int type = 0;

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
		public void OnNetNotModifySuccess(int code, String result) {
			super.OnNetNotModifySuccess(code, result);
		}

		@Override
		public void OnNetFail(int code, String result) {
			super.OnNetFail(code, result);
			Toastutil.showToastNetError(AddressListActivity.this);
		}

		@Override
		public void OnNetFinish(int code, String result) {
			super.OnNetFinish(code, result);
			// The progress dialog and pull-to-refresh animation are stopped before the response is
			// handled, since a handler may start a new request.
			stopProgressDialog();
			pullDownView.notifyRefreshComplete();
			if (type == 0) {
				handleListData();
			} else if (type == 1) {
				handleDelData();
			}
		}
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {

	}
}
