/*
 * Binds ProCommentList items to list_item_comment1 rows and shows each comment in one of two
 * blocks. It uses the "disanfang" block when the comment's userid differs from
 * LoginUser.getUserId() and the "wode" block when they match. getCount limits the rows in preview
 * mode, while getView reuses rows through a ViewHolder kept in the view tag and hides whichever
 * block does not apply. Tapping the avatar area opens HomePageActivity with the commenter's id, or
 * with an empty id plus a "mine" extra for the logged-in user. Avatars load through the shared
 * ImageLoader with round options built once in the constructor.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.HomePageActivity;
import cn.ixtanix.tdplay.model.ProCommentList;
import cn.ixtanix.tdplay.model.SimpleData;
import cn.ixtanix.tdplay.parser.SimapleParser;
import cn.ixtanix.tdplay.utils.LoginUser;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter1 extends BaseAdapter {

	List<ProCommentList> list;
	LayoutInflater inflater;
	Context context;
	boolean isPreview;
	int numble=0;
	
	
	TextView jubo_pop;
	Button jubao;
	Button quxiao;
	SimpleData mSimpleData;
	
	View view;
	PopupWindow pop;
	
	int index=0;
	
	/**
	 * Holds the views of both blocks, since every inflated row contains both and getView only
	 * toggles which one is visible, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		
		//周边
		TextView comment_content;
		TextView comment_name;
		TextView comment_time;
		ImageView comment_pic;
		RelativeLayout comment_pic_rela;
		
		//我的
		TextView comment_content1;
		TextView comment_name1;
		TextView comment_time1;
		ImageView comment_pic1;
		RelativeLayout comment_pic_rela1;
		
		//分割的
		RelativeLayout disanfang;
		RelativeLayout wode;
		View taolun_back;
		
		
	}

	/**
	 * The list is stored as given and not copied, so getCount and getView read its current
	 * contents on every call.
	 */
	public CommentAdapter1(Context context, List<ProCommentList> list,
			LayoutInflater inflater,boolean isPreview) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = inflater;
		this.isPreview = isPreview;
		parser=new SimapleParser();
		
		// The round display options are built once here and reused for every avatar this adapter
		// loads.
		options = ImageViewUtil.getRoundOptions();
		
		
	}
	private DisplayImageOptions options;

	SimapleParser parser;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	
	/**
	 * When isPreview is true, at most the first 4 comments are listed: 10 comments give 4, 3 give 3.
	 * Otherwise every comment is listed, and an empty list gives 0.
	 */
	@Override
	public int getCount() {
		int count;
		if(isPreview){
			if(list.size()<=4){
				count=list.size();
			}else{
				count=4;
			}
		}else{
			count=list.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the ListView has none to recycle. The holder goes into the
		// tag so the else branch can read it back without new lookups.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.list_item_comment1, null);
			holder = new ViewHolder();

			//周边
			holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.comment_name = (TextView) convertView.findViewById(R.id.comment_name);
			holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.comment_pic = (ImageView) convertView.findViewById(R.id.comment_pic);
			holder.comment_pic_rela = (RelativeLayout) convertView.findViewById(R.id.comment_pic_rela);
			
			//我的
			holder.comment_content1 = (TextView) convertView.findViewById(R.id.comment_content1);
			holder.comment_name1 = (TextView) convertView.findViewById(R.id.comment_name1);
			holder.comment_time1 = (TextView) convertView.findViewById(R.id.comment_time1);
			holder.comment_pic1 = (ImageView) convertView.findViewById(R.id.comment_pic1);
			holder.comment_pic_rela1 = (RelativeLayout) convertView.findViewById(R.id.comment_pic_rela1);
			
			//分隔的
			holder.disanfang=(RelativeLayout) convertView.findViewById(R.id.disanfang);
			holder.wode=(RelativeLayout) convertView.findViewById(R.id.wode);
			holder.taolun_back=convertView.findViewById(R.id.taolun_back);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ProCommentList mProCommentList = list.get(position);
		
		// equals is called on the logged-in id, so LoginUser.getUserId() must not return null
		// here. A null userid on the comment just counts as another user's comment.
		if(!LoginUser.getUserId().equals(mProCommentList.userid)){
			//周边
			holder.disanfang.setVisibility(View.VISIBLE);
			
			// The avatar is reset to the default before loading, so a recycled row does not keep
			// showing the previous user's picture while the new one loads.
			holder.comment_pic.setImageResource(R.drawable.photo_head);
			//我的
			holder.wode.setVisibility(View.GONE);
			
    		if (TextUtils.isEmpty(mProCommentList.userimg)) {
    			holder.comment_pic.setImageResource(R.drawable.photo_head);
			} else {
			imageLoader.displayImage(mProCommentList.userimg, holder.comment_pic,
					options);
			}
    		// A null or empty username shows "匿名".
    		if (mProCommentList.username!=null&&!mProCommentList.username.equals("")) {
    			holder.comment_name.setText(mProCommentList.username);
    		}else{
    			holder.comment_name.setText("匿名");
    		}

    		Log.i("aa", "holder.comment_name--->"+mProCommentList.username+"---"+mProCommentList.userimg);
			holder.comment_content.setText(mProCommentList.content_txt);
			// createtime must have the form "yyyy-MM-dd HH:mm:ss", which is shown as "MM-dd
			// HH:mm". A value without a space, or with fewer date or time parts, makes the
			// indexing below throw ArrayIndexOutOfBoundsException.
			String[] ss = mProCommentList.createtime.split(" ");
			String[] ss1 = ss[1].split(":");
			String[] ss2 = ss[0].split("-");
			holder.comment_time.setText(ss2[1] + "-" + ss2[2] + " " + ss1[0] + ":" + ss1[1]);
			holder.comment_pic_rela.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击跳转
					Intent intent = new Intent(context, HomePageActivity.class);
					// The id is checked again when the click happens, so the extras follow whoever
					// is logged in at that moment rather than at bind time.
					if (!LoginUser.getUserId().equals(mProCommentList.userid)) {
						intent.putExtra("id", mProCommentList.userid + "");
					} else {
						intent.putExtra("id", "");
						intent.putExtra("mine", "mine");
					}
					context.startActivity(intent);
				}
			});

		}else{
			//我的
			holder.wode.setVisibility(View.VISIBLE);
			//周边
			holder.disanfang.setVisibility(View.GONE);
			
			holder.comment_pic.setImageResource(R.drawable.photo_head);
			
    		// Same empty-image fallback as the other block, but applied to the wode avatar,
    		// comment_pic1.
    		if (TextUtils.isEmpty(mProCommentList.userimg)) {
    			holder.comment_pic1.setImageResource(R.drawable.photo_head);
			} else {
			imageLoader.displayImage(mProCommentList.userimg, holder.comment_pic1,
					options);
			}
    		if (mProCommentList.username!=null&&!mProCommentList.username.equals("")) {
    			holder.comment_name1.setText(mProCommentList.username);
    		}else{
    			holder.comment_name1.setText("匿名");
    		}
    		
			holder.comment_content1.setText(mProCommentList.content_txt);
			// Same createtime split as in the other branch, with the same required form.
			String[] ss = mProCommentList.createtime.split(" ");
			String[] ss1 = ss[1].split(":");
			String[] ss2 = ss[0].split("-");
			holder.comment_time1.setText(ss2[1] + "-" + ss2[2] + " " + ss1[0] + ":" + ss1[1]);
			// The wode block gets its own listener because its avatar area is a separate view from
			// comment_pic_rela.
			holder.comment_pic_rela1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击跳转
					Intent intent = new Intent(context, HomePageActivity.class);
					if (!LoginUser.getUserId().equals(mProCommentList.userid)) {
						intent.putExtra("id", mProCommentList.userid + "");
					} else {
						intent.putExtra("id", "");
						intent.putExtra("mine", "mine");
					}
					context.startActivity(intent);
				}
			});
		}
		
		// This is compared with list.size(), not getCount(). When isPreview caps the count at 4,
		// taolun_back shows only if the list has at most 4 items.
		if(position==list.size()-1){
			holder.taolun_back.setVisibility(View.VISIBLE);
		}else{
			holder.taolun_back.setVisibility(View.GONE);
		}
		

		return convertView;
	}

}
