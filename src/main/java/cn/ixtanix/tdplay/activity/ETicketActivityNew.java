/*
 * Shows the electronic tickets of one order as swipeable pages, each with a front and a back side
 * that can be flipped. getTicketInfo reads the order id and state from the launching intent and
 * starts the request. When the request finishes, MyHttpCallBack passes the parsed ticket list to
 * init, which builds one page per ticket. Only the page on screen is filled: initView binds the
 * ticket at mCurrentPosition and points mViewAB, mViewA and mViewB at that page, and the
 * page-change listener repeats this on every swipe. The flip, enlarged-QR and share handlers all
 * act on those shared fields, so they work on the current page.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.TicketInfoData;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.DateAndTimeUtil;
import cn.ixtanix.tdplay.utils.Toastutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电子票
 */
public class ETicketActivityNew extends BaseActivity {
	private LinearLayout mBtn_back = null;
	
	private ImageView mIv_showImage = null;

	private TextView mTv_position = null;
	private TextView mTv_num = null;

	private ViewPager mPager = null;

	private RelativeLayout mRlayout_price = null;

	private View mViewAB = null;
	private View mViewA = null;
	private View mViewB = null;
	
	private MyPagerAdapter mAdapter_pager = null;

	private int mCurrentPosition = 0;

	/**
	 * State value passed in by the launcher; getTicketInfo hides the price row when it is 5.
	 */
	private int mState = 0;

	/**
	 * Order id from the intent extras, sent as the only request parameter.
	 */
	private String mOrderId = "0";

	/**
	 * Parser handed to the request; OnNetFinish reads its result, so it must exist before the call
	 * is made.
	 */
	private CommonParser<TicketInfoData> mParser = null;

	private List<TicketInfoData.ElecTicket> mElecTickets = null;

