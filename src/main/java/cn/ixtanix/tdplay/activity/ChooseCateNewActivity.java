/*
 * Shows a category picker: it fetches a category map over the network, lays out each category as
 * rows of three toggle buttons, and saves the chosen sub-category ids once at least three are
 * picked. onCreate converts dp spacings to pixels and sizes the header and buttons from the screen
 * width, then starts the request; the callback's finish step calls setNetData. setNetData reshapes
 * the parsed data, loads the saved ids into chooseListData, wires the done button and builds the
 * views. chooseListData is the list that the button listener and the done handler share.
 * Categories left without sub-items after leading "全部" entries are dropped are gathered into a
 * final "更多" group.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.Category_sub;
import cn.ixtanix.tdplay.model.MapCategoryItem;
import cn.ixtanix.tdplay.net.DamaiHttpTodayUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.MapCategoryParser;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.Toastutil;

import java.util.ArrayList;
import java.util.List;

public class ChooseCateNewActivity extends Activity implements BaseWay{
	
	/**
	 * 控件
	 */
	private TextView choose_complete=null;
	View top_view=null;
	LinearLayout add_view=null;
	
	/**
	 * 参数
	 */
	public ChooseCateNewActivity mActivity=null;
	DisplayMetrics mDisplayMetrics=null;
	/**
	 * These spacings hold dp values until onCreate overwrites them with pixel values from
	 * ScreenInfo.dip2px, so they are pixels only after that point.
	 */
	public int length25=25;//标题的上边距
	public int length7=7;//"音乐"->"爵士",margin
	public int length8=8;//选项间的间隔
	public int length10=10;//左右padding
	/**
	 * Reference button size; findView passes this width and height pair, together with the
	 * computed width btnWidthnew, to derive btnHightnew.
	 */
	public int btnWidthold=218;
	public int btnHightold=80;
	public int btnWidthnew=0;
	public int btnHightnew=0;
	public int titleTextSize=17;//标签的字体大小
	public int btnTextSize=12;	//按钮的字体大小
	Drawable titleRight=null;
	
	/**
	 * 控件参数
	 */
	LinearLayout.LayoutParams LLp22;
	LinearLayout.LayoutParams LLp12;
	LinearLayout.LayoutParams LLpbtn;
	MyButtonListener listener=null;
	TextView space=null;
	
	/**
	 * 数据
	 */
	private List<MapCategoryItem> allList;
	/**
	 * Filled from shared preferences in setNetData, changed in place by MyButtonListener and saved
	 * by the done button; it stays null until the data has arrived.
	 */
	ArrayList<Integer> chooseListData;//已经选择的分类的id的集合
	
	/**
	 * 网络相关
	 */
    private MapCategoryParser parser;
    private MyHttpCallBack myHttpCallBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosecate_new);
		mActivity=this;
		mDisplayMetrics=ScreenInfo.getScreenInfo(mActivity);
		// These conversions must run before findView, which uses length8 and length10 to compute
		// the button width.
		length25=ScreenInfo.dip2px(mActivity,length25);
		length7=ScreenInfo.dip2px(mActivity, length7);
		length8=ScreenInfo.dip2px(mActivity, length8);
		length10=ScreenInfo.dip2px(mActivity,length10);
		findView();
		getBaseData();
		connectNet();
	}

	@Override
	public void findView() {
		top_view=findViewById(R.id.top_view);
		add_view=(LinearLayout)findViewById(R.id.add_view);
		choose_complete=(TextView)findViewById(R.id.choose_complete);
		int showWidth=mDisplayMetrics.widthPixels;//屏幕宽度
		int showhight=ScreenInfo.setTheForthLength(mActivity, 720, 310, showWidth,0);//按720*310的比例算出顶部view的高度。
		top_view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,showhight));
		
		// Room for three buttons per row, minus two gaps of length8 and length10 on each side;
		// e.g. at 720 px wide with length8=16 and length10=20, (720-32-40)/3 = 216 px per button.
		btnWidthnew=(showWidth-length8*2-length10*2)/3;
		btnHightnew=ScreenInfo.setTheForthLength(mActivity, btnWidthold, btnHightold, btnWidthnew,0);
	}

	@Override
	public void getBaseData() {
		parser=new MapCategoryParser();
	}

	@Override
	public void init() {
		
	}

	@Override
	public void setListener() {
		choose_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The done button accepts the choice only when at least three ids are selected;
				// otherwise it shows a toast and keeps the activity open.
				if(chooseListData.size()<3)//至少选择3个
				{
					Toast.makeText(ChooseCateNewActivity.this,"至少选择3个分类",0).show();
				}
				else 
				{
					ShareperfenceUtil.setChooseCateager(mActivity,chooseListData);
					// Only when launched with the extra "from" equal to "first" does it open the
					// main tab before closing; otherwise it just finishes back to the caller.
					if(getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("from")&&"first".equals(getIntent().getExtras().getString("from")))
					{
						MainTabActivity.invoke(mActivity);
					}					
					finish();
				}

			}
		});
	}

	@Override
	public void connectNet() {
		myHttpCallBack=new MyHttpCallBack(0);
		DamaiHttpTodayUtil.getMapCategoryData(this, parser, myHttpCallBack);
	}

	@Override
	public void setNetData() {
		// Reached from OnNetFinish; with no parsed result nothing is built and the done button
		// gets no listener.
		if(parser.mMapCategoryResult!=null)
		{
			allList=new ArrayList<MapCategoryItem>();
			List<MapCategoryItem> allListTmp=parser.mMapCategoryResult.data;
			ArrayList<Category_sub> moreItem=new ArrayList<Category_sub>();
			for(int i=0;i<allListTmp.size();i++)
			{
				MapCategoryItem item=allListTmp.get(i);
				List<Category_sub> tmpSubList=item.submodel;
				// Each pass looks only at index 0 and drops it when its name contains "全部", so
				// leading "全部" entries are stripped, editing the parsed list in place.
				for(int j=0;j<tmpSubList.size();j++)
				{
					if(tmpSubList.get(0).name.contains("全部"))
					{
						tmpSubList.remove(0);
					}
				}
				// e.g. a category whose only sub-item was "全部" is now empty and becomes a single
				// button in the "更多" group, carrying the category's own id and name.
				if(tmpSubList.size()==0)//当前分类只有全部，放入更多。
				{
					Category_sub newSub=new Category_sub();
					newSub.id=item.id;
					newSub.name=item.name;
					moreItem.add(newSub);
				}
				else
				{
					allList.add(item);
				}
			}
			MapCategoryItem tmpItem=new MapCategoryItem();
			// The id "-1" marks this group so that setView draws its title in the "还有更多" style
			// with the arrow drawable.
			tmpItem.id="-1";
			tmpItem.name="更多";
			tmpItem.submodel=moreItem;
			allList.add(tmpItem);
		
			chooseListData= ShareperfenceUtil.getChooseCateager(mActivity);
			// The listener and the views are set up only here, after chooseListData is loaded,
			// because both read it.
			setListener();
			setView();
		}
	}
	
	/**
	 * 设置view
	 * allList中每个MapCategoryItem为一个分类，
	 * 其submodel集合为该分类下面的子分类，每行显示3个按钮
	 */
	public void setView()
	{
		titleRight=getResources().getDrawable(R.drawable.state_more);
		titleRight.setBounds(0, 0,ScreenInfo.dip2px(mActivity,14), ScreenInfo.dip2px(mActivity,9));
		LLp22 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
		LLp12 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT); 
		// A single LayoutParams instance is shared by every button, so they all get the size
		// computed in findView.
		LLpbtn = new LinearLayout.LayoutParams(btnWidthnew, btnHightnew);
		LLpbtn.bottomMargin=4;
		listener=new MyButtonListener();
		for(int i=0;i<allList.size();i++)
		{
			MapCategoryItem tmpItem=allList.get(i);
			TextView title=new TextView(mActivity);
			if(!tmpItem.id.equals("-1"))//标题
			{
				title.setText(tmpItem.name);
				title.setTextColor(getResources().getColor(R.color.c858585));
				title.setTextSize(1, titleTextSize);//设置dp单位
				title.setPadding(0, length25, 0, length7);
			}else//更多
			{
				title.setText("还有更多  ");
				title.setTextColor(getResources().getColor(R.color.cfea828));
				title.setTextSize(1, 14);//设置dp单位
				title.setPadding(0, length25, 0, length7);
				title.setCompoundDrawables(null,null,titleRight,null);
			}
			title.setLayoutParams(LLp22);
			this.add_view.addView(title);
			List<Category_sub> submodel=tmpItem.submodel;
			LinearLayout linear =null;
			for(int j=0;j<submodel.size();j++)
			{
				// A new row starts at every third button; for five sub-items, rows start at j=0
				// and j=3.
				if(j%3==0)
				{
					linear=new LinearLayout(mActivity);
					linear.setLayoutParams(LLp12);
					linear.setPadding(0, length8, 0, 0);
					add_view.addView(linear);
				}
				Category_sub sub=submodel.get(j);
				Button btn=new Button(mActivity);
				btn.setText(sub.name);
				btn.setTextColor(getResources().getColor(R.color.c2f2f2f));
				btn.setTextSize(1, btnTextSize);//设置dp单位
				btn.setGravity(Gravity.CENTER);
				// sub.id is parsed as an int and boxed, so it is compared with the saved ids as an
				// Integer.
				if(chooseListData.contains(Integer.parseInt(sub.id)))//判断是否是之前选择过的分类
				{
					btn.setBackgroundResource(R.drawable.btn_choose_cate_press);
				}
				else
				{
					btn.setBackgroundResource(R.drawable.btn_choose_cate);
				}
				// A spacer goes before each button that is not first in its row, giving the two
				// length8 gaps subtracted in findView.
				if(j%3!=0)
				{
					space=new TextView(mActivity);
					space.setLayoutParams(new LinearLayout.LayoutParams(length8, length8));
					linear.addView(space);
				}
				// The tag carries the sub-item so that the shared listener can read its id.
				btn.setTag(sub);
				btn.setOnClickListener(listener);
				btn.setLayoutParams(LLpbtn);
				linear.addView(btn);
			}
		}
	}
	
	
	class MyButtonListener implements Button.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Category_sub sub=(Category_sub)v.getTag();
			if(chooseListData.contains(Integer.parseInt(sub.id)))//判断是否是之前选择过的分类
			{
				// Removal goes by the position found with indexOf, because remove with a plain int
				// argument would treat the id as an index.
				int index=chooseListData.indexOf(Integer.parseInt(sub.id));
				chooseListData.remove(index);
				v.setBackgroundResource(R.drawable.btn_choose_cate);
			}
			else
			{
				chooseListData.add(Integer.parseInt(sub.id));
				v.setBackgroundResource(R.drawable.btn_choose_cate_press);
			}
		}
	}
	
	
	public class MyHttpCallBack extends HttpCallBack
	{
		int type =0;//请求的类别
		public MyHttpCallBack(int type)
		{
			this.type=type;
			// The flag starts false for each callback instance and decides whether a network
			// failure shows an error toast.
			readCashSuccess=false;
		}
		boolean readCashSuccess=false;
		@Override
		public void OnReadCashSuccess(int code, String result) {
			super.OnReadCashSuccess(code, result);
			if(type==0)
			{
				readCashSuccess=true;
			}
		}

		@Override
		public void OnNetNewDataSuccess(int code, String result) {
			super.OnNetNewDataSuccess(code, result);
			if(type==0)
			{
			}
		}

		@Override
		public void OnNetNotModifySuccess(int code, String result) {
			super.OnNetNotModifySuccess(code, result);
			if(type==0)
			{
			}
		}

		@Override
		public void OnNetFail(int code, String result) {
			super.OnNetFail(code, result);
			// The error toast appears only when the cache read did not succeed for this callback;
			// with cached data the failure stays silent.
			if(!readCashSuccess)//缓存没有成功则提示用户网络错误
			{
				Toastutil.showToastNetError(mActivity);
			}
		}

		@Override
		public void OnNetFinish(int code, String result) {
			super.OnNetFinish(code, result);
			// setNetData is called on finish whatever path came before; it builds views only if
			// the parser holds a result.
			setNetData();
		}
	}
}
