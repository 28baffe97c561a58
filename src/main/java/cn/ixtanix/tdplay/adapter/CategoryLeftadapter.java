/*
 * Drives a single-choice category list whose first row is a fixed 全部 entry, followed by one row
 * per MapCategoryItem. currentChoose picks the highlighted row. getView paints that row in red
 * text on a light grey background with a pressed icon, and every other row in black text on white
 * with a normal icon. The row icon is chosen by matching the row's label against a fixed set of
 * category names. A new currentChoose value shows only when the list redraws its rows.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.MapCategoryItem;

import java.util.List;

public class CategoryLeftadapter extends BaseAdapter {
	Context context;  // 上下问
	List<MapCategoryItem> listData;// 分类数据
	LayoutInflater mInflater; //布局
	View titleView = null;
	public int currenttype = 0; // 当前分类
	/**
	 * This is a row index, not a data index: 0 is 全部, and any other n selects listData.get(n-1).
	 */
	public int currentChoose = 0;    // 当前选择

	public CategoryLeftadapter(Context context, List<MapCategoryItem> data) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Keeps the caller's list by reference, so getCount and getView see later changes to it.
		this.listData = data;

	}

	public int getCurrenttype() {
		return currenttype;
	}

	public void setCurrenttype(int currenttype) {
		this.currenttype = currenttype;
	}
   
	@Override
	public int getCount() {
		// One extra row for the leading 全部 entry; for example, 12 categories give 13 rows.
		return listData.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not a MapCategoryItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.all_list_item, null);
			holder.tv_category_one=(TextView)view.findViewById(R.id.tv_category_one);
			holder.iv_category_one=(ImageView)view.findViewById(R.id.iv_category_one);
			

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();

		}
		
		// Position 0 is the fixed 全部 row; every other position maps one place down in listData.
		if(position == 0){
			holder.tv_category_one.setText("全部");
		}else{
		   MapCategoryItem mMapCategoryItem=listData.get(position-1);
		   holder.tv_category_one.setText(mMapCategoryItem.name);
		}

		// Text color, background and icon are all set on every bind, because a recycled view may
		// still carry another row's state.
		if (position == this.currentChoose) {
			holder.tv_category_one.setTextColor(Color.RED);
			view.setBackgroundColor(Color.parseColor("#f2f2f2"));

			// The label was set just above, so matching its text picks the icon; a name not in
			// this set leaves whatever icon the recycled view last had.
			if (holder.tv_category_one.getText().toString().equals("全部")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_all_press);
			}
			
			// Labels are compared with equals against distinct names, so at most one icon is set
			// per bind.
			if (holder.tv_category_one.getText().toString().equals("音乐")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_music_press);
			}
			if (holder.tv_category_one.getText().toString().equals("戏剧")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_drama_press);
			}
			if (holder.tv_category_one.getText().toString().equals("曲艺")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_opera_press);
			}
			if (holder.tv_category_one.getText().toString().equals("聚会")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_meet_press);
			}

			if (holder.tv_category_one.getText().toString().equals("电影")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_movie_perss);
			}
			if (holder.tv_category_one.getText().toString().equals("展览")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_show_press);
			}
			if (holder.tv_category_one.getText().toString().equals("讲座")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_lectures_press);
			}
			if (holder.tv_category_one.getText().toString().equals("运动")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_sport_perss);
			}
			if (holder.tv_category_one.getText().toString().equals("休闲")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_holiday_press);
			}
			if (holder.tv_category_one.getText().toString().equals("公益")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_charity_press);
			}
			if (holder.tv_category_one.getText().toString().equals("亲子")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_paternity_press);
			}
			if (holder.tv_category_one.getText().toString().equals("周边游")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_touraround_press);
			}

		} else {
			// Unselected rows get the normal variant of the same icon set, matched by the same
			// names.
			holder.tv_category_one.setTextColor(Color.BLACK);
			view.setBackgroundColor(Color.parseColor("#ffffff"));
			
			if (holder.tv_category_one.getText().toString().equals("全部")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_all_normal);
			}
			if (holder.tv_category_one.getText().toString().equals("音乐")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_music_normal);
			}
			if (holder.tv_category_one.getText().toString().equals("戏剧")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_drama_normal);
			}
			if (holder.tv_category_one.getText().toString().equals("曲艺")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_opera_normal);
			}
			if (holder.tv_category_one.getText().toString().equals("聚会")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_meet_normal);
			}

			if (holder.tv_category_one.getText().toString().equals("电影")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_movie_normal);
			}
			if (holder.tv_category_one.getText().toString().equals("展览")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_show_normal);
			}
			if (holder.tv_category_one.getText().toString().equals("讲座")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_lectures_normal);
			}
			if (holder.tv_category_one.getText().toString().equals("运动")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_sport_normal);
			}
			if (holder.tv_category_one.getText().toString().equals("休闲")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_holiday_normal);
			}
			if (holder.tv_category_one.getText().toString().equals("公益")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_charity_normal);
			}
			if (holder.tv_category_one.getText().toString().equals("亲子")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_paternity_normal);
			}
			if (holder.tv_category_one.getText().toString().equals("周边游")) {
				holder.iv_category_one.setBackgroundResource(R.drawable.map_touraround_normal);
			}

		
		}
		return view;
	}

	/**
	 * Holds the label and icon views in the row's tag, so they are looked up once for each
	 * inflated view.
	 */
	class ViewHolder {
		TextView tv_category_one;
		ImageView iv_category_one;

	}

}
