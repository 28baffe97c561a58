/*
 * Hosts four child activities as the bottom tabs of a TabHost and keeps a row of radio buttons in
 * step with the selected tab. Each radio button is found by the same tag string used as its tab
 * spec tag, so a checked button can switch tabs by its own tag, and the static mCurrentTab carries
 * the chosen index into onResume. Intent extras from onCreate and onNewIntent either go to
 * StartUtil or return to the first tab. A once-only overlay, shown for one install channel, can
 * cover the tabs and is closed first by the back key.
 */
package cn.ixtanix.tdplay.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import cn.ixtanix.tdplay.MyApplication;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.imagedeal.WelcomeImageManager;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StartUtil;
import cn.ixtanix.tdplay.utils.UpdateManager;

import com.umeng.analytics.MobclickAgent;

/**
 * 主界面，底部四个TAB的容器
 */
public class MainTabActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Index 0 to 3 of the last checked tab; being static it is shared by all instances, and the
	 * constructor resets it to 0.
	 */
	protected static int mCurrentTab = 0;
	private TabHost mTabHost;

	// 四个TAB的RadioButton
	private RadioButton[] mRadioButtons;

	// 四个TAB的Intent
	private Intent mIndexIntent;
	private Intent mFindIntent;
	private Intent mCalendarIntent;
	private Intent mMyIntent;

	/**
	 * Static reference to the live instance; set in onCreate and cleared in onDestroy only if no
	 * newer instance has replaced it.
	 */
	public static Context mContext;

	public static View ll_index_choose_cateage;// Index引导title

	/**
	 * Starts at construction time, then holds the time of the last back press that showed the exit
	 * toast.
	 */
	long mExitTime = System.currentTimeMillis();// 退出时间

	public MainTabActivity() {
		mCurrentTab = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before initView because initRadios converts dp values with mContext.
		mContext = this;

		setContentView(R.layout.activity_main_tab);
		mTabHost = getTabHost();

		// The four intents must exist before initView, since setupIntent attaches them as tab
		// contents.
		mIndexIntent = new Intent(this, IndexNewActivity.class);
		mFindIntent = new Intent(this, FindActivityNew.class);
		mCalendarIntent = new Intent(this, CalendarActivity.class);
		mMyIntent = new Intent(this, HomePageActivity.class);

		WelcomeImageManager.loadWelcomeImageData();
		initPush();
		initView();
		// Fills the application's metrics and design size, which initBaiduAdvise later reads for
		// its overlay width.
		setAppcilationDisten();// 获取屏幕的宽度和高度。
		// Runs last because it needs both the tab host and the radio buttons built above.
		setjump(getIntent());
	}

	public void setAppcilationDisten() {
		MyApplication app = (MyApplication) getApplication();
		// Writes into the application's shared metrics object, so code reading designWidth and
		// designhight sees this window's pixel size.
		getWindowManager().getDefaultDisplay().getMetrics(app.metrics);
		app.designWidth = app.metrics.widthPixels;
		app.designhight = app.metrics.heightPixels;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 显示当前选中的TAB
		showCurrentWeight();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}

	public void initPush() {
		// 更新
		 UpdateManager manager = new UpdateManager(this);
				// 检查软件更新
				manager.checkUpdate();
	}

	/** 显示当前选中的TAB **/
	private void showCurrentWeight() {
		// Checking the stored button fires onCheckedChanged, which switches the TabHost; a button
		// that is already checked raises no change event.
		mRadioButtons[mCurrentTab].setChecked(true);
	}

	// 初始化控件调用的方法
	private void initView() {
		initRadios();
		setupIntent();
		ll_index_choose_cateage = findViewById(R.id.ll_index_choose_cateage);
	}

	// 初始化四个TAB按钮
	private void initRadios() {
		// Array order 0 to 3 must match both the tags list below and the order in which
		// setupIntent adds the tabs.
		mRadioButtons = new RadioButton[4];
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_tab_bottom);
		String[] tags = { getString(R.string.tag_main),
				getString(R.string.tag_find), getString(R.string.tag_calendar),
				getString(R.string.tag_my) };
		String radioButtonStr;
		for (int i = 0; i < mRadioButtons.length; i++) {
			radioButtonStr = tags[i];
			// Buttons are looked up by tag, so each radio button's tag in the layout must equal
			// the tab spec tag string.
			mRadioButtons[i] = (RadioButton) radioGroup
					.findViewWithTag(radioButtonStr);
			mRadioButtons[i].setOnCheckedChangeListener(this);

			Drawable[] drawables = mRadioButtons[i].getCompoundDrawables();
			// Index 1 is the top compound drawable; each button needs one, and it is resized to a
			// 24dp square before being set back as the only drawable.
			drawables[1].setBounds(0, 0,
					ScreenInfo.dip2px(mContext, 24), ScreenInfo.dip2px(mContext, 24));
			mRadioButtons[i].setCompoundDrawables(null, drawables[1], null,
					null);
		}
	}

	// 四个TAB的标签
	private void setupIntent() {

		// Clearing first means a repeated call rebuilds exactly four tabs instead of adding to
		// existing ones.
		mTabHost.clearAllTabs();
		TabHost.TabSpec tabSpec = mTabHost
				.newTabSpec(getString(R.string.tag_main));
		mTabHost.addTab(tabSpec
				.setIndicator(getString(R.string.text_main))
				.setContent(mIndexIntent));

		tabSpec = mTabHost.newTabSpec(getString(R.string.tag_find));
		mTabHost.addTab(tabSpec
				.setIndicator(getString(R.string.text_find))
				.setContent(mFindIntent));

		tabSpec = mTabHost.newTabSpec(getString(R.string.tag_calendar));
		mTabHost.addTab(tabSpec
				.setIndicator(getString(R.string.text_calendar))
				.setContent(mCalendarIntent));

		tabSpec = mTabHost.newTabSpec(getString(R.string.tag_my));
		mTabHost.addTab(tabSpec
				.setIndicator(getString(R.string.text_my))
				.setContent(mMyIntent));

	}

	// Radio点击时触发的函数
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events, which the RadioGroup sends to the previously checked button, are
		// ignored so only the newly checked button drives the tab.
		if (isChecked && mTabHost != null) {
			for (int i = 0; i < mRadioButtons.length; i++) {
				if (buttonView == mRadioButtons[i]) {
					mCurrentTab = i;
				}
			}
			// Works because each button's tag equals the tag of its tab spec.
			mTabHost.setCurrentTabByTag((String) buttonView.getTag());

		}
	}

	@Override
	public void onBackPressed() {
		// An open overlay absorbs the back press and is hidden instead of starting the exit
		// countdown.
		if(show_baidu_view!=null&&show_baidu_view.getVisibility()==View.VISIBLE){
			show_baidu_view.setVisibility(View.GONE);
		}else{
		// Two presses within 2000 ms exit: a press at time t shows the toast and stores t; a
		// second press at t+1500 gives 1500, not above 2000, so the activity closes.
		if (System.currentTimeMillis() - mExitTime > 2000) {
			Toast.makeText(this, "再按一次退出今天玩什么", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
		}
		}
	}

	public static void invoke(Context context) {
		context.startActivity(new Intent(context, MainTabActivity.class));
	}
	/**
	 * Copies the bundle into the intent extras, which setjump reads as opentype and param.
	 */
	public static void invoke(Context context,Bundle b) {
		Intent intent=new Intent(context, MainTabActivity.class);
		intent.putExtras(b);
		context.startActivity(intent);
	}
	View show_baidu_view,iv_click_dismiss,showview_lp,banner_pic_right;
	Button btn_add_click;
	public void initById(){
		show_baidu_view=findViewById(R.id.show_baidu_view);
		iv_click_dismiss=findViewById(R.id.iv_click_dismiss);
		showview_lp=findViewById(R.id.showview_lp);
		banner_pic_right=findViewById(R.id.banner_pic_right);
		btn_add_click=((Button)findViewById(R.id.btn_add_click));
	}
	public void initBaiduAdvise(){
		initById();
		// Stays null if the metadata lookup throws, which then takes the hide branch below.
		String channel=null;
		 try {   
		  ApplicationInfo appInfo = this.getPackageManager()   
		    .getApplicationInfo(this.getPackageName(),   
		      PackageManager.GET_META_DATA);   
		   channel = appInfo.metaData.getString("UMENG_CHANNEL");   
		 } catch (Exception e) {   
		
		 }
		// Shows the overlay only for that channel and only while the stored flag differs from it;
		// the channel value is stored straight away so the next call hides it.
		if("wandoujia_market".equals(channel)&&!ShareperfenceUtil.getBaiduFirst().equals("wandoujia_market")){
			ShareperfenceUtil.setBaiduFirst("wandoujia_market");
			show_baidu_view.setVisibility(View.VISIBLE);
			initListener();
			// Uses designWidth from setAppcilationDisten, so the size depends on onCreate having
			// run. Example: 1080 px wide at 3x density gives 1080 - 240 = 840 px wide and 840 *
			// 752 / 616 = 1025 px high after integer division.
			int showwidth=MyApplication.getSelf().designWidth-ScreenInfo.dip2px(this, 80);
			// 按图片616:752的宽高比计算高度
			int showhight=showwidth*752/616;
			RelativeLayout.LayoutParams lps=new RelativeLayout.LayoutParams(showwidth,showhight);
			// A 40dp left margin with 80dp taken off the width leaves the box centered
			// horizontally.
			lps.leftMargin=ScreenInfo.dip2px(this, 40);
			lps.addRule(RelativeLayout.CENTER_VERTICAL);
			showview_lp.setLayoutParams(lps);
		}
		else{
			show_baidu_view.setVisibility(View.GONE);
		}
	}
	class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Both close targets only hide the overlay; the action button also opens the web page
			// with a url and title and overwrites the stored flag with "show".
			switch(v.getId()){
			case R.id.iv_click_dismiss:
			case R.id.banner_pic_right:
				show_baidu_view.setVisibility(View.GONE);
				break;
			case R.id.btn_add_click:
				Bundle b=new Bundle();
				b.putString("url", "http://promo.example/pea/index.aspx");
				b.putString("title", "今天玩什么豌豆荚活动");
				BaseActivity.invoke(MainTabActivity.this, CommonWebViewActivity.class, b);
				ShareperfenceUtil.setBaiduFirst("show");
				show_baidu_view.setVisibility(View.GONE);
				break;
			}
		}
		
	}
	public void initListener(){
		MyOnClickListener l=new MyOnClickListener();
		iv_click_dismiss.setOnClickListener(l);
		banner_pic_right.setOnClickListener(l);
		btn_add_click.setOnClickListener(l);
	}
	public void setjump(Intent intent){
		try {
			if(!(intent.getExtras()==null)){
				Bundle b=intent.getExtras();
				// getInt returns 0 when opentype is absent, so a bundle without it takes the
				// first-tab branch.
				int opentype=b.getInt("opentype");
				String param=b.getString("param");
				// Types above 1 are passed with param to StartUtil.jumpProject2; 0 and 1 fall
				// through to selecting the first tab.
				if(opentype>1){
					StartUtil.jumpProject2(opentype, param, mContext);
					}
					else{
			if (!mTabHost.getCurrentTabTag().equals(
					getString(R.string.tag_main))) {
				// Checking button 0 fires onCheckedChanged, which switches the TabHost to the main
				// tab and sets mCurrentTab to 0.
				mRadioButtons[0].setChecked(true);
				mRadioButtons[1].setChecked(false);
				mRadioButtons[2].setChecked(false);
				mRadioButtons[3].setChecked(false);
			}
		}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Extras of an intent delivered to an existing instance are handled the same way as the
		// launch intent.
		setjump(intent);
	}
}
