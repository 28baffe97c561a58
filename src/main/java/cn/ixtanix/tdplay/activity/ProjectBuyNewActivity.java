/*
 * Drives a ticket selection screen for one project: the user picks a session, then a price tier
 * within it, then a quantity, and the chosen price id and count go to OrderConfirmActivity. The
 * project arrives as an intent extra and can be replaced by an HTTP reload, started by
 * pull-to-refresh or a completed login; each reload rebuilds the session buttons (two per row) and
 * price buttons (three per row). The selection lives in currentTimeText and currentPriceText,
 * whose tags carry the Session and Price. setTotalPrice derives priceId, currentstatus and mMaxBuy
 * from the selected price, and the order button checks those fields. A non-OK result from the
 * login screen (request 10) or the quiz screen closes this screen.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.model.DamaiProjinfo;
import cn.ixtanix.tdplay.model.Price;
import cn.ixtanix.tdplay.model.Session;
import cn.ixtanix.tdplay.net.DamaiHttpTodayUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.ProjectContentParser;
import cn.ixtanix.tdplay.pull.lib.PullToRefreshScrollView;
import cn.ixtanix.tdplay.pull.lib.PullToRefreshScrollView.RefreshListener;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 【功能：】秀购票确认
 */ 
public class ProjectBuyNewActivity extends BaseActivity {

	ImageButton btn_reduce;
	ImageButton btn_add;
	TextView text_num;
	TextView text_total_price;
	View next_btn;//下单按钮
	
	PriceTextListener mPriceTextListener;//价格的点击事件
	TimeTextListener mTimeListener;//时间的点击事件
	
	LinearLayout chooseTimeLinear;//选时间linearlayout
	LinearLayout choosePriceLinear;//选价位linearlayout
	
	public List<Session> mSessionList;//某一项目得场次列表
	
	View last_show_view;//最后一场演出的view
	TextView last_show_time;//最后一场演出的时间
	
	public TextView tmpText0;//第一个场次的text对象
	
	/**
	 * Width of a price button: a third of the screen after 60dp of margins, computed in initView.
	 */
	public int textWidth3 = 0;
	/**
	 * Given in dp here; initView multiplies it, priceHight and padding by the screen density in
	 * place, so they hold pixels only after initView has run once.
	 */
	public int textHight = 50;
	public int padding = 15;//每行之间的间距
	public int priceHight = 30;
	/**
	 * Width of a session button: half the screen after 45dp of margins, computed in initView.
	 */
	public int textWidth2 = 0;
	
	TextView currentTimeText = null;//当前选中的时间的text
	public int mMaxBuy = 0;//当前场次、价位的最大购买量
	
	boolean hasSetFirstTimeView = false;//是否已经设置过了第一个
	
	TextView currentPriceText = null;//当前选中的价位的text
	public int buyNumber = 1;//购票数量
	boolean hasSetFirstPrice = false;// 是否设置了第一个价位
	/**
	 * Stays 0 while no sellable price is selected, and the order button refuses to proceed on 0.
	 */
	private long priceId = 0;//价位id
	
	/**
	 * Status s of the selected price, copied in setTotalPrice; it starts at 1 so the order button
	 * stays blocked until a price with status 0 has been read.
	 */
	public int currentstatus = 1;//项目场次状态
	
	long id = 0;
	/**
	 * Read from the intent and sent as the id parameter when the project is reloaded.
	 */
	int tdplayId = 0;
	
	MyHttpCallBack mMyHttpCallBack;
	
	DamaiProjinfo project;
	
	public List<Price> priceList;//价位集合
	
	PullToRefreshScrollView mPullRefreshScrollView;
	
	ScrollView mScrollView;

