/*
 * Shows the seat map for one stand of one session and keeps the shared seat selection,
 * RegionActivity.selectedList, in step with the server. init reads the city, session and stand ids
 * from the intent and requests the seat layout. Its handler builds a SeatView, marks seats that
 * are already selected and then asks for the latest seat states. The states handler drops any
 * selected seat whose state has changed. The confirm button or header type 5 sends the joined seat
 * ids for an invalid-seat check. An empty answer opens the order confirmation screen, and
 * otherwise the reported seats are removed from the selection.
 */
package cn.ixtanix.tdplay.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.choose_seat.RegionSeatInfo;
import cn.ixtanix.tdplay.activity.choose_seat.Seat;
import cn.ixtanix.tdplay.activity.choose_seat.SeatData;
import cn.ixtanix.tdplay.activity.choose_seat.SeatInfo;
import cn.ixtanix.tdplay.activity.choose_seat.SeatNetGetData;
import cn.ixtanix.tdplay.activity.choose_seat.SeatPrice;
import cn.ixtanix.tdplay.activity.choose_seat.SeatState;
import cn.ixtanix.tdplay.imagedeal.ChooseSeatImageTools;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.view.SeatView;
import cn.ixtanix.tdplay.view.TouchView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/***
 * 选择座位页面
 * 
 */
public class SeatActivity extends BaseActivity {

	/**
	 * The activity itself, set in onCreate; it is passed to every SeatNetGetData request and to
	 * the alert dialog builder.
	 */
	Context context;
	/*** 关闭界面，清除数据 */
	private boolean isClearSelectedData = false;
	/**
	 * onStop clears this whenever it sets isClearSelectedData, so a resume after a stop always
	 * takes the redraw branch in showOnResume.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Pattern applied to df in init: at most one fractional digit, so 120.0 shows as "120" and
	 * 85.5 as "85.5" in the price legend.
	 */
	private String style = "0.#";
	private DecimalFormat df = new DecimalFormat();
	private boolean threadFlag = true;
	private boolean isDownLoadSeatStateData = true;
	public int currentScale = 0;

	public boolean flag = true;
	
	/**
	 * cityid, changCiId and kanTaiId come from the intent extras in init and are sent with each
	 * seat request; kanTaiName is stamped on seats added here and is the grouping key of the
	 * selected list.
	 */
	private int cityid;
	private long kanTaiId,changCiId;
	private String kanTaiName;
	
	private boolean isShowMenu = true;
	ImageView choose_arrow;

	/**
	 * Maps a price level to its SeatPrice and is filled from the layout response. setSeatView
	 * needs an entry for each selected seat's priceLevel, so it must be loaded before any selected
	 * row is drawn.
	 */
	private Hashtable<Long, SeatPrice> priceColorHt;
	private TouchView tView;
	private SeatView seatView;
	public int initBottom, initLeft, initRight, initTop;
	/**
	 * Seat id to state. It is filled from the layout data and then overwritten by the seat-state
	 * and invalid-seat results. It is passed to the SeatView constructor, and each later write is
	 * followed by seatView.invalidate().
	 */
	private Hashtable<Long, Short> seatestate = new Hashtable<Long, Short>();
	LinearLayout selected_seat_layout;
	LinearLayout add_priceView;
	Button gotoOrder;

