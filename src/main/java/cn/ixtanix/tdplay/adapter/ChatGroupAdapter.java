/*
 * Renders group-chat entries as rows with a picture, title, participant count and a dot that
 * appears while the entry's newCount is above zero. The list comes from the first constructor or
 * from setList. getCount, getItem and getItemId treat a null list as empty, but getView reads the
 * list directly. Rows reuse inflated views through a ViewHolder tag. Pictures load asynchronously
 * through the shared ImageLoader, using round options from the list constructor or list options
 * from the context-only one.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.ChatGroupDatas;
import cn.ixtanix.tdplay.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class ChatGroupAdapter extends BaseAdapter {

	private Context mContext = null;

	private List<ChatGroupDatas.CheckGroupData_sub> mEntityList = null;

	public ChatGroupAdapter(Context context, List<ChatGroupDatas.CheckGroupData_sub> list_data) {
		mContext = context;
		mEntityList = list_data;
		options = ImageViewUtil.getRoundOptions();
	}

	public ChatGroupAdapter(Context context) {
		mContext = context;
		options = ImageViewUtil.getListOptions();
	}

	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged for the
	 * view to redraw.
	 */
	public void setList(List<ChatGroupDatas.CheckGroupData_sub> findList){
		mEntityList=findList;
	}

	@Override
	public int getCount() {
		return mEntityList == null ? 0 : mEntityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntityList == null ? 0 : (Serializable) mEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The entry's activityid serves as the row id when a list is set; otherwise the position
		// is used.
		return mEntityList == null ? position : mEntityList.get(position).activityid;
	}

	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options ;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_chat_group, null);
			holder.iv_chat_image = (ImageView) convertView.findViewById(R.id.iv_chat_image);
			holder.tv_chat_title = (TextView) convertView.findViewById(R.id.tv_chat_title);
			holder.tv_chat_num = (TextView) convertView.findViewById(R.id.tv_chat_num);
			holder.iv_chat_dian=(ImageView) convertView.findViewById(R.id.iv_chat_dian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The count is shown as given, e.g. number 12 displays 参与人数：12.
		int num= mEntityList.get(position).number;
		
		holder.tv_chat_num.setText("参与人数："+num);

		ChatGroupDatas.CheckGroupData_sub entity = mEntityList.get(position);

		String url = entity.img;
		// A null or empty url skips loading and shows the default picture.
		if (!StringUtils.isNullOrEmpty(url)) {
			imageLoader.displayImage(url, holder.iv_chat_image,
					options);
			Log.i("aa", "picurl--->"+url);
		} else {
			// Cancelling stops an earlier load on this recycled ImageView from arriving after the
			// default picture is set.
			imageLoader.cancelDisplayTask(holder.iv_chat_image);
			holder.iv_chat_image.setImageResource(R.drawable.photo_head);
		}
		holder.tv_chat_title.setText(entity.title);
		if(entity.newCount>0){
			holder.iv_chat_dian.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift
			// between entries with and without new items.
			holder.iv_chat_dian.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_chat_image;
		TextView tv_chat_title,tv_chat_num;
		ImageView iv_chat_dian;
	}

}