	ProjectContentParser projectParser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.project_buy_new_activity, LAYOUT_TYPE_HEADER);
		setTitle("选择商品");
		
		// initData runs first because the null check reads the project it loads; initView must
		// precede setData, which uses chooseTimeLinear, the scaled sizes and the number buttons
		// set up there.
		initData();
		if (project != null && project.p != null) {
			initContent();//初始化布局
			initView();// 点击事件的设定
			initProjectInfo();
			setData();// 数据的展示
			checkLogin();
		} else {
			// Without a project or its p block nothing can be shown, so the screen closes at once.
			finish();
		}
	}
	
	@Override
	public void onRefreshLogin(int code, boolean isRefresh) {
		// A successful login refresh reloads the project; otherwise the login screen opens under
		// request 10, whose result is handled in onActivityResult.
		if (isRefresh) {
			getData();
		}else{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 10);
		}
	}
	
	public void getData() {
		// When checkMNull reports true for LOGIN_REQUEST, no request is sent.
		if(checkMNull(LOGIN_REQUEST)){
			return;
		}
		
		startProgressDialog();
		// 1加载项目内容
		HashMap<String, String> parmas = new HashMap<String, String>();
	    parmas.put("id",""+tdplayId);
		parmas.put("m",ShareperfenceUtil.getLoginM());
	    // Parser and callback are kept in fields because OnNetFinish reads projectParser's result
	    // once the request completes.
	    projectParser = new ProjectContentParser();
		mMyHttpCallBack = new MyHttpCallBack();
		DamaiHttpTodayUtil.getProjectContentData(mContext, parmas, projectParser, mMyHttpCallBack);
	}
	
	/**
	 * 初始化下拉刷新和内容布局
	 */
	public void initContent() {
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setRefreshListener(new RefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshScrollView view) {
				getData();
			}
		});
		
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		
		LayoutInflater inflater = getLayoutInflater();
		View v2 = inflater.inflate(R.layout.project_buy_new_content, null);
		// A ScrollView holds a single direct child, so the whole content layout is inflated as one
		// view and added here.
		mScrollView.addView(v2);
	}

	@Override
	protected void onResume() {
		// Undoes the setClickable(false) made by the order button's handler when this screen
		// returns to the front.
		next_btn.setClickable(true);
		super.onResume();
	}
	
	public void checkLogin(){
		//1没有登录就跳转到登陆界面
		if(ShareperfenceUtil.getLoginM().equals("")){
			// An empty login value means no login; request 10 then leads to CheckAnswer on
			// success, or closes this screen otherwise.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 10);
		}else{
			//2有登录，判断是否需要答题
			CheckAnswer();
		}
	}
	
	public void CheckAnswer(){
		// When the project requires a quiz, the answer screen opens with the project id under
		// request 20, and any result other than RESULT_OK closes this screen.
		if (project.IsAnswer) {
			Intent intent = new Intent(this, AnswerQuestionActivity.class);
			intent.putExtra("id", project.p.i);
			startActivityForResult(intent, 20);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			if (resultCode == RESULT_OK)
				CheckAnswer();
			else{
				finish();
	    	}
		}else if(requestCode == 20){
			if (resultCode != RESULT_OK) {
				finish();
	    	}
		}
		
		// Request LOGIN_REQUEST reloads the project after a login.
		if(requestCode == LOGIN_REQUEST){//登录
			if(resultCode == RESULT_OK){//重新获取数据
				getData();
			}
		}
		
		
		// The order was completed downstream, so the FINISH_ACTIVITY result is passed on to this
		// screen's caller before closing.
		if(requestCode == FINISH_REQUEST && resultCode == FINISH_ACTIVITY){//下单完成，返回结果并退出
			setResult(FINISH_ACTIVITY);
        	finish();
		}
	}
	
	/**
	 * 显示项目图片地址、名称和场馆
	 */
	public void initProjectInfo() {
		ImageView  image= (ImageView)findViewById(R.id.ivProjectImage);
		TextView venueName= (TextView) findViewById(R.id.tvVenue);
		TextView projectName=(TextView) findViewById(R.id.tvProjectName);
		
		// Builds the image address from the project id, sized 155 by 213.
		String urlCustom = ImageAddress.getCustomWidthAndHeightImageAddress(ImageAddress.getProjectIdImage(project.p.i), 155, 213);
		Log.i("aa" ,"urlCustom-->"+urlCustom);
		
		image.setTag(urlCustom);
		imageLoader.displayImage(urlCustom, image, options);
		projectName.setText(project.p.n);
		venueName.setText(project.p.VenName);
	}
	
	/**
	 * 初始化各个按钮的点击事件
	 */
	public void initView(){
		//时间选择linearlayout
		chooseTimeLinear = (LinearLayout)findViewById(R.id.chooseTimeLinear);
		
		//价位选择linearlayout
		choosePriceLinear = (LinearLayout)findViewById(R.id.choosePriceLinear);
		
		btn_reduce = (ImageButton)findViewById(R.id.btn_reduce);
		btn_add = (ImageButton)findViewById(R.id.btn_add);
		
		text_num = (TextView)findViewById(R.id.text_num);
		text_total_price = (TextView)findViewById(R.id.text_total_price);
		
		//下单act
		next_btn = findViewById(R.id.next_btn);
		
		//最后一场演出视图
		last_show_view = findViewById(R.id.last_show_view);
		last_show_time = (TextView)findViewById(R.id.last_show_time);
		
		last_show_view.setVisibility(View.GONE);
		
		
		// The quantity starts at 1, the minimum, so reduce starts disabled.
		btn_reduce.setEnabled(false);
		btn_reduce.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(buyNumber > 1){
					// Going from 2 to 1 reaches the minimum, so reduce is disabled before the
					// decrement; add is re-enabled because the count now sits below the limit.
					if(buyNumber ==2)
						btn_reduce.setEnabled(false);
					btn_add.setEnabled(true);
					
					buyNumber--;
					text_num.setText(""+buyNumber);
					setTotalPrice();
				}
			}
		});
		
		btn_add.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Rejects when buyNumber is already at or above mMaxBuy. Example with mMaxBuy 4:
				// clicks from 1, 2 and 3 succeed, the one from 3 also disables add, and the count
				// ends at 4. With mMaxBuy 1 or less, the first click already toasts.
				if(buyNumber > mMaxBuy - 1){//大于最大限购量、库存，不可添加
					toast("每人最多可购买" + mMaxBuy + "张");
				}else{
					if(buyNumber == mMaxBuy - 1)//刚好是最大限购量、库存，不可添加
						btn_add.setEnabled(false);
					btn_reduce.setEnabled(true);
					
					buyNumber++;
					text_num.setText(""+buyNumber);
					setTotalPrice();
				}
			}
		});
		
		next_btn.setOnClickListener(new OnClickListener() {@Override
			public void onClick(View v) {
			// A zero priceId and a non-zero status of the selected price both block the order with
			// the same message.
			if(priceId == 0){
				Toast.makeText(ProjectBuyNewActivity.this, "暂无可售价位", Toast.LENGTH_SHORT).show();
				return;
			}else{
				if(currentstatus != 0){
					Toast.makeText(ProjectBuyNewActivity.this, "暂无可售价位", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(checkMNull(LOGIN_REQUEST)){
				return;
			}
			// Disabled until onResume, so repeated taps while the next screen is starting cannot
			// launch it twice.
			next_btn.setClickable(false);
			Intent intent = new Intent(ProjectBuyNewActivity.this, OrderConfirmActivity.class);
			intent.putExtra("priceid", priceId);
			intent.putExtra("buysum", buyNumber);
			// FINISH_REQUEST lets onActivityResult close this screen once the order is completed.
			startActivityForResult(intent, FINISH_REQUEST);
			
			}
		});
		
		//算时间场次各自的宽，并进行设置
		DisplayMetrics metrics = ScreenInfo.getScreenInfo(this);
		// Example: 1080px wide at density 3 gives textWidth3 = (1080 - 180) / 3 = 300 and
		// textWidth2 = (1080 - 135) / 2 = 472 after integer division; textHight becomes 150.
		textWidth3 = (metrics.widthPixels - (int)(60*metrics.density))/3;
		textWidth2 = (metrics.widthPixels - (int)(45*metrics.density))/2;
		textHight = (int)(textHight * metrics.density);
		priceHight = (int)(priceHight * metrics.density);
		padding = (int)(padding * metrics.density);
	}
	
	/**
	 * 设置界面中数据的展示
	 */
	public void setData() {
		//选时间的点击事件
		mTimeListener = new TimeTextListener();
		
		//场次集合
		mSessionList = project.f;
		
		LinearLayout linear = null;
		//生产场次的按钮
		chooseTimeLinear.removeAllViews();//清除旧的场次按钮
		// Sessions go two per row: a new row starts at each even index, so indexes 0 and 1 share
		// the first row and 2 and 3 the second.
		for (int i = 0; i < mSessionList.size(); i++) {
			if (i % 2 == 0) {
				linear = new LinearLayout(this);
				linear.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				linear.setPadding(0, 0, 0, padding);
				chooseTimeLinear.addView(linear);
			}
			
			Session mSession = mSessionList.get(i);
			
			
			
			//新建一个比较简单的item布局，然后用代码控制样式
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.project_buy_item, null);
			TextView text = (TextView)view.findViewById(R.id.text);
			text.setTag(mSession);
			
			/**
			 * 记录第一个场次的text，所有场次都不可售时选中它
			 */
			if (i == 0) {
				tmpText0 = text;
			}
			
			// Only the first session with a sellable price is auto-selected and sets the starting
			// mMaxBuy; hasSetFirstTimeView must be false on entry, which OnNetFinish ensures
			// before calling setData again.
			boolean hasSell = setTimeViewEnable(text);//处理一下显示问题
			if(hasSell && !hasSetFirstTimeView){
				hasSetFirstTimeView = true;
				mMaxBuy = mSession.lsum;
				refreshCurrentTimeText(text);
			}
			String showString = mSession.n.trim();
			
			//将showString\n换到“日”字后面
			if (showString.contains("日")) {
				// Example: a name "ab日 cd ef" was turned by setTimeViewEnable into ab日, a line
				// break, then "cd ef"; here spaces and line breaks are stripped to "ab日cdef", then
				// split after the first 日 into ab日, a line break, then cdef.
				showString = showString.replace(" ", "").replace("\n", "");
				String s1 = showString.substring(0, showString.indexOf("日") + 1);
				String s2 = showString.substring(showString.indexOf("日") + 1);
				s2 = s2.trim();
				showString = s1 + "\n" + s2;
			}
			
			text.setText(showString);
			text.setLayoutParams(new LinearLayout.LayoutParams(textWidth2, textHight));
			text.setOnClickListener(mTimeListener);
			linear.addView(view);
		}
		
		//如果所有场次都不可售
		if(!hasSetFirstTimeView){
			// With no sellable session, the first one is still selected so refreshPriceView has a
			// session; none of its prices has status 0, so no price gets selected.
			currentTimeText = tmpText0;
			refreshCurrentTimeText(currentTimeText);
		}
		
		//设置价格数据
		refreshPriceView();
	}
	
	/**
	 * 判断场次是否有可售价位，并在场次时间中加入换行
	 * @param text
	 * @return 是否可售
	 */
	public boolean setTimeViewEnable(TextView text){
		// The Session comes from the tag that setData put on the view.
		Session mSession = (Session) text.getTag();
		
		//是否可售(取到一个可售的销售状态,则为可售)
		boolean hasSell = false;
		//检查是否有可售价位
		for (int i = 0; i < mSession.l.size(); i++) {
			Price p = mSession.l.get(i);
			// Status 0 means sellable and one such price is enough; an empty price list gives
			// false.
			if (p.s == 0) {
				hasSell = true;
			}
		}
		
		//在时间中加入换行符，以便美观显示
		int index = mSession.n.indexOf(" ");
		// Inserts a line break at the first space only once. The contains check stops later calls,
		// since every click runs this again, from adding more, and index > 0 skips names with no
		// space or a leading one.
		if(index > 0 && !mSession.n.contains("\n")){
			mSession.n = mSession.n.substring(0, index) + "\n" + mSession.n.substring(index + 1);
		}
		
		return hasSell;
	}
	
	/**
	 * 处理时间的点击事件
	 */
	class TimeTextListener implements OnClickListener{@Override
	public void onClick(View v) {
			// Clearing currentPriceText matters for an unsellable session: refreshPriceView
			// selects no price there, so setTotalPrice would otherwise keep using the price from
			// the previous session. A sellable session always gets its first status-0 price
			// selected, replacing the old one.
			if(!setTimeViewEnable((TextView)v)){
				Toast.makeText(ProjectBuyNewActivity.this, "该场次不可售", Toast.LENGTH_SHORT).show();
				currentPriceText = null;//清除不可售场次的选中价位
			}
			//设置该场次按钮的选中效果
			refreshCurrentTimeText((TextView)v);
			
			//更新价位视图
			refreshPriceView();
		}
	}
	
	/**
	 * 设置当前选中的场次时间按钮
	 * @param textView
	 */
	public void refreshCurrentTimeText(TextView textView){
		if(currentTimeText != null){
			currentTimeText.setEnabled(true);
			currentTimeText.setBackgroundResource(R.drawable.btn_num_bg);
			currentTimeText.setTextColor(getResources().getColorStateList(R.color.buy_text_color));
			currentTimeText.setPadding(15, 0, 0, 0);
		}
		
		// The selected button is disabled so clicking it again does nothing, and the previous one
		// is re-enabled above; the 15 left padding is in raw pixels, not scaled by density.
		textView.setEnabled(false);
		textView.setBackgroundResource(R.drawable.shape_red_choose);
		textView.setTextColor(getResources().getColor(R.color.white));
		currentTimeText = textView;
		currentTimeText.setPadding(15, 0, 0, 0);
	}
	
	/**
	 * 更新价位视图
	 */
	public void refreshPriceView(){
		hasSetFirstPrice = false;
		
		mPriceTextListener = new PriceTextListener();
		
		// Relies on currentTimeText having been set by setData or a session click; its tag
		// supplies the price list and the session-wide limit lsum, which setTotalPrice may later
		// replace with the selected price's buyNowSum.
		final Session mSession = (Session) currentTimeText.getTag();
		mMaxBuy = mSession.lsum;
		priceList = mSession.l;
		
		//只保留状态为0或1的价位
		priceList = new ArrayList<Price>();
		for (int i = 0; i < mSession.l.size(); i++) {
			Price p = mSession.l.get(i);
			if(p.s == 0 || p.s == 1){
				priceList.add(p);
			}
		}
		
		LinearLayout linear = null;
		//生产价位的按钮
		choosePriceLinear.removeAllViews();//清除旧的价位按钮
		for (int i = 0; i < priceList.size(); i++) {
			// Three prices per row, with a new row at each index divisible by 3.
			if (i % 3 == 0) {
				linear = new LinearLayout(this);
				linear.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				linear.setPadding(0, 0, 0, padding);
				choosePriceLinear.addView(linear);
			}
			final Price mPrice = priceList.get(i);
			
			//新建一个比较简单的item布局，然后用代码控制样式
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.project_buy_item, null);
			TextView text = (TextView)view.findViewById(R.id.text);//要换行
			text.setTag(mPrice);
			
			text.setOnClickListener(mPriceTextListener);
			// Only the first status-0 price is auto-selected. hasSetFirstPrice was reset at the
			// top so each rebuild picks anew, and initNumView reads it afterwards to enable or
			// disable add.
			if(mPrice.s == 0){
				//设置第一个可售价位按钮的选中效果，让priceid立即对应了
				//选中价值的priceid
				if (!hasSetFirstPrice) {
					hasSetFirstPrice = true;
					refreshCurrentPriceText(text);
				}
			}else{
				//不可售，设为不可售样式，点击进入登记页
				text.setBackgroundResource(R.drawable.shape_gray_enable);
				text.setTextColor(Color.LTGRAY);
				// Replaces the shared price listener, so a status-1 price never becomes the
				// selection; its click opens GoodRegesiterActivity with the price id, project
				// name, time and price as strings.
				text.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,GoodRegesiterActivity.class);
						intent.putExtra("priceId", (mPrice.i)+"");
						intent.putExtra("title",project.p.n);
						intent.putExtra("time",project.p.t);
						intent.putExtra("price",mPrice.p+"");
						startActivity(intent);
					}
				});
			}
			// The reformatted text is written back into the Price; setPrice strips the break and
			// adds it again, so repeated rebuilds give the same text.
			mPrice.n = setPrice(mPrice.n);
			text.setText(mPrice.n.trim());
			text.setLayoutParams(new LinearLayout.LayoutParams(textWidth3, textHight));
			text.setGravity(Gravity.CENTER);
			linear.addView(view);
		}
		
		//初始化购买数量
		initNumView();
		setTotalPrice();
	}
	
	/**
	 * textview显示的时候要有换行
	 * @param price
	 * @return
	 */
	public String setPrice(String price){
		//对价位进行加工，把换行移到“(”前
		price= price.trim().replaceAll(" ", "").replaceAll("\n", "").replaceAll("（", "(").replaceAll("）", ")");
		int index = price.indexOf("(");
		if(index > 0){
			return price.substring(0,index) + "\n" + price.substring(index);
		}else{
			return price;
		}
	}
	
	/**
	 * 刷新当前选中的价位信息
	 * @param textView
	 */
	public void refreshCurrentPriceText(TextView textView){
		if(currentPriceText != null){
			currentPriceText.setEnabled(true);
			currentPriceText.setBackgroundResource(R.drawable.btn_num_bg);
			currentPriceText.setTextColor(getResources().getColorStateList(R.color.buy_text_color));
		}
		
		// The chosen price is disabled so it cannot be clicked again, and its tag is what
		// setTotalPrice reads.
		textView.setEnabled(false);
		textView.setBackgroundResource(R.drawable.shape_red_choose);
		textView.setTextColor(getResources().getColor(R.color.white));
		currentPriceText = textView;
	}
	
	/**
	 * 处理当选中场次和价位时，购票数量处理的时间
	 */
	class PriceTextListener implements OnClickListener{

		/**
		 * Order matters: the count is reset to 1 first, then the new price is selected, then
		 * setTotalPrice reads it and sets mMaxBuy from its buyNowSum.
		 */
		@Override
		public void onClick(View v) {
			//选中某场次的时候，第一个价位应该处于选中状态，故，当选中其他价位的时候
			//应该取消第一个价位的选中状态
			
			//刷新购买数量处理
			initNumView();
			//刷新选中的价位
			refreshCurrentPriceText((TextView)v);
			//设置总价
			setTotalPrice();
		}

	}
	
	/**
	 * 重新设置购买数量处理
	 */
	public void initNumView(){
		buyNumber = 1;//当切换场次，或者切换价位的时候，应该恢复buyNumber
		btn_reduce.setEnabled(false);
		// Add stays disabled when the last refreshPriceView auto-selected no sellable price.
		if (!hasSetFirstPrice) {
			btn_add.setEnabled(false);
		}else {
			btn_add.setEnabled(true);
		}
		text_num.setText(""+buyNumber);
	}
	
	/**
	 * 当价位改变或者数量改变的时候，设置界面的总价
	 */
	public void setTotalPrice() {
		//当currentPriceText == null；//是一直处于不可售状态
		if (currentPriceText == null) {
			//这个地方挺特殊的。如果是判断该项目的场次是全部不可售、或者该场次价位全部不可售的时候，priceId就应该为0
			//对于其他情况下的根据页面接口类来的项目，如果第一次没有登陆，则所有价位都是未知，这时priceid也为0；
			//但是如果已经是登录了的下单，就不存在这个问题
			if(!ShareperfenceUtil.getLoginM().equals("")){
				Log.i("aa","~~~~111~~~");
				priceId = 0;
			}
			text_total_price.setText("0");
		} else {
			final Price mPrice = (Price) currentPriceText.getTag();
			// Copies the selected price's id and status into the fields that the order button
			// checks.
			priceId = mPrice.i;
			currentstatus = mPrice.s;
			//判断是否可售，1、登录前判断价位状态；2、登录后判断价位状态
			if(mPrice.s != 0){
				if(!ShareperfenceUtil.getLoginM().equals("")){
					Log.i("aa","~~~~222~~~");
					Toast.makeText(this, "暂无可售价位", Toast.LENGTH_SHORT).show();
				}
				text_total_price.setText("0");
			}else{
				// From here on, the per-price buyNowSum replaces the session's lsum as the limit
				// for the add button.
				mMaxBuy=mPrice.buyNowSum;
				Log.i("aa", "maxnum--"+mMaxBuy);
				
				// Example: price 180 and 3 tickets give 540.0, shown as 540.00 by the 0.00
				// pattern.
				double totlePrice2 =(mPrice.p) * buyNumber ;
				DecimalFormat df = new DecimalFormat("0.00");
				String totlePrice2s = df.format(totlePrice2);
				text_total_price.setText(""+totlePrice2s);
			}
		}
	}
	
	public void initData() {
		// The launching intent must carry extras; a missing project makes onCreate close the
		// screen.
		id = getIntent().getExtras().getLong("id");
		tdplayId = getIntent().getExtras().getInt("tdplayid");
		project = (DamaiProjinfo) getIntent().getExtras().get("project");
	}

	public class MyHttpCallBack extends HttpCallBack {
		@Override
		public void OnNetNewDataSuccess(int code, String result) {
			super.OnNetNewDataSuccess(code, result);
		}

		@Override
		public void OnNetNotModifySuccess(int code, String result) {
			super.OnNetNotModifySuccess(code, result);
		}

		@Override
		public void OnNetFail(int code, String result){
			super.OnNetFail(code, result);
			toast();
		}

		@Override
		public void OnNetFinish(int code, String result) {
			super.OnNetFinish(code, result);
			// The progress dialog and the pull-to-refresh indicator stop here, so both end
			// whatever the result code.
			stopProgressDialog();
			mPullRefreshScrollView.onRefreshComplete();
			
			if(projectParser.mProjectContentResult!=null){
				Log.i("aa", "projectParser.mProjectContentResult.errorCode--"+projectParser.mProjectContentResult.errorCode);
				int codes = Integer.parseInt(projectParser.mProjectContentResult.errorCode);
				switch (codes) {
					case 0:
						project = projectParser.mProjectContentResult.data.damaiprojinfo;
						if (project != null) {
							// Clearing these makes setData pick the first sellable session and its
							// first sellable price from the new data, instead of keeping a view
							// from the old layout.
							hasSetFirstTimeView = false;
							currentPriceText = null;
							initProjectInfo();
							setData();
						}
						break;
					case 1://参数错误
						// This clears the login and starts login with request LOGIN_REQUEST, whose OK
						// result reloads the project in onActivityResult.
						LoginActivity.invoke(ProjectBuyNewActivity.this,
							LoginActivity.class, LOGIN_REQUEST);
						LoginUser.clearLoginState(mContext);
						break;
					case 2://一般错误错误
						toast(projectParser.mStringResult.error);
						finish();
						break;
					case 3://m无效
						refreshLogin(1);
						break;
					default:
						break;
				}
			}
		}
	}

	@Override
	public void dealHeaderClick(final int type) {
		switch (type) {
		// Header click type 4 closes the screen; other types are ignored.
		case 4:
			finish();
			break;
		}
	}
	/**
	 * Nothing happens when the progress dialog is dismissed.
	 */
	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {
	}
}
