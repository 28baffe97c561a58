/*
 * Android screen that picks a performance session and shows its venue regions with a price legend.
 * onCreate first checks for a stored login and then whether the project requires answering a
 * question; each check that fails opens another activity, and onActivityResult resumes the flow.
 * initView then calls init, which reads the intent extras and calls refreshAfterSelect to send a
 * request whose parsed result comes back through the handler. The handler builds a new RegionView
 * and rebuilds the legend. Picking another session in the list changes performId and fetches
 * again. The static fields selectedList, projectName and performanceMaxSum are shared through the
 * class and reset as the screen loads and is destroyed.
 */
package cn.ixtanix.tdplay.activity;

import android.app.ProgressDialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.choose_seat.RegionActivityNewParser;
import cn.ixtanix.tdplay.activity.choose_seat.RegionData;
import cn.ixtanix.tdplay.activity.choose_seat.RegionInfo;
import cn.ixtanix.tdplay.activity.choose_seat.Seat;
import cn.ixtanix.tdplay.activity.choose_seat.SeatNetGetData;
import cn.ixtanix.tdplay.activity.choose_seat.SeatPrice;
import cn.ixtanix.tdplay.fragment.ProjectDetailFragment;
import cn.ixtanix.tdplay.imagedeal.ChooseSeatImageTools;
import cn.ixtanix.tdplay.model.DamaiProjinfo;
import cn.ixtanix.tdplay.model.Session;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.RegionView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class RegionActivity extends BaseActivity implements View.OnTouchListener{
	
	/**
	 * Created or cleared in initView, cleared on each successful load whose arg1 is not 2, and
	 * cleared and set to null in onDestroy, so it only holds picks for the region currently shown.
	 */
	public static ArrayList<Seat> selectedList;
	
	private RegionView regionView;
	private RegionInfo drawinfolist;
	
	private ArrayList<SeatPrice> priceList;
	
	private View layoutView;
	
	/**
	 * Id of the session shown now: the first session in init, then the tapped one. It is sent as
	 * pfId and copied into the parsed region info.
	 */
	private long performId;
	
	public static String projectName;
	private String periodTime;
	/**
	 * Set to the sum field of the current session, from init or from a session tap.
	 */
	public static int performanceMaxSum;
	private int cityId;
	
	private ProgressDialog progressDialog;
	
	private TranslateAnimation myAnimation_AlphaDown;
	private TranslateAnimation myAnimation_AlphaUp;
	
	/**
	 * Applied to df in init, so prices show at most one decimal: 180.0 prints as "180" and 180.5
	 * as "180.5".
	 */
	private String style = "0.#";
	private DecimalFormat df = new DecimalFormat();
	
	RegionActivity context;
	ArrayList<Session> periodList;
	ArrayList<String> title;
	MyOnClickListener mMyOnClickListener;
	
	/**
	 * Tracks whether the session list panel is open. Every handler that opens or closes the panel
	 * also flips the header arrow to match.
	 */
	boolean isShown = true;
	
	private DamaiProjinfo project;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regionactivity);
		context = this;
		mChooseSeatImageTools = ChooseSeatImageTools.getInstance(context);
		project = ProjectDetailFragment.damaiprojinfo;
		// When a check fails it has already started an activity, and the screen is then built from
		// onActivityResult.
		if(checkLogin()){
			initView();
		}
	}
	
	/**
	 * With no stored login value, this opens LoginActivity under request code 10 and returns
	 * false. Otherwise the result depends on the question check.
	 */
	public boolean checkLogin() {
		String loginM = ShareperfenceUtil.getLoginM();
		if (loginM.equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 10);
			return false;
		} else
			return CheckAnswer();
	}

	/**
	 * Projects flagged IsAnswer open AnswerQuestionActivity with the project's p.i as "id" under
	 * request code 20. Projects without the flag return true at once.
	 */
	public boolean CheckAnswer() {
		if (!project.IsAnswer) {
			return true;
		} else {
			Intent intent = new Intent(this, AnswerQuestionActivity.class);
			intent.putExtra("id", project.p.i);
			startActivityForResult(intent, 20);
			return false;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login still has to pass the question check, because logging in does not
		// clear that requirement. Any other result code ends the screen.
		if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				if(CheckAnswer()){
					initView();
				}
			} else {
				finish();
			}
		} else if (requestCode == 20) {
			if (resultCode == RESULT_OK) {
				initView();
			} else {
				finish();
			}
		}
		// Runs for any request code, after the branches above, and passes FINISH_ACTIVITY back to
		// the caller before closing.
		if (resultCode == FINISH_ACTIVITY) {
			setResult(FINISH_ACTIVITY);
			finish();
		}
			
	}
	

	
	/**
	 * Reloads the project, records the status bar height, attaches the touch handler and starts
	 * the selection list empty before init runs. Any exception is only printed, which can leave
	 * the screen partly built.
	 */
	public void initView(){
		try{
			project = ProjectDetailFragment.damaiprojinfo;
			layoutView = findViewById(R.id.regionRootView);
			// Calls the no-argument helper in this class, not the framework focus callback.
			onWindowFocusChanged();
			
			layoutView.setOnTouchListener(this);
			
			if(selectedList == null){
				selectedList = new ArrayList<Seat>();
			}else{
				selectedList.clear();
			}
			
			init();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	TextView time_text;
	ImageView time_icon;
	View show_time_view;
	
	RelativeLayout show_timenum_view;
	LinearLayout add_time_view;
	
	/**
	 * Builds the session picker from periodList, so init must set periodList first. Tapping the
	 * header toggles the panel, and tapping the panel itself closes it.
	 */
	public void initChooseView(){
		time_text = (TextView) findViewById(R.id.time_text);
		time_icon = (ImageView) findViewById(R.id.time_icon);
		show_time_view = findViewById(R.id.show_time_view);
		show_time_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShown = !isShown;
				if(isShown){
					show_timenum_view.setVisibility(View.VISIBLE);
					time_icon.setBackgroundResource(R.drawable.area_jiantou_down);
				}else{
					show_timenum_view.setVisibility(View.GONE);
					time_icon.setBackgroundResource(R.drawable.area_jiantou_up);
				}
			}
		});
		
		show_timenum_view = (RelativeLayout) findViewById(R.id.show_timenum_view);
		add_time_view = (LinearLayout) findViewById(R.id.add_time_view);
		show_timenum_view.setVisibility(View.VISIBLE);
		time_icon.setBackgroundResource(R.drawable.area_jiantou_down);
		isShown = true;
		show_timenum_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShown = false;
				show_timenum_view.setVisibility(View.GONE);
				time_icon.setBackgroundResource(R.drawable.area_jiantou_up);
			}
		});
		mMyOnClickListener = new MyOnClickListener();
		// Each session gets one row, tagged with its Session object so the click listener can
		// recover it. Only the first row starts highlighted, matching the performId that init
		// chose.
		for(int i =0 ; i < periodList.size() ; i++){
			View view = getLayoutInflater().inflate(R.layout.region_choose_time_item, null);
			TextView name = (TextView)view.findViewById(R.id.time_text);
			ImageView icon = (ImageView)view.findViewById(R.id.time_icon);
			View bot_line = view.findViewById(R.id.bot_line);
			// The last row's divider becomes a full-width 1 px line pinned to the bottom of the
			// row, with no side margins.
			if(i == periodList.size() - 1){
				RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
				lps.leftMargin = 0;
				lps.rightMargin = 0;
				lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bot_line.setLayoutParams(lps);
			}
			if(i == 0){
				time_text.setText(periodList.get(i).n);
				time_icon.setBackgroundResource(R.drawable.area_jiantou_down);
				name.setTextColor(getResources().getColor(R.color.damai_red));
				icon.setVisibility(View.VISIBLE);
			}else{
				name.setTextColor(getResources().getColor(R.color.c514647));
				icon.setVisibility(View.GONE);
			}
			name.setText(periodList.get(i).n);
			view.setTag(periodList.get(i));
			view.setOnClickListener(mMyOnClickListener);
			add_time_view.addView(view);
		}
		// A single session leaves nothing to choose, so the panel starts closed.
		if(periodList.size() == 1){
			isShown = false;
			show_timenum_view.setVisibility(View.GONE);
			time_icon.setBackgroundResource(R.drawable.area_jiantou_up);
		}
	}
	
	/**
	 * Closes the panel on every tap. Rows are restyled and data is refetched only when the tapped
	 * session differs from performId. Tapping the current session just closes the list.
	 */
	class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Session session = (Session)v.getTag();
			isShown = false;
			show_timenum_view.setVisibility(View.GONE);
			time_icon.setBackgroundResource(R.drawable.area_jiantou_up);
			if(session.i != performId){
				for(int i = 0; i < periodList.size() ; i++){
					// Child index i matches index i in periodList because initChooseView adds the
					// rows in list order. The == test works because each row's tag is the same
					// Session object held in periodList.
					View view = add_time_view.getChildAt(i);
					TextView name = (TextView)view.findViewById(R.id.time_text);
					ImageView icon = (ImageView)view.findViewById(R.id.time_icon);
					if(session == periodList.get(i)){
						name.setTextColor(getResources().getColor(R.color.damai_red));
						icon.setVisibility(View.VISIBLE);
					}else{
						name.setTextColor(getResources().getColor(R.color.c514647));
						icon.setVisibility(View.GONE);
					}
				}
				
				time_text.setText(session.n);
				performId = session.i;
				performanceMaxSum = session.sum;
				Log.i("aa", "performanceMaxSum" + performanceMaxSum);
				refreshAfterSelect();
			}
		}
		
	}
	
	View priceTitleView;
	View titleView;
	ImageView titleArrow;
	View priceView;
	
	/**
	 * The null check on priceTitleView makes this setup run once, although the handler calls it
	 * after every load. The legend starts hidden. Both animations move it 150 px over 200 ms. The
	 * up animation shows the legend when it starts, and the down animation hides it when it ends.
	 */
	public void setPriceViewListener(){
		if(priceTitleView == null){
			priceTitleView = findViewById(R.id.price_list);
			titleView = findViewById(R.id.textviewpricetitle);
			priceView = findViewById(R.id.priceAndColor);
			titleArrow = (ImageView) findViewById(R.id.arrow_icon);
			priceView.setVisibility(View.GONE);
			if(priceView.getVisibility() == View.GONE){
				titleArrow.setBackgroundResource(R.drawable.area_jiantou_up);
			}else{
				titleArrow.setBackgroundResource(R.drawable.area_jiantou_down);
			}
			myAnimation_AlphaUp = new TranslateAnimation(0.0f, 0.0f, 150, 0.0f);
			myAnimation_AlphaUp.setDuration(200);
			myAnimation_AlphaUp.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					priceView.setVisibility(View.VISIBLE);
					titleArrow.setBackgroundResource(R.drawable.area_jiantou_down);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
				}
			});
			myAnimation_AlphaDown = new TranslateAnimation(0.0f,0.0f, 0.0f, 150);
			myAnimation_AlphaDown.setDuration(200);
			myAnimation_AlphaDown.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					priceView.setVisibility(View.GONE);
					titleArrow.setBackgroundResource(R.drawable.area_jiantou_up);
				}
			});
			titleView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The current visibility decides the direction, and the animation runs on the
					// whole price_list container.
					if (priceView.getVisibility() == View.GONE) {
						priceTitleView.startAnimation(myAnimation_AlphaUp);
					} else {
						priceTitleView.startAnimation(myAnimation_AlphaDown);
					}
				}
			});
		}
	}
	
	/**
	 * 获取状态栏高度；
	 */
	private int statusBarHeight;
	/**
	 * The status bar height is taken as the top of the window's visible display frame. A frame
	 * whose top is 48 gives 48.
	 */
	public void onWindowFocusChanged() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isDownLoadRegionData = true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling selectedList makes the next initView create a fresh list.
		threadFlag = false;
		if(selectedList != null){
			selectedList.clear();
			selectedList = null;
		}
	}
	
	
	/**
	 * Runs only when the intent has extras, and sets the inherited type to 1. periodList must be
	 * non-empty, because get(0) would otherwise throw; initView catches that exception. cityId
	 * defaults to 0.
	 */
	public void init(){
		df.applyPattern(style);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			type = 1;
			projectName = bundle.getString("projectName");
			cityId = bundle.getInt("cityId",0);
			((TextView) layoutView.findViewById(R.id.tv_header_title)).setText("选择区域");
			periodList = bundle.getParcelableArrayList("periodList");
			performId = periodList.get(0).i;
			performanceMaxSum = periodList.get(0).sum;
			layoutView.findViewById(R.id.ll_header_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Starts the asynchronous request before the picker is built. The region view appears
			// later, when the handler receives the result.
			refreshAfterSelect();
			initChooseView();
		}
	}
	
	private boolean isDownLoadRegionData = true;
	private boolean threadFlag = true;
	
	/**
	 * Press times used for double-tap detection, where 0 means no press is recorded. clicknum
	 * counts detected double taps until a later release resets it.
	 */
	private long firtick = 0;
	private long sectick = 0;
	private long distance = 0;
	private float clickx = 0, clicky = 0;
	private long downtime;
	private boolean isTwoFinger = false;
	private int clicknum = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try{
			regionView.init();
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				downtime = System.currentTimeMillis();
				clickx = event.getX();
				clicky = event.getY();
				// two presses within 200 ms count as a double tap
				if(firtick == 0){
					firtick = System.currentTimeMillis();
				}else{
					if(sectick == 0){
						sectick = System.currentTimeMillis();
						// Presses at 1000 ms and 1150 ms give 150, which counts as a double tap:
						// both times reset and the event is consumed. Presses at 1000 and 1300
						// give 300, so the press at 1300 becomes the new first press.
						distance = sectick - firtick;
						if(distance > 0 && distance < 200){
							firtick = 0;
							sectick = 0;
							clicknum++;
							return true;
						}else{
							firtick = System.currentTimeMillis();
							sectick = 0;
						}
					}
				}
				
			}
			// A pointer going up while two pointers are down marks a two-finger gesture. The next
			// ACTION_UP is then consumed without tap handling.
			if(event.getAction() == MotionEvent.ACTION_POINTER_UP || event.getAction() == 262){
				regionView.keyup();
				if(event.getPointerCount() == 2){
					isTwoFinger = true;
					return true;
				}
				
			}
			
			if(event.getAction() == MotionEvent.ACTION_UP){
				regionView.keyup();
				if(isTwoFinger){
					isTwoFinger = false;
					return true;
				}
				
				// A release within 50 px of the press on both axes, held longer than 20 ms, clears
				// any pending double-tap count.
				if(Math.abs(clickx - event.getX()) < 50.0f && Math.abs(clicky - event.getY()) < 50.0f){
					if((System.currentTimeMillis() - downtime) > 20 && clicknum != 0){
						clicknum = 0;
					}
				}
			}
			regionView.invalidate();
			
		}catch(Exception e){
			
		}
		return true;
	}
	
	/**
	 * A progress dialog shows during the request. The one parser is reused across requests because
	 * the handler reads its rd and mStringResult fields. The request carries the city, the session
	 * id and the stored login value.
	 */
	private void refreshAfterSelect(){

		startProgressDialog();
		
		if(dataParser == null){
			dataParser = new RegionActivityNewParser();
		}
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("cityid", cityId+"");
		map.put("pfId", performId+"");
		map.put("m", ShareperfenceUtil.getLoginM());
		SeatNetGetData.getRegionDataV1(map, dataParser, handler);
		
		
	}
	
	RegionActivityNewParser dataParser;
	ChooseSeatImageTools mChooseSeatImageTools;
 
	/**
	 * Runs on the main thread when the request finishes. The progress dialog is dismissed first,
	 * whatever the outcome.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			try{
				stopProgressDialog();
				switch(msg.what){
				case DMHttpConnection.SUCCESS:
					RegionData rd = dataParser.rd;
					// The city and session are stamped into the parsed info before the RegionView
					// is built from it.
					rd.ri.cityId = cityId;
					rd.ri.performanceId = performId;
					regionView = new RegionView(context,rd.ri);
					regionView.setImageBitmap(rd.bitmap);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( 
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
					regionView.setLayoutParams(layoutParams);
					rd.regionView = regionView;
					
					ArrayList<SeatPrice> priceList = rd.seatPriceList;
					try{
						// With arg1 equal to 2 the new RegionView is built and stored in rd, but
						// the selection, legend and displayed view are left unchanged.
						if(msg.arg1 != 2){
							if(selectedList != null){
								selectedList.clear();
							}
							LinearLayout llPriceAndColor = (LinearLayout) findViewById(R.id.priceAndColor);
							if(llPriceAndColor.getChildCount() > 0){
								llPriceAndColor.removeAllViews();
							}
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							// Prices go four to a legend row. With 6 prices, the row for i = 0
							// fills all four cells and the row for i = 4 fills cells one and two.
							// Only cells that are filled are made visible here. Each colour is
							// parsed as "#" plus priceColor, and a bad value throws, which the
							// inner catch prints, stopping the rest of the rebuild.
							for (int i = 0; i < priceList.size(); i += 4) {
								LinearLayout llPriceListItem = (LinearLayout) getLayoutInflater().inflate(
										R.layout.region_price_list2, null);
								//第一列
								SeatPrice price1 = priceList.get(i);
								TextView priceColorTextView1 = (TextView) llPriceListItem.findViewById(R.id.price_color1);
								TextView priceValuetTextView1 = (TextView) llPriceListItem.findViewById(R.id.price_value1);
								priceValuetTextView1.setText(df.format(price1.priceValue));
								Bitmap bitmap1 = mChooseSeatImageTools.getBitmapByColor(Color.parseColor("#" + price1.priceColor), "seat");
								priceColorTextView1.setBackgroundDrawable(new BitmapDrawable(bitmap1));
								//第二列
								if (i + 1 < priceList.size()) {
									llPriceListItem.findViewById(R.id.pricelist_layout2).setVisibility(View.VISIBLE);
									SeatPrice price2 = priceList.get(i + 1);
									TextView priceColorTextView2 = (TextView) llPriceListItem.findViewById(R.id.price_color2);
									TextView priceValuetTextView2 = (TextView) llPriceListItem.findViewById(R.id.price_value2);
									priceValuetTextView2.setText(df.format(price2.priceValue));
									Bitmap bitmap2 = mChooseSeatImageTools.getBitmapByColor(Color.parseColor("#" + price2.priceColor), "seat");
									priceColorTextView2.setBackgroundDrawable(new BitmapDrawable(bitmap2));
								}
								//第三列
								if (i + 2 < priceList.size()) {
									llPriceListItem.findViewById(R.id.pricelist_layout3).setVisibility(View.VISIBLE);
									SeatPrice price3 = priceList.get(i + 2);
									TextView priceColorTextView3 = (TextView) llPriceListItem.findViewById(R.id.price_color3);
									TextView priceValuetTextView3 = (TextView) llPriceListItem.findViewById(R.id.price_value3);
									priceValuetTextView3.setText(df.format(price3.priceValue));
									Bitmap bitmap3 = mChooseSeatImageTools.getBitmapByColor(Color.parseColor("#" + price3.priceColor), "seat");
									priceColorTextView3.setBackgroundDrawable(new BitmapDrawable(bitmap3));
								}
								//第四列
								if (i + 3 < priceList.size()) {
									llPriceListItem.findViewById(R.id.pricelist_layout4).setVisibility(View.VISIBLE);
									SeatPrice price4 = priceList.get(i + 3);
									TextView priceColorTextView4 = (TextView) llPriceListItem.findViewById(R.id.price_color4);
									TextView priceValuetTextView4 = (TextView) llPriceListItem.findViewById(R.id.price_value4);
									priceValuetTextView4.setText(df.format(price4.priceValue));
									Bitmap bitmap4 = mChooseSeatImageTools.getBitmapByColor(Color.parseColor("#" + price4.priceColor), "seat");
									priceColorTextView4.setBackgroundDrawable(new BitmapDrawable(bitmap4));
								}
								
								llPriceListItem.setLayoutParams(lp);
								llPriceAndColor.addView(llPriceListItem);
							}
							
							setPriceViewListener();
							
							RelativeLayout view = (RelativeLayout) findViewById(R.id.rlRegionView);
							if(view.getChildCount() > 0){
								view.removeAllViews();
							}
							
							// The region view takes the container's current width and height,
							// replacing the wrap-content params set above.
							regionView.setLayoutParams(new ViewGroup.LayoutParams(view.getWidth(), view.getHeight()));
							view.addView(regionView);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				default:
					// Error code 1 opens the login screen under request code 100 and closes this
					// one. Other failures only show a toast.
					if(dataParser.mStringResult != null && dataParser.mStringResult.errorCode == 1){
						LoginActivity.invoke(RegionActivity.this, LoginActivity.class, 100);
						finish();
					}else{
						toast();
					}
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	};
	
	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {
	}
	
	@Override
	public void dealHeaderClick(int type) {
		switch(type){
		case 4:
			finish();
			break;
		}
	}
	
}
