/*
 * Binds story posts to list rows and runs the like, unlike and delete requests for them. getView
 * fills each row from storyList and matches it by storyId or sender id against userList (avatar,
 * name, delete rights), praiseContainerList (like totals), commentCountList (comment totals) and
 * praiseContainer (the stories the current user has liked). After setIsListNull(true) it shows a
 * single placeholder row instead. A like or delete click calls connectNet, connectNet1 or
 * connectNet2, and each sends a request with its own parser and a MyHttpCallBack tagged 0, 1 or 2.
 * That callback reads its parser's result, updates the row views and the shared lists in place,
 * and for a delete tells the fragment which row index delet_item holds.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtanix.storylib.util.CustomConstants;
import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.BaseActivity;
import cn.ixtanix.tdplay.activity.HomePageActivity;
import cn.ixtanix.tdplay.activity.LoginActivity;
import cn.ixtanix.tdplay.activity.RecordCommentActivity;
import cn.ixtanix.tdplay.fragment.ProjectRecordFragment;
import cn.ixtanix.tdplay.model.CommentList;
import cn.ixtanix.tdplay.model.PraiseContainer;
import cn.ixtanix.tdplay.model.PraiseContainerList;
import cn.ixtanix.tdplay.model.Record;
import cn.ixtanix.tdplay.model.RecordParserResult;
import cn.ixtanix.tdplay.model.StoryList;
import cn.ixtanix.tdplay.model.UserList;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommunalParser;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.ProjectDetailLine;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordAdapter extends BaseAdapter{
	private Context mContext;
	Record mRecord;
	/**
	 * Position of the row whose delete button was last clicked. The click handler sets it, and the
	 * type-2 callback passes it to the fragment when the delete succeeds.
	 */
	public  int delet_item = 0;									
	ProjectRecordFragment mFragment;
	public BaseActivity mActivity;
	public List<UserList> userList;
	public List<CommentList> commentList;
	/**
	 * Per-story comment totals, matched by storyId to fill the record_pl_text count in each row.
	 */
	public List<CommentList> commentCountList;
	/**
	 * Per-story like totals matched by storyId. getView reads praiseSum from it, and the like and
	 * unlike callbacks rewrite matching entries or append new ones.
	 */
	public List<PraiseContainerList> praiseContainerList ;
	List<StoryList> storyList;
	String ccTockenString;
	/**
	 * Stories the logged-in user has liked. An entry with a non-empty praiseSum selects the
	 * pressed heart icon and makes a like click send an unlike. It may be null until it is set or
	 * until the first successful like creates it.
	 */
	public List<PraiseContainer> praiseContainer;
	public ImageLoader imageLoader = ImageLoader.getInstance();  
	public DisplayImageOptions optionsRound;
	/**
	 * When true, the adapter ignores storyList and shows one "no data" row that still carries the
	 * filter header.
	 */
	boolean isListNull;
	/**
	 * Each request type has its own parser, so each callback reads its own request's result from
	 * that parser's t field: mparser2 for like, mparser1 for unlike and mparser4 for delete.
	 */
	CommunalParser<RecordParserResult> mparser2;
	CommunalParser<RecordParserResult> mparser1;
	CommunalParser<RecordParserResult> mparser4;

	public RecordAdapter(Context mContext,Record mRecord,ProjectRecordFragment mFragment,String ccTockenString,
			List<StoryList> storyList,List<UserList> userList , List<CommentList> commentList ,List<PraiseContainerList> praiseContainerList
			,List<CommentList> commentCountList){
		this.mContext = mContext;
		this.mRecord = mRecord;
		this.mFragment = mFragment;
		// The fragment must already be attached to a BaseActivity, because the cast and every
		// progress dialog and toast shown later go through mActivity.
		this.mActivity = (BaseActivity)mFragment.getActivity();
		this.storyList = storyList;
		this.userList = userList;
		this.commentList = commentList;
		this.commentCountList = commentCountList;
		this.praiseContainerList = praiseContainerList;
		mparser2 = new CommunalParser<RecordParserResult>(
				RecordParserResult.class);
		mparser1 = new CommunalParser<RecordParserResult>(
				RecordParserResult.class);
		mparser4 = new CommunalParser<RecordParserResult>(
				RecordParserResult.class);
		optionsRound = ImageViewUtil.getRoundOptions();
	}
	public void setccTockenString(String ss){
		this.ccTockenString = ss;
	}
	
	public void setIsListNull(boolean   isListNull){
		this.isListNull  = isListNull;
	}
	
	public void setPraiseContainer(List<PraiseContainer> praiseContainer){
		this.praiseContainer = praiseContainer;
	}

	@Override
	public int getCount() {
		// In placeholder mode exactly one row is reported, so getView never indexes storyList
		// while isListNull is true.
		if(isListNull){
			return 1;
		}
		return storyList.size();
	}

	@Override
	public Object getItem(int position) {
		if(isListNull)
			return position;
		else
			return storyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		// Rows are recycled: the holder caches view lookups on first inflate, and both branches
		// below reset every field they use, because a recycled row still shows the previous
		// story's state.
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pro_recormd_item, null);
			holder.record_pic = (ImageView) convertView.findViewById(R.id.record_pic);
			holder.record_time = (TextView) convertView.findViewById(R.id.record_time);
			holder.record_picture_list = (ProjectDetailLine) convertView.findViewById(R.id.record_picture_list);
			holder.record_content = (TextView) convertView.findViewById(R.id.record_content);
			holder.record_name = (TextView) convertView.findViewById(R.id.record_name);
			holder.record_comment_line = (LinearLayout) convertView.findViewById(R.id.record_comment_line);
			holder.record_like_line = (LinearLayout) convertView.findViewById(R.id.record_like_line);
			holder.record_delete_line = (LinearLayout) convertView.findViewById(R.id.record_delete_line);
			holder.record_like_text = (TextView) convertView.findViewById(R.id.record_like_text);
			holder.record_like_pic = (ImageView) convertView.findViewById(R.id.record_like_pic);
			holder.record_fenlei = (LinearLayout) convertView.findViewById(R.id.record_fenlei);
			holder.record_mine = (TextView) convertView.findViewById(R.id.record_mine);
			holder.record_all = (TextView) convertView.findViewById(R.id.record_all);
			holder.record_other_line = (LinearLayout) convertView.findViewById(R.id.record_other_line);
			holder.record_nodata = (LinearLayout) convertView.findViewById(R.id.record_nodata);
			holder.record_first_view = (TextView) convertView.findViewById(R.id.record_first_view);
			holder.record_pl_text = (TextView) convertView.findViewById(R.id.record_pl_text);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		if(!isListNull){
			holder.record_other_line.setVisibility(View.VISIBLE);
			holder.record_content.setVisibility(View.VISIBLE);
			holder.record_name.setVisibility(View.VISIBLE);
			holder.record_picture_list.setVisibility(View.VISIBLE);
			holder.record_time.setVisibility(View.VISIBLE);
			holder.record_nodata.setVisibility(View.GONE);
			
			final StoryList mStory = storyList.get(position);       //  获取第i条数据
			// Only the first row shows the mine/all filter header (record_fenlei) and a
			// transparent separator; later rows hide the header and use the grey separator colour.
			if(position==0){
				holder.record_fenlei.setVisibility(View.VISIBLE);
				holder.record_first_view.setBackgroundColor(Color.parseColor("#00000000"));
			}else{
				holder.record_fenlei.setVisibility(View.GONE);
				holder.record_first_view.setBackgroundColor(Color.parseColor("#c0d8d8d8"));
			}
			List<String> list = new ArrayList<String>();//留言板图片
			// The context field holds image URLs separated by '|' and empty pieces are dropped;
			// for example "a.jpg||b.jpg|" yields [a.jpg, b.jpg]. The picture strip is hidden when
			// nothing remains or when context is null.
			if(mStory.context!=null){
				holder.record_picture_list.setVisibility(View.VISIBLE);
				String[] ss = mStory.context.split("\\|");
				for(int i = 0 ; i < ss.length;i++){
					if(ss[i]!=null&&!ss[i].equals(""))
						list.add(ss[i]);
				}
				if(list.size()>0){
					holder.record_picture_list.setList(list);
				}else{
					holder.record_picture_list.setVisibility(View.GONE);
				}
			}else{
				holder.record_picture_list.setVisibility(View.GONE);
			}

			// Cancel any pending avatar load on this recycled ImageView, then reset the avatar,
			// name, delete button and tag to defaults before matching, so a story with no matching
			// user keeps none of the previous row's values.
			imageLoader.cancelDisplayTask(holder.record_pic);
			holder.record_pic.setImageResource(R.drawable.photo_head);
			holder.record_name.setVisibility(View.GONE);
			holder.record_delete_line.setVisibility(View.GONE);
			holder.record_pic.setTag(null);
			// Linear search for the sender in userList, where the first userId match wins. The
			// match supplies the avatar and name, shows delete only when its unionUserId equals
			// the logged-in user's id, and stores unionUserId on the avatar for the click handler.
			for (int i = 0; i < userList.size(); i++) {  //给用户 头像，名字赋值
				if (mStory.sendUserid != null && userList.get(i).userId != null) {
					if (mStory.sendUserid.equals(userList.get(i).userId)  ) {
						if(userList.get(i).userPic != null && !userList.get(i).userPic.equals("")){
							imageLoader.displayImage(userList.get(i).userPic,holder.record_pic, optionsRound);
						}else{
							holder.record_pic.setImageResource(R.drawable.photo_head);
						}

						if (userList.get(i).userName != null && !userList.get(i).userName.equals("")) {
							holder.record_name.setText("来源于  " + userList.get(i).userName);
							holder.record_name.setVisibility(View.VISIBLE);
						} else {
							holder.record_name.setVisibility(View.GONE);
						}
						if(userList.get(i).unionUserId!=null&&userList.get(i).unionUserId.equals(LoginUser.getUserId())){
							holder.record_delete_line.setVisibility(View.VISIBLE);
						}else{
							holder.record_delete_line.setVisibility(View.GONE);
						}
						holder.record_pic.setTag(userList.get(i).unionUserId);
						break;
					}
				}
			}
			
			holder.record_pic.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,HomePageActivity.class);
					// The avatar's tag holds the sender's unionUserId. If it equals the logged-in
					// user's id, the home page opens in "mine" mode with an empty id; otherwise
					// that id is passed as text.
					if(!LoginUser.getUserId().equals(arg0.getTag())){
						intent.putExtra("id", "" + arg0.getTag());
					}else{
						intent.putExtra("id","");
						intent.putExtra("mine","mine");
					}
					mContext.startActivity(intent);
				}
			});
			
			// Replacing the 'T' turns a value such as "YYYY-MM-DDThh:mm" into "YYYY-MM-DD hh:mm"
			// for display.
			if(mStory.time!=null){
				String timeString = mStory.time.replace("T", " ");
				holder.record_time.setText(timeString);
			}else{
				holder.record_time.setText("");
			}
			//comment 为留言板内容
			if(mStory.comment !=null&&!mStory.comment.equals("")){
				holder.record_content.setText(mStory.comment);
				holder.record_content.setVisibility(View.VISIBLE);
			}else{
				holder.record_content.setVisibility(View.GONE);
			}
			// Both counts default to "0" and are replaced by the first entry whose storyId
			// matches. The like and unlike callbacks later parse this text with Integer.parseInt,
			// so it has to stay a plain integer.
			holder.record_like_text.setText("0");
			for(int i =0 ; i <praiseContainerList.size();i++){
				if(mStory.storyId!=null&&praiseContainerList.get(i).storyId!=null&&mStory.storyId.equals(praiseContainerList.get(i).storyId)&&praiseContainerList.get(i).praiseSum!=null){
					holder.record_like_text.setText(praiseContainerList.get(i).praiseSum);
					break;
				}
			}
			
			holder.record_pl_text.setText("0");
			for(int i =0 ; i <commentCountList.size();i++){
				if(mStory.storyId!=null&&commentCountList.get(i).storyId!=null&&mStory.storyId.equals(commentCountList.get(i).storyId)&&commentCountList.get(i).commentCount!=null){
					holder.record_pl_text.setText(""+commentCountList.get(i).commentCount);
					break;
				}
			}
			
			// The heart starts as the normal icon and switches to pressed only when
			// praiseContainer has an entry for this story with a non-empty praiseSum.
			holder.record_like_pic.setBackgroundResource(R.drawable.photo_like_normal);
			if(praiseContainer!=null){
				for(int i =0 ; i < praiseContainer.size(); i++){
					if(mStory.storyId.equals(praiseContainer.get(i).storyId)){
						if(praiseContainer.get(i).praiseSum!=null&&!praiseContainer.get(i).praiseSum.equals("")){
							holder.record_like_pic.setBackgroundResource(R.drawable.photo_like_press);
						}else{
							holder.record_like_pic.setBackgroundResource(R.drawable.photo_like_normal);
						}
						break;
					}
				}
			}

			holder.record_comment_line.setOnClickListener(new View.OnClickListener(){  //评论

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,RecordCommentActivity.class);
					intent.putExtra("storyId",mStory.storyId);
					mContext.startActivity(intent);
				}
				
			});
			
			// Final copy of the holder so the anonymous like and delete listeners can pass this
			// row's like icon and count views to the request methods.
			final HolderView view1 = holder;
			holder.record_like_line.setOnClickListener(new View.OnClickListener(){ //点赞   

				@Override
				public void onClick(View arg0) {
					// An empty stored login value means the user is not logged in. The login
					// screen is then opened for result with request code 10 and no request is
					// sent.
					if(ShareperfenceUtil.getLoginM().equals("")){
						Intent intent = new Intent(mContext,LoginActivity.class);
			    		mFragment.startActivityForResult(intent,10); 
					}else{
						 // Chooses like or unlike. mm ends as this story's index in
						 // praiseContainer, or -1 when nothing matches, because each non-matching
						 // pass sets -1 and a match sets the index and breaks. A match with a
						 // non-empty praiseSum unlikes through connectNet1; anything else likes
						 // through connectNet. For example, praiseContainer [{s1,"1"}] and story
						 // s1 give mm 0 and an unlike.
						 if(praiseContainer != null && praiseContainer.size() > 0){
							 int mm = 0;
							 for(int i = 0; i < praiseContainer.size();i++){
								 if(mStory.storyId.equals(praiseContainer.get(i).storyId)){
									 mm = i ;
									 break;
								 }
								 mm = -1;
							 }
							 if(mm==-1){
								 connectNet(mStory.storyId,view1.record_like_pic,view1.record_like_text);
							 }else{
								 if(praiseContainer.get(mm).praiseSum!=null&&!praiseContainer.get(mm).praiseSum.equals("")){
									 connectNet1(mStory.storyId,view1.record_like_pic,view1.record_like_text);
								 }else{
									 connectNet(mStory.storyId,view1.record_like_pic,view1.record_like_text);
								 } 
							 } 
						 }else{
							 connectNet(mStory.storyId,view1.record_like_pic,view1.record_like_text);
						 }
					}
				}
				
			});
			
			
			// The row position is stored on the delete button so the click handler can copy it
			// into delet_item.
			holder.record_delete_line.setTag(position);
			holder.record_delete_line.setOnClickListener(new View.OnClickListener(){  //删除
				@Override
				public void onClick(View arg0) {
					if(ShareperfenceUtil.getLoginM().equals("")){
						Intent intent = new Intent(mContext,LoginActivity.class);
			    		mFragment.startActivityForResult(intent,10); 
					}else{
						// The delete request carries this row's like views only because
						// MyHttpCallBack requires them; the type-2 branch reads delet_item
						// instead.
						connectNet2(mStory.storyId,view1.record_like_pic,view1.record_like_text);
						delet_item = (Integer) arg0.getTag();
					}
				}
			});
		}else{
			// Placeholder row: every story part is hidden, and only the no-data block and the
			// filter header stay visible.
			holder.record_other_line.setVisibility(View.GONE);
			holder.record_content.setVisibility(View.GONE);
			holder.record_name.setVisibility(View.GONE);
			holder.record_picture_list.setVisibility(View.GONE);
			holder.record_time.setVisibility(View.GONE);
			holder.record_nodata.setVisibility(View.VISIBLE);
			holder.record_fenlei.setVisibility(View.VISIBLE);
			holder.record_pic.setImageResource(R.drawable.photo_head);
			holder.record_first_view.setBackgroundColor(Color.parseColor("#00000000"));
		}


		// The header highlight follows the global CustomConstants.ccToken. A non-null token shows
		// "mine" in full white and dims "all" to half-transparent white; a null token does the
		// reverse.
		if(CustomConstants.ccToken!=null){
			holder.record_all.setTextColor(Color.parseColor("#88ffffff"));
			holder.record_mine.setTextColor(Color.parseColor("#ffffff"));
		}else{
			holder.record_all.setTextColor(Color.parseColor("#ffffff"));
			holder.record_mine.setTextColor(Color.parseColor("#88ffffff"));
		}
		// Switching to "mine" needs a login (request code 101). When logged in, it shows a
		// progress dialog, copies the login token into CustomConstants.ccToken so the header
		// highlight flips on the next bind, and asks the fragment to reload.
		holder.record_mine.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(ShareperfenceUtil.getLoginM().equals("")){
					Intent intent = new Intent(mContext,LoginActivity.class);
		    		mFragment.startActivityForResult(intent,101); 
				}else{
					mActivity.startProgressDialog1();
					CustomConstants.ccToken = ShareperfenceUtil.getLoginToken();
					mFragment.getCHeckMData();
				}
			}
		});

		return convertView;
	}

	/**
	 * Cached child views for one recycled row, stored as the row view's tag.
	 */
	public class HolderView {
		ImageView record_pic;
		TextView record_content;
	    TextView record_time;
	    ProjectDetailLine record_picture_list;
	    TextView record_name;
	    LinearLayout record_comment_line;
	    LinearLayout record_like_line;
	    LinearLayout record_fenlei;
	    TextView record_like_text;
	    ImageView record_like_pic;
	    
	    LinearLayout record_delete_line;
	    TextView record_mine;
	    TextView record_all;
	    
	    LinearLayout record_other_line;
	    LinearLayout record_nodata;
	    TextView record_first_view;
	    TextView record_pl_text;
	}
	
	/**
	 * 去点赞
	 */
	public void connectNet(String storyId,ImageView imageView,TextView textView) {
		// Sends a like request for storyId with the stored login token. The progress dialog opened
		// here is closed in MyHttpCallBack.OnNetFinish, and type 0 sends the response to the like
		// branch, which reads mparser2.
		mActivity.startProgressDialog();
		 MyHttpCallBack mHttpCallBack = new MyHttpCallBack(0,imageView,textView,storyId);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("storyId", storyId);
		map.put("ccToken", ShareperfenceUtil.getLoginToken());
		map.put("appkey", "YOUR_APP_KEY");
		map.put("useCash", "false");
		DamaiHttpUtil.getPraiseStory(mContext, map, mparser2, mHttpCallBack);
	}
	
	/**
	 * 取消点赞
	 */
	public void connectNet1(String storyId,ImageView imageView,TextView textView) {
		// Unlike request; type 1 sends the response to the branch that reads mparser1 and lowers
		// the count.
		mActivity.startProgressDialog();
		 MyHttpCallBack mHttpCallBack = new MyHttpCallBack(1,imageView,textView,storyId);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("storyId", storyId);
		map.put("ccToken",  ShareperfenceUtil.getLoginToken());
		map.put("appkey", "YOUR_APP_KEY");
		map.put("useCash","false");
		DamaiHttpUtil.getcancelPraiseStory(mContext, map, mparser1, mHttpCallBack);
	}
	
	/**
	 * 删除
	 */
	public void connectNet2(String storyId,ImageView imageView,TextView textView) {
		// Delete request; type 2 sends the response to the branch that reads mparser4 and removes
		// the row at delet_item.
		mActivity.startProgressDialog();
		 MyHttpCallBack mHttpCallBack = new MyHttpCallBack(2,imageView,textView,storyId);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("storyId", storyId);
		map.put("appkey", "YOUR_APP_KEY");
		map.put("ccToken",  ShareperfenceUtil.getLoginToken());
		map.put("useCash","false");
		DamaiHttpUtil.DeleteStory(mContext, map, mparser4, mHttpCallBack);
	}
	
	
	/**
	 * One callback per request, holding the request type plus the row views and storyId that its
	 * success branch updates.
	 */
	public class MyHttpCallBack extends HttpCallBack {//上面获取数据的回调
		int type = 0;
		ImageView imageView;
		TextView textView;
		String storyId;
		boolean readCashSuccess = false;
		public MyHttpCallBack(int type,ImageView imageView,TextView textView,String storyId) {
			this.type = type;
			this.imageView =  imageView;
			this.textView = textView;
			this.storyId = storyId;
			readCashSuccess = false;
		}

		@Override
		public void OnReadCashSuccess(int code, String result) {
			super.OnReadCashSuccess(code, result);
		}

		@Override
		public void OnNetNewDataSuccess(int code, String result) {
			super.OnNetNewDataSuccess(code, result);
			
			// Like response. errorCode 0 is success, 1 and 3 send the user to log in again, and 2
			// shows the server's error text when there is any.
			if(type==0){
				if (mparser2.t != null) {
					switch (mparser2.t.errorCode) {
					case 0:
						imageView.setBackgroundResource(R.drawable.photo_like_press);
						// Adds one to the displayed count, so "4" becomes 5. That value is written
						// back to the matching praiseContainerList entry; if the story had no
						// entry, a new one with "1" is appended.
						int mm = Integer.parseInt(textView.getText().toString())+1;
						textView.setText(""+mm);
						if(praiseContainerList!=null){
							boolean found = false;
							for(int i =0; i < praiseContainerList.size();i++){
								if(praiseContainerList.get(i).storyId.equals(storyId)){
									praiseContainerList.get(i).praiseSum = ""+mm;
									found = true;
									break;
								}
							}
							if(!found){
									PraiseContainerList mPraiseContainerList = new PraiseContainerList();
									mPraiseContainerList.praiseSum = "1";     /// 点赞 了  要数量加一
									mPraiseContainerList.storyId = storyId;  //  赋予 动态id
								    praiseContainerList.add(mPraiseContainerList);
							}
						}else{
							PraiseContainerList mPraiseContainerList = new PraiseContainerList();
							mPraiseContainerList.praiseSum = "1";         /// 点赞 了  要数量加一
							mPraiseContainerList.storyId = storyId;       //  赋予 动态id
							praiseContainerList.add(mPraiseContainerList);
						}
						
						// Marks the story as liked in praiseContainer, creating the list or the
						// entry when missing, so the next click on this row sends an unlike.
						if(praiseContainer == null){
							praiseContainer = new ArrayList<PraiseContainer>();
						}
						PraiseContainer mPraiseContainer = null;
						for(int i =0; i < praiseContainer.size();i++){
							if(storyId.equals(praiseContainer.get(i).storyId)){
								mPraiseContainer = praiseContainer.get(i);
								break;
							}
						}
						if(mPraiseContainer == null){
							mPraiseContainer = new PraiseContainer();
							mPraiseContainer.storyId = storyId;
							praiseContainer.add(mPraiseContainer);
						}
						mPraiseContainer.praiseSum = "1";
						
						mFragment.toast("点赞成功");
						break;
					case 1:
					case 3:
						// Codes 1 and 3 are handled as a lost login: the login screen is opened
						// and the stored login state is cleared.
						LoginActivity.invoke(mActivity,
								LoginActivity.class);
						LoginUser.clearLoginState(mContext);
						break;
					case 2:
						if(!TextUtils.isEmpty(mparser2.t.error))
							mFragment.toast(mparser2.t.error);
						break;
					default:
						break;
	
					}
				}
			}
			
			if(type==1){
				if (mparser1.t != null) {
					switch (mparser1.t.errorCode) {
					case 0:
						imageView.setBackgroundResource(R.drawable.btn_photo_dianzan);
						// Subtracts one from the displayed count with a floor of 0. For example,
						// "1" becomes 0, and "0" would give -1, which is clamped to 0; the result
						// is also written to the story's praiseContainerList entry.
						int mm = Integer.parseInt(textView.getText().toString())-1;
						if(mm>0)
						   textView.setText(""+mm);
						else{
							mm = 0;
							textView.setText(""+mm);
						}
						
						for(int i =0; i < praiseContainerList.size();i++){
							if(praiseContainerList.get(i).storyId.equals(storyId)){
								praiseContainerList.get(i).praiseSum = ""+mm;
								break;
							}
						}
						
						// Removing the story's entries from praiseContainer makes getView show the
						// normal icon and makes the next click send a like again.
						for(int i =0; i < praiseContainer.size();i++){
							if(praiseContainer.get(i).storyId.equals(storyId)){
								praiseContainer.remove(i);
							}
						}
						
						mFragment.toast("取消成功");
						break;
					case 1:
					case 3:
						LoginActivity.invoke(mActivity,
								LoginActivity.class);
						LoginUser.clearLoginState(mContext);
						break;
					case 2:
						if(!TextUtils.isEmpty(mparser1.t.error))
							mFragment.toast(mparser1.t.error);
						break;
					default:
						break;
	
					}
				}	
			}
			if(type==2){
				if (mparser4.t != null) {
					switch (mparser4.t.errorCode) {
					case 0:
						// The fragment removes the row at delet_item, the position saved when
						// delete was clicked.
						mFragment.dele_item(delet_item);
						Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
						break;
					case 1:
					case 3:
						LoginActivity.invoke(mActivity,
								LoginActivity.class);
						LoginUser.clearLoginState(mContext);
						break;
					case 2:
						if(!TextUtils.isEmpty(mparser4.t.error))
							mFragment.toast(mparser4.t.error);
						break;
					default:
						break;
	
					}
				}	
			}
		}
		
		@Override
		public void OnNetNotModifySuccess(int code, String result) {
			super.OnNetNotModifySuccess(code, result);
			mActivity.toast();
		}

		@Override
		public void OnNetFail(int code, String result) {
			super.OnNetFail(code, result);
			mActivity.toast();
		}

		@Override
		public void OnNetFinish(int code, String result) {
			// Closes the progress dialog that connectNet, connectNet1 or connectNet2 opened before
			// sending its request.
			super.OnNetFinish(code, result);
			mActivity.stopProgressDialog();
		}
	}

}
