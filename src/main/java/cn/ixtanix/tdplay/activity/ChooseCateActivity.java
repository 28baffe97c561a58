/*
 * Lets the user pick one to six categories and saves the choice. connectNet asks
 * DamaiHttpTodayUtil for the category tree. Each cached or fresh reply runs setNetData, which
 * flattens every category's submodel list into subList and drops five fixed catch-all entries. It
 * then builds mStateArrayList, one flag per entry, marked from the ids already saved in
 * ShareperfenceUtil. Grid taps flip those flags and MyAdapter draws them; the complete button
 * saves the chosen ids and, when the activity was opened with from=first, opens MainTabActivity
 * before closing.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.Category_sub;
import cn.ixtanix.tdplay.model.MapCategoryItem;
import cn.ixtanix.tdplay.net.DamaiHttpTodayUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.MapCategoryParser;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义分类
 */
public class ChooseCateActivity extends Activity implements BaseWay {
	private GridView choose_cate_gridview;
	private TextView choose_complete;
	private MapCategoryParser parser;
	private List<MapCategoryItem> allList;
	/**
	 * subList and mStateArrayList keep the same length and order, so one grid position indexes
	 * both.
	 */
	private ArrayList<Category_sub> subList;
	private ArrayList<Boolean> mStateArrayList;
	private MyHttpCallBack myHttpCallBack;
	private MyAdapter mAdapter;
	
