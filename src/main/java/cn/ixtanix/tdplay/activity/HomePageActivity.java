/*
 * Shows a user profile screen in two modes: a logged-out placeholder layout with login and
 * register buttons, and a full profile layout for the signed-in user's own page or for another
 * user's page named by the "id" intent extra. onCreate and onResume pick the layout from the
 * stored login key and the intent extras, then rebind views through findView and setListener;
 * onResume then calls init, which requests the header, and a successful header load chains the
 * liked-activity and followed host/star/venue requests. Every request reports to a MyHttpCallBack
 * whose integer type selects the branch of OnNetFinish that reads the matching parser field and
 * fills or hides a section. A single ButtonListener class routes all clicks by view id, including
 * the synthetic ids given to inflated rows, while scrolling toggles a compact avatar bar and the
 * blurred header bitmap lives in bmpSource until it is replaced or the activity is destroyed.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.model.AttentionData;
import cn.ixtanix.tdplay.model.CommentOneData;
import cn.ixtanix.tdplay.model.HomePageActivityData;
import cn.ixtanix.tdplay.model.HomePageAttentionData;
import cn.ixtanix.tdplay.model.HomePageData;
import cn.ixtanix.tdplay.model.HomePageDoAttention;
import cn.ixtanix.tdplay.model.ProCommentList;
import cn.ixtanix.tdplay.model.SimpleData;
import cn.ixtanix.tdplay.net.DamaiHttpTodayUtil;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.parser.SimapleParser;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.utils.Toastutil;
import cn.ixtanix.tdplay.view.PullScrollView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class HomePageActivity extends BaseActivity implements PullScrollView.ScrollViewListener{

	/**
	 * Request codes passed as the last argument of BaseActivity.invoke and matched against
	 * requestCode in onActivityResult: REFRESH_EDIT comes from ModifyUserActivity, REFRESH_EXIT
	 * from SettingActivity, and REFRESH_LOGIN from LoginActivity or RegisterActivity.
	 */
	private static final int REFRESH_EDIT = 0;
	private static final int REFRESH_EXIT = 1;
	private static final int REFRESH_LOGIN = 2;
	
	/**
	 * Ids given with setId to inflated activity rows and followed-item cards, so ButtonListener
	 * can route their clicks in the same switch that handles layout ids.
	 */
	private static final int VIEW_ACTIVITY = 1001;
	private static final int VIEW_HOST = 1002;
	
	private PullScrollView mSv_mine = null;
	/**
	 * Large header image that shows the blurred avatar; its height minus the title bar height is
	 * the scroll distance at which the compact avatar bar appears.
	 */
	private ImageView mLayout_title_bg = null;
	/**
	 * Compact bar holding pro_pic_low; onScrollChanged shows it once the header has scrolled
	 * mostly out of view.
	 */
	private RelativeLayout pro_pic_low_rela = null;
	private ImageView pro_pic_low = null;
	private RelativeLayout mLayout_title = null;
	private LinearLayout mBtn_news = null;
	private LinearLayout mBtn_setting = null;
	private LinearLayout mBtn_back = null;
	private LinearLayout mBtn_login = null;
	private LinearLayout mTv_register = null;
	private TextView mTv_city = null;
	private TextView mTv_age = null;
	private TextView mTv_sex = null;
	private TextView mTv_name = null;
	private ImageView mIv_edit = null;
	private TextView mTv_attention = null;
	private TextView mTv_funs = null;
	private TextView mTv_mark = null;
	private LinearLayout mBtn_attention = null;
	private LinearLayout mBtn_order = null;
	private LinearLayout mBtn_comment = null;
	private TextView mTv_activity_title = null;
	private TextView mTv_activity_num = null;
	private TextView mTv_host_title = null;
	private TextView mTv_host_num = null;
	private TextView mTv_star_title = null;
	private TextView mTv_star_num = null;
	private TextView mTv_venues_title = null;
	private TextView mTv_venues_num = null;
	private LinearLayout mLayout_other = null;
	private LinearLayout mLayout_activity = null;
	private LinearLayout mLayout_host = null;
	private LinearLayout mLayout_star = null;
	private LinearLayout mLayout_venues = null;
	private LinearLayout mLayout_none_activity = null;
	private LinearLayout mLayout_none_host = null;
	private LinearLayout mLayout_none_star = null;
	private LinearLayout mLayout_none_venues = null;
	private Button mBtn_activity = null;
	private Button mBtn_host = null;
	private Button mBtn_star = null;
	private Button mBtn_venues = null;
	private LinearLayout mLayout_comment = null;
	private LinearLayout mLayout_none_comment = null;
	private Button mBtn_comment_more = null;
	/**
	 * Report icon; loadCommentData stores the shown comment's id as its tag, and the popup's
	 * report button reads that tag.
	 */
	private ImageView mIv_report = null;
	
	private LinearLayout mIv_comment_line = null;
	private TextView mTv_comment_title = null;
	private TextView mTv_name_comment = null;
	private TextView mTv_content_comment = null;
	private TextView mTv_time_comment = null;
	private ImageView mIv_proPic = null;
	private TextView mTv_comment_active = null;
	/**
	 * Built only by popWindow, which init calls only when another user's page is shown.
	 */
	private PopupWindow mPop_report = null;
	
	/**
	 * Login key read from ShareperfenceUtil; empty means logged out. onResume compares it with the
	 * stored value to notice a login or logout made on another screen.
	 */
	private String mMKey = null;
	/**
	 * Id of the user being viewed, taken from the "id" extra in init; an empty or null value means
	 * the page belongs to the current user, and most request and display branches test this.
	 */
	private String mCustomerId = "";
	//抬头
	private CommonParser<HomePageData> mPaser_title = null;
	//是否已关注
	private CommonParser<HomePageDoAttention> mPaser_doAttention = null;
	//活动
	private CommonParser<HomePageActivityData> mPaser_activity = null;
	//关注的主办、明星、场馆
	private CommonParser<HomePageAttentionData> mPaser_attention = null;
	//热门评论
	private CommonParser<CommentOneData> mPaser_comment = null;

	/**
	 * Shared by commitReport and commitGood; each call replaces it, and the type 7 callback reads
	 * mSimpleResult from whichever parser was assigned last.
	 */
	private SimapleParser mPaser_simple = null;
	
	/**
	 * Filled by the type 2 and type 3 callbacks; the host, star and venue lists are later passed
	 * whole as Serializable extras to AttentListActivity.
	 */
	private List<HomePageActivityData.HomePageList> mActivityList = null;
	private List<AttentionData> mHostList = null;
	private List<AttentionData> mStarList = null;
	private List<AttentionData> mVenueList = null;
	
	private String mTitleUrl = null;
	/**
	 * Gates reloading the avatar and blurred header in loadTitleData. It is set on a layout switch
	 * or after returning from profile editing, and cleared once the blurred bitmap is in place, so
	 * later header refreshes update only the text.
	 */
	private boolean mIsLoadBg = true;
	/**
	 * True when the intent asks for another user's page, or for "mine" while a login key exists;
	 * it forces the full layout even without a login key and is cleared when the header request
	 * reports an invalid login.
	 */
	private boolean mIsLoadHomePage = false;
	//随滚动计算的抬头透明度
	private int mTitleAlpha = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMKey = ShareperfenceUtil.getLoginM();
		
		// Another user's page may be shown to anyone, while the "mine" page needs a non-empty
		// login key.
		if(!StringUtils.isNullOrEmpty(getIntent().getStringExtra("id")) || (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("mine")) && !TextUtils.isEmpty(mMKey))){
			mIsLoadHomePage = true;
		}
		
		// Logged out and not asked for a specific page: show the placeholder with login and
		// register buttons.
		if (TextUtils.isEmpty(mMKey) && !mIsLoadHomePage) {
			setContentView(R.layout.activity_homepage_none);
		} else {
			setContentView(R.layout.activity_homepage);
		}
		// findView and setListener branch on mMKey and mIsLoadHomePage, so both must be set and
		// the layout inflated before they run.
		findView();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A changed key means a login or logout happened while this screen was hidden, so the
		// layout is swapped and views rebound before data loads.
		if (!mMKey.equals(ShareperfenceUtil.getLoginM())) {
			mMKey = ShareperfenceUtil.getLoginM();
			if (TextUtils.isEmpty(mMKey)) {
				setContentView(R.layout.activity_homepage_none);
			} else {
				// A fresh layout has empty image views, so the header images must be loaded again.
				mIsLoadBg = true;
				setContentView(R.layout.activity_homepage);
			}
			findView();
			setListener();
		}
		
		// Runs on every resume, so the header and every section are fetched again each time the
		// page returns to the front.
		if(!TextUtils.isEmpty(mMKey) || mIsLoadHomePage)
			init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results change anything; cancelled screens leave the page as it was.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case REFRESH_EDIT:
					// Only sets the flag; the onResume that follows refetches the header and, with
					// the flag set, reloads the edited avatar.
					mIsLoadBg = true;
					break;
				case REFRESH_EXIT:
					// Reads the key again after settings closes and switches straight to the
					// logged-out placeholder.
					mMKey = ShareperfenceUtil.getLoginM();
					/**更新界面**/
					setContentView(R.layout.activity_homepage_none);
					findView();
					setListener();
					break;
				case REFRESH_LOGIN:
					// The new key makes the following onResume see no change, so the layout is
					// swapped here and the header images are reloaded.
					mMKey = ShareperfenceUtil.getLoginM();
					/**更新界面**/
					setContentView(R.layout.activity_homepage);
					findView();
					setListener();
					mIsLoadBg = true;
					break;
			}
		}
	}

	@Override
	public void onScrollChanged(PullScrollView scrollView, int x, int y, int oldx,
			int oldy) {
		// Example: header 600px, title bar 100px and 4dp at density 2 giving 8px, so the compact
		// bar appears from y = 492. Below that the alpha is 255 - y*255/500 with integer division,
		// so y = 250 gives 255 - 127 = 128.
		if (y >= mLayout_title_bg.getHeight() - mLayout_title.getHeight() - ScreenInfo.dip2px(this, 4)){
			pro_pic_low_rela.setVisibility(View.VISIBLE);
		} else {
			mTitleAlpha = 255 - ((y * 255) / (mLayout_title_bg.getHeight() - mLayout_title.getHeight()));
			pro_pic_low_rela.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Left empty, so header clicks from the base class do nothing on this screen.
	 */
	@Override
	public void dealHeaderClick(int page) {

	}

	/**
	 * Left empty; closing the progress dialog needs no cleanup here.
	 */
	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {

	}

	@Override
	protected void onRefreshLogin(int flag_page_type, boolean bIsLogin) {
		super.onRefreshLogin(flag_page_type, bIsLogin);
		// After a successful login only the header is refetched; the section requests follow from
		// loadTitleData.
		if(bIsLogin){
			getTitleData();
		}
	}

	/**
	 * The setting button exists in both layouts; the other lookups follow the same condition as
	 * onCreate, so only views present in the inflated layout are looked up, and fields of the
	 * other branch keep their earlier values.
	 */
	private void findView(){
		mBtn_setting = (LinearLayout)findViewById(R.id.btn_setting);
		if (TextUtils.isEmpty(mMKey) && !mIsLoadHomePage) {
			mBtn_login = (LinearLayout)findViewById(R.id.btn_login);
			mTv_register = (LinearLayout)findViewById(R.id.tv_register);
		} else {
			mBtn_back = (LinearLayout)findViewById(R.id.btn_back);
			
			mSv_mine = (PullScrollView)findViewById(R.id.sv_mine);
			mLayout_title_bg = (ImageView)findViewById(R.id.pro_head_big);
			mLayout_title = (RelativeLayout)findViewById(R.id.layout_title);
			pro_pic_low_rela = (RelativeLayout)findViewById(R.id.pro_pic_low_rela);
			pro_pic_low = (ImageView)findViewById(R.id.pro_pic_low);
			mBtn_news = (LinearLayout)findViewById(R.id.btn_news);
			mTv_city = (TextView)findViewById(R.id.tv_city);
			mTv_age = (TextView)findViewById(R.id.tv_age);
			mTv_sex = (TextView)findViewById(R.id.tv_sex);
			mTv_name = (TextView)findViewById(R.id.tv_name);
			mIv_edit = (ImageView)findViewById(R.id.iv_edit);
			mTv_attention = (TextView)findViewById(R.id.tv_attention);
			mTv_funs = (TextView)findViewById(R.id.tv_funs);
			mTv_mark = (TextView)findViewById(R.id.tv_mark);
			mBtn_attention = (LinearLayout)findViewById(R.id.btn_attention);
			mBtn_order = (LinearLayout)findViewById(R.id.btn_order);
			mBtn_comment = (LinearLayout)findViewById(R.id.btn_comment);
			mTv_activity_title = (TextView)findViewById(R.id.tv_activity_title);
			mTv_activity_num = (TextView)findViewById(R.id.tv_activity_num);
			mTv_host_title = (TextView)findViewById(R.id.tv_host_title);
			mTv_host_num = (TextView)findViewById(R.id.tv_host_num);
			mTv_star_title = (TextView)findViewById(R.id.tv_star_title);
			mTv_star_num = (TextView)findViewById(R.id.tv_star_num);
			mTv_venues_title = (TextView)findViewById(R.id.tv_venues_title);
			mTv_venues_num = (TextView)findViewById(R.id.tv_venues_num);
			mLayout_other = (LinearLayout)findViewById(R.id.layout_other);
			mLayout_activity = (LinearLayout)findViewById(R.id.layout_activity);
			mLayout_host = (LinearLayout)findViewById(R.id.layout_host);
			mLayout_star = (LinearLayout)findViewById(R.id.layout_star);
			mLayout_venues = (LinearLayout)findViewById(R.id.layout_venues);
			mLayout_none_activity = (LinearLayout)findViewById(R.id.layout_none_activity);
			mLayout_none_host = (LinearLayout)findViewById(R.id.layout_none_host);
			mLayout_none_star = (LinearLayout)findViewById(R.id.layout_none_star);
			mLayout_none_venues = (LinearLayout)findViewById(R.id.layout_none_venues);
			mBtn_activity = (Button)findViewById(R.id.btn_more_activity);
			mBtn_host = (Button)findViewById(R.id.btn_more_host);
			mBtn_star = (Button)findViewById(R.id.btn_more_start);
			mBtn_venues = (Button)findViewById(R.id.btn_more_venues);
			mLayout_comment = (LinearLayout)findViewById(R.id.layout_comment);
			mLayout_none_comment = (LinearLayout)findViewById(R.id.layout_none_comment);
			mBtn_comment_more = (Button)findViewById(R.id.btn_more_comment);
			mIv_report = (ImageView)findViewById(R.id.btn_report);
			
			mIv_comment_line = (LinearLayout)findViewById(R.id.iv_comment_line);
			mTv_comment_title = (TextView)findViewById(R.id.tv_comment_title);
			mTv_name_comment = (TextView)findViewById(R.id.tv_name_comment);
			mTv_content_comment = (TextView)findViewById(R.id.tv_content);
			mTv_time_comment = (TextView)findViewById(R.id.tv_time);
			mIv_proPic = (ImageView)findViewById(R.id.iv_project_image);
			mTv_comment_active = (TextView)findViewById(R.id.tv_pro_content);
		}
	}

	/**
	 * Uses the same condition as findView, so listeners are attached only to views that branch
	 * looked up; each view gets its own ButtonListener, which holds no state.
	 */
	private void setListener() {
		mBtn_setting.setOnClickListener(new ButtonListener());
		
		if (TextUtils.isEmpty(mMKey) && !mIsLoadHomePage) {
			mBtn_login.setOnClickListener(new ButtonListener());
			mTv_register.setOnClickListener(new ButtonListener());
		} else {
			mSv_mine.setScrollViewListener(this);
			mBtn_news.setOnClickListener(new ButtonListener());
			mIv_edit.setOnClickListener(new ButtonListener());
			mBtn_attention.setOnClickListener(new ButtonListener());
			mBtn_order.setOnClickListener(new ButtonListener());
			mBtn_comment.setOnClickListener(new ButtonListener());
			mBtn_activity.setOnClickListener(new ButtonListener());
			mBtn_host.setOnClickListener(new ButtonListener());
			mBtn_star.setOnClickListener(new ButtonListener());
			mBtn_venues.setOnClickListener(new ButtonListener());
			mBtn_comment_more.setOnClickListener(new ButtonListener());
			mIv_report.setOnClickListener(new ButtonListener());
			mBtn_back.setOnClickListener(new ButtonListener());
		}
	}

	/**
	 * Three cases: another user's page hides own-only controls, shows the follow button and back
	 * button, and starts the follow-state and comment requests and the report popup; a "mine" page
	 * only swaps settings for back; otherwise the own tab is left as laid out. The header request
	 * always runs last.
	 */
	private void init() {
		mCustomerId = getIntent().getStringExtra("id");
		if(!TextUtils.isEmpty(mCustomerId)){
			mBtn_setting.setVisibility(View.GONE);
			mBtn_news.setVisibility(View.GONE);
			mLayout_other.setVisibility(View.VISIBLE);
			mBtn_attention.setVisibility(View.VISIBLE);
			mBtn_back.setVisibility(View.VISIBLE);
			mBtn_order.setVisibility(View.GONE);
			mBtn_comment.setVisibility(View.GONE);
			getIsAttention();
			getCommentData();
			popWindow();
		}else if(!StringUtils.isNullOrEmpty(getIntent().getStringExtra("mine"))){
			mBtn_setting.setVisibility(View.GONE);
			mBtn_back.setVisibility(View.VISIBLE);
		}
		getTitleData();//抬头
	}
	
	/**
	 * 抬头
	 */
	private void getTitleData() {
		// A new parser per request; the type 1 callback reads this field, so it must be assigned
		// before the request is sent.
		mPaser_title = new CommonParser<HomePageData>(HomePageData.class);
		HashMap<String,String> map = new HashMap<String,String>();
		// Another user is identified by "uid"; the own page is identified by the login key "m".
		if(!TextUtils.isEmpty(mCustomerId)){
			map.put("uid", mCustomerId);
		}else{
			map.put("m", mMKey);
		}
		DamaiHttpUtil.getTitleData(mCustomerId,HomePageActivity.this, map, mPaser_title, new MyHttpCallBack(1));
	}

	/**
	 * 加载抬头
	 */
	private void loadTitleData(HomePageData.HomePageTitle titleData) {
			// The avatar URL is kept in mTitleUrl; images load only when the URL is non-empty and
			// mIsLoadBg is set, and the text fields are filled either way.
			mTitleUrl = titleData.avatar;
			if(!StringUtils.isNullOrEmpty(mTitleUrl) && mIsLoadBg){
				/**替换mTitleUrl的宽高**/
				int imageWH = ScreenInfo.dip2px(mContext, 98);
				// Rewrites the URL to ask for a square image 98dp on a side, converted to pixels
				// for this screen.
				mTitleUrl = ImageAddress.getCustomWidthAndHeightImageAddress(mTitleUrl, imageWH, imageWH, 3);
				mIv_edit.setTag(mTitleUrl);
				Log.i("aa", "picurl--->" + mTitleUrl);
				imageLoader.displayImage(mTitleUrl, mIv_edit, optionsRound);//显示头像图片
				// The header image needs the listener because the shown image is a blurred copy of
				// the loaded bitmap, not the bitmap itself.
				imageLoader.displayImage(mTitleUrl, mLayout_title_bg, options,new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						// Recycles the previous blurred bitmap before making the new one with
						// radius 40, and puts the same copy in both the header and the compact
						// bar; the flag is cleared only after a bitmap was actually loaded.
						if (loadedImage != null && !loadedImage.isRecycled()) {
							CommonUtils.recycleBitmap(bmpSource);
							bmpSource = CommonUtils.fastblur(HomePageActivity.this,  loadedImage, 40);
							if (bmpSource != null) {
								mLayout_title_bg.setImageBitmap(bmpSource);
								pro_pic_low.setImageBitmap(bmpSource);
							}
							mIsLoadBg = false;
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) { 
					}
				});
			}
			// City, age, gender and the "TA" section titles are set only for another user's page.
			if(!TextUtils.isEmpty(mCustomerId)){
				mTv_city.setText(titleData.cityname);
				mTv_age.setText(titleData.age + "岁");
				mTv_activity_title.setText("TA喜欢的活动");
				mTv_host_title.setText("TA关注的主办");
				mTv_star_title.setText("TA关注的明星");
				mTv_venues_title.setText("TA关注的场馆");
				
				// Gender 1 and 2 map to the two labels; any other value, including 0, shows the
				// unknown label.
				if(titleData.gender == 1){
					mTv_sex.setText("男");
				}else if(titleData.gender == 2){
					mTv_sex.setText("女");
				}else{
					mTv_sex.setText("未知");
				}
				
			}
			mTv_name.setText(titleData.name);
			
			// The follow and fan counts are formatted into string resources that each take one
			// argument.
			String attention_format = getResources().getString(R.string.text_attention);
			attention_format = String.format(attention_format,titleData.followcount);
			mTv_attention.setText(attention_format);
			
			String funs_format = getResources().getString(R.string.text_funs);
			funs_format = String.format(funs_format,titleData.fanscount);
			mTv_funs.setText(funs_format);
			
			mTv_mark.setText(titleData.signature);
			
			// Only on the own page do the counts become clickable and open the follow and fan
			// lists.
			if(TextUtils.isEmpty(mCustomerId)){
				mTv_attention.setOnClickListener(new ButtonListener());
				mTv_funs.setOnClickListener(new ButtonListener());
			}
			
			// The section requests start only after a header with data arrives, so a failed header
			// leaves the sections unloaded.
			getActivityData();
			getAttentionData();
	}
	/**
	 * 该主页是否以关注
	 */
	private void getIsAttention(){
		// The type 4 callback stores the result as the follow button's tag and updates its icon
		// and label.
		mPaser_doAttention = new CommonParser<HomePageDoAttention>(HomePageDoAttention.class);
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("m", mMKey);
		map.put("fid", mCustomerId);
		DamaiHttpUtil.getIsAttention(HomePageActivity.this,map, mPaser_doAttention, new MyHttpCallBack(4));
	}
	
	/**
	 * 关注或取消关注
	 */
	private void doAttention(int doType){
		// doType is the follow state that the type 4 callback stored as the button tag; the type 5
		// callback refreshes the header and the state when data is positive.
		mPaser_doAttention = new CommonParser<HomePageDoAttention>(HomePageDoAttention.class);
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("m", mMKey);
		map.put("fid", mCustomerId);
		DamaiHttpUtil.getDoAttention(doType,HomePageActivity.this,map, mPaser_doAttention, new MyHttpCallBack(5));
	}
	
	/**
	 * 活动
	 */
	private void getActivityData(){
		// Another user's page asks for one item and the own page for three, both from page index
		// 0.
		mPaser_activity = new CommonParser<HomePageActivityData>(HomePageActivityData.class);
		HashMap<String,String> map = new HashMap<String,String>();
		if(!TextUtils.isEmpty(mCustomerId)){
			map.put("uid", mCustomerId);
			map.put("psize", 1+"");
		}else{
			map.put("m", mMKey);
			map.put("psize", 3+"");
		}
		map.put("pindex", 0+"");
		DamaiHttpUtil.getActivityData(mCustomerId,HomePageActivity.this, map, mPaser_activity, new MyHttpCallBack(2));
	}
	
	/**
	 * 加载活动
	 */
	private void loadActivityData(){
		// Clears earlier rows, since every resume refetches and rebuilds this list.
		mLayout_activity.removeAllViews();
		for(int i = 0; i < mActivityList.size(); i++){
			HomePageActivityData.HomePageList data = mActivityList.get(i);
			View view = null;
			// Another user's rows use a simpler layout; own rows get the countdown and status
			// views configured below.
			if(!TextUtils.isEmpty(mCustomerId)){
				view = mInflater.inflate(R.layout.activity_homepage_othprolist, null);
			}else{
				view = mInflater.inflate(R.layout.activity_homepage_prolist, null);
				LinearLayout top_view = (LinearLayout) view.findViewById(R.id.top_view);
				RelativeLayout layout_project = (RelativeLayout)view.findViewById(R.id.layout_project);
				TextView tv_status0 = (TextView)view.findViewById(R.id.tv_activity_status0);
				TextView tv_status1 = (TextView)view.findViewById(R.id.tv_activity_status1);
				TextView tv_status2 = (TextView)view.findViewById(R.id.tv_activity_status2);
				TextView tv_days = (TextView)view.findViewById(R.id.tv_activity_days);
				TextView tv_tian = (TextView)view.findViewById(R.id.tv_activity_tian);
				ImageView iv_line_h = (ImageView)view.findViewById(R.id.line_h);
				
				top_view.setVisibility(View.GONE);
				// Copies the inflated params with all margins zero so the row sits flush on a
				// white background.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(layout_project.getLayoutParams());
				lp.setMargins(0, 0, 0, 0);
				layout_project.setLayoutParams(lp);
				layout_project.setBackgroundColor(getResources().getColor(R.color.white));
				
				// Pads counts 1 to 9 to two digits: 7 shows "07" and 12 shows "12"; zero and
				// negative counts are not padded and their number is hidden below.
				if(data.daycount < 10 && data.daycount > 0){
					tv_days.setText("0"+data.daycount);
				}else{
					tv_days.setText(""+data.daycount);
				}
				// Zero shows the first status label, negative the ended label, and positive the
				// countdown with its unit and divider.
				if(data.daycount == 0){//0表示今天开始
					tv_status0.setVisibility(View.GONE);
					tv_status1.setVisibility(View.VISIBLE);
					tv_status2.setVisibility(View.GONE);
					tv_days.setVisibility(View.GONE);
					tv_tian.setVisibility(View.GONE);
					iv_line_h.setVisibility(View.GONE);
				}else if(data.daycount < 0){//负数表示开始时间为已结束
					tv_status0.setVisibility(View.VISIBLE);
					tv_status1.setVisibility(View.GONE);
					tv_status2.setVisibility(View.GONE);
					tv_days.setVisibility(View.GONE);
					tv_tian.setVisibility(View.GONE);
					iv_line_h.setVisibility(View.GONE);
				}else{//还有几天
					
					tv_status0.setVisibility(View.GONE);
					tv_status1.setVisibility(View.GONE);
					tv_status2.setVisibility(View.VISIBLE);
					tv_days.setVisibility(View.VISIBLE);
					tv_tian.setVisibility(View.VISIBLE);
					iv_line_h.setVisibility(View.VISIBLE);
				}
				
			}
			ImageView iv_pic = (ImageView)view.findViewById(R.id.iv_activity_image);
			TextView tv_name = (TextView)view.findViewById(R.id.tv_activity_name);
			TextView tv_time = (TextView)view.findViewById(R.id.tv_activity_time);
			TextView tv_place = (TextView)view.findViewById(R.id.tv_activity_place);
			TextView tv_price = (TextView)view.findViewById(R.id.tv_activity_price);
			
			//显示图片
			String url = data.avatar;
			// Rewrites the image URL to 70dp by 94dp in pixels before loading.
			if(!TextUtils.isEmpty(url)){
				/**替换avatar的宽高**/
				url = ImageAddress.getCustomWidthAndHeightImageAddress(url, ScreenInfo.dip2px(mContext, 70), ScreenInfo.dip2px(mContext, 94), 3);
				iv_pic.setTag(url);
				Log.i("aa", "picurl--->" + url);
				imageLoader.displayImage(url, iv_pic, options);//显示活动图片
			}
			tv_name.setText(data.name);
			
			String time_format = getResources().getString(R.string.text_time);
			// Empty time, address and price are replaced in the list item itself by the pending
			// placeholder text before formatting.
			data.timestr = StringUtils.isNullOrEmpty(data.timestr) ? "待定" : data.timestr;
			time_format = String.format(time_format, data.timestr);
			tv_time.setText(time_format);
			
			String place_format = mContext.getResources().getString(R.string.text_place);
			data.addr = StringUtils.isNullOrEmpty(data.addr) ? "待定" : data.addr;
			place_format = String.format(place_format, data.addr);
			tv_place.setText(place_format);
			
			String price_format = mContext.getResources().getString(R.string.text_price);
			data.pricestr = StringUtils.isNullOrEmpty(data.pricestr) ? "待定" : data.pricestr;
			price_format = String.format(price_format, data.pricestr);
			tv_price.setText(price_format);

			// The activity id in the tag is what the VIEW_ACTIVITY click passes to
			// ProjectContentActivity.
			view.setId(VIEW_ACTIVITY);
			view.setOnClickListener(new ButtonListener());
			view.setTag(data.id);
			mLayout_activity.addView(view);
			
			ImageView iv_line = (ImageView) view.findViewById(R.id.line_bot);
			// At most three rows are built, and the last one has no bottom divider. With five
			// items, i = 2 hides the divider and breaks; with two items, i = 1 is the last item
			// and hides it.
			if((i == 2) || (i < 3 && i == mActivityList.size() - 1)){
				iv_line.setVisibility(View.GONE);
				break;
			}else{
				iv_line.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 评论
	 */
	private void getCommentData(){
		// Called only for another user's page, so the user id is always the viewed user's.
		mPaser_comment = new CommonParser<CommentOneData>(CommentOneData.class);
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("userid", mCustomerId);
		DamaiHttpUtil.getCommentData(false,HomePageActivity.this, map, mPaser_comment, new MyHttpCallBack(6));
	}
	
	/**
	 * 加载评论
	 */
	private void loadCommentData(ProCommentList commentData){
		// Any exception while filling, such as a null project, is printed and leaves the remaining
		// fields unset instead of ending the activity.
		try {
			LinearLayout layout_project = (LinearLayout) findViewById(R.id.rl_pro_rela);
			// The project link view carries bvalue as its tag, which its click passes as the
			// project id.
			layout_project.setTag(commentData.bvalue);
			layout_project.setOnClickListener(new ButtonListener());
			// The comment id stored here is read by the popup's report button.
			mIv_report.setTag(commentData.id);
			mTv_name_comment.setText(commentData.username);
			mTv_content_comment.setText(commentData.content_txt);
			mTv_time_comment.setText(commentData.createtime);
			String url = commentData.project.comment_img;
			if(!TextUtils.isEmpty(url))
				imageLoader.displayImage(url, mIv_proPic, options);//显示图片
			mTv_comment_active.setText(commentData.project.comment_title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One switch for every click on the screen, keyed by view id; row and card views use the
	 * synthetic ids and carry their data in tags.
	 */
	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The tag was set to the activity id in loadActivityData.
			case VIEW_ACTIVITY:
				Bundle bundle_act = new Bundle();
				bundle_act.putString("id",v.getTag().toString());
				BaseActivity.invoke(HomePageActivity.this,ProjectContentActivity.class,bundle_act);
				break;
			// Both tags were set in loadAttentionData and are parsed as integers: the item id and
			// the type code from the type 3 callback.
			case VIEW_HOST:
				Bundle bundle_host = new Bundle();
				bundle_host.putInt("id",Integer.parseInt(v.getTag(R.id.tag_homepage_id).toString()));
				bundle_host.putInt("flag_page_type", Integer.parseInt(v.getTag(R.id.tag_homepage_type).toString()));
				BaseActivity.invoke(HomePageActivity.this,StarPageActivity.class,bundle_host);
				break;
			case R.id.btn_back:
				finish();
				break;
			// Profile editing is offered only on the own page; on another user's page the click
			// does nothing.
			case R.id.iv_edit:
				if(TextUtils.isEmpty(mCustomerId)){
					BaseActivity.invoke(HomePageActivity.this,ModifyUserActivity.class,REFRESH_EDIT);
				}
				break;
			// Opens MyFanceActivity with type 0 for the follow count and 1 for the fan count,
			// adding "homepage" = "ta" when another user is shown.
			case R.id.tv_attention:
				Bundle bundle_att = new Bundle();
				if(!TextUtils.isEmpty(mCustomerId)){
					bundle_att.putString("homepage", "ta");
				}
				bundle_att.putInt("type", 0);
				BaseActivity.invoke(HomePageActivity.this,MyFanceActivity.class,bundle_att);
				break;
			case R.id.tv_funs:
				Bundle bundle_fun = new Bundle();
				if(!TextUtils.isEmpty(mCustomerId)){
					bundle_fun.putString("homepage", "ta");
				}
				bundle_fun.putInt("type", 1);
				BaseActivity.invoke(HomePageActivity.this,MyFanceActivity.class,bundle_fun);
				break;
			// The tag is null until the type 4 callback arrives, so clicks before then are
			// ignored.
			case R.id.btn_attention://关注
				if(v.getTag() != null){
					int isAttention = Integer.valueOf(v.getTag().toString());
					doAttention(isAttention);
				}
				break;
			case R.id.btn_order:
				BaseActivity.invoke(HomePageActivity.this,OrderActivity.class);
				break;
			case R.id.btn_comment:
				BaseActivity.invoke(HomePageActivity.this,ChatGroupActivity.class);
				break;
			case R.id.btn_more_activity:
				Bundle bundle = new Bundle();
				bundle.putString("uid", mCustomerId);
				BaseActivity.invoke(HomePageActivity.this,MyCalendarListActivity.class,bundle);
				break;
			case R.id.btn_more_comment:
				Bundle b_comm= new Bundle();
				b_comm.putString("id", mCustomerId);
				BaseActivity.invoke(HomePageActivity.this,HisCommentActivity.class,b_comm);
				break;
			// Passes the whole list with id 0, 1 or 2 for the own page and 10, 11 or 12 for
			// another user's page.
			case R.id.btn_more_host:
				Bundle b_host= new Bundle();
				b_host.putSerializable("list", (Serializable)mHostList);
				if(StringUtils.isNullOrEmpty(mCustomerId)){
					b_host.putInt("id", 0);
				}else{
					b_host.putInt("id", 10);
				}
				BaseActivity.invoke(HomePageActivity.this,AttentListActivity.class,b_host);
				break;
			case R.id.btn_more_start:
				Bundle b_star= new Bundle();
				b_star.putSerializable("list", (Serializable)mStarList);
				if(StringUtils.isNullOrEmpty(mCustomerId)){
					b_star.putInt("id", 1);
				}else{
					b_star.putInt("id", 11);
				}
				BaseActivity.invoke(HomePageActivity.this,AttentListActivity.class,b_star);
				break;
			case R.id.btn_more_venues:
				Bundle b_ven= new Bundle();
				b_ven.putSerializable("list", (Serializable)mVenueList);
				if(StringUtils.isNullOrEmpty(mCustomerId)){
					b_ven.putInt("id", 2);
				}else{
					b_ven.putInt("id", 12);
				}
				BaseActivity.invoke(HomePageActivity.this,AttentListActivity.class,b_ven);
				break;
			case R.id.btn_setting:
				BaseActivity.invoke(HomePageActivity.this,SettingActivity.class,REFRESH_EXIT);
				break;
			// Reporting needs a login: a logged-out user is sent to LoginActivity instead of
			// seeing the popup.
			case R.id.btn_report:
				if(ShareperfenceUtil.getLoginM().equals("")){
					stopProgressDialog();
					BaseActivity.invoke(HomePageActivity.this,LoginActivity.class);
				}else{
					mPop_report.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.rl_pro_rela:
				Bundle b_pro = new Bundle();
				b_pro.putString("id",v.getTag().toString());
				BaseActivity.invoke(HomePageActivity.this,ProjectContentActivity.class,b_pro);
				break;
			case R.id.btn_login:
				BaseActivity.invoke(HomePageActivity.this,LoginActivity.class,REFRESH_LOGIN);
				break;
			case R.id.tv_register:
				BaseActivity.invoke(HomePageActivity.this,RegisterActivity.class,REFRESH_LOGIN);
				break;
			// Report button inside the popup; it reports the comment whose id loadCommentData
			// stored on the report icon.
			case R.id.jubao:			
				if(mIv_report.getTag() != null){
					commitReport(mIv_report.getTag().toString());
				}
				break;
			case R.id.quxiao:
				mPop_report.dismiss();
				break;
			}
		}	
	}
	
	/**
	 * 举报
	 */
	private void commitReport(String id){
		// Sends the comment id with an empty reason; the type 7 callback shows a success toast and
		// closes the popup.
		mPaser_simple = new SimapleParser();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("commentid", id);
		map.put("reason", "");
		map.put("m", mMKey);
		DamaiHttpTodayUtil.getCommentJuBao(HomePageActivity.this,map, mPaser_simple, new MyHttpCallBack(7));
	}
	
	/**
	 * 评论点赞
	 */
	@SuppressWarnings("unused")
	private void commitGood(String id){
		// Sends a like for the comment through the same shared simple parser, reported under type
		// 8.
		mPaser_simple = new SimapleParser();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("commentid", id);
		map.put("m", mMKey);
		DamaiHttpTodayUtil.getCommentZan(HomePageActivity.this,map, mPaser_simple, new MyHttpCallBack(8));
	}
	
	/**
	 * 关注的主办、明星、场馆
	 */
	private void getAttentionData(){
		// Same identification rule as the header: "uid" for another user, otherwise the login key.
		mPaser_attention = new CommonParser<HomePageAttentionData>(HomePageAttentionData.class);
		HashMap<String,String> map = new HashMap<String,String>();
		if(!TextUtils.isEmpty(mCustomerId)){
			map.put("uid", mCustomerId);
		}else{
			map.put("m", mMKey);
		}
		DamaiHttpUtil.getAttentionData(mCustomerId,HomePageActivity.this, map, mPaser_attention, new MyHttpCallBack(3));
	}
	
	/**
	 * 加载关注的主办、明星、场馆
	 */
	private void loadAttentionData(List<AttentionData> dataList, LinearLayout layoutView, int type){
		// The loop stops at index 3, so at most four cards are shown; a list of six fills cards 0
		// to 3.
		layoutView.removeAllViews();
		int imageWH = ScreenInfo.dip2px(mContext, 60);
		for(int i = 0; i < dataList.size() && i <= 3; i++){
			LinearLayout layout_view = (LinearLayout) mInflater.inflate(R.layout.activity_homepage_attention, null);
			ImageView iv_pic = (ImageView)layout_view.findViewById(R.id.iv_pic);
			TextView tv_name = (TextView)layout_view.findViewById(R.id.tv_name);
			TextView tv_activity = (TextView)layout_view.findViewById(R.id.tv_activity);

			AttentionData data_host = dataList.get(i);

			//显示图片
			String url = data_host.avatar;
			if(!TextUtils.isEmpty(url)){
				/**替换mTitleUrl的宽高**/
				url = ImageAddress.getCustomWidthAndHeightImageAddress(url, imageWH, imageWH, 3);
				iv_pic.setTag(url);
				Log.i("aa", "picurl--->" + url);
				imageLoader.displayImage(url, iv_pic, optionsRound);//显示头像图片
			}
			tv_name.setText(data_host.name);
			
			String num_format = mContext.getResources().getString(R.string.text_activity_num);
			num_format = String.format(num_format, data_host.livecount);
			tv_activity.setText(num_format);

			layout_view.setId(VIEW_HOST);
			layout_view.setOnClickListener(new ButtonListener());
			// Keyed tags carry the item id and type code, because a view's plain tag can hold only
			// one value.
			layout_view.setTag(R.id.tag_homepage_id,data_host.id);
			layout_view.setTag(R.id.tag_homepage_type,type);
			
			// The first card keeps the default params; each later card gets a 15dp left margin to
			// space the row.
			if(i != 0){
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		        lp.setMargins(ScreenInfo.dip2px(this, 15), 0, 0, 0);
		        layout_view.setLayoutParams(lp);
			}
			
			layoutView.addView(layout_view);
		}
	}
	
	/**
	 * Blurred header bitmap owned by this activity; it is recycled before being replaced in
	 * onLoadingComplete and again in onDestroy.
	 */
	Bitmap bmpSource = null;
	
	/**
	 * type selects the OnNetFinish branch: 1 header, 2 activities, 3 followed items, 4 follow
	 * state, 5 follow toggle, 6 hot comment, 7 report.
	 */
	private class MyHttpCallBack extends HttpCallBack{

		private int type = 0;
		/**
		 * Set only by the type 6 branch from the comment response; OnNetFail shows the
		 * network-error toast only when it is non-zero.
		 */
		private int errCode = 0;
		
		public MyHttpCallBack(int type){
			this.type = type;
		}
		
		/**
		 * Cache and fresh-data successes only defer to the base class; all screen updates happen
		 * in OnNetFinish.
		 */
		@Override
		public void OnReadCashSuccess(int errorCode,String result) {
			super.OnReadCashSuccess(errorCode, result);
		}
		
		@Override
		public void OnNetNewDataSuccess(int errorCode,String result) {
			super.OnNetNewDataSuccess(errorCode, result);
		}
		
		@Override
		public void OnNetFail(int errorCode,String result) {
			super.OnNetFail(errorCode, result);
			
			if(errCode != 0){
				Toastutil.showToastNetError(HomePageActivity.this);
			}
		}
		
		@Override
		public void OnNetFinish(int errorCode,String result) {
			super.OnNetFinish(errorCode, result);
			switch (type) {
			case 1:
				if(mPaser_title.t != null){
					// errorCode 1 is handled as an invalid login: the stored keys are cleared, the
					// server's message is shown, and onResume is called directly so it sees the
					// changed key and shows the placeholder.
					if(mPaser_title.t.errorCode == 1){
						ShareperfenceUtil.saveLoginM("",HomePageActivity.this);
						ShareperfenceUtil.saveLoginV("");
						mIsLoadHomePage = false;
						Toastutil.showToast(HomePageActivity.this, mPaser_title.t.error);
						onResume();
					}else{
						HomePageData.HomePageTitle titleData = mPaser_title.t.data;
						if(titleData != null){
							loadTitleData(titleData);
						}
					}
				}
				break;
			case 2:
				if(mPaser_activity.t != null){
					// A non-empty list hides the count and empty state and rebuilds the rows; a
					// null or empty list shows the empty state.
					mActivityList = mPaser_activity.t.data;
					if(mActivityList != null && mActivityList.size() > 0){
						mTv_activity_num.setVisibility(View.GONE);
						mLayout_none_activity.setVisibility(View.GONE);
						mLayout_activity.setVisibility(View.VISIBLE);
						mBtn_activity.setVisibility(View.VISIBLE);
						loadActivityData();
					}else{
						mLayout_none_activity.setVisibility(View.VISIBLE);
						// Child 1 of the empty-state layout is the text view; its message differs
						// for the own page and another user's page.
						TextView tv_none_act = (TextView)mLayout_none_activity.getChildAt(1);
						if(TextUtils.isEmpty(mCustomerId)){
							tv_none_act.setText("没有关注任何活动\n快去添加吧！");
						}else{
							tv_none_act.setText("TA没有关注任何活动！");
						}
						mLayout_activity.setVisibility(View.GONE);
						mBtn_activity.setVisibility(View.GONE);
					}
				}else{
					// A null parse result gets the same empty state as an empty list.
					mLayout_none_activity.setVisibility(View.VISIBLE);
					TextView tv_none_act = (TextView)mLayout_none_activity.getChildAt(1);
					if(TextUtils.isEmpty(mCustomerId)){
						tv_none_act.setText("没有关注任何活动\n快去添加吧！");
					}else{
						tv_none_act.setText("TA没有关注任何活动！");
					}
					mLayout_activity.setVisibility(View.GONE);
					mBtn_activity.setVisibility(View.GONE);
				}
				break;
			case 3:
				// Each of the three lists is checked separately, so one category can show cards
				// while another shows its empty state.
				if(mPaser_attention.t != null && mPaser_attention.t.data != null){
					HomePageAttentionData.AttentionDatas datas = mPaser_attention.t.data;
					mHostList = datas.OrgList;
					mStarList = datas.ArtistList;
					mVenueList = datas.VenList;
					if(mHostList != null && mHostList.size() > 0){
						mTv_host_num.setVisibility(View.GONE);
						mLayout_none_host.setVisibility(View.GONE);
						mLayout_host.setVisibility(View.VISIBLE);
						mBtn_host.setVisibility(View.VISIBLE);
						// Cards carry type 103 here, 101 for stars and 102 for venues; the code is
						// passed on when a card is clicked.
						loadAttentionData(mHostList,mLayout_host,103);
					}else{
						mLayout_none_host.setVisibility(View.VISIBLE);
						TextView tv_none_host = (TextView)mLayout_none_host.getChildAt(1);
						if(TextUtils.isEmpty(mCustomerId)){
							tv_none_host.setText("没有关注任何主办\n快去添加吧！");
						}else{
							tv_none_host.setText("TA没有关注任何主办！");
						}
						mLayout_host.setVisibility(View.GONE);
						mBtn_host.setVisibility(View.GONE);
					}
					
					if(mStarList != null && mStarList.size() > 0){
						mTv_star_num.setVisibility(View.GONE);
						mLayout_none_star.setVisibility(View.GONE);
						mLayout_star.setVisibility(View.VISIBLE);
						mBtn_star.setVisibility(View.VISIBLE);
						loadAttentionData(mStarList,mLayout_star,101);
					}else{
						mLayout_none_star.setVisibility(View.VISIBLE);
						TextView tv_none_star = (TextView)mLayout_none_star.getChildAt(1);
						if(TextUtils.isEmpty(mCustomerId)){
							tv_none_star.setText("没有关注任何明星\n快去添加吧！");
						}else{
							tv_none_star.setText("TA没有关注任何明星！");
						}
						mLayout_star.setVisibility(View.GONE);
						mBtn_star.setVisibility(View.GONE);
					}
					
					if(mVenueList != null && mVenueList.size() > 0){
						mTv_venues_num.setVisibility(View.GONE);
						mLayout_none_venues.setVisibility(View.GONE);
						mLayout_venues.setVisibility(View.VISIBLE);
						mBtn_venues.setVisibility(View.VISIBLE);
						loadAttentionData(mVenueList,mLayout_venues,102);
					}else{
						mLayout_none_venues.setVisibility(View.VISIBLE);
						TextView tv_none_venues = (TextView)mLayout_none_venues.getChildAt(1);
						if(TextUtils.isEmpty(mCustomerId)){
							tv_none_venues.setText("没有关注任何场馆\n快去添加吧！");
						}else{
							tv_none_venues.setText("TA没有关注任何场馆！");
						}
						mLayout_venues.setVisibility(View.GONE);
						mBtn_venues.setVisibility(View.GONE);
					}
				}else{
					// With no data at all, all three categories show their empty states and hide
					// the "more" buttons.
					mLayout_none_host.setVisibility(View.VISIBLE);
					mLayout_none_star.setVisibility(View.VISIBLE);
					mLayout_none_venues.setVisibility(View.VISIBLE);
					mLayout_host.setVisibility(View.GONE);
					mLayout_star.setVisibility(View.GONE);
					mLayout_venues.setVisibility(View.GONE);
					mBtn_host.setVisibility(View.GONE);
					mBtn_star.setVisibility(View.GONE);
					mBtn_venues.setVisibility(View.GONE);
				}
				break;
			case 4:
				if(mPaser_doAttention.t != null){
					// The state becomes the button tag for the next click; 0 shows the plus icon
					// and the follow label, any other value shows the followed label without the
					// icon.
					int isAttention = mPaser_doAttention.t.data;
					mBtn_attention.setTag(isAttention);
					if(isAttention == 0){
						((ImageView)mBtn_attention.getChildAt(0)).setVisibility(View.VISIBLE);
						((TextView)mBtn_attention.getChildAt(1)).setText("关注");
					}else{
						((ImageView)mBtn_attention.getChildAt(0)).setVisibility(View.GONE);
						((TextView)mBtn_attention.getChildAt(1)).setText("已关注");
					}
				}
				break;
			case 5:
				if(mPaser_doAttention.t != null){
					// errorCode 1 sends the user to log in; positive data refreshes the header,
					// for the new fan count, and the follow state.
					if(mPaser_doAttention.t.errorCode == 1){
						BaseActivity.invoke(HomePageActivity.this,LoginActivity.class);
					}else{
						int doAttention = mPaser_doAttention.t.data;
						if(doAttention > 0){
							getTitleData();
							getIsAttention();
						}
					}
				}
				break;
			case 6:
				// The comment heading and its divider are shown only on another user's page.
				if(!TextUtils.isEmpty(mCustomerId)){
					mIv_comment_line.setVisibility(View.VISIBLE);
					mTv_comment_title.setVisibility(View.VISIBLE);
				}else{
					mIv_comment_line.setVisibility(View.GONE);
					mTv_comment_title.setVisibility(View.GONE);
				}
				if(mPaser_comment.t != null){
					CommentOneData commentData = mPaser_comment.t;
					if(commentData != null){
						// The comment's errorCode decides whether a later network failure shows a
						// toast.
						errCode = commentData.errorCode;
						mLayout_comment.setVisibility(View.VISIBLE);
						mBtn_comment_more.setVisibility(View.VISIBLE);
						mLayout_none_comment.setVisibility(View.GONE);
						// The comment block is shown only when the response carries a comment;
						// otherwise the empty state replaces it.
						if(commentData.data != null){
							loadCommentData(commentData.data);
						}else{
							mLayout_comment.setVisibility(View.GONE);
							mBtn_comment_more.setVisibility(View.GONE);
							mLayout_none_comment.setVisibility(View.VISIBLE);
						}
					}else{
						mLayout_comment.setVisibility(View.GONE);
						mBtn_comment_more.setVisibility(View.GONE);
						mLayout_none_comment.setVisibility(View.VISIBLE);
					}
				}else{
					mLayout_comment.setVisibility(View.GONE);
					mBtn_comment_more.setVisibility(View.GONE);
					mLayout_none_comment.setVisibility(View.VISIBLE);
				}
				break;
			case 7:
				if(mPaser_simple.mSimpleResult != null){
					SimpleData simpleData = mPaser_simple.mSimpleResult.data;
					// The popup closes only when the server reports success; otherwise it stays
					// open without a message.
					if(simpleData != null && simpleData.success){
						Toast.makeText(HomePageActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
						mPop_report.dismiss();
					}
				}
				break;
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the blurred header bitmap, which no view needs once the activity is gone.
		CommonUtils.recycleBitmap(bmpSource);
	}
	
	/**
	 * Builds a full-screen focusable popup; both its buttons go to ButtonListener, which handles
	 * them by their layout ids.
	 */
	private void popWindow(){
		View view = mInflater.inflate(R.layout.comment_pop, null);
		mPop_report = new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		Button btn_jubao = (Button)view.findViewById(R.id.jubao);
		Button btn_quxiao = (Button)view.findViewById(R.id.quxiao);
		btn_jubao.setTextColor(Color.parseColor("#007aff"));
		btn_quxiao.setTextColor(Color.parseColor("#007aff"));
		btn_jubao.setBackgroundResource(R.drawable.shape_jubao);
		btn_quxiao.setBackgroundResource(R.drawable.shape_jubao);
		btn_jubao.setOnClickListener(new ButtonListener());
		btn_quxiao.setOnClickListener(new ButtonListener());
	}

	@Override
	public void onBackPressed() {
		// When this activity is embedded in a parent activity, back presses go to the parent;
		// otherwise this screen simply finishes.
		if(getParent()!=null){
			getParent().onBackPressed();
		}else{
			finish();
		}
	}

}
