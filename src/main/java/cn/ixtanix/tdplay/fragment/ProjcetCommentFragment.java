/*
 * Shows the paged discussion comments for one item id, lets a logged-in user post comments and
 * join or leave that item's chat group, and lights the new-discussion dot on
 * ProjectContentActivity. After inflation, getCHeckMData validates the saved login token "m"; its
 * handler loads page 1 and, when the token is valid, also checks group membership. Every list page
 * comes back through MyHttpCallBack type 0, whose OnNetFinish calls setNetData to append rows to
 * mProCommentListsall, the list the adapter shows. The flags isRequest, isChoose and isRefish are
 * shared by the scroll, refresh, post and callback paths, and keep their requests from overlapping
 * or double-appending.
 */
package cn.ixtanix.tdplay.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.BaseActivity;
import cn.ixtanix.tdplay.activity.LoginActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.adapter.CommentAdapter1;
import cn.ixtanix.tdplay.model.ProComment;
import cn.ixtanix.tdplay.model.ProCommentList;
import cn.ixtanix.tdplay.model.StringModelStr;
import cn.ixtanix.tdplay.model.TaoLunTime;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DamaiHttpTodayUtil;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CheckMParser;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.parser.CommunalParser;
import cn.ixtanix.tdplay.parser.ProCommentParser;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.Toastutil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目首页评论列表
 */
