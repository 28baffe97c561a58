/*
 * Binds a list of story records to rows, with one placeholder row shown instead when isListNull is
 * set. Each row finds its data by storyId or user id in lists kept in parallel: userList for the
 * author, praiseContainerList for like counts, commentCountList for comment counts and
 * praiseContainer for the current user's own likes. Row taps open other screens or send like,
 * cancel-like and delete requests. Each request has its own parser, and all share MyHttpCallBack,
 * whose type picks the parser to read. On success the callback updates the tapped row's views and
 * the lists in place, so later binds show the new state. Each request starts a progress dialog,
 * and OnNetFinish stops it.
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

public class RecordAdapterMine extends BaseAdapter {
	private Context mContext = null; // 上下文
	public List<UserList> userList;// 用户
	public List<CommentList> commentList;// 人的评论列表
	/**
	 * Entries are matched to stories by storyId; their commentCount fills each row's comment
	 * counter.
	 */
	public List<CommentList> commentCountList;// 评论的数量
	ProjectRecordFragment mFragment;
	/**
	 * Holds the total like count per story. The like and cancel callbacks rewrite or add entries
	 * here so a rebound row keeps the updated total.
	 */
	public List<PraiseContainerList> praiseContainerList;// 点赞数量
	/**
	 * Holds the current user's likes: a story counts as liked when it has an entry here with a
	 * non-empty praiseSum. It may stay null until setPraiseContainer is called or a like succeeds.
	 */
	public List<PraiseContainer> praiseContainer;// 点赞状态
	/**
	 * When true, the adapter reports exactly one row, which shows the empty-state layout, whatever
	 * storyList holds.
	 */
	boolean isListNull;
	public BaseActivity mActivity;
	List<StoryList> storyList;
	Record mRecord;
	/**
	 * Each parser belongs to one request kind: mparser2 to like, mparser1 to cancel-like and
	 * mparser4 to delete. MyHttpCallBack reads the parsed result from the matching parser's t
	 * field.
	 */
	CommunalParser<RecordParserResult> mparser2;
	CommunalParser<RecordParserResult> mparser1;
	CommunalParser<RecordParserResult> mparser4;
	String ccTockenString;
	public void setccTockenString(String ss){
		ccTockenString=ss;
	}
	/**
	 * Position of the row whose delete button was last tapped; a successful delete response passes
	 * it to the fragment's dele_item.
	 */
	public int delet_item=0;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The fragment must already be attached, and its activity must be a BaseActivity, because
	 * getActivity() is cast at once. All list arguments are stored by reference, not copied.
	 */
	public RecordAdapterMine(Context mContext, Record mRecord,
			ProjectRecordFragment mFragment, String cc,
			List<StoryList> storyList, List<UserList> userList,
			List<CommentList> commentList,
			List<PraiseContainerList> praiseContainerList,
			List<CommentList> commentCountList) {
		this.mContext = mContext;
		this.mRecord = mRecord;
		this.mFragment = mFragment;
		this.mActivity = (BaseActivity) mFragment.getActivity();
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

	public void setIsListNull(boolean isListNull) {
		this.isListNull = isListNull;
	}

	/**
	 * Stores the caller's list itself, so like and cancel callbacks that add or remove entries
	 * change the caller's list too.
	 */
	public void setPraiseContainer(List<PraiseContainer> praiseContainer2) {
		praiseContainer = praiseContainer2;
	}

	@Override
	public int getCount() {
		if (isListNull) {
			return 1;
		} else {
			return storyList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// In placeholder mode there is no story to return, so the boxed position is returned
		// instead.
		return isListNull ? position : storyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holder;
		// Views are looked up once per inflated row and cached in a HolderView tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.pro_recormd_item, null);
			holder.record_pic = (ImageView) convertView
					.findViewById(R.id.record_pic);
			holder.record_time = (TextView) convertView
					.findViewById(R.id.record_time);
			holder.record_picture_list = (ProjectDetailLine) convertView
					.findViewById(R.id.record_picture_list);
			holder.record_content = (TextView) convertView
					.findViewById(R.id.record_content);
			holder.record_name = (TextView) convertView
					.findViewById(R.id.record_name);
			holder.record_comment_line = (LinearLayout) convertView
					.findViewById(R.id.record_comment_line);
			holder.record_like_line = (LinearLayout) convertView
					.findViewById(R.id.record_like_line);
			holder.record_delete_line = (LinearLayout) convertView
					.findViewById(R.id.record_delete_line);
			holder.record_like_text = (TextView) convertView
					.findViewById(R.id.record_like_text);
			holder.record_like_pic = (ImageView) convertView
					.findViewById(R.id.record_like_pic);
			holder.record_fenlei = (LinearLayout) convertView
					.findViewById(R.id.record_fenlei);
			holder.record_mine = (TextView) convertView
					.findViewById(R.id.record_mine);
			holder.record_all = (TextView) convertView
					.findViewById(R.id.record_all);
			holder.record_other_line = ((LinearLayout) convertView
					.findViewById(R.id.record_other_line));
			holder.record_nodata = (LinearLayout) convertView
					.findViewById(R.id.record_nodata);
			holder.record_first_view = (TextView) convertView
					.findViewById(R.id.record_first_view);
			holder.record_pl_text = (TextView) convertView
					.findViewById(R.id.record_pl_text);

			convertView.setTag(holder);

		} else
			holder = (HolderView) convertView.getTag();
		// A recycled view may last have shown the placeholder, so every content view is made
		// visible again and the no-data block is hidden before binding.
		if (!isListNull) {
			holder.record_other_line.setVisibility(View.VISIBLE);
			holder.record_content.setVisibility(View.VISIBLE);
			holder.record_name.setVisibility(View.VISIBLE);
			holder.record_picture_list.setVisibility(View.VISIBLE);
			holder.record_time.setVisibility(View.VISIBLE);
			holder.record_nodata.setVisibility(View.GONE);
			final StoryList mStory = storyList.get(position);
			// Only the first row shows the record_fenlei header holding the "mine" and "all" tabs,
			// with a transparent divider; later rows hide the header and get a grey divider.
			if (position == 0) {
				holder.record_fenlei.setVisibility(View.VISIBLE);
				holder.record_first_view.setBackgroundColor(Color
						.parseColor("#00000000"));
			} else {
				holder.record_fenlei.setVisibility(View.GONE);
				holder.record_first_view.setBackgroundColor(Color
						.parseColor("#c0d8d8d8"));
			}
			List<String> list = new ArrayList<String>();
			if (mStory.context != null) {
				holder.record_picture_list.setVisibility(View.VISIBLE);
				// context holds picture entries split on '|'. For example, "a.jpg||b.jpg" splits
				// to three pieces; the empty middle piece is skipped, so two pictures are shown.
				// If nothing remains, the picture strip is hidden.
				String[] ss = mStory.context.split("\\|");
				for (int i = 0; i < ss.length; i++) {
					if (ss[i] != null && !ss[i].equals("")) {
						list.add(ss[i]);
					}
				}
				if (list.size() > 0) {
					holder.record_picture_list.setList(list);
				} else {
					holder.record_picture_list.setVisibility(View.GONE);
				}
			} else {
				holder.record_picture_list.setVisibility(View.GONE);
			}
			// Cancelling the pending image load and resetting avatar, name, delete button and tag
			// stops a recycled row from keeping the last story's author. If no user matches, the
			// row keeps these defaults.
			imageLoader.cancelDisplayTask(holder.record_pic);
			holder.record_pic.setImageResource(R.drawable.photo_head);
			holder.record_name.setVisibility(View.GONE);
			holder.record_delete_line.setVisibility(View.GONE);
			holder.record_pic.setTag(null);
			// Linear scan of userList; the first user whose userId equals the story's sendUserid
			// supplies avatar, name and delete rights.
			for (int i = 0; i < userList.size(); i++) {
				if (mStory.sendUserid != null
						&& userList.get(i).userId != null
						&& mStory.sendUserid.equals(userList.get(i).userId)) {
					if (userList.get(i).userPic != null
							&& !userList.get(i).userPic.equals("")) {
						imageLoader.displayImage(userList.get(i).userPic,
								holder.record_pic, optionsRound);
					} else {
						holder.record_pic.setImageResource(R.drawable.photo_head);
					}
					if (userList.get(i).userName != null
							&& !userList.get(i).userName.equals("")) {
						holder.record_name.setText("来源于  "
								+ userList.get(i).userName);
						holder.record_name.setVisibility(View.VISIBLE);
					} else {
						holder.record_name.setVisibility(View.GONE);
					}
					// The delete button appears only when the author's unionUserId equals the
					// logged-in user's id.
					if (userList.get(i).unionUserId != null
							&& userList.get(i).unionUserId.equals(LoginUser
									.getUserId())) {
						holder.record_delete_line.setVisibility(View.VISIBLE);
					} else {
						holder.record_delete_line.setVisibility(View.GONE);
					}
					// The author's unionUserId is stored as the avatar's tag so the click listener
					// can tell whose home page to open.
					holder.record_pic.setTag(userList.get(i).unionUserId);
					break;
				}

			}
			holder.record_pic.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mContext,
									HomePageActivity.class);
							// Tapping the author's own avatar opens the home page with an empty id
							// and the "mine" extra. Any other author's id is passed as a string.
							if (!LoginUser.getUserId().equals(arg0.getTag())) {
								intent.putExtra("id", arg0.getTag() + "");
							} else {
								intent.putExtra("id", "");
								intent.putExtra("mine", "mine");
							}
							mContext.startActivity(intent);
						}
					});
			if (mStory.time != null) {
				// A timestamp such as "…T…" is shown with the 'T' replaced by a space.
				String time = mStory.time.replace("T", " ");
				holder.record_time.setText(time);
			} else {
				holder.record_time.setText("");
			}
			if (mStory.comment != null && !mStory.comment.equals("")) {
				holder.record_content.setText(mStory.comment);
				holder.record_content.setVisibility(View.VISIBLE);
			} else {
				holder.record_content.setVisibility(View.GONE);
			}
			// The like counter defaults to "0" and takes the first matching entry's non-null
			// praiseSum. An entry with a null sum is skipped, and scanning goes on.
			holder.record_like_text.setText("0");
			for (int i = 0; i < praiseContainerList.size(); i++) {
				if (mStory.storyId != null
						&& praiseContainerList.get(i).storyId != null
						&& mStory.storyId
								.equals(praiseContainerList.get(i).storyId)) {
					if (praiseContainerList.get(i).praiseSum != null
							) {
						holder.record_like_text
								.setText(praiseContainerList.get(i).praiseSum);
						break;
					} 
				} 
			}
			// commentCount is joined with "" to turn it into display text, whatever its declared
			// type.
			holder.record_pl_text.setText("0");
			for (int i = 0; i < commentCountList.size(); i++) {
				if (mStory.storyId != null
						&& commentCountList.get(i).storyId != null
						&& mStory.storyId
								.equals(commentCountList.get(i).storyId)) {
					if (commentCountList.get(i).commentCount != null) {
						holder.record_pl_text
								.setText(commentCountList.get(i).commentCount
										+ "");
						break;
					}
				}

			}
			// The icon starts unliked and switches to pressed only for a praiseContainer entry
			// with a non-empty praiseSum. The first entry whose storyId matches ends the scan,
			// whatever its sum.
			holder.record_like_pic
					.setBackgroundResource(R.drawable.photo_like_normal);
			if (praiseContainer != null) {
				for (int i = 0; i < praiseContainer.size(); i++) {
					if (mStory.storyId.equals(praiseContainer.get(i).storyId)) {
						if (praiseContainer.get(i).praiseSum != null
								&& !praiseContainer.get(i).praiseSum
										.equals("")) {
							holder.record_like_pic
									.setBackgroundResource(R.drawable.photo_like_press);
						} else {
							holder.record_like_pic
									.setBackgroundResource(R.drawable.photo_like_normal);
						}
						break;
					}
				}
			}
			holder.record_comment_line
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mContext,
									RecordCommentActivity.class);
							intent.putExtra("storyId", mStory.storyId);
							mContext.startActivity(intent);

						}
					});
			holder.record_like_line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// An empty stored login value means no user is logged in. The login screen is
					// then started for a result with request code 10 through the fragment, so the
					// fragment gets the result.
					if (ShareperfenceUtil.getLoginM().equals("")) {
						Intent intent = new Intent(mContext,
								LoginActivity.class);
						mFragment.startActivityForResult(intent, 10);
					} else {
						// mm ends as the index of the first praiseContainer entry for this story,
						// or -1 when the loop finishes without a match.
						int mm = 0;
						if (praiseContainer != null
								&& praiseContainer.size() > 0) {
							for (int i = 0; i < praiseContainer.size(); i++) {
								if (mStory.storyId
										.equals(praiseContainer.get(i).storyId)) {
									mm = i;
									break;
								} else {
									mm = -1;
								}
							}
							// An entry with a non-empty praiseSum means the user already likes the
							// story, so the tap sends a cancel; every other case sends a like.
							if (mm != -1) {
								if (praiseContainer.get(mm).praiseSum != null
										&& !praiseContainer.get(mm).praiseSum
												.equals("")) {
									connectNet1(mStory.storyId,
											holder.record_like_pic,
											holder.record_like_text);
								} else {
									connectNet(mStory.storyId,
											holder.record_like_pic,
											holder.record_like_text);
								}
							} else {
								connectNet(mStory.storyId,
										holder.record_like_pic,
										holder.record_like_text);
							}
						} else {
							connectNet(mStory.storyId,
									holder.record_like_pic,
									holder.record_like_text);
						}
					}
				}
			});
			// The row position travels as the delete button's tag because the listener may fire
			// after the view has been bound to another position.
			holder.record_delete_line.setTag(position);
			holder.record_delete_line
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (ShareperfenceUtil.getLoginM().equals("")) {
								Intent intent = new Intent(mContext,
										LoginActivity.class);
								mFragment.startActivityForResult(intent, 10);
							} else {
								// The tapped position is copied into delet_item so the delete
								// success handler knows which row to remove.
								connectNet2(mStory.storyId,
										holder.record_like_pic,
										holder.record_like_text);
								delet_item=(Integer) arg0.getTag();
							}
						}
					});
		} else {
			// Placeholder mode hides every story view and shows the no-data block under the tab
			// header.
			holder.record_other_line.setVisibility(View.GONE);
			holder.record_content.setVisibility(View.GONE);
			holder.record_name.setVisibility(View.GONE);
			holder.record_picture_list.setVisibility(View.GONE);
			holder.record_time.setVisibility(View.GONE);
			holder.record_nodata.setVisibility(View.VISIBLE);
			holder.record_fenlei.setVisibility(View.VISIBLE);
			holder.record_pic.setImageResource(R.drawable.photo_head);
			holder.record_first_view.setBackgroundColor(Color
					.parseColor("#00000000"));
		}
		// The global ccToken picks the highlighted tab: when it is non-null "mine" is opaque white
		// and "all" dimmed, and when it is null the colours swap.
		if(CustomConstants.ccToken!=null){
			holder.record_all.setTextColor(Color.parseColor("#88ffffff"));
			holder.record_mine.setTextColor(Color.parseColor("#ffffff"));
		}else{
			holder.record_all.setTextColor(Color.parseColor("#ffffff"));
			holder.record_mine.setTextColor(Color.parseColor("#88ffffff"));
		}
		// The "all" tab clears the global ccToken, asks the fragment to reset with setNull, then
		// reloads through the fragment's connectNet1 while a progress dialog shows.
		holder.record_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mActivity.startProgressDialog1();
				CustomConstants.ccToken = null;
				mFragment.setNull();
				mFragment.connectNet1();

			}
		});
		return convertView;
	}

	/**
	 * Caches one row's child views so getView skips findViewById on recycled rows.
	 */
	public class HolderView {
		ImageView record_pic;
		TextView record_name;
		TextView record_time;
		ProjectDetailLine record_picture_list;
		TextView record_content;
		LinearLayout record_comment_line;
		LinearLayout record_like_line;
		LinearLayout record_delete_line;

		TextView record_like_text;
		ImageView record_like_pic;
		TextView record_mine;
		TextView record_all;
		LinearLayout record_fenlei;
		LinearLayout record_other_line;
		LinearLayout record_nodata;
		TextView record_first_view;
		TextView record_pl_text;
	}
	public DisplayImageOptions optionsRound;
	/**
	 * Sends a like request for one story; the callback with type 0 reads mparser2 and updates the
	 * given icon and counter.
	 */
	public void connectNet(String storyId, ImageView imageView,
			TextView textView) {
		mActivity.startProgressDialog();
		HttpCallBack mHttpCallBack = new MyHttpCallBack(0, imageView, textView,
				storyId);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("storyId", storyId);
		// The stored login token identifies the user to the server, and "useCash" false makes the
		// request skip a cached copy.
		map.put("ccToken", ShareperfenceUtil.getLoginToken());
		map.put("appkey", "YOUR_APP_KEY");
		map.put("useCash", "false");
		DamaiHttpUtil.getPraiseStory(mContext, map, mparser2, mHttpCallBack);
	};
	/**
	 * Sends a cancel-like request; the callback with type 1 reads mparser1 and updates the given
	 * icon and counter.
	 */
	public void connectNet1(String storyId, ImageView imageView,
			TextView textView) {
		mActivity.startProgressDialog();
		HttpCallBack mHttpCallBack = new MyHttpCallBack(1, imageView, textView,
				storyId);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("storyId", storyId);
		map.put("ccToken", ShareperfenceUtil.getLoginToken());
		map.put("appkey", "YOUR_APP_KEY");
		map.put("useCash", "false");
		DamaiHttpUtil.getcancelPraiseStory(mContext, map, mparser1,
				mHttpCallBack);
	};
	/**
	 * One instance serves one request. type picks the branch (0 like, 1 cancel-like, 2 delete),
	 * and the views and storyId belong to the row that was tapped.
	 */
	public class MyHttpCallBack extends HttpCallBack {
		int type = 0;
		boolean readCashSuccess = false;
		ImageView imageView;TextView textView;String storyId;

		public MyHttpCallBack(int type,ImageView imageView,TextView textView,String storyId) {
			this.type = type;
			this.imageView=imageView;
			this.textView=textView;
			this.storyId=storyId;
			readCashSuccess = false;
		}

		@Override
		public void OnReadCashSuccess(int code, String result) {
			super.OnReadCashSuccess(code, result);
		}

		@Override
		public void OnNetNewDataSuccess(int code, String result) {
			super.OnNetNewDataSuccess(code, result);
			// Server errorCode rules, the same in all three branches: 0 is success; 1 and 3 open
			// login and clear the saved login state; 2 shows the server's error text if it is
			// non-empty.
			if (type == 0) {
				if (mparser2.t != null) {
					switch (mparser2.t.errorCode) {
					case 0:
						imageView.setBackgroundResource(R.drawable.photo_like_press);
						// The new total comes from the counter's current text: "12" becomes 13 and
						// is written back as text.
						int mm=Integer.parseInt(textView.getText().toString())+1;
						textView
						.setText(mm+"");
						// The total is saved into praiseContainerList under this storyId so a
						// rebind keeps it. A story missing from the list gets a new entry with
						// "1", and a null list is replaced with a new one holding that entry.
						if(praiseContainerList!=null){
						boolean found=false;
						for(int i=0;i<praiseContainerList.size();i++){
							if(praiseContainerList.get(i).storyId.equals(storyId))
							{praiseContainerList.get(i).praiseSum=mm+"";
							 found=true;
							 break;
						}}
						if(!found){
							  PraiseContainerList mPraiseContainerList=new PraiseContainerList();
							  mPraiseContainerList.praiseSum="1";
							  mPraiseContainerList.storyId=storyId;
							  praiseContainerList.add(mPraiseContainerList);
						  }}else{
							  praiseContainerList=new ArrayList<PraiseContainerList>();
							  PraiseContainerList mPraiseContainerList=new PraiseContainerList();
							  mPraiseContainerList.praiseSum="1";
							  mPraiseContainerList.storyId=storyId;
							  praiseContainerList.add(mPraiseContainerList);
						  }
						  // Setting a non-empty praiseSum on this story's entry makes the row
						  // render as liked on the next bind and makes the next tap send a cancel.
						  if(praiseContainer==null){
							  praiseContainer=new ArrayList<PraiseContainer>();
						  }
						  PraiseContainer mPraiseContainer=null;
						  for(int i=0;i<praiseContainer.size();i++){
							  if(storyId.equals(praiseContainer.get(i).storyId)){
								  mPraiseContainer=praiseContainer.get(i);
								  break;
							  }
						  }
						  if(mPraiseContainer==null){
							  mPraiseContainer=new PraiseContainer();
							  mPraiseContainer.storyId=storyId;
							  praiseContainer.add(mPraiseContainer);
						  }
							  mPraiseContainer.praiseSum="1";
						// The success toast goes through the fragment's toast helper.
						mFragment
								.toast("点赞成功");
						break;
					case 1:
					case 3:
						LoginActivity.invoke(mActivity, LoginActivity.class);
						LoginUser.clearLoginState(mContext);
						break;
					case 2:
						if (!TextUtils
								.isEmpty(mparser2.t.error))
							mFragment
						.toast(mparser2.t.error);
						break;
					}
				}
			}
			if (type == 1) {
				if (mparser1.t != null) {
					switch (mparser1.t.errorCode) {
					case 0:
						// A successful cancel sets the icon background to btn_photo_dianzan.
						imageView.setBackgroundResource(R.drawable.btn_photo_dianzan);
						// The counter drops by one but never below zero: "1" becomes "0", and "0"
						// also stays "0" because the -1 result is reset to 0.
						int mm=Integer.parseInt(textView.getText().toString())-1;
						if(mm>0){
							textView
							.setText(mm+"");
						}else{
							textView
							.setText((mm=0)+"");
						}
						// The reduced total is written back into the story's praiseContainerList
						// entry, and the story's praiseContainer entries are removed, so the next
						// bind shows the row as unliked.
						for(int i=0;i<praiseContainerList.size();i++){
							if(praiseContainerList.get(i).storyId.equals(storyId))
							{praiseContainerList.get(i).praiseSum=mm+"";
							 break;
						}}
						for(int i=0;i<praiseContainer.size();i++){
							if(praiseContainer.get(i).storyId.equals(storyId))
							{praiseContainer.remove(i);
							 
						}}
						
						mFragment
								.toast("取消成功");
						break;
					case 1:
					case 3:
						LoginActivity.invoke(mActivity, LoginActivity.class);
						LoginUser.clearLoginState(mContext);
						break;
					case 2:
						if (!TextUtils
								.isEmpty(mparser1.t.error))
							mFragment
						.toast(mparser1.t.error);
						break;
					}
				}
			}
			if (type == 2) {
				if (mparser4.t != null) {
					switch (mparser4.t.errorCode) {
					case 0:
						// The fragment removes the row at delet_item.
						mFragment.dele_item(delet_item);
						Toast.makeText(mContext, "删除成功", 0).show();
						break;
					case 1:
					case 3:
						LoginActivity.invoke(mActivity, LoginActivity.class);
						LoginUser.clearLoginState(mContext);
						break;
					case 2:
						if (!TextUtils
								.isEmpty(mparser4.t.error))
							mFragment
						.toast(mparser4.t.error);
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
			// A failed request shows the same generic activity toast.
			super.OnNetFail(code, result);
			mActivity.toast();
		}

		@Override
		public void OnNetFinish(int code, String result) {
			// Closes the progress dialog that each connectNet method opens. It is called after the
			// success and failure callbacks.
			super.OnNetFinish(code, result);
			mActivity.stopProgressDialog();
		}
	}
	/**
	 * Sends a delete request for one story; the callback with type 2 reads mparser4 and, on
	 * success, removes the row stored in delet_item.
	 */
	public void connectNet2(String storyId, ImageView imageView,
			TextView textView) {
		mActivity.startProgressDialog();
		HttpCallBack mHttpCallBack = new MyHttpCallBack(2, imageView, textView,
				storyId);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("storyId", storyId);
		map.put("appkey", "YOUR_APP_KEY");
		map.put("ccToken", ShareperfenceUtil.getLoginToken());
		map.put("useCash", "false");
		DamaiHttpUtil.DeleteStory(mContext, map, mparser4, mHttpCallBack);
	}
}