	/**
	 * Self reference used as the Context for preferences and for MainTabActivity.
	 */
	public ChooseCateActivity mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosecate);
		mActivity=this;
		
		findView();
		getBaseData();
		connectNet();
		setListener();
	}

	@Override
	public void findView() {
		choose_cate_gridview = (GridView)findViewById(R.id.choose_cate_gridview);
		choose_complete = (TextView)findViewById(R.id.choose_complete);
	}

	@Override
	public void getBaseData() {
		parser = new MapCategoryParser();
		allList = new ArrayList<MapCategoryItem>();
		subList = new ArrayList<Category_sub>();
		mStateArrayList = new ArrayList<Boolean>();
		
		mAdapter = new MyAdapter();
		
	}

	@Override
	public void init() {
		
	}

	@Override
	public void setListener() {
		choose_cate_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Deselecting is always allowed; selecting checks the cap first.
				if(mStateArrayList.get(position)){
					mStateArrayList.set(position, !mStateArrayList.get(position));
				}else{
					// Counts the current selections; with six already on, the tap only shows a
					// toast.
					int count = 0;
					for(int i = 0;i < mStateArrayList.size();i++){
						if(mStateArrayList.get(i)){
							count ++;
						}
					}
					if(count >= 6){
						Toast.makeText(ChooseCateActivity.this, "最多选择6个分类", Toast.LENGTH_SHORT).show();
					}else{
						// In this branch the flag is false, so this selects the item.
						mStateArrayList.set(position, mStateArrayList.get(position) ? false : true);
					}
					
				}
				
				// Redraws every cell so the changed flag shows.
				mAdapter.notifyDataSetChanged();
			}
		});
		
		choose_complete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<Integer> listData = new ArrayList<Integer>();
				int count = 0;
				for(int i = 0;i < mStateArrayList.size();i++){
					if(mStateArrayList.get(i)){
						// The saved values are the numeric ids of the chosen entries;
						// Integer.parseInt throws on an id that is not a decimal integer.
						listData.add(Integer.parseInt(subList.get(i).id));
						count ++;
					}
				}
				// Nothing is saved when no category is picked.
				if(count < 1){
					Toast.makeText(ChooseCateActivity.this, "至少选择1个分类", Toast.LENGTH_SHORT).show();
				}else{
					ShareperfenceUtil.setChooseCateager(mActivity, listData);
					// Only a launch whose extras carry from set to first goes on to
					// MainTabActivity; otherwise finish returns to the caller.
					if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("from") && "first".equals(getIntent().getExtras().getString("from"))){
						MainTabActivity.invoke(mActivity);
					}
					finish();
				}
				
				
			}
		});
	}

	@Override
	public void connectNet() {
		// Type 0 is the only type this callback acts on, and it routes replies to setNetData.
		myHttpCallBack = new MyHttpCallBack(0);
		DamaiHttpTodayUtil.getMapCategoryData(this, parser, myHttpCallBack);
	}

	@Override
	public void setNetData() {
		// Can run twice, for the cached reply and then for fresh data, so each run clears the
		// lists before rebuilding them.
		if(parser.mMapCategoryResult != null){
			allList.clear();
			subList.clear();
			mStateArrayList.clear();
			allList = parser.mMapCategoryResult.data;
			// Order is kept: each category's submodel entries follow those of the category before
			// it.
			for(int i = 0;i < allList.size();i++){
				subList.addAll(allList.get(i).submodel);
			}
			
			for(int i = 0;i < subList.size();i++){
				String mName = subList.get(i).name;
				if(mName.equals("全部音乐") || mName.equals("全部戏剧") || mName.equals("全部曲艺")|| mName.equals("全部聚会")||mName.equals("全部电影")){
					// Removing shifts the next entry into index i, so i-- makes the loop check it;
					// for [A, X, B] with X dropped, B is still tested.
					subList.remove(i);
					i--;
				}
			}
			
		}
		
		// Flags are added in subList order, and an entry is marked when its id is among the saved
		// ones.
		for(int i = 0;i < subList.size();i++){
			ArrayList<Integer> listData = ShareperfenceUtil.getChooseCateager(mActivity);
			if(listData.contains(Integer.parseInt(subList.get(i).id))){
				mStateArrayList.add(true);
			}else{
				mStateArrayList.add(false);
			}
		}
		
		// The adapter is attached only once the flags exist, since getView reads mStateArrayList
		// by position.
		choose_cate_gridview.setAdapter(mAdapter);
		
	}
	
	public class MyHttpCallBack extends HttpCallBack {
		int type = 0;
		boolean readCashSuccess = false;

		public MyHttpCallBack(int t) {
			type = t;
			readCashSuccess = false;
		}

		@Override
		public void OnReadCashSuccess(int flag, String info) {
			super.OnReadCashSuccess(flag, info);
			if (type == 0) {
				// Cached data fills the grid at once; fresh data later rebuilds it.
				setNetData();
				readCashSuccess = true;
			}
		}

		@Override
		public void OnNetNewDataSuccess(int flag, String info) {
			super.OnNetNewDataSuccess(flag, info);
			if (type == 0) {
				setNetData();
			}
		}

		@Override
		public void OnNetNotModifySuccess(int flag, String info) {
			super.OnNetNotModifySuccess(flag, info);

			if (type == 0) {

			}
		}

		@Override
		public void OnNetFail(int flag, String info) {
			super.OnNetFail(flag, info);
		}

		@Override
		public void OnNetFinish(int flag, String info) {
			super.OnNetFinish(flag, info);
		}
	}
	
	
	class MyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return subList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return subList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(ChooseCateActivity.this).inflate(R.layout.choose_cate_item, null);
			TextView cate_name = (TextView)convertView.findViewById(R.id.cate_name);
			Category_sub mCategory_sub = subList.get(position);
			
			// A name that starts with the prefix 全部 is shown without it: indexOf returns 0, and +2
			// skips the two prefix characters.
			if(mCategory_sub.name.startsWith("全部")){
				cate_name.setText(mCategory_sub.name.substring(mCategory_sub.name.indexOf("全部")+2));
			}else{
				cate_name.setText(mCategory_sub.name);
			}
			
			// Selected cells use the second shape with white text; the others use the plain shape
			// with a dark text color.
			if(mStateArrayList.get(position)){
				cate_name.setBackgroundResource(R.drawable.choose_cate_shape2);
				cate_name.setTextColor(Color.WHITE);
			}else{
				cate_name.setBackgroundResource(R.drawable.choose_cate_shape);
				cate_name.setTextColor(Color.parseColor("#514647"));
			}
			
			return convertView;
		}
		
	}

}