public class ProjcetCommentFragment extends BaseFragment implements BaseWay,
		SwipeRefreshLayout.OnRefreshListener {
	private BaseActivity activity;// 上下文
	private LayoutInflater inflater;// 加载布局
	/**
	 * Holds only the most recent page. The scroll listener uses it to tell whether the last page
	 * had rows, and onRefreshLogin uses its size to know how many tail rows to drop before
	 * refetching that page.
	 */
	private List<ProCommentList> mProCommentLists;// 当前页的评论数据集合
	/**
	 * The adapter's backing list; pages are appended here and the adapter is notified, so one
	 * adapter instance serves every page.
	 */
	private List<ProCommentList> mProCommentListsall;// 已加载的所有评论数据集合
	private ProCommentParser mProCommentParser;// 评论数据解析
	private ProComment mProComment;// 评论列表实体
	private SwipeRefreshLayout mSwipeRefreshWidget;// 下拉刷新
	private ListView comment_listview;// 列表
	private EditText comment_content;// 评价内容
	private LinearLayout no_data;// 暂无数据
	private LinearLayout comment_publish_et;// 评论输入区域
	private LinearLayout comment_publish_line;// 点击发布评论
	/**
	 * Replaced in getBaseData by the "id" argument; it is sent as "bvalue" in every request and
	 * forms the key id + "s" for stored read times.
	 */
	private String id = "1";// 数据的id
	/**
	 * 1-based page number. The scroll listener increments it before requesting, and OnNetFail
	 * steps it back for failed list requests.
	 */
	private int pindex = 1;// 当前请求返回数据的页面
	private CommentAdapter1 mCommentAdapter;// adapter
	/**
	 * Set once a post is sent and cleared in OnNetFinish, on a failed post, or in
	 * onActivityResult, so repeated taps cannot send the same comment twice.
	 */
	private boolean isChoose;// 防止用户误操作
	private CommonParser<StringModelStr> mPaserComent;
	/**
	 * True from connectNets until a type 0 callback finishes; scroll paging, onRefresh,
	 * onRefreshLogin and parseModifyData skip their list requests while it is set.
	 */
	private boolean isRequest;// 正在请求返回数据
	/**
	 * Static, so it holds the createtime of the first row from whichever instance loaded a page
	 * last.
	 */
	public static String myDate = "";// 缓存时间
	private String contentString;
	private LinearLayout layout_add_comment;
	private LinearLayout btn_exit_comment;
	CheckMParser mCheckMParser;
	View contentView;
	/**
	 * Lets getDian run at most once per fragment, after the first non-empty page; a successful
	 * post sets it too, so the reload after posting does not check again.
	 */
	public boolean isGetDian;
	CommunalParser<TaoLunTime> mparserss;
	CommunalParser<TaoLunTime> mparserss1;
	/**
	 * Set by pull-to-refresh so the next list result replaces the accumulated rows instead of
	 * appending to them.
	 */
	public boolean isRefish;
	CheckMParser mCheckMParser1;

	/**
	 * The "id" argument stored here is read by getBaseData, which calls getString on
	 * getArguments(); a fragment built without these arguments has no id to read.
	 */
	public static ProjcetCommentFragment newInstance(String mId) {
		ProjcetCommentFragment fragment = new ProjcetCommentFragment();
		Bundle args = new Bundle();
		args.putString("id", mId);
		fragment.setArguments(args);
		return fragment;
	}

	public ProjcetCommentFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating through a cloned inflater wrapped in the TranslucentBase theme gives this
		// layout that theme whatever the host activity's theme is. The order below matters: views
		// must exist before listeners are set, and getBaseData must set activity and id before
		// getCHeckMData starts the first request.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),
				R.style.TranslucentBase);
		LayoutInflater localInflater = inflater
				.cloneInContext(contextThemeWrapper);
		contentView = localInflater.inflate(R.layout.pro_comment_list,
				container, false);
		findView();
		getBaseData();
		init();
		setListener();
		getCHeckMData();
		return contentView;
	}

	@Override
	public void dealHeaderClick(int what) {

	}

	@Override
	public void findView() {
		// All lookups go through contentView, so this must run after inflation.
		mSwipeRefreshWidget = (SwipeRefreshLayout) contentView
				.findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setOnRefreshListener(this);
		no_data = (LinearLayout) contentView.findViewById(R.id.no_data);
		comment_listview = (ListView) contentView
				.findViewById(R.id.comment_listview);
		comment_content = (EditText) contentView
				.findViewById(R.id.comment_content);
		comment_publish_et = (LinearLayout) contentView
				.findViewById(R.id.comment_publish_et);
		comment_publish_line = (LinearLayout) contentView
				.findViewById(R.id.comment_publish_line);
		layout_add_comment = (LinearLayout) contentView
				.findViewById(R.id.layout_add_comment);
		btn_exit_comment = (LinearLayout) contentView
				.findViewById(R.id.btn_exit_comment);
	}

	@Override
	public void getBaseData() {
		activity = (BaseActivity) getActivity();
		Bundle mBundle = getArguments();
		inflater = LayoutInflater.from(activity);
		mProCommentParser = new ProCommentParser();
		mProCommentLists = new ArrayList<ProCommentList>();
		mProCommentListsall = new ArrayList<ProCommentList>();
		id = mBundle.getString("id");

		// Used by mGuoQi and setSaveDate to parse stored read times and comment createtime values,
		// which must match this pattern or parsing throws.
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public void init() {
	}

	@Override
	public void setListener() {
		comment_publish_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty token means no login, so the tap opens LoginActivity instead of
				// posting.
				if (ShareperfenceUtil.getLoginM().equals("")) {
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
				} else {
					String content = comment_content.getText().toString()
							.trim();
					if (TextUtils.isEmpty(content)) {
						toast("评论不能为空");
						return;
					} else {
						try {
							// The text is URL-encoded as UTF-8 before being sent, so "a b" goes
							// out as "a+b"; if UTF-8 were unsupported the raw trimmed text is
							// used.
							String encode = URLEncoder.encode(content, "utf-8");
							contentString = encode;
						} catch (UnsupportedEncodingException e) {
							contentString = comment_content.getText()
									.toString().trim();
						}
						// Both the check and the flag update run on the UI thread, so a second tap
						// made before the response arrives finds isChoose already true.
						if (!isChoose) {
							connectNet();
							isChoose = true;
						}
					}

				}
			}
		});

		comment_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Paging fires only when scrolling stops with the last row visible and the
					// last page was non-empty. It stops once all rows reach the server total in
					// mProComment.size, or while a request is pending. For example, with a total
					// of 45 and pages of 20, page 3 is requested at 40 rows and paging stops at
					// 45.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// 最后一条已经显示
						if (mProCommentLists.size() > 0) {
							if (mProCommentListsall.size() >= mProComment.size
									|| isRequest) {
							} else {
								pindex++;
								connectNets(pindex);
							}
						}
					}
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		
		// Joining the chat group needs a saved user; the result comes back as callback type 1,
		// which switches the input area on.
		layout_add_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ShareperfenceUtil.getUser() == null) {
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
				} else {
					activity.startProgressDialog();
					mPaserComent = new CommonParser<StringModelStr>(
							StringModelStr.class);
					HttpCallBack mMyHttpCallBack = new MyHttpCallBack(1);
					HashMap<String, String> parmas = new HashMap<String, String>();
					parmas.put("bvalue", id);
					parmas.put("m", ShareperfenceUtil.getLoginM());
					DamaiHttpUtil.addChatGroup(activity, parmas, mPaserComent,
							mMyHttpCallBack);
				}
			}
		});
		
		// Leaving the group is handled by callback type 3, which hides the input area again on
		// success.
		btn_exit_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.startProgressDialog();
				mPaserComent = new CommonParser<StringModelStr>(
						StringModelStr.class);
				HttpCallBack mMyHttpCallBack = new MyHttpCallBack(3);
				HashMap<String, String> parmas = new HashMap<String, String>();
				parmas.put("bvalue", id);
				parmas.put("m", ShareperfenceUtil.getLoginM());
				DamaiHttpUtil.exitChatGroup(activity, parmas, mPaserComent,
						mMyHttpCallBack);
			}
		});

	}

	@Override
	protected void onRefreshLogin(int requestCode, boolean isSuccess) {
		super.onRefreshLogin(requestCode, isSuccess);
		// Code 100 comes from setNetData when errorCode is "3". The rows of the current page are
		// dropped and that page is refetched, so nothing is duplicated. For example, with 40 rows
		// whose last 20 came from page 2, subList(20, 40) is cleared and page 2 is requested
		// again; Math.max keeps the start at 0 if the page holds more rows than the total.
		if (requestCode == 100 && isSuccess) {
			if (!isRequest) {
				int size = mProCommentListsall.size();
				mProCommentListsall.subList(
						Math.max(0, size - mProCommentLists.size()), size).clear();
				connectNets(pindex);
			}
		}
		// Code 200 comes from parseModifyData when posting returned errorCode "3"; the post is
		// resent with the same contentString.
		if (requestCode == 200 && isSuccess) {
			connectNet();
		} 
	}

	/**
	 * 请求列表数据
	 */
	public void connectNets(int pindexs) {
		// isRequest is set before sending so other paths hold off; it is cleared by the type 0
		// OnNetFinish. Pages hold 20 rows with sort "-1" on "_id", and the parsed result lands in
		// mProCommentParser.
		isRequest = true;
		activity.startProgressDialog();// 打开进度条
		HttpCallBack mMyHttpCallBack = new MyHttpCallBack(0);
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("bvalue", id);
		parmas.put("sort", "-1");
		parmas.put("order", "_id");
		parmas.put("pindex", pindexs + "");
		parmas.put("psize", "20");
		parmas.put("useCash", "false");
		parmas.put("m", ShareperfenceUtil.getLoginM());
		DamaiHttpTodayUtil.getProjectCommentData(activity, parmas,
				mProCommentParser, mMyHttpCallBack);
	}

	@Override
	public void setNetData() {
		// Runs only when the response has a data object. A page with rows is copied into the
		// current-page list and appended to the full list; a page with no rows hides the list and
		// shows no_data.
		if (mProCommentParser.mProCommentResult != null
				&& mProCommentParser.mProCommentResult.data != null) {
			mProComment = mProCommentParser.mProCommentResult.data;
			if (mProCommentParser.mProCommentResult != null
					&& mProComment != null && mProComment.list != null
					&& mProComment.list.size() > 0) {
				no_data.setVisibility(View.GONE);
				comment_listview.setVisibility(View.VISIBLE);
				mProCommentLists.clear();
				mProCommentLists.addAll(mProComment.list);
				mProCommentListsall.addAll(mProCommentLists);
				// The adapter is created once over mProCommentListsall; later pages only notify
				// it.
				if (mCommentAdapter == null) {
					mCommentAdapter = new CommentAdapter1(activity,
							mProCommentListsall, inflater, false);
					comment_listview.setAdapter(mCommentAdapter);
				} else {
					mCommentAdapter.notifyDataSetChanged();
				}

				if (mProCommentListsall.size() > 0) {
					// The first row's createtime is taken as the newest discussion time, and the
					// unread-dot check is started once.
					myDate = mProCommentListsall.get(0).createtime;
					if(!isGetDian){
						getDian();
						isGetDian = true;
					}
				}
				if (mProCommentParser.mProCommentResult.errorCode
						.equals("3")) {
					refreshLogin(100);
				}

			} else {
				comment_listview.setVisibility(View.GONE);
				no_data.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void connectNet() {
		// Posts a top-level comment (parentid "0") with an empty title and score "100". The
		// response goes to parseModifyData; a failed request clears isChoose so the user can try
		// again.
		activity.startProgressDialog();
		HashMap<String, String> textMap = new HashMap<String, String>();
		textMap.put("bvalue", id);
		textMap.put("content", contentString);
		textMap.put("parentid", "0");
		textMap.put("title", "");
		textMap.put("score", "100");
		textMap.put("m", ShareperfenceUtil.getLoginM());

		DMHttpConnection.postData(
				"https://api.tickets.example/comm/commentadd.json", textMap, null,
				new DMHttpConnection.ICallback() {
					@Override
					public void onResponse(int status, String result) {
						if (status == DMHttpConnection.SUCCESS) {
							parseModifyData(result);
						} else {
							activity.stopProgressDialog();
							isChoose = false;
							Toastutil.showToast(activity,
									"修改失败,请稍后重试");
						}
					}
				});
	}

	/**
	 * getString for errorCode and getJSONObject for data throw when those keys are missing, which
	 * ends in the catch that clears isChoose and shows the failure toast. On success, isChoose is
	 * not cleared here; the type 0 OnNetFinish of the reload clears it.
	 */
	private void parseModifyData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean us = jsonObject.optBoolean("us");
			String error = jsonObject.optString("error");
			String errorCode = jsonObject.getString("errorCode");
			if (errorCode.equals("1")) {
				activity.stopProgressDialog();
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
			}
			JSONObject data = jsonObject.getJSONObject("data");
			boolean success = data.optBoolean("success");
			String message = data.optString("message");

			if (success) {
				activity.stopProgressDialog();
				if (!isRequest) {
					isGetDian = true;
					Toastutil
							.showToast(activity, "讨论成功");
					comment_content.setText("");
					comment_content.setHint("我要讨论");
					// After a post the list restarts from page 1 with the accumulated rows
					// cleared, so the new comment appears in the freshly loaded first page.
					pindex = 1;
					mProCommentListsall.clear();
					connectNets(pindex);
				}
			} else {
				activity.stopProgressDialog();
				isChoose = false;
				Toastutil.showToast(activity, error);
			}
			if (errorCode.equals("3")) {
				refreshLogin(200);
			}

		} catch (JSONException e) {
			activity.stopProgressDialog();
			isChoose = false;
			Toastutil.showToast(activity, "修改失败,请稍后重试");
		}
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// No list request is sent here. It resets the page, marks the refresh, and revalidates the
		// token; checkMHandler then loads page 1, and the type 0 callback clears the old rows when
		// that page arrives.
		if (!isRequest) {
			pindex = 1;
			isRefish = true;
			getCHeckMData();//检测M有没有过期
		}
	}

	/**
	 * Dispatches on type: 0 list page, 1 join group, 2 membership check, 3 leave group, 100
	 * read-time report, 101 new-chat check. Only types 0–3 and 101 have handling in OnNetFinish.
	 */
	public class MyHttpCallBack extends HttpCallBack {
		int type = 0;
		boolean readCashSuccess = false;

		public MyHttpCallBack(int type) {
			this.type = type;
			readCashSuccess = false;
		}

		@Override
		public void OnReadCashSuccess(int requestCode, String result) {
			super.OnReadCashSuccess(requestCode, result);

		}

		@Override
		public void OnNetNewDataSuccess(int requestCode, String result) {
			super.OnNetNewDataSuccess(requestCode, result);
		}

		@Override
		public void OnNetNotModifySuccess(int requestCode, String result) {
			super.OnNetNotModifySuccess(requestCode, result);

		}

		@Override
		public void OnNetFail(int requestCode, String result) {
			super.OnNetFail(requestCode, result);
			activity.toast();
			mSwipeRefreshWidget.setRefreshing(false);
			activity.stopProgressDialog();
			// Only list requests roll the page back, so if page 3 fails pindex returns to 2 and
			// the next scroll asks for page 3 again.
			if (type == 0 && pindex > 1) {
				pindex--;
			}
		}

		@Override
		public void OnNetFinish(int requestCode, String result) {
			super.OnNetFinish(requestCode, result);
			if (type == 0) {
				if (!readCashSuccess) {
					// Clearing here rather than in onRefresh keeps the old rows on screen until
					// the refreshed first page has arrived.
					if (isRefish) {
						mProCommentListsall.clear();
						isRefish = false;
					}
					setNetData();

				}
			}
			if (type == 1) {
				// The "not joined" state is set first and replaced only by errorCode 0 with data
				// "1"; a null parse result leaves it as not joined.
				layout_add_comment.setVisibility(View.VISIBLE);  //可点击
				btn_exit_comment.setVisibility(View.GONE);    //不可点击
				comment_publish_et.setVisibility(View.GONE);  //不可见
				comment_publish_line.setVisibility(View.GONE); //不可见
				if (mPaserComent.t != null) {
					if (mPaserComent.t.errorCode == 0
							&& mPaserComent.t.data.equals("1")) {
						layout_add_comment.setVisibility(View.GONE);
						btn_exit_comment.setVisibility(View.VISIBLE);
						comment_publish_et.setVisibility(View.VISIBLE);
						comment_publish_line.setVisibility(View.VISIBLE);
					} else {
						toast(mPaserComent.t.error);
					}
				}
			}
			if (type == 2) {
				// For the membership check, data "1" means joined. Any other data with errorCode 0
				// keeps the not-joined state, and a nonzero errorCode shows the server error.
				layout_add_comment.setVisibility(View.VISIBLE);  //可点击
				btn_exit_comment.setVisibility(View.GONE);    //不可点击
				comment_publish_et.setVisibility(View.GONE);  //不可见
				comment_publish_line.setVisibility(View.GONE); //不可见
				if (mPaserComent.t != null) {
					if (mPaserComent.t.errorCode == 0) {
						if (!mPaserComent.t.data.equals("0")) {
							if (mPaserComent.t.data.equals("1")) {
								layout_add_comment.setVisibility(View.GONE);
								btn_exit_comment.setVisibility(View.VISIBLE);
								comment_publish_et.setVisibility(View.VISIBLE);
								comment_publish_line.setVisibility(View.VISIBLE);
							}
						}
					} else {
						toast(mPaserComent.t.error);
					}
				}
			}
			if (type == 3) {
				// Only errorCode 0 with data "1" switches back to not joined; any other result
				// leaves the views as they are.
				if (mPaserComent.t != null) {
					if (mPaserComent.t.errorCode == 0 ) {
						if (!mPaserComent.t.data.equals("0")) {
							if (mPaserComent.t.data.equals("1")) {
								layout_add_comment.setVisibility(View.VISIBLE);
								btn_exit_comment.setVisibility(View.GONE);
								comment_publish_et.setVisibility(View.GONE);
								comment_publish_line.setVisibility(View.GONE);
							}
						}
					} else {
						toast(mPaserComent.t.error);
					}
				}
			}
			if (type == 101) {
				// A positive count of new chats shows the dot on ProjectContentActivity unless its
				// taolun flag is already set.
				if (mparserss1.t.data > 0) {
					if (!ProjectContentActivity.taolun) {
						ProjectContentActivity.taolun_dian.setVisibility(View.VISIBLE);
					}
				}
			}
			// Runs for every type, so any finished callback stops the spinner and clears the
			// submit guard. The request guard is cleared only by a list page callback.
			activity.stopProgressDialog();
			mSwipeRefreshWidget.setRefreshing(false);
			isChoose = false;
			if (type == 0) {
				isRequest = false;
			}
		}
	}

	/**
	 * 检查M是否过期
	 */
	public void getCHeckMData() {
		// The result goes to checkMHandler. mActivity comes from BaseFragment, not from the
		// activity field.
		mCheckMParser = new CheckMParser();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", ShareperfenceUtil.getLoginM());
		map.put("useCash", "false");
		DamaiHttpUtil.checkM(mActivity, map, mCheckMParser, checkMHandler);
	}

	public Handler checkMHandler = new Handler() {
		public void handleMessage(Message msg) {
			// errorCode 0 means the token is valid: page 1 is loaded and group membership is
			// checked as type 2. Codes 1–3 clear the saved user and load page 1 without a
			// membership check. Any other code, or a failed request, only stops the refresh
			// spinner and clears isRefish.
			if (msg.what == DMHttpConnection.SUCCESS) {
				switch (mCheckMParser.mStringResult.errorCode) {

				case 0: // 表示未过期
					connectNets(1);
					mPaserComent = new CommonParser<StringModelStr>(
							StringModelStr.class);
					HttpCallBack mMyHttpCallBack = new MyHttpCallBack(2);
					HashMap<String, String> parmas = new HashMap<String, String>();
					parmas.put("bvalue", id);
					parmas.put("m", ShareperfenceUtil.getLoginM());
					DamaiHttpUtil.checkChatGroup(activity, parmas, mPaserComent,
							mMyHttpCallBack);
					break;
				case 1: // 表示过期
					ShareperfenceUtil.saveUser(null);
					connectNets(1);
					break;
				case 2: // 表示过期
					ShareperfenceUtil.saveUser(null);
					connectNets(1);
					break;
				case 3: // 表示过期
					ShareperfenceUtil.saveUser(null);
					connectNets(1);
					break;
				default:
					mSwipeRefreshWidget.setRefreshing(false);
					isRefish = false;
					break;
				}

			} else {
				mSwipeRefreshWidget.setRefreshing(false);
				isRefish = false;
				toast();
			}

		};
	};
	/**
	 * 存储缓存时间数据
	 */
	String data1 = "1970-01-01 00:00:00";
	/**
	 * Fallback read time, used when the map has no entry for this id, so any comment time after it
	 * counts as unread. Once set from the map, it keeps that value for later calls.
	 */
	String data2 = "";
	SimpleDateFormat formatter;
	/**
	 * 比较时间
	 */
	public void getDian() {
		// With a login the server counts the new chats (type 101); without one, or when the token
		// has expired, mGuoQi compares the times locally.
		if (!TextUtils.isEmpty(ShareperfenceUtil.getLoginM())) {
			mCheckMParser1 = new CheckMParser();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("m", ShareperfenceUtil.getLoginM());
			map.put("useCash", "false");
			DamaiHttpUtil.checkM(mActivity, map, mCheckMParser1, checkMHandler1);
		} else {
			mGuoQi();
		}
	}
	
	public Handler checkMHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == DMHttpConnection.SUCCESS) {
				// Codes 1–3 fall back to the local comparison; other codes do nothing, and a
				// failed request only toasts.
				switch (mCheckMParser1.mStringResult.errorCode) {

				case 0: // 表示未过期
					HttpCallBack myHttpCallBack = new MyHttpCallBack(101);
					Map<String, String> parmerMap = new HashMap<String, String>();
					parmerMap.put("bvalue", id);
					mparserss1 = new CommunalParser<TaoLunTime>(
							TaoLunTime.class);
					parmerMap.put("m", ShareperfenceUtil.getLoginM());
					DMHttpConnection.getData(mActivity,"https://api.tickets.example/checknewchat.json", parmerMap, mparserss1,
							myHttpCallBack);
					break;
				case 1: // 表示过期
					mGuoQi();
					break;
				case 2: // 表示过期
					mGuoQi();
					break;
				case 3: // 表示过期
					mGuoQi();
					break;
				}

			} else {
				toast();
			}

		};
	};
	
	public void mGuoQi() {
		// The stored read time is found under id + "s", so id "42" uses key "42s". If it is
		// earlier than the first row's createtime, for example an hour before it, the dot is shown
		// unless taolun is set. A time that fails to parse is only logged and the dot is left
		// unchanged.
		if (mProCommentListsall.size() > 0) {
			data2 = mProCommentListsall.get(0).createtime;
			Set<Map.Entry<String, String>> entrySet = CommonUtils.mHashMap
					.entrySet();
			Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> next = iterator.next();
				String key = next.getKey();
				if (key.equals(id + "s")) {
					data1 = CommonUtils.mHashMap.get(key);
					break;
				}
			}
			try {
				Date parse = formatter.parse(data1);
				Date parse2 = formatter.parse(data2);
				long time = parse.getTime();
				long time2 = parse2.getTime();
				if (time < time2) {
					if (ProjectContentActivity.taolun_dian != null) {
						if (!ProjectContentActivity.taolun) {
							ProjectContentActivity.taolun_dian
									.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上报讨论的已读时间
	 */
	String mmDateString = "";

	/**
	 * Sends the stored read time for this id as epoch milliseconds under "date", with callback
	 * type 100. If the key is absent, mmDateString keeps its earlier value, and nothing is sent
	 * while it is still empty.
	 */
	public void setSaveDate() {
		Set<Map.Entry<String, String>> entrySet = CommonUtils.mHashMap
				.entrySet();
		Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> next = iterator.next();
			String key = next.getKey();
			if (key.equals(id + "s")) {
				mmDateString = CommonUtils.mHashMap.get(key);
				break;
			}
		}
		if (!mmDateString.equals("")) {
			HttpCallBack myHttpCallBack = new MyHttpCallBack(100);
			Map<String, String> parmerMap = new HashMap<String, String>();
			Date parse;
			try {
				parse = formatter.parse(mmDateString);
				long time = parse.getTime();
				parmerMap.put("bvalue", id);
				parmerMap.put("date", time + "");
				mparserss = new CommunalParser<TaoLunTime>(TaoLunTime.class);
				parmerMap.put("m", ShareperfenceUtil.getLoginM());
				DMHttpConnection.getData(mActivity,
						"https://api.tickets.example/setchattime.json", parmerMap, mparserss,
						myHttpCallBack);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Whatever the request and result codes, this clears the post guard and rechecks
			// membership as type 2, so the input area matches the group state after returning from
			// another screen such as login.
			isChoose = false;
			mPaserComent = new CommonParser<StringModelStr>(
					StringModelStr.class);
			HttpCallBack mMyHttpCallBack = new MyHttpCallBack(2);
			HashMap<String, String> parmas = new HashMap<String, String>();
			parmas.put("bvalue", id);
			parmas.put("m", ShareperfenceUtil.getLoginM());
			DamaiHttpUtil.checkChatGroup(activity, parmas, mPaserComent,
					mMyHttpCallBack);
	}

}