	/**
	 * True while the front side (mViewA) is the one shown. It is toggled at the end of each flip
	 * and set again from the page shown in initView.
	 */
	private boolean mRoateView = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eticket);

		findView();
		setListener();
		getTicketInfo();
	}

	@Override
	public void dealHeaderClick(int id) {
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {
	}

	private void findView() {
		mBtn_back = (LinearLayout) findViewById(R.id.btn_back);

		mIv_showImage = (ImageView) findViewById(R.id.show_image);
		mTv_position = (TextView) findViewById(R.id.tv_position);
		mTv_num = (TextView) findViewById(R.id.tv_num);
		mPager = (ViewPager) findViewById(R.id.pager);
		mRlayout_price = (RelativeLayout) findViewById(R.id.rlayout_price);
	}

	private void setListener() {
		mBtn_back.setOnClickListener(new ButtonListener());
		//点击总的图片后，隐藏
		mIv_showImage.setOnClickListener(new ButtonListener());
	}

	/**
	 * Called only after a non-empty ticket list arrives. Each page is a container with the front
	 * layout as child 0 and the back layout as child 1, and initView relies on that order. Only
	 * the current page is filled here, so other pages stay unbound until they are selected.
	 */
	private void init() {
		List<View> pageList = new ArrayList<View>();
		for (int i = 0; i < mElecTickets.size(); i++) {
			LinearLayout viewAB = new LinearLayout(ETicketActivityNew.this);
			
			viewAB.addView(mInflater.inflate(R.layout.e_ticket_item_new, null));
			viewAB.addView(mInflater.inflate(R.layout.e_ticket_item_new_bg, null));
			pageList.add(viewAB);
		}
		// Total count and the 1-based position of the shown page.
		mTv_num.setText(mElecTickets.size()+"");
		mTv_position.setText((mCurrentPosition + 1) + "");

		mAdapter_pager = new MyPagerAdapter(pageList);
		mPager.setAdapter(mAdapter_pager);
		// The change listener is attached after this call, so onPageSelected does not run for the
		// first page; that is why initView is called directly below.
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		initView(pageList.get(mCurrentPosition));
	}
	
	/**
	 * 初始化每页中门票的内容
	 */
	private void initView(View viewAB) {
		// Re-points the shared fields at this page so the flip handler animates the page on
		// screen. mRoateView is read back from visibility because a page flipped earlier keeps its
		// side when it is revisited.
		mViewAB = viewAB;
		mViewA = ((LinearLayout) mViewAB).getChildAt(0);
		mViewB = ((LinearLayout) mViewAB).getChildAt(1);
		mRoateView = mViewA.getVisibility() == View.VISIBLE;
		mTv_position.setText((mCurrentPosition + 1) + "");

		TicketInfoData.ElecTicket ticket = mElecTickets.get(mCurrentPosition);
		
		// A null entry leaves the page unbound.
		if (ticket != null) {
			// Times arrive as a date and a time joined by 'T'. Each is split and rejoined without
			// a separator to match the pattern yyyy-MM-ddHH:mm:ss, so yyyy-MM-ddTHH:mm:ss becomes
			// yyyy-MM-ddHH:mm:ss. A value without 'T' yields one element, and indexing [1] then
			// throws.
			String[] startTimes = ticket.performStartTime.split("T");
			String[] endTimes = ticket.performEndTime.split("T");
			LinearLayout btn_info = (LinearLayout) mViewA.findViewById(R.id.btn_info);
			btn_info.setOnClickListener(new ButtonListener());
			
			TextView tv_code = (TextView) mViewA.findViewById(R.id.tv_code);
			tv_code.setText(ticket.elecTicketCode);// 票号
			
			TextView tv_pro_name = (TextView) mViewA.findViewById(R.id.tv_pro_name);
			tv_pro_name.setText(ticket.projectName);
			
			// The QR url is captured by the click listener, which shows the image full-size in
			// mIv_showImage.
			final String url = ticket.twoDimensionalCode;
			ImageView iv_qrcode = (ImageView) mViewA.findViewById(R.id.iv_qrcode);
			iv_qrcode.setTag(url);
			imageLoader.displayImage(url, iv_qrcode, options);
			Log.i("aa", "url---" + url);
			iv_qrcode.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setshowImage(url);
				}
			});
			
			TextView tv_type = (TextView) mViewA.findViewById(R.id.tv_type);
			tv_type.setText(ticket.ticketName);// 票种
			TextView tv_price = (TextView) mViewA.findViewById(R.id.tv_price);
			tv_price.setText(ticket.price);// 票价

			TextView tv_ticket = (TextView) mViewA.findViewById(R.id.tv_ticket);
			tv_ticket.setText(DateAndTimeUtil.fmtDate(startTimes[0]
					+ startTimes[1], "yyyy-MM-ddHH:mm:ss", "yyyy年MM月dd日 HH:mm"));

			TextView tv_address = (TextView) mViewA.findViewById(R.id.tv_address);
			tv_address.setText(ticket.activityAddr);// 演出地点

			TextView tv_user = (TextView) mViewA.findViewById(R.id.tv_user);
			tv_user.setText(ticket.userName);
			TextView tv_phone = (TextView) mViewA.findViewById(R.id.tv_phone);
			tv_phone.setText(ticket.mobile);

			// 状态信息
			TextView tv_status = (TextView) mViewA.findViewById(R.id.tv_status);
			ImageView iv_top = (ImageView) mViewA.findViewById(R.id.iv_top);
			ImageView iv_ontheleft = (ImageView) mViewA.findViewById(R.id.iv_ontheleft);
			ImageView iv_ontheright = (ImageView) mViewA.findViewById(R.id.iv_ontheright);
			RelativeLayout layout_title = (RelativeLayout) mViewA.findViewById(R.id.layout_title);

			TextView tv_spce = (TextView) mViewA.findViewById(R.id.tv_spce);
			// Hidden again on every bind.
			tv_spce.setVisibility(View.GONE);
			// Status 3 gets the verified style and the check time; every other value is judged by
			// the end time instead.
			switch (ticket.elecTicketStatus) {
			case 3:// 已经验证
				tv_status.setText("已验证");
				layout_title.setBackgroundColor(Color.parseColor("#ffa72b"));// 背景
				iv_ontheleft
						.setBackgroundResource(R.drawable.eticket_ontheleft_yellow);
				iv_ontheright
						.setBackgroundResource(R.drawable.eticket_ontheright_yellow);
				iv_top.setBackgroundResource(R.drawable.line_eticket_top_yellow);
				
				TextView tv_check_time = (TextView) mViewA
						.findViewById(R.id.tv_check_time);
				((View) tv_check_time.getParent()).setVisibility(View.VISIBLE);
				String[] checkTimes = ticket.checkTicketTime.split("T");
				tv_check_time.setText(DateAndTimeUtil.fmtDate(checkTimes[0]
						+ checkTimes[1], "yyyy-MM-ddHH:mm:ss",
						"yyyy年MM月dd日 HH:mm"));
				break;
			default:
				String format = "yyyy-MM-ddHH:mm:ss";
				// The current time is formatted with the same pattern as the end time so the two
				// can be compared. The difference comes back in seconds as a string and is parsed
				// with Integer.valueOf.
				String currentTime = DateAndTimeUtil.getDate(format);
				String seconds = DateAndTimeUtil.cntTimeDifference(
						currentTime, endTimes[0] + endTimes[1],
						format, "s");

				LinearLayout layout_valid = (LinearLayout) mViewA
						.findViewById(R.id.layout_valid);
				layout_valid.setVisibility(View.VISIBLE);
				TextView tv_time1 = (TextView) mViewA.findViewById(R.id.tv_time1);
				tv_time1.setText(DateAndTimeUtil.fmtDate(startTimes[0]
						+ startTimes[1], "yyyy-MM-ddHH:mm:ss", "yyyy年MM月dd日 HH:mm"));
				TextView tv_time2 = (TextView) mViewA.findViewById(R.id.tv_time2);
				tv_time2.setText(DateAndTimeUtil.fmtDate(endTimes[0] + endTimes[1],
						"yyyy-MM-ddHH:mm:ss", "yyyy年MM月dd日 HH:mm"));

				// A negative difference is shown as expired. Zero or above is shown as unverified
				// and gets the share button.
				if (Integer.valueOf(seconds) < 0) {// 过期
					tv_status.setText("已过期");
					layout_title.setBackgroundColor(Color.parseColor("#aea7aa"));// 背景
					iv_ontheleft.setBackgroundResource(R.drawable.eticket_ontheleft_gray);
					iv_ontheright.setBackgroundResource(R.drawable.eticket_ontheright_gray);
					iv_top.setBackgroundResource(R.drawable.line_eticket_top_gray);
					break;
				} else {// 未验证
					tv_status.setText("未验证");
					layout_title.setBackgroundColor(Color.parseColor("#fd575d"));// 背景
					iv_ontheleft.setBackgroundResource(R.drawable.eticket_ontheleft);
					iv_ontheright.setBackgroundResource(R.drawable.eticket_ontheright);
					iv_top.setBackgroundResource(R.drawable.line_eticket_top_red);
					LinearLayout btn_send = (LinearLayout) mViewA.findViewById(R.id.btn_send);
					btn_send.setOnClickListener(new ButtonListener());
					btn_send.setVisibility(View.VISIBLE);
					// The share handler reads the ticket back from this tag.
					btn_send.setTag(ticket);// 传递此电子票的信息
				}
				break;
			}

			// The back side's button uses the same flip handler as btn_info, so either side flips
			// the card.
			LinearLayout btn_finish = (LinearLayout) mViewB.findViewById(R.id.btn_finish);
			btn_finish.setOnClickListener(new ButtonListener());
		}
	}
	
	/**
	 * 设置显示大图的图片，并显示
	 * 
	 * @param url
	 */
	private void setshowImage(String url) {
		mIv_showImage.setVisibility(View.VISIBLE);
		imageLoader.displayImage(url, mIv_showImage, options);
	}

	private void getTicketInfo() {
		// getExtras() must be non-null, so the launcher has to pass both state and orderId.
		mState = getIntent().getExtras().getInt("state");
		if (mState == 5) {
			mRlayout_price.setVisibility(View.GONE);
		}
		mOrderId = getIntent().getExtras().getString("orderId");

		// OnNetFinish closes the dialog opened here.
		startProgressDialog();
		mParser = new CommonParser<TicketInfoData>(TicketInfoData.class);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderId", mOrderId);
		DamaiHttpUtil.getETicketInfo(this, map, mParser, new MyHttpCallBack());
	}

	/**
	 * 
	 * @category 点击事件监听.
	 */
	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				ETicketActivityNew.this.finish();
				break;
			// Both sides share one flip. back_scale plays on the whole container, and only when it
			// ends are the sides swapped by visibility and front_scale started, so the side
			// changes between the two animations rather than at the start.
			case R.id.btn_info:// 正反面翻转
			case R.id.btn_finish:
				Animation animation = AnimationUtils.loadAnimation(ETicketActivityNew.this, R.anim.back_scale);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if (mRoateView) {
							mViewB.setVisibility(View.VISIBLE);
							
							mViewA.setVisibility(View.GONE);
							mRoateView = false;
						} else {
							mViewB.setVisibility(View.GONE);
							mViewA.setVisibility(View.VISIBLE);
							mRoateView = true;
						}
						// 在动画做完后跳到另一个内容层
						mViewAB.startAnimation(AnimationUtils.loadAnimation(ETicketActivityNew.this, R.anim.front_scale));
					}
				});
				mViewAB.startAnimation(animation);
				break;
			case R.id.btn_send:// 分享信息
				// initView sets this tag only for unverified tickets, the only ones whose share
				// button is shown.
				TicketInfoData.ElecTicket elecTicket = (TicketInfoData.ElecTicket) v.getTag();
				String producturl = "m.shop.example/proj/" + elecTicket.projectId
						+ ".html";
	
				String[] times = elecTicket.performStartTime.split("T");
				// The message holds the project name, the address, the formatted start time and
				// the ticket code, split on 'T' the same way as in initView.
				String detail = "【今天玩什么】\n活动名称："
						+ elecTicket.projectName
						+ "\n地点：" + elecTicket.activityAddr
						+ "\n时间："
						+ DateAndTimeUtil.fmtDate(times[0] + times[1],
								"yyyy-MM-ddHH:mm:ss",
								"yyyy年MM月dd日 HH:mm") + "\n票号："
						+ elecTicket.elecTicketCode;

				Intent intent = new Intent(ETicketActivityNew.this, ShareActivity.class);
				intent.putExtra("title", "【今天玩什么】");
				intent.putExtra("message", detail);
				intent.putExtra("imageurl", elecTicket.twoDimensionalCode);
				intent.putExtra("producturl", producturl);
				intent.putExtra("fromWhere", "ETicketActivityNew");
				startActivity(intent);
				break;
			case R.id.show_image:
				//点击图片后，把显示大图的图片隐藏
				mIv_showImage.setVisibility(View.GONE);
				break;
			}
		}
	}

	private class MyHttpCallBack extends HttpCallBack {

		@Override
		public void OnReadCashSuccess(int curTag, String result) {
			super.OnReadCashSuccess(curTag, result);
		}

		@Override
		public void OnNetNewDataSuccess(int curTag, String result) {
			super.OnNetNewDataSuccess(curTag, result);
		}

		@Override
		public void OnNetFail(int curTag, String result) {
			super.OnNetFail(curTag, result);
			Toastutil.showToastNetError(ETicketActivityNew.this);
		}

		@Override
		public void OnNetFinish(int curTag, String result) {
			super.OnNetFinish(curTag, result);
			// Each level of the parsed result is checked for null. A missing or empty list leaves
			// no pages built, and the dialog is closed in every case.
			if (mParser != null && mParser.t != null && mParser.t.obj != null) {
				TicketInfoData.ElecTickets elecTickets = mParser.t.obj.elecTicketPageDto;
				if (elecTickets != null) {
					mElecTickets = elecTickets.elecTickets;
					
					if (mElecTickets != null && mElecTickets.size() > 0) {
						init();
					}
				}
			}
			stopProgressDialog();
		}

	}

	/**
	 * Returns the prebuilt page views themselves as keys, which is why isViewFromObject compares
	 * by identity. Views are only added to and removed from the container and are never recreated.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		private List<View> dataLists;

		public MyPagerAdapter(List<View> dateList) {
			dataLists = dateList;
		}

		@Override
		public int getCount() {
			return dataLists.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(dataLists.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = dataLists.get(position);
			container.addView(view);
			return view;

		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

	}

	private class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Rebinds the newly selected page and moves the shared view fields to it.
			mCurrentPosition = position;
			initView(mAdapter_pager.dataLists.get(mCurrentPosition));
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

}
