/*
 * Shows the electronic tickets of one order and fetches them from the network. onCreate sets full
 * screen brightness, reads the order id, wires the views and then calls display(), which sends the
 * request with a shared parser and a MyHttpCallBack. When cached or fresh data arrives, the
 * callback reads the parser's result and either fills the list or shows an error and closes.
 * Tapping a ticket's image shows it in the show_image overlay, and tapping the overlay hides it
 * again. Pull-to-refresh calls display() again.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.ETicket;
import cn.ixtanix.tdplay.model.ETicketResult;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.EticketListParser;
import cn.ixtanix.tdplay.pull.refresh.PullDownView;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.Toastutil;

import java.util.HashMap;
import java.util.List;

public class ETicketActivity extends BaseActivity {
	/**
	 * Set from the parser's result inside the callbacks, after the response has been parsed.
	 */
	private ETicketResult mETicketResult;
	View title;
	private PullDownView pullDownView;
	private ListView lv_list;

	
	
	/**
	 * One parser is created in initData and reused on every refresh; the callbacks read its
	 * mETicketResult, so it must exist before display() runs.
	 */
	private EticketListParser mEticketResultParser;
	ImageView show_image;


	/**
	 * Taken from the "orderId" intent extra and sent as the "id" request parameter.
	 */
	private String orderId;

	MyHttpCallBack mMyHttpCallBack;

	List<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ticket_activity);
		setTitle("查看电子票");
		setScreenLight();// 这里使屏幕变亮
		// Order matters: display() needs orderId and the parser from initData, and the callbacks
		// use pullDownView, which initView sets up.
		initData();
		initView();
		display();
	}

	/***
	 * 添加代码，使得电子票亮起来
	 */
	public void setScreenLight() {
		// 获取Window对象
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 重新设置亮度
		lp.screenBrightness = 1;
		// 刷新Window对象的属性值
		getWindow().setAttributes(lp);
	}

	protected void fillContent() {

		// The list is the parser's own ET list, not a copy, and the adapter reads it on every
		// call.
		listData = mEticketResultParser.mETicketResult.ET;

		// A new adapter is set on each successful load, so a refresh replaces what the list shows.
		adapter = new EticketListAdapter();
		lv_list.setAdapter(adapter);

	}

	LinearLayout ll_index;

	List<ETicket> listData;
	EticketListAdapter adapter;

	class EticketListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the ETicket; the data is read from listData in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled: only a new row is inflated and looked up, and recycled rows
			// reuse the holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.e_ticket_item,
						null);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.seat = (TextView) convertView
						.findViewById(R.id.tv_set);
				holder.price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.code = (TextView) convertView
						.findViewById(R.id.tv_code);
				holder.image = (ImageView) convertView
						.findViewById(R.id.iv_qrcode);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ETicket eTikcet = listData.get(position);
			holder.time.setText(eTikcet.StandAndFloor);
			if(eTikcet.StandAndFloor==null){
				eTikcet.StandAndFloor="";
			}
			holder.seat.setText(eTikcet.RowAndSeat);
			// A null or empty Price shows as empty; otherwise its first character is
			// dropped, so "¥180" shows as "180".
			holder.price.setText(eTikcet.Price == null || eTikcet.Price.isEmpty() ? "" : (eTikcet.Price).substring(1));
			holder.code.setText(eTikcet.ValidateNum);

			// The image address is a fixed host prefix joined to the ticket's Img path; it is kept
			// as the view's tag and reused by the click listener below.
			final String url ="http://mapi.example"+ eTikcet.Img;
		
			holder.image.setTag(url);
			holder.image.setMinimumHeight(280);
			holder.image.setMinimumWidth(280);

			imageLoader.displayImage(url, holder.image, options);
			
			Log.i("aa", "url---" + url);

			// The listener captures this row's url, so the overlay shows the same image as the
			// row.
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setshowImage(url);

				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView time, seat, price, code;
			ImageView image;
		}

	}

	/**
	 * Makes the overlay visible and loads the given url into it with the same loader options as
	 * the rows.
	 */
	public void setshowImage(String url) {
		show_image.setVisibility(View.VISIBLE);
		imageLoader.displayImage(url, show_image, options);
	}

	private void initData() {
		orderId = getIntent().getStringExtra("orderId");

		mEticketResultParser = new EticketListParser();

	}

	private void initView() {

		show_image = (ImageView) findViewById(R.id.show_image);
		show_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				show_image.setVisibility(View.GONE);
			}
		});

		title = findViewById(R.id.ll_header_left);
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		pullDownView.init();
		pullDownView.setFooterView(R.layout.footer_item);
		// The footer is set but hidden, because the whole list arrives in one response.
		pullDownView.showFooterView(false);
		pullDownView.setOnRefreshListener(new PullDownView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				display();
			}
		});
		lv_list = pullDownView.getListView();
	}

	private void display() {

		// A new callback with type 0 is made for each request; its handlers act only when type is
		// 0.
		mMyHttpCallBack = new MyHttpCallBack(0);

		// The request is sent only when checkMNull(LOGIN_REQUEST) returns false.
		if(!checkMNull(LOGIN_REQUEST)){
			startProgressDialog();
			HashMap<String, String> map = new HashMap<String, String>();
			// "m" is the stored login value; "id" is the order to fetch tickets for.
			map.put("m", ShareperfenceUtil.getLoginM());
			map.put("id", orderId);
			DamaiHttpUtil.getETicket(this, map, mEticketResultParser,
					mMyHttpCallBack);
		}
	}

	@Override
	public void dealHeaderClick(int key) {
		// 4: header back button
		if (key == 4) {
			finish();
		}
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {

	}

	public class MyHttpCallBack extends HttpCallBack {

		boolean readCashSuccess = false;
		int type=0;

		public MyHttpCallBack(int type) {
			this.type = type;
			readCashSuccess = false;
		}

		@Override
		public void OnReadCashSuccess(int code, String msg) {
			super.OnReadCashSuccess(code, msg);
			if (this.type == 0) {
				readCashSuccess = true;

				mETicketResult = mEticketResultParser.mETicketResult;
				if (mETicketResult != null
						&& mETicketResult.os
						&& mETicketResult.ET != null) {
					fillContent();
				}else if(mETicketResult!=null){
					toast(mETicketResult.error);
					finish();
				}else {
					toast();
				}
			}
		}

		@Override
		public void OnNetNewDataSuccess(int code, String msg) {
			super.OnNetNewDataSuccess(code, msg);
			if (this.type == 0) {
				mETicketResult = mEticketResultParser.mETicketResult;
				if (mETicketResult != null
						&& mETicketResult.os
						&& mETicketResult.ET != null) {
					fillContent();
				}else if(mETicketResult!=null){
					toast(mETicketResult.error);
					finish();
				}else {
					toast();
				}
			}

		}

		@Override
		public void OnNetNotModifySuccess(int code, String msg) {
			super.OnNetNotModifySuccess(code, msg);
			if (this.type == 0) {

			}
		}

		@Override
		public void OnNetFail(int code, String msg) {
			super.OnNetFail(code, msg);
			if (this.type == 0) {
				Toastutil.showToastNetError(mContext);
			}
		}

		@Override
		public void OnNetFinish(int code, String msg) {
			super.OnNetFinish(code, msg);
			// Runs after every request whatever its result, so the progress dialog is dismissed
			// and the pull refresh ends even after a failure.
			stopProgressDialog();
			pullDownView.notifyRefreshComplete();
		}

	}

}