	private int selecttype = 0;
	ChooseSeatImageTools mChooseSeatImageTools;
	String param;
	TextView total_price, total_sum;
	View showPriceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.seatactivity, LAYOUT_TYPE_HEADER);
		setTitle("选择座位");
		context = this;
		mChooseSeatImageTools = ChooseSeatImageTools
				.getInstance(context);
		onWindowFocusChanged();
		// init looks up views, so it must run after setView has inflated the layout.
		init();
	}

	/**
	 * Handles the seat layout response. It loads prices and states, builds and attaches the
	 * SeatView, draws the selected list, then chains the seat-state request, whose handler closes
	 * the progress dialog.
	 */
	private Handler handerSeatActiveData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case DMHttpConnection.SUCCESS:
					if (msg != null) {
						SeatData result = (SeatData) msg.obj;
						
						// 价格颜色列表
						ArrayList<SeatPrice> cuPriceList = result.seatPriceList;
						// 座位列表的全部座位信息
						SeatState seatState = result.seatState;
						priceColorHt = result.priceColorHt;
						// 获取所有座位地图
						RegionSeatInfo rseatlist = result.regionSeatInfo;

						RelativeLayout viewLLL = (RelativeLayout) findViewById(R.id.seatRootView);
						tView = (TouchView) findViewById(R.id.touchImageView);
						
						// States are copied in before the SeatView is created, so the view starts
						// with them.
						for (int i = 0; i < seatState.seatInfo.size(); i++) {
							seatestate.put(seatState.seatInfo.get(i).seatId,
									seatState.seatInfo.get(i).seatState);
						}
						
						seatView = new SeatView(SeatActivity.this,
								SeatActivity.this, cuPriceList, seatestate,
								kanTaiName);
						seatView.setLayoutParams(new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.FILL_PARENT));
						
						// Seats already in the shared selection (matched by id) are flagged
						// selected, so returning to a stand restores their highlight; unmatched
						// seats keep the flag they arrived with.
						if(rseatlist != null){
							int count = rseatlist.seatList.size();
							for(int i=0; i<count; i++){
								Seat seat = rseatlist.seatList.get(i);
								if(RegionActivity.selectedList != null){
									for(int j=0; j<RegionActivity.selectedList.size(); j++){
										Seat selectedSeat = RegionActivity.selectedList.get(j);
										if(seat.id == selectedSeat.id){
											seat.isSelected = true;
											break;
										}
									}
								}
							}
							seatView.Add(rseatlist);
						}
						viewLLL.addView(seatView);
						// Runs only after priceColorHt has been assigned above, which setSeatView
						// depends on.
						drawSelectedListView();
						SeatNetGetData.getSeatState(cityid,changCiId,
								kanTaiId, context, handlerSeatState);
					}
					break;
				default:
					stopProgressDialog();
					toast();
					break;
				}
			} catch (Exception e) {
				stopProgressDialog();
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Handles the invalid-seat check for seatids; the response lists the ids among them that
	 * cannot be bought.
	 */
	private Handler handerInvalidSeat = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				stopProgressDialog();
				switch (msg.what) {
				case DMHttpConnection.SUCCESS:
					// 此处添加对座位的处理
					if (msg.obj != null) {
						@SuppressWarnings("unchecked")
						ArrayList<Long> jObj = (ArrayList<Long>) msg.obj;
						if (jObj.size() > 0) {
							boolean isCanceled = false;
							for (int i = 0; i < jObj.size(); i++) {
								long seatId = jObj.get(i);
								// Each reported id is written as state 4 so the map draws it that
								// way after invalidate.
								seatestate.put(seatId, (short)4);
								// Breaks right after the removal, so iteration never continues
								// over the shifted list.
								for(int j = 0; j<RegionActivity.selectedList.size();j++){
									Seat seat = RegionActivity.selectedList.get(j);
									if(seatId == seat.id){
										RegionActivity.selectedList.remove(seat);
										//变动所选座位已经不可选状态
										seatView.removeSelect(seat.id);
										isCanceled = true;
										break;
									}
								}
							}
							// The list is redrawn and the user warned only if a reported seat was
							// actually in the selection.
							if (isCanceled) {
								drawSelectedListView();
								toast("您所选择的座位存在已被人购买的，请重新选择其它!");
							}
							if (seatView != null)
								seatView.invalidate();
						} else {
							// An empty list means none of the sent seats was rejected, so the
							// order goes ahead with the seatids built by the click handler.
							goToConfirmOrder();
						}
					}
					break;
				default:
					toast();
					break;
				}
			} catch (Exception e) {
			}

		}
	};

	/**
	 * Handles the seat-state refresh; only code 100 is processed, and any other code just closes
	 * the dialog.
	 */
	private Handler handlerSeatState = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				stopProgressDialog();
				switch (msg.what) {
				case 100:
					SeatState seatState = (SeatState) msg.obj;
					boolean isUpdate=false;
					try {
						for (int i = 0; i < seatState.seatInfo.size(); i++) {
							SeatInfo seatInfo = seatState.seatInfo.get(i);
							seatestate.put(seatInfo.seatId, seatInfo.seatState);
						}
						if (RegionActivity.selectedList != null) {
							// Iterator.remove lets seats be dropped during traversal without a
							// ConcurrentModificationException.
							for (Iterator<Seat> i = RegionActivity.selectedList.iterator(); i.hasNext();) {
								Seat s = i.next();
								Short st = seatestate.get(s.id);
								// A selected seat is dropped only if its state is known and not 2.
								// Example: state 3 means it is removed, state 2 means it stays,
								// and a seat with no entry also stays.
								if (st != null&&st!=2) {
									isUpdate=true;
									i.remove();
									seatView.removeSelect(s.id);
								}
							}
							if(isUpdate){
								drawSelectedListView();
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
				    			builder.setTitle("更新信息");
				    			builder.setMessage("您所选择的座位存在已被人购买!");
				    			// The button only dismisses the dialog; the seats have already
				    			// been removed above.
				    			builder.setPositiveButton("继续选择",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										
									}
				    			});
				    			builder.show();
							}
							if (seatView != null) {
								seatView.invalidate();
							}
						}
					} catch (Exception e) {
					}
					break;
				}
			} catch (Exception e) {

			}

		}

	};
	/**
	 * Comma-joined selected ids, built by the confirm button or header type 5, sent to the invalid
	 * check and then passed to the confirmation screen.
	 */
	private String seatids;

	/** 跳至确定购买界面 */
	private void goToConfirmOrder() {
		
		// Started with FINISH_REQUEST; onActivityResult closes this screen too when the result is
		// FINISH_ACTIVITY.
		Intent intent = new Intent(SeatActivity.this,
				OrderConfirmChooseSeatActivity.class);
		intent.putExtra("cityid", cityid);
		intent.putExtra("seat_ids", seatids);
		startActivityForResult(intent, FINISH_REQUEST);
	}



	/**
	 * Builds the price legend with four items per horizontal row: i % 4 == 0 starts a new row, so
	 * 6 prices give rows of 4 and 2. Weight 1 lets the items of a row share its width.
	 */
	public void addPriceAndColorView(ArrayList<SeatPrice> cuPriceList) {
		LinearLayout llPriceAndColor = (LinearLayout) findViewById(R.id.priceAndColor);
		llPriceAndColor.setOrientation(LinearLayout.VERTICAL);
		LinearLayout llPriceAndColor2 = null;

		for (int i = 0; i < cuPriceList.size(); i++) {
			if (i % 4 == 0) {
				llPriceAndColor2 = new LinearLayout(context);
				llPriceAndColor2.setOrientation(LinearLayout.HORIZONTAL);
				// addView turns these RelativeLayout params into LinearLayout.LayoutParams, which
				// is why the cast after it succeeds.
				llPriceAndColor2.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				llPriceAndColor.addView(llPriceAndColor2);

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llPriceAndColor2
						.getLayoutParams();
				lp.bottomMargin = 5;
				llPriceAndColor2.setLayoutParams(lp);
			}

			SeatPrice price = cuPriceList.get(i);

			LinearLayout llPriceListItem = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.seat_price_list, null);
			ImageView tvPriceColor = (ImageView) llPriceListItem
					.findViewById(R.id.tvPriceColor);
			TextView tvPriceValue = (TextView) llPriceListItem
					.findViewById(R.id.tvPriceValue);

			// priceColor is prefixed with "#", so it must be a hex string Color.parseColor accepts
			// or it throws IllegalArgumentException.
			tvPriceColor.setBackgroundColor(Color.parseColor("#"
					+ price.priceColor));
			tvPriceValue.setText(df.format(price.priceValue));
			// Never null here, because index 0 always creates the first row.
			llPriceAndColor2.addView(llPriceListItem);

			// The item was inflated with a null root, so addView gave it default LinearLayout
			// params, which are then adjusted.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llPriceListItem
					.getLayoutParams();
			lp.gravity = Gravity.CENTER;
			lp.weight = 1;
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			llPriceListItem.setLayoutParams(lp);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		threadFlag = false;
	}

	/**
	 * Returns true only when the selected-seat panel was open and has just been closed.
	 */
	public boolean hideMenu() {
		Log.i("aa", "hideMenu");
		boolean isHide = false;
		if (add_priceView.getVisibility() == View.VISIBLE) {
			closePriceView();
			isHide = true;
		} else {
			isHide = false;
		}
		return isHide;
	}

	public void onWindowFocusChanged() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	}

	/**
	 * Adds the seat only if no entry with the same id exists, and tags it with this stand's name
	 * for grouping in drawSelectedListView.
	 */
	public void addSelectedSeat(Seat seat) {
		try {
			boolean isexSeat = false;
			for (int i = 0; i < RegionActivity.selectedList.size(); i++) {
				if (RegionActivity.selectedList.get(i).id == seat.id) {
					isexSeat = true;
				}
			}
			if (!isexSeat) {
				seat.kanTaiName = kanTaiName;
				RegionActivity.selectedList.add(seat);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Removes the first entry whose id matches, which need not be the same object as seat.
	 */
	public void removeSelectedSeat(Seat seat) {
		try {
			for (int i = 0; i < RegionActivity.selectedList.size(); i++) {
				if (RegionActivity.selectedList.get(i).id == seat.id) {
					RegionActivity.selectedList.remove(RegionActivity.selectedList.get(i));
					return;
				}
			}
		} catch (Exception e) {
		}
	}


	public void init() {
		try {
			// Must run before addPriceAndColorView formats any price with df.
			df.applyPattern(style);
			Bundle bundle = getIntent().getExtras();
			cityid = bundle.getInt("cityid");
			changCiId = bundle.getLong("changCiId");
			kanTaiId = bundle.getLong("kanTaiId");
			kanTaiName = bundle.getString("kanTaiName");
			toast("您已进入“" + kanTaiName + "”!");
			
			showPriceView = findViewById(R.id.show_price_view);
			total_price = (TextView) findViewById(R.id.total_price);
			total_sum = (TextView) findViewById(R.id.total_num);
			gotoOrder = (Button) findViewById(R.id.confirm_order);
			add_priceView = (LinearLayout) findViewById(R.id.choosen_seat_view);
			choose_arrow = (ImageView) findViewById(R.id.choose_arrow);
			total_price.setText("0");
			total_sum.setText("(0张)");
			eventListener();
			SeatNetGetData.getSeatActiveData(cityid,changCiId,kanTaiId, context,handerSeatActiveData);
		} catch (Exception e) {
		}
		// Outside the try, so the dialog is always shown; the layout or states handler closes it.
		startProgressDialog();
	}
	
	/**
	 * The price view toggles the selected-seat panel only while at least one seat is selected.
	 */
	public void eventListener() {
		showPriceView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (RegionActivity.selectedList != null && RegionActivity.selectedList.size() > 0) {
					if (add_priceView.getVisibility() == View.VISIBLE) {
						closePriceView();
					} else {
						openPriceView();
					}
				}
			}
		});
		gotoOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {					
					// Ids 11 and 12 give ",11,12", and substring(1) yields "11,12".
					StringBuffer sb = new StringBuffer();
					if (RegionActivity.selectedList.size() > 0) {
						for (int i = 0; i < RegionActivity.selectedList.size(); i++) {
							long id = RegionActivity.selectedList.get(i).id;
							sb.append("," + id);
						}
						seatids = sb.toString().substring(1);
						startProgressDialog();

						SeatNetGetData.GetInvalidSeat(
								seatids, cityid, context,
								handerInvalidSeat);
					} else {
						toast("请选择座位!");
					}
				} catch (Exception e) {
				}

			}
		});
	}
	

	/***
	 * 代码执行从新进入页面
	 */
	private void showOnResume() {
		try {
			if (isClearSelectedData) {
				isDownLoadSeatStateData = true;
				if (isFirstLoad) {
					isFirstLoad = false;
				} else {
					if(RegionActivity.selectedList != null)
					if (RegionActivity.selectedList != null)Log.i("aa", "clearall");
					drawSelectedListView();
				}
			}

		} catch (Exception e) {

		}

	}

	@Override
	public void onStop() {
		super.onStop();
		isClearSelectedData = true;
		isFirstLoad = false;
		isDownLoadSeatStateData = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		isClearSelectedData = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		showOnResume();
	}

	/**
	 * 刷新已选座位列表
	 */
	@SuppressWarnings("unchecked")
	public void drawSelectedListView() {
		try {
			// 套票信息处理
			ArrayList<Integer> drawedCombineId = new ArrayList<Integer>();
			ArrayList<Seat> combineList = new ArrayList<Seat>();
			if (add_priceView != null)
				add_priceView.removeAllViews();
			totalPrice = 0;
			// Hides the panel when empty, but never shows it; only openPriceView does that.
			if (RegionActivity.selectedList.size() == 0) {
				add_priceView.setVisibility(View.GONE);
			}
			Hashtable<String, List<Seat>> areaGroup = new Hashtable<String, List<Seat>>();// 所选座位按kantai分组,

			for (int i = 0; i < RegionActivity.selectedList.size(); i++) {
				if (areaGroup.containsKey(RegionActivity.selectedList.get(i).kanTaiName)) {									
					areaGroup.get(RegionActivity.selectedList.get(i).kanTaiName).add(RegionActivity.selectedList.get(i));
				} else {
					List<Seat> seatlist = new ArrayList<Seat>();
					seatlist.add(RegionActivity.selectedList.get(i));
					areaGroup.put(RegionActivity.selectedList.get(i).kanTaiName,seatlist);
				}
			}
			Enumeration<String> e = areaGroup.keys();
			while (e.hasMoreElements()) {
				String key = e.nextElement();
				List<Seat> seatlist = areaGroup.get(key);
				
				RelativeLayout convertView = (RelativeLayout) getLayoutInflater().inflate(R.layout.selected_item, null);
				convertView.setVisibility(View.VISIBLE);
				add_priceView.addView(convertView);

				TextView regionNametextView = (TextView) convertView.findViewById(R.id.regionNametextView);
				regionNametextView.setText(key);
				int tempCombineId = 0;
				for (int i = 0; i < seatlist.size(); ++i) {

					// True for each seat except the last in its group, so every row but the last
					// shows its divider line.
					boolean flag = true;
					
					Seat seat = seatlist.get(i);
					if (i == seatlist.size() - 1) {
						flag = false;
					} else {
						flag = true;
					}

					// Example: group [A(5), B(0), C(5)]. At A both A and C are drawn and 5 is
					// recorded; B is drawn alone; at C the recorded id makes the loop skip it.
					if (seat.combineTaoPiaoId != 0) {
						combineList.clear();
						if (drawedCombineId.contains(seat.combineTaoPiaoId)) {
							continue;
						} else {
							if (tempCombineId != seat.combineTaoPiaoId) {
								tempCombineId = seat.combineTaoPiaoId;
							}
							
							combineList.add(seat);
							for (int j = i + 1; j < seatlist.size(); ++j) {
								Seat seat2 = seatlist.get(j);
								if (tempCombineId == seat2.combineTaoPiaoId) {
									combineList.add(seat2);
								}
							}
							drawedCombineId.add(seat.combineTaoPiaoId);
							// The same list grows through the loop and is the tag on each package
							// row, so every row ends up holding all package ids and its close
							// button removes the whole package.
							ArrayList<Long> list = new ArrayList<Long>();
							for (int k = 0; k < combineList.size(); ++k) {
								Seat s = combineList.get(k);
								list.add(s.id);
								totalPrice += s.seatValue;
								boolean flag2 = true;
								// If the package's first seat is not last in its group, all
								// package rows keep the divider; otherwise only the package's last
								// row hides it.
								if(!flag){
									if (k == combineList.size() - 1) {
										flag2 = false;
									} else {
										flag2 = true;
									}
								}
								View v = setSeatView(s, list, flag2);
								LinearLayout llTemp = (LinearLayout) convertView.findViewById(R.id.seatInfo);
								llTemp.addView(v);
							}
						}
					} else {
						View v = setSeatView(seat, null, flag);
						LinearLayout llTemp = (LinearLayout) convertView.findViewById(R.id.seatInfo);
						llTemp.addView(v);
						totalPrice += seat.seatValue;
					}
				}
			}

			// Two fixed decimals: 180 + 80.5 gives "260.50". The count is the list size, so each
			// package member counts as one ticket.
			DecimalFormat fnum = new DecimalFormat("##0.00");
			String dd = fnum.format(totalPrice);
			total_price.setText(dd);
			total_sum.setText("(" + RegionActivity.selectedList.size() + "张)");
			add_priceView.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Running sum for drawSelectedListView, reset to 0 at the start of each redraw.
	 */
	float totalPrice = 0;
	/**
	 * Builds one selected-seat row with a price-colored seat icon, a row/seat label, the area
	 * name, the price and a close button; flag controls the divider line.
	 */
	public View setSeatView(Seat s, ArrayList<Long> list, boolean flag) {

		RelativeLayout ll = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.selected_item_seatinfo, null);
		ImageView priceColor = (ImageView) ll.findViewById(R.id.priceColor);
		TextView paihao_text = (TextView) ll.findViewById(R.id.paihao_text);
		TextView quhao_text = (TextView) ll.findViewById(R.id.quhao_text);
		TextView seatPriceValue = (TextView) ll
				.findViewById(R.id.seatPriceValue);
		ImageView ivClose = (ImageView) ll.findViewById(R.id.ivClose);
		
		ImageView line_image = (ImageView)ll.findViewById(R.id.line_image);
		
		if(flag){
			line_image.setVisibility(View.VISIBLE);
		}else{
			line_image.setVisibility(View.GONE);
		}

		
		
		int color = Color
				.parseColor("#" + priceColorHt.get(s.priceLevel).priceColor);
		Bitmap currentSeat = mChooseSeatImageTools.getBitmapByColor(color,
				"seat");
		priceColor.setBackgroundDrawable(new BitmapDrawable(currentSeat));

		// 排号座位号
		String paihao = "";
		// A non-blank row number gives "5排12号"; otherwise the label is just "12号".
		if (s.rowNumber != null && !s.rowNumber.trim().equals("")) {
			paihao += s.rowNumber + "排";
		}
		paihao += s.seatNumber + "号";
		paihao_text.setText(paihao);

		// 区号
		String quhao = "";
		if (s.louName != null && !s.louName.trim().equals("")) {
			quhao += s.louName;
		}
		quhao_text.setText(quhao);
		seatPriceValue.setText(String.valueOf(s.seatValue));

		// Only package rows get a tag, and the close handler branches on it.
		if (list != null)
			ivClose.setTag(list);
		ll.findViewById(R.id.ivClose).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tagged row removes every package id from both the list and the map; an
						// untagged one removes s itself, the instance the row was built from.
						if (v.getTag() != null) {
							@SuppressWarnings("unchecked")
							ArrayList<Long> list = (ArrayList<Long>) v.getTag();
							for (int i = 0; i < list.size(); i++) {
								long seatId = list.get(i);
								for (int j = 0; j < RegionActivity.selectedList.size(); j++) {
									Seat sSeat = RegionActivity.selectedList.get(j);
									if (seatId == sSeat.id) {
										RegionActivity.selectedList.remove(sSeat);
										break;
									}
								}
								seatView.removeSelect(seatId);
							}
							drawSelectedListView();
						} else {
							RegionActivity.selectedList.remove(s);
							seatView.removeSelect(s.id);
							drawSelectedListView();
						}
					}
				});

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lp);
		return ll;

	}

	/**
	 * The arrow image follows the panel state: down when open, up when closed.
	 */
	public void openPriceView() {
		add_priceView.setVisibility(View.VISIBLE);
		choose_arrow.setBackgroundResource(R.drawable.area_jiantou_down);

	}

	public void closePriceView() {
		add_priceView.setVisibility(View.GONE);
		choose_arrow.setBackgroundResource(R.drawable.area_jiantou_up);
	}
	
	@Override
	public void dealHeaderClick(int type) {
		if (type == 4) {
			finish();
		}else if(type == 5){
			try {					
				StringBuffer sb = new StringBuffer();
				if (RegionActivity.selectedList.size() > 0) {
					for (int i = 0; i < RegionActivity.selectedList.size(); i++) {
						long id = RegionActivity.selectedList.get(i).id;
						sb.append("," + id);
					}
					seatids = sb.toString().substring(1);
					startProgressDialog();

					SeatNetGetData.GetInvalidSeat(
							seatids, cityid, context,
							handerInvalidSeat);
				} else {
					toast("请选择座位!");
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes FINISH_ACTIVITY back up and finishes, so the whole chain of screens closes after
		// an order.
		if(resultCode == FINISH_ACTIVITY){
			setResult(FINISH_ACTIVITY);
			finish();
		}
	}
}
