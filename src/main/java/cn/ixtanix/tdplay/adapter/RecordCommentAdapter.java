/*
 * Feeds a list view with comment rows that show each comment's text, time, and the commenter's
 * name and avatar. The adapter keeps the caller's comment list and a separate user list. getView
 * joins the two by matching each comment's userId against the users and uses the first match. Rows
 * are recycled through a ViewHolder stored in the row's tag, so the name, avatar, avatar tag and
 * any pending image load are reset on every bind. Tapping an avatar opens HomePageActivity, either
 * for the matched user or as the logged-in user's own page.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.HomePageActivity;
import cn.ixtanix.tdplay.model.CommentList;
import cn.ixtanix.tdplay.model.UserList;
import cn.ixtanix.tdplay.utils.LoginUser;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecordCommentAdapter extends BaseAdapter {

	Context context;
	List<CommentList> list;
	LayoutInflater inflater;
	/**
	 * Users searched by userId for each row's name and avatar. The list is scanned from the start
	 * for every row that is bound.
	 */
	List<UserList> userLists;
	public DisplayImageOptions optionsRound;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	boolean isNull;

	public RecordCommentAdapter(Context context, List<CommentList> list,
			LayoutInflater inflater, List<UserList> userLists) {
		this.context = context;
		this.list = list;
		this.inflater = inflater;
		this.userLists = userLists;
		// The round-avatar display options are built once and reused for every avatar load in
		// getView.
		optionsRound = ImageViewUtil.getRoundOptions();
	}

	public void seIsNull(boolean isNull) {
		this.isNull = isNull;
	}

	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id only identifies the same comment while the
		// list order stays unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// The row is inflated without a parent, so the inflater does not apply the layout
			// parameters of the layout's root.
			convertView = inflater.inflate(R.layout.record_comment_item, null);
			holder = new ViewHolder();
			holder.record_comment_content = (TextView) convertView
					.findViewById(R.id.record_comment_content);
			holder.record_comment_name = (TextView) convertView
					.findViewById(R.id.record_comment_name);
			holder.record_comment_time = (TextView) convertView
					.findViewById(R.id.record_comment_time);
			holder.record_pic = (ImageView) convertView
					.findViewById(R.id.record_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CommentList mCommentList = list.get(position);
		// The click handler below reads the avatar's tag. It stays null unless a
		// matching user replaces it with that user's unionUserId.
		holder.record_pic.setTag(null);
		holder.record_comment_content.setText(mCommentList.context);
		holder.record_comment_name.setText("");
		// A recycled row may still have a load pending for the previous comment's avatar.
		// Cancelling it stops that image from landing on this row after the reset to the default
		// head.
		imageLoader.cancelDisplayTask(holder.record_pic);
		holder.record_pic.setImageResource(R.drawable.photo_head);

		// find the commenting user to show name and avatar
		for (int i = 0; i < userLists.size(); i++) {
			// Users whose userId is null are skipped. The comment's own userId must be non-null,
			// or equals throws. If no user matches, the name stays empty, the default head stays,
			// and the tag stays null.
			if (userLists.get(i).userId != null
					&& mCommentList.userId.equals(userLists.get(i).userId)) {
				holder.record_comment_name
						.setText(userLists.get(i).userName);
				if(userLists.get(i).userPic == null || userLists.get(i).userPic.equals("")){
					holder.record_pic.setImageResource(R.drawable.photo_head);
				}else{
					imageLoader.displayImage(userLists.get(i).userPic, holder.record_pic,
							optionsRound);
				}
				// The tag carries unionUserId rather than userId, and the click handler passes it
				// to the profile page.
				holder.record_pic.setTag(userLists.get(i).unionUserId);
				break;
			}
		}
		holder.record_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Rows whose commenter was not found in the user list ignore taps.
				if (arg0.getTag() == null) {
					return;
				}
				Intent intent = new Intent(context, HomePageActivity.class);
				// If the logged-in user's id differs from the tag, the tag goes to the profile
				// page as a string id. If they are equal, the page gets an empty id plus the mine
				// extra.
				if(!LoginUser.getUserId().equals(arg0.getTag())){
					intent.putExtra("id", arg0.getTag() + "");
				}else{
					intent.putExtra("id", "");
					intent.putExtra("mine", "mine");
				}
				context.startActivity(intent);
			}
		});

		// Every T is replaced with a space, so a value shaped like yyyy-MM-ddTHH:mm:ss displays as
		// yyyy-MM-dd HH:mm:ss. The time field must be non-null.
		String timeString = mCommentList.time.replace("T", " ");
		holder.record_comment_time.setText(timeString);
		return convertView;
	}

	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView record_comment_content;
		TextView record_comment_name;
		TextView record_comment_time;
		ImageView record_pic;
	}
}
