/*
 * Shows the comments of one story and lets a logged-in user post a new one. Comments load page by
 * page. connectNets requests a page, keyed by the last loaded commentId, and
 * MyHttpCallBack.OnNetFinish appends it through setNetData. Pull-to-refresh and a successful post
 * reset that key and reload from the first page. Posting goes through connectNet and setNetData1
 * with a separate parser, while isRequest and isChoose block overlapping list loads and duplicate
 * posts until OnNetFinish clears them; after returning from login, a token request stores the new
 * ccToken and may start refreshLogin.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.ProjectNODataListAdapter;
import cn.ixtanix.tdplay.adapter.RecordCommentAdapter;
import cn.ixtanix.tdplay.model.CommentList;
import cn.ixtanix.tdplay.model.LoginTokenData;
import cn.ixtanix.tdplay.model.RecordParserResult;
import cn.ixtanix.tdplay.model.UserList;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.parser.CommunalParser;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论列表
 */
public class RecordCommentActivity extends BaseActivity implements BaseWay,
		SwipeRefreshLayout.OnRefreshListener {

	private BaseActivity activity;
	private LinearLayout comment_list_back;
	private LayoutInflater inflater;
	/**
	 * Paging cursor: the commentId of the last loaded comment, sent as lastCommentId; null means
	 * the first page.
	 */
	private String pindex;
	private ListView comment_listview;

	private EditText comment_content;
	private TextView pro_more_title;
	private ImageView comment_publish;

	private LinearLayout comment_publish_line;
	private LinearLayout no_data;

	private RecordCommentAdapter mCommentAdapter;

	/**
	 * Replaced in getBaseData by the "storyId" intent extra, which is sent with every list and
	 * post request.
	 */
	private String id = "1";
	private String contentString;

	/**
	 * isChoose is set while a post is being sent, so repeated taps send nothing. isRequest is set
	 * while a list page is loading, and paging, pull-to-refresh and relogin reloads all wait for
	 * it.
	 */
	private boolean isChoose;
	private boolean isRequest;

	private SwipeRefreshLayout mSwipeRefreshWidget;

	private CommonParser<LoginTokenData> mPaser_token = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_common_list);
		findView();
		getBaseData();
		init();
		setListener();
		connectNets(null);
	}

	/**
	 * The type picks the branch in OnNetFinish: 0 is a list page, 1 is a posted comment, 3 is the
	 * login token fetch.
	 */
	public class MyHttpCallBack extends HttpCallBack {

		int type = 0;
		boolean readCashSuccess = false;

		public MyHttpCallBack(int type) {
			this.type = type;
			this.readCashSuccess = false;
		}

		@Override
		public void OnReadCashSuccess(int code, String result) {
			super.OnReadCashSuccess(code, result);
		}

		@Override
		public void OnNetNewDataSuccess(int code, String result) {
			super.OnNetNewDataSuccess(code, result);
		}

		@Override
		public void OnNetNotModifySuccess(int code, String result) {
			super.OnNetNotModifySuccess(code, result);
		}

		@Override
		public void OnNetFail(int code, String result) {
			super.OnNetFail(code, result);
			// Only a failed list load replaces the rows with the no-data placeholder; a failed
			// post keeps the current list.
			if (type == 0)
				comment_listview
						.setAdapter(new ProjectNODataListAdapter(activity));
			toast();
		}

		@Override
		public void OnNetFinish(int code, String result) {
			super.OnNetFinish(code, result);
			if (type == 0 && !readCashSuccess) {
				// A refresh gesture replaces the list, so the accumulated comments and users are
				// dropped before the new first page is appended; plain page loads keep them.
				if (mSwipeRefreshWidget.isRefreshing()) {
					// 刷新数据要清空之前加载的数据
					mCommentLists.clear();
					userList.clear();
				}
				setNetData();
			}
			if (type == 1) {
				setNetData1();
				// A list load still running clears the shared flags and dialog when it finishes.
				if (isRequest) {
					isChoose = false;
					return;
				}
			}

			if (type == 3) {

				if (mPaser_token != null) {
					LoginTokenData ar = mPaser_token.t;
					if (ar != null && ar.obj != null && ar.obj.ccToken != null) {

						ShareperfenceUtil.saveLoginToken(ar.obj.ccToken);
					}
					if (ar != null) {

						// errCode 2 starts refreshLogin(100); onRefreshLogin reloads the list when
						// it reports success for type 100.
						if (ar.errCode == 2) {
							refreshLogin(100);
						}
					}
				}
			}
			// Every request type ends here unless a list load is still running. Clearing isChoose and isRequest re-enables publishing
			// and paging, so these flags stay set until the current request finishes.
			stopProgressDialog();
			mSwipeRefreshWidget.setRefreshing(false);
			isChoose = false;
			isRequest = false;
		}

	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {

	}

	@Override
	public void dealHeaderClick(int type) {

	}

	@Override
	public void findView() {
		pro_more_title = (TextView) findViewById(R.id.pro_more_title);

		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setOnRefreshListener(this);

		no_data = (LinearLayout) findViewById(R.id.no_data);
		comment_list_back = (LinearLayout) findViewById(R.id.comment_list_back);
		comment_listview = (ListView) findViewById(R.id.comment_listview);

		comment_content = (EditText) findViewById(R.id.comment_content);
		comment_publish = (ImageView) findViewById(R.id.comment_publish);
		comment_publish_line = (LinearLayout) findViewById(R.id.comment_publish_line);

	}

	CommunalParser<RecordParserResult> mparser;
	CommunalParser<RecordParserResult> mparser1;

	/**
	 * mCommentLists accumulates every loaded page and feeds the adapter; mCommentList holds only
	 * the latest page, so an empty latest page stops further paging.
	 */
	List<CommentList> mCommentLists, mCommentList;
	List<UserList> userList;

	@Override
	public void getBaseData() {
		activity = this;
		inflater = LayoutInflater.from(activity);
		mparser = new CommunalParser<RecordParserResult>(
				RecordParserResult.class);
		mparser1 = new CommunalParser<RecordParserResult>(
				RecordParserResult.class);

		mCommentLists = new ArrayList<CommentList>();
		mCommentList = new ArrayList<CommentList>();

		userList = new ArrayList<UserList>();
		id = getIntent().getStringExtra("storyId");

		pro_more_title.setText("评论");
	}

	@Override
	public void init() {

	}

	@Override
	public void setListener() {

		comment_publish_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty stored login value means no user is logged in; request code 10 comes
				// back through onActivityResult.
				if (ShareperfenceUtil.getLoginM().equals("")) {
					/* 跳转到登录页面 */
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivityForResult(intent, 10);

				} else {
					String contents = comment_content.getText().toString()
							.trim();
					if (TextUtils.isEmpty(contents)) {
						toast("评论不能为空");

					} else {
						contentString = comment_content.getText().toString()
								.trim();
						// The flag is set only after the request is sent, and OnNetFinish clears
						// it.
						if (!isChoose) {
							connectNet();
							isChoose = true;
						}

					}
				}
			}
		});

		comment_list_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		comment_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Paging is checked only when scrolling stops with the last row visible.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {

						// 加载更多功能的代码
						if (mCommentLists.size() > 0 && mCommentList.size() > 0) {
							if (!isRequest) {
								// Comparing with pindex keeps the same cursor from being requested
								// twice. Example: 20 comments loaded, the last id is "88" and
								// pindex is null, so pindex becomes "88" and lastCommentId=88 is
								// requested. If that page comes back empty, mCommentList is empty
								// and no more pages are requested until a reload.
								if (mCommentLists.get(mCommentLists.size() - 1).commentId != null
										&& !mCommentLists
												.get(mCommentLists.size() - 1).commentId
												.equals(pindex)) {
									pindex = mCommentLists.get(mCommentLists
											.size() - 1).commentId;
									connectNets(pindex);
								}
							}
						}

					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});
	}

	@Override
	protected void onRefreshLogin(int type, boolean isSuccess) {
		super.onRefreshLogin(type, isSuccess);
		if (type == 100 && isSuccess) {
			// A list load already running is left alone, so its cursor and lists are not reset
			// under it.
			if (!isRequest) {
				pindex = null;
				mCommentLists.clear();
				userList.clear();
				if (mCommentAdapter != null)
					mCommentAdapter.notifyDataSetChanged();
				connectNets(pindex);
			}
		}
	}

	public void connectNets(String pindexs) {
		// Set before sending, so scrolling or refreshing cannot start a second list load.
		isRequest = true;
		startProgressDialog();
		MyHttpCallBack mMyHttpCallBack = new MyHttpCallBack(0);
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("ccToken", ShareperfenceUtil.getLoginToken());
		parmas.put("appkey", "YOUR_APP_KEY");
		parmas.put("storyId", id);
		if (pindexs != null)
			parmas.put("lastCommentId", pindexs);
		parmas.put("useCash", "false");
		DamaiHttpUtil.getCommonList(activity, parmas, mparser,
				mMyHttpCallBack);
	}

	@Override
	public void setNetData() {

		// When the result has no parsed body or no comment list, the placeholder is shown and the
		// accumulated lists stay as they were.
		if (mparser.t == null || mparser.t.obj == null
				|| mparser.t.obj.commentList == null) {
			comment_listview
					.setAdapter(new ProjectNODataListAdapter(activity));
			return;
		}

		mCommentList.clear();
		mCommentList.addAll(mparser.t.obj.commentList);

		mCommentLists.addAll(mparser.t.obj.commentList);
		if (mparser.t.obj.userList != null)
			userList.addAll(mparser.t.obj.userList);

		// The adapter is built once over the accumulated lists; later pages only notify it. The
		// adapter is set again if the no-data placeholder replaced it earlier.
		if (mCommentAdapter == null) {
			mCommentAdapter = new RecordCommentAdapter(activity, mCommentLists,
					inflater, userList);
			comment_listview.setAdapter(mCommentAdapter);
		} else {
			if (!(comment_listview.getAdapter() instanceof RecordCommentAdapter)) {
				comment_listview.setAdapter(mCommentAdapter);
			}
			mCommentAdapter.notifyDataSetChanged();
		}
		// 防止数据为空,没有内容的
		if (mCommentLists.size() <= 0)
			comment_listview
					.setAdapter(new ProjectNODataListAdapter(activity));
	}

	@Override
	public void connectNet() {

		// isRequest is not set here; the post result goes to mparser1, so the list parser's last
		// page is kept.
		startProgressDialog();
		MyHttpCallBack mMyHttpCallBack = new MyHttpCallBack(1);
		HashMap<String, String> textMap = new HashMap<String, String>();
		textMap.put("ccToken", ShareperfenceUtil.getLoginToken());
		textMap.put("context", contentString);
		textMap.put("storyId", id);
		textMap.put("appkey", "YOUR_APP_KEY");
		textMap.put("m", ShareperfenceUtil.getLoginM());
		DamaiHttpUtil.getSendCommon(activity, textMap, mparser1,
				mMyHttpCallBack);
	}

	public void setNetData1() {
		if (mparser1.t != null) {
			// Error codes other than 0 to 3 do nothing here.
			switch (mparser1.t.errorCode) {
			case 0:
				// 清空数据
				pindex = null;
				mCommentLists.clear();
				userList.clear();
				if (mCommentAdapter != null)
					mCommentAdapter.notifyDataSetChanged();
				// connectNets sets isRequest, so the type 1 branch of OnNetFinish returns early
				// and the progress dialog stays up for the reload.
				connectNets(pindex);
				toast("评论成功");
				comment_content.setText("");
				comment_content.setHint("我要评论");
				break;
			case 1:
			// Codes 1 and 3 are treated as an expired login: the login screen opens and the stored
			// login state is cleared.
			case 3:
				LoginActivity.invoke(activity, LoginActivity.class);
				LoginUser.clearLoginState(activity);
				break;
			case 2:
				if (!TextUtils.isEmpty(mparser1.t.error)) {
					toast(mparser1.t.error);
				}
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		// While a load is running the gesture is ignored, and that load's OnNetFinish stops the
		// refresh spinner.
		if (!isRequest) {
			pindex = null;
			connectNets(pindex);
		}

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Runs for every request and result code, including a cancelled login, and fetches a token
		// for the stored login value.
		getLoginToken();
	}

	private void getLoginToken() {
		// A new parser is made on each call, and the type 3 branch of OnNetFinish reads its
		// result.
		this.mPaser_token = new CommonParser<LoginTokenData>(
				LoginTokenData.class);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", ShareperfenceUtil.getLoginM());
		DamaiHttpUtil.getWanShenMoUser(this, map, mPaser_token,
				new MyHttpCallBack(3));
	}
}
