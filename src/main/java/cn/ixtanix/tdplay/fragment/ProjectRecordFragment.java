/*
 * Shows the story records for one id in two swipe-to-refresh lists, a public one and a signed-in
 * one, and lets a logged-in user publish a new story with uploaded pictures. onCreateView looks up
 * the views, starts a token refresh when a login value is stored, builds both adapters over one
 * shared set of lists and loads the first page. Whether CustomConstants.ccToken is null decides
 * which list, adapter and request each later step uses. Every network reply comes back through
 * MyHttpCallBack, whose type code routes it to page, praise, login, publish or notification
 * handling. Each list load is followed by a praise request for all loaded story ids. Publishing
 * runs an AsyncTask upload, then a create-story request whose success clears and reloads the list.
 */
package cn.ixtanix.tdplay.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtanix.storylib.inter.ImagePathInterface;
import cn.ixtanix.storylib.inter.PublishInterface;
import cn.ixtanix.storylib.modle.StoryEntity;
import cn.ixtanix.storylib.util.CustomConstants;
import cn.ixtanix.storylib.util.PictureUtil;
import cn.ixtanix.storylib.view.ShowCustomDialog;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.BaseActivity;
import cn.ixtanix.tdplay.activity.LoginActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.activity.ShareActivity;
import cn.ixtanix.tdplay.adapter.RecordAdapter;
import cn.ixtanix.tdplay.adapter.RecordAdapterMine;
import cn.ixtanix.tdplay.model.CommentList;
import cn.ixtanix.tdplay.model.JiLuTimeResult;
import cn.ixtanix.tdplay.model.LoginTokenData;
import cn.ixtanix.tdplay.model.PraiseContainer;
import cn.ixtanix.tdplay.model.PraiseContainerList;
import cn.ixtanix.tdplay.model.Record;
import cn.ixtanix.tdplay.model.RecordParserResult;
import cn.ixtanix.tdplay.model.StoryData;
import cn.ixtanix.tdplay.model.StoryList;
import cn.ixtanix.tdplay.model.UploadImagesData;
import cn.ixtanix.tdplay.model.UserList;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.net.HttpPostUploadUtil;
import cn.ixtanix.tdplay.parser.CheckMParser;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.parser.CommunalParser;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.view.MyProgressDialog;

import com.google.gson.Gson;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProjectRecordFragment extends BaseFragment implements BaseWay,
		OnRefreshListener {
	/**
	 * Adapter for the public list, record_listview; adapter1 below serves the signed-in list,
	 * record_listview_mine, and both are built over the same list objects.
	 */
	RecordAdapter adapter;
	RecordAdapterMine adapter1;
	CommunalParser<RecordParserResult> mparser;
	/**
	 * True while a list request is in flight; the scroll handlers check it so that reaching the
	 * bottom does not start a second page request.
	 */
	public boolean isRequest;
	// 是否下拉刷新标志
	public boolean isresh;
	Record mRecord;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private SwipeRefreshLayout mSwipeRefreshWidget1;
	/**
	 * Every story loaded so far across all pages; storyList1 below holds only the latest page, and
	 * its size decides whether scrolling asks for more.
	 */
	List<StoryList> storyList;
	List<StoryList> storyList1;
	public List<UserList> userList;
	public List<CommentList> commentList;
	public List<CommentList> commentCountList;
	List<PraiseContainerList> praiseContainerList;
	public List<PraiseContainer> praiseContainer;
	/**
	 * Once set, setNetData no longer calls getDian.
	 */
	public boolean isGetDian;
	ListView record_listview;
	ListView record_listview_mine;
	/**
	 * Id of the last loaded story, sent as the paging anchor; null means the next load starts from
	 * the first page.
	 */
	public String listStoryId;
	ImageView go_come;
	// 分享TextView
	private TextView record_share;
	String ccToken = null;
	View shareFooterView;
	String id;

	private BaseActivity mActivity;
	long refreshtime = 0;
	private View contentView;

	/**
	 * Static and shared by all instances: storyString holds the "|"-joined ids sent to the praise
	 * request, and myDate holds the first story's time as text.
	 */
	public static String storyString = "";
	public static String myDate = "";
	private CommonParser<LoginTokenData> mPaser_token = null;
	CheckMParser mCheckMParser;
	CheckMParser mCheckMParser1;
	/**
	 * Set by a 101 login result so that the token reply switches to the signed-in list; it is
	 * cleared after every reply.
	 */
	public boolean isMine;

	/**
	 * Stores mId under the "id" argument key, which getBaseData reads back as the unionId sent
	 * with every list, upload and time request; without these arguments getArguments() would be
	 * null there.
	 */
	public static ProjectRecordFragment newInstance(String mId) {
		ProjectRecordFragment f = new ProjectRecordFragment();
		Bundle b = new Bundle();
		b.putString("id", mId);
		f.setArguments(b);
		return f;
	}

	/**
	 * Order matters: findView must run before getBaseData, which attaches the adapters to the
	 * ListViews found there, and getBaseData creates the lists that the first page reply and the
	 * scroll handlers use.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates through a clone themed with TranslucentBase, so the layout takes that style
		// instead of the host activity's theme.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),
				R.style.TranslucentBase);
		contentView = inflater
				.cloneInContext(contextThemeWrapper).inflate(
						R.layout.project_record_fragment, container, false);
		findView();
		init();
		getBaseData();
		connectNet1();
		setListener();
		return contentView;
	}

	/**
	 * Receives the login check started by getCHeckMData. Code 0 reloads the signed-in list from
	 * scratch. Codes 1 to 3 drop the shared token and open LoginActivity with request code 101, so
	 * onActivityResult runs init again with isMine set; any other code does nothing. A failed
	 * message, or a parser with no result, still toasts, clears the lists and loads the signed-in
	 * list.
	 */
	public Handler checkMHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.what == DMHttpConnection.SUCCESS) {
				if (mCheckMParser == null || mCheckMParser.mStringResult == null) {
					toast();
					setNull();
					connectNet1Mine();
					return;
				}
				switch (mCheckMParser.mStringResult.errorCode) {
				case 0:
					setNull();
					connectNet1Mine();
					break;

				case 1:
					CustomConstants.ccToken = null;
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivityForResult(intent, 101);
					break;

				case 2:
					CustomConstants.ccToken = null;
					Intent intent1 = new Intent(getActivity(),
							LoginActivity.class);
					startActivityForResult(intent1, 101);
					break;
				case 3:
					CustomConstants.ccToken = null;
					Intent intent2 = new Intent(getActivity(),
							LoginActivity.class);
					startActivityForResult(intent2, 101);
					break;
				}
			} else {
				toast();
				setNull();
				connectNet1Mine();
			}
		}
	};

	/**
	 * Empties the shared lists in place rather than replacing them, because the adapters were
	 * constructed with these list objects. listStoryId is reset so the next load starts from the
	 * first page, and the footer stays hidden until a short page shows the end again.
	 */
	public void setNull() {
		listStoryId = null;
		storyList1.clear();
		storyList.clear();
		userList.clear();
		commentList.clear();
		commentCountList.clear();
		praiseContainer.clear();
		praiseContainerList.clear();
		shareFooterView.setVisibility(View.GONE);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (adapter1 != null) {
			adapter1.notifyDataSetChanged();
		}

	}

	// 下拉刷新功能
	@Override
	public void onRefresh() {
		// Both branches set isresh, so the reply's OnNetFinish clears the old lists before adding
		// the new first page; the token alone chooses between the public request and the signed-in
		// one.
		if (CustomConstants.ccToken == null) {

			listStoryId = null;
			// 是否下拉刷新
			isresh = true;
			connectNet1();
		} else {

			listStoryId = null;
			// 是否下拉刷新
			isresh = true;
			connectNet1Mine();
		}

	}

	/**
	 * Inflates a single share footer and adds it to both ListViews; it starts hidden. mActivity is
	 * cast here, so the host must be a BaseActivity.
	 */
	@Override
	public void findView() {
		mActivity = (BaseActivity) getActivity();
		mSwipeRefreshWidget = (SwipeRefreshLayout) contentView
				.findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget1 = (SwipeRefreshLayout) contentView
				.findViewById(R.id.swipe_refresh_widget1);
		mSwipeRefreshWidget.setOnRefreshListener(this);
		mSwipeRefreshWidget1.setOnRefreshListener(this);
		record_listview = (ListView) contentView
				.findViewById(R.id.record_listview);
		record_listview_mine = (ListView) contentView
				.findViewById(R.id.record_listview_mine);
		go_come = (ImageView) contentView.findViewById(R.id.go_come);

		shareFooterView = LayoutInflater.from(mActivity).inflate(
				R.layout.record_foot_view, null);
		record_listview.addFooterView(shareFooterView);
		record_listview_mine.addFooterView(shareFooterView);
		shareFooterView.setVisibility(View.GONE);
		record_share = (TextView) shareFooterView.findViewById(R.id.record_share);

	}

	/**
	 * Creates the shared lists once and passes the same list objects to both adapters, so
	 * additions made on either load path reach whichever list is shown after notifyDataSetChanged.
	 * mparser3 is made only here and is reused by every praise request.
	 */
	@Override
	public void getBaseData() {
		id = getArguments().getString("id");
		mparser3 = new CommunalParser<RecordParserResult>(
				RecordParserResult.class);
		storyList1 = new ArrayList<StoryList>();
		mRecord = new Record();
		storyList = new ArrayList<StoryList>();
		userList = new ArrayList<UserList>();
		commentList = new ArrayList<CommentList>();
		commentCountList = new ArrayList<CommentList>();
		praiseContainer = new ArrayList<PraiseContainer>();
		praiseContainerList = new ArrayList<PraiseContainerList>();
		adapter = new RecordAdapter(getActivity(), mRecord, this, ccToken,
				storyList, userList, commentList, praiseContainerList,
				commentCountList);
		adapter1 = new RecordAdapterMine(getActivity(), mRecord, this,
				ccToken, storyList, userList, commentList, praiseContainerList,
				commentCountList);
		adapter.setccTockenString(ccToken);
		record_listview.setAdapter(adapter);
		record_listview_mine.setAdapter(adapter1);
	}

	@Override
	public void init() {
		// A token refresh is requested only when a non-empty login value is stored;
		// onActivityResult calls this again after the login screen returns.
		if (!ShareperfenceUtil.getLoginM().equals("")) {
			getLoginToken();
		}
	}

	/**
	 * 刷新登录token
	 */
	private void getLoginToken() {
		// The reply arrives as type 1 in MyHttpCallBack.OnNetFinish, which stores the new token
		// and, when isMine is set, switches to the signed-in list.
		mPaser_token = new CommonParser<LoginTokenData>(LoginTokenData.class);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", ShareperfenceUtil.getLoginM());
		DamaiHttpUtil.getWanShenMoUser(mActivity, map, mPaser_token,
				new MyHttpCallBack(1));
	}

	// 拍照功能
	private void showDailogPhoto() {
		File vFile = PictureUtil.getVFilePath();
		CustomConstants.photoPath = vFile.getPath();

		ShowCustomDialog.showPhotoDialog(mActivity, 9,
				CustomConstants.photoPath, false);
	}

	@Override
	public void setListener() {
		// Without a stored login the button opens LoginActivity with request code 10. With one, it
		// puts an ImageUploadListener in CustomConstants.interfaces before opening the photo
		// dialog, so a later createStory call on that listener runs this fragment's upload task.
		go_come.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ShareperfenceUtil.getLoginM().equals("")) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivityForResult(intent, 10);
				} else {
					ImagePathInterface listener = new ImageUploadListener();
					CustomConstants.interfaces = listener;
					showDailogPhoto();

				}
			}
		});
		record_listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {

				case OnScrollListener.SCROLL_STATE_IDLE:

					// The count includes the share footer added in findView, so this holds when
					// the last row, the footer, is visible.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {

						if (storyList1.size() > 0) {
							// A page of exactly ten stories is taken as full, so more may follow;
							// a shorter page means the end has been reached.
							if (storyList1.size() == 10 && !isRequest) {
								// Comparing the last story id with listStoryId stops a repeat
								// request for the same anchor. For example, with last id "x" the
								// first idle stop sets listStoryId to "x" and requests; a later
								// stop with the same last story requests nothing.
								if (storyList.get(storyList.size() - 1).storyId != null
										&& !storyList.get(storyList.size() - 1).storyId
												.equals(listStoryId)) {

									listStoryId = storyList.get(storyList
											.size() - 1).storyId;

									connectNet1();
								}
							}
						}

					}

					// The footer shows only when the latest page was short and something is
					// loaded. A last page of 4 stories after 20 earlier ones shows it; a page of
					// 10 hides it.
					if (!(storyList1.size() < 10) || storyList.size() == 0) {
						shareFooterView.setVisibility(View.GONE);
					} else {
						shareFooterView.setVisibility(View.VISIBLE);
					}
					break;

				}

			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}

		});

		// Same paging rule as the public list, but it loads more through connectNet1Mine.
		record_listview_mine.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {

				case OnScrollListener.SCROLL_STATE_IDLE:

					if (view.getLastVisiblePosition() == view.getCount() - 1) {

						if (storyList1.size() > 0) {
							if (storyList1.size() == 10 && !isRequest) {
								if (storyList.get(storyList.size() - 1).storyId != null
										&& !storyList.get(storyList.size() - 1).storyId
												.equals(listStoryId)) {

									listStoryId = storyList.get(storyList
											.size() - 1).storyId;

									connectNet1Mine();
								}
							}
						}

					}

					if (!(storyList1.size() < 10) || storyList.size() == 0) {
						shareFooterView.setVisibility(View.GONE);
					} else {
						shareFooterView.setVisibility(View.VISIBLE);
					}
					break;

				}

			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}

		});
		// FooterView上的点击分享事件
		record_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				share(getActivity());
			}
		});

	}

	@Override
	public void connectNet() {

	}

	/**
	 * Loads one page through a fresh mparser, and the reply is handled as type 0 by setNetData.
	 * The progress dialog and isRequest stay on until OnNetFinish clears them. listStoryId, when
	 * set, is sent as the paging anchor. A token switches the request to the signed-in endpoint.
	 */
	public void connectNet1() {
		isRequest = true;
		mActivity.startProgressDialog1();
		mparser = new CommunalParser<RecordParserResult>(RecordParserResult.class);
		MyHttpCallBack mHttpCallBack = new MyHttpCallBack(0);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("unionId", id);
		map.put("appkey", "YOUR_APP_KEY");
		if (listStoryId != null) {
			map.put("listStoryId", listStoryId);
		}

		if (CustomConstants.ccToken != null) {
			map.put("ccToken", CustomConstants.ccToken);
		}
		if (CustomConstants.ccToken != null) {
			DamaiHttpUtil.getMyStoryList(getActivity(), map, mparser,
					mHttpCallBack);
		} else {
			DamaiHttpUtil.getStoryList(getActivity(), map, mparser,
					mHttpCallBack);
		}
	}

	/**
	 * Same request as connectNet1, but it always uses the signed-in endpoint with the token. It is
	 * parsed into mparsermine and handled as type 10 by setNetDataMine.
	 */
	public void connectNet1Mine() {
		isRequest = true;
		mActivity.startProgressDialog1();
		mparsermine = new CommunalParser<RecordParserResult>(
				RecordParserResult.class);
		MyHttpCallBack mHttpCallBack = new MyHttpCallBack(10);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("unionId", id);
		map.put("appkey", "YOUR_APP_KEY");
		if (listStoryId != null) {
			map.put("listStoryId", listStoryId);
		}
		map.put("ccToken", CustomConstants.ccToken);
		DamaiHttpUtil.getMyStoryList(getActivity(), map, mparsermine,
				mHttpCallBack);
	}

	/**
	 * Asks for praise data for every id in storyString, which is built from all loaded pages. The
	 * type 3 reply is read from the reused mparser3 by setNetData3. The token is taken from stored
	 * preferences rather than CustomConstants.ccToken.
	 */
	public void connectNet2() {
		isRequest = true;
		MyHttpCallBack mHttpCallBack = new MyHttpCallBack(3);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ccToken", ShareperfenceUtil.getLoginToken());
		map.put("storyIds", storyString);
		map.put("appkey", "YOUR_APP_KEY");
		map.put("useCash", "false");
		DamaiHttpUtil.getUserStoryPraise(getActivity(), map, mparser3,
				mHttpCallBack);
	}

	CommunalParser<RecordParserResult> mparser3;
	CommunalParser<RecordParserResult> mparsermine;
	CommunalParser<RecordParserResult> mparserss;
	CommunalParser<JiLuTimeResult> mparserss1;

	/**
	 * Shows the public layout, hides the signed-in one, and adds the page in mparser to the shared
	 * lists. storyList1 is replaced by this page alone, while storyList keeps every page;
	 * storyString is rebuilt from all of storyList. A missing level in the reply marks the adapter
	 * empty without clearing the lists. A non-empty result triggers the praise request and, once,
	 * the new-story check.
	 */
	@Override
	public void setNetData() {
		mSwipeRefreshWidget.setVisibility(View.VISIBLE);
		mSwipeRefreshWidget1.setVisibility(View.GONE);
		record_listview_mine.setAdapter(adapter1);
		shareFooterView.setVisibility(View.GONE);
		adapter.setccTockenString(ccToken);
		if (mparser.t != null) {
			if (mparser.t.obj != null) {
				if (mparser.t.obj.storyList != null) {
					mRecord = mparser.t.obj;
					if (mRecord.storyList != null) {
						storyList1.clear();
						storyList1.addAll(mRecord.storyList);
						storyList.addAll(storyList1);
						// Joins the ids with "|" and trims the trailing separator: ids "a", "b",
						// "c" give "a|b|c|" and then "a|b|c".
						storyString = "";
						for (int i = 0; i < storyList.size(); i++) {
							storyString = storyString
									+ storyList.get(i).storyId + "|";
						}
						if (storyString != null && !storyString.equals("")) {
							storyString = storyString.substring(0,
									storyString.length() - 1);
						}
					}
					if (mRecord.userList != null) {
						userList.addAll(mRecord.userList);
					}
					if (mRecord.commentList != null) {
						commentList.addAll(mRecord.commentList);
					}
					if (mRecord.commentCountList != null) {
						commentCountList.addAll(mRecord.commentCountList);
					}
					if (mRecord.praiseContainerList != null) {
						praiseContainerList
								.addAll(mRecord.praiseContainerList);
					}
					if (storyList.size() > 0) {
						adapter.setIsListNull(false);
						adapter.notifyDataSetChanged();
						if (storyString == null || storyString.equals("")) {
							adapter.notifyDataSetChanged();
						} else {
							connectNet2();
						}
						// Replacing "T" with a space gives the form that mGuoQi parses with
						// "yyyy-MM-dd HH:mm:ss".
						myDate = storyList.get(0).time.replace("T", " ");
						// Both onActivityResult and a successful publish also set isGetDian, so
						// after either of them getDian is not started from here.
						if (!isGetDian) {
							getDian();
							isGetDian = true;
						}
					} else {
						shareFooterView.setVisibility(View.GONE);
						adapter.setIsListNull(true);
						adapter.notifyDataSetChanged();
					}
				} else {
					shareFooterView.setVisibility(View.GONE);
					adapter.setIsListNull(true);
					adapter.notifyDataSetChanged();
				}
			} else {
				shareFooterView.setVisibility(View.GONE);
				adapter.setIsListNull(true);
				adapter.notifyDataSetChanged();
			}
		} else {
			shareFooterView.setVisibility(View.GONE);
			adapter.setIsListNull(true);
			adapter.notifyDataSetChanged();
		}
		// Runs after the branches above, so a short final page shows the footer even though the
		// method hid it at the start.
		if (storyList1.size() < 10 && storyList.size() > 0) {
			shareFooterView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mirrors setNetData for the signed-in list, reading mparsermine and updating adapter1. Unlike
	 * setNetData, it neither sets myDate nor runs getDian.
	 */
	public void setNetDataMine() {
		mSwipeRefreshWidget1.setVisibility(View.VISIBLE);
		mSwipeRefreshWidget.setVisibility(View.GONE);
		record_listview.setAdapter(adapter);
		shareFooterView.setVisibility(View.GONE);
		adapter1.setccTockenString(ccToken);
		if (mparsermine.t != null) {
			if (mparsermine.t.obj != null) {
				if (mparsermine.t.obj.storyList != null) {
					mRecord = mparsermine.t.obj;
					if (mRecord.storyList != null) {
						storyList1.clear();
						storyList1.addAll(mRecord.storyList);

						storyList.addAll(storyList1);
						storyString = "";
						for (int i = 0; i < storyList.size(); i++) {
							storyString = storyString
									+ storyList.get(i).storyId + "|";
						}
						if (storyString != null && !storyString.equals("")) {
							storyString = storyString.substring(0,
									storyString.length() - 1);
						}
					}
					if (mRecord.userList != null) {
						userList.addAll(mRecord.userList);
					}
					if (mRecord.commentList != null) {
						commentList.addAll(mRecord.commentList);
					}
					if (mRecord.commentCountList != null) {
						commentCountList.addAll(mRecord.commentCountList);
					}
					if (mRecord.praiseContainerList != null) {
						praiseContainerList
								.addAll(mRecord.praiseContainerList);
					}
					if (storyList.size() > 0) {
						adapter1.setIsListNull(false);
						adapter1.notifyDataSetChanged();
						if (storyString == null || storyString.equals("")) {
							adapter1.notifyDataSetChanged();
						} else {
							connectNet2();
						}
					} else {
						shareFooterView.setVisibility(View.GONE);
						adapter1.setIsListNull(true);
						adapter1.notifyDataSetChanged();
					}
				} else {
					shareFooterView.setVisibility(View.GONE);
					adapter1.setIsListNull(true);
					adapter1.notifyDataSetChanged();
				}
			} else {
				shareFooterView.setVisibility(View.GONE);
				adapter1.setIsListNull(true);
				adapter1.notifyDataSetChanged();
			}
		} else {
			shareFooterView.setVisibility(View.GONE);
			adapter1.setIsListNull(true);
			adapter1.notifyDataSetChanged();
		}
		if (storyList1.size() < 10 && storyList.size() > 0) {
			shareFooterView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keeps the previous praiseContainer when the reply lacks one; otherwise the reply's own list
	 * becomes the field, which setNull later clears in place. The token decides which adapter
	 * receives it.
	 */
	public void setNetData3() {
		if (mparser3.t != null) {
			if (mparser3.t.obj != null) {
				if (mparser3.t.obj.praiseContainer != null) {
					praiseContainer = mparser3.t.obj.praiseContainer;
				}
			}
		}

		if (CustomConstants.ccToken == null) {
			adapter.setPraiseContainer(praiseContainer);
			adapter.notifyDataSetChanged();
		} else {
			adapter1.setPraiseContainer(praiseContainer);
			adapter1.notifyDataSetChanged();
		}

	}

	@Override
	public void dealHeaderClick(int type) {

	}

	private MyProgressDialog progressDialog_publish = null;
	private PublishInterface mCallback = null;
	private StoryEntity mStoryEntity = null;
	private Activity mContext = null;
	private UploadImageData mData = null;

	/**
	 * 显示发布进度对话框
	 * 
	 * @param acitvity
	 */
	private void startProgressDialog(Activity acitvity) {

		// Dismissing the dialog while the upload task still runs cancels the task and reports a
		// cancelled publish through mCallback, so closing the dialog also cancels the publish. The
		// dialog is shown only if the activity is not finishing.
		progressDialog_publish = MyProgressDialog.createDialog(acitvity);
		progressDialog_publish.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mData != null
						&& mData.getStatus() == AsyncTask.Status.RUNNING) {
					mData.cancel(true);
					mCallback.callbackCreatStory(false, "发布取消！");
				}
			}
		});
		if (!acitvity.isFinishing()) {
			progressDialog_publish.show();
		}
		progressDialog_publish.setCanceledOnTouchOutside(false);
	}

	private void stopProgressDialog(Activity acitvity) {
		// Dismisses only while the activity is alive and the dialog is showing; the field is
		// nulled so that isDialogShowing reports false afterwards.
		if (!acitvity.isFinishing() && isDialogShowing()) {
			progressDialog_publish.dismiss();
			progressDialog_publish = null;
		}
	}

	public boolean isDialogShowing() {
		if (progressDialog_publish != null
				&& progressDialog_publish.isShowing()) {
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10 comes from the publish button's login and code 101 from a failed login check;
		// both rerun init to refresh the token. Code 101 also sets isMine, so the token reply
		// switches to the signed-in list. isGetDian is set for every result, so later loads do not
		// start the new-story check.
		if (requestCode == 10) {
			mActivity.stopProgressDialog();
			init();
		}
		if (requestCode == 101) {
			isMine = true;
			mActivity.stopProgressDialog();
			init();
		}
		isGetDian = true;
	}

	/**
	 * createStory stores the caller's activity, callback and story in fields that UploadImageData
	 * and mHandler_story read, then starts the upload. exitStory cancels the task only while it
	 * runs. These fields hold one publish at a time, and a new createStory replaces them.
	 */
	private class ImageUploadListener implements ImagePathInterface {

		@Override
		public void createStory(StoryEntity storyEntity, Activity context,
				PublishInterface callback) {
			mContext = context;
			mCallback = callback;
			mStoryEntity = storyEntity;
			mData = new UploadImageData();
			mData.execute("");
		}

		@Override
		public void exitStory() {
			if (mData != null && mData.getStatus() == AsyncTask.Status.RUNNING) {
				mData.cancel(true);
			}
		}
	}

	private CommonParser<StoryData> mParser_story = null;

	/**
	 * Uploads the story's local images in one form post, then fills picUrls, ccToken and unionId
	 * on mStoryEntity for the create-story request. mResult and mEntity together decide success in
	 * onPostExecute.
	 */
	private class UploadImageData extends
			AsyncTask<Object, Object, Object> {
		private String mResult = "";
		private UploadImagesData mEntity = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgressDialog(mContext);
		}

		@Override
		protected Object doInBackground(Object... params) {
			List<String> listPath = mStoryEntity.imagePaths;
			List<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
			// 本地获取的图片路径
			for (String path : listPath) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("images", path);
				mapList.add(map);
			}
			try {
				String url = "http://community.api.demo.example/Common_upPics.do?appkey=YOUR_APP_KEY";
				mResult = HttpPostUploadUtil.formUpload(url, mapList);
				Log.i("image upload result", mResult);
				Gson gson = new Gson();
				mEntity = gson.fromJson(mResult, UploadImagesData.class);
				if (mEntity != null) {
					// Joins the returned URLs with "|", so "u1" and "u2" give "u1|u2"; with no
					// URLs, picUrls is left unchanged.
					StringBuffer sb = new StringBuffer();
					String[] urls = mEntity.obj.urls;
					for (int i1 = 0; i1 < urls.length; i1++) {
						if (i1 > 0) {
							sb.append("|");
						}
						sb.append(urls[i1]);
						mStoryEntity.picUrls = sb.toString();
					}

					mStoryEntity.ccToken = ShareperfenceUtil.getLoginToken();
					mStoryEntity.unionId = id;
				}
			} catch (Exception e) {
				e.printStackTrace();
				mEntity = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Success needs both a non-empty response and a parsed entity. The outcome goes
			// through mHandler_story as message 0 or 1, and the publish dialog is closed either
			// way.
			if (!StringUtils.isNullOrEmpty(mResult) && mEntity != null) {
				mHandler_story.sendEmptyMessage(0);
			} else {
				mHandler_story.sendEmptyMessage(1);
			}
			stopProgressDialog(mContext);
		}
	}

	/**
	 * Message 0 sends the create-story request with the fields filled in by the upload, and its
	 * reply is handled as type 2; message 1 tells the caller the publish failed.
	 */
	private Handler mHandler_story = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mParser_story = new CommonParser<StoryData>(StoryData.class);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("appkey", "YOUR_APP_KEY");
				map.put("ccToken", mStoryEntity.ccToken);
				map.put("unionId", mStoryEntity.unionId);
				map.put("comment", mStoryEntity.comment);
				map.put("type", "" + mStoryEntity.type);
				map.put("picUrls", mStoryEntity.picUrls);

				DamaiHttpUtil.getCreateStory(mActivity, map, mParser_story,
						new MyHttpCallBack(2));
				break;
			case 1:
				mCallback.callbackCreatStory(false, "发布失败！");
				break;
			}
		}

	};

	/**
	 * data1 is the stored time that mGuoQi compares against; it keeps this default when no entry
	 * exists for the id, so any later parsable story time lights the dot.
	 */
	String data1 = "1970-01-01 00:00:00";
	String data2 = "";
	String mmDateString1 = "1970-01-01 00:00:00";

	/**
	 * When the login is valid (code 0), asks the server whether new notifications exist since the
	 * time stored for this id, and the reply is handled as type 102. Codes 1 to 3 fall back to
	 * mGuoQi's local comparison, and a failed check only toasts.
	 */
	public Handler checkMHandler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DMHttpConnection.SUCCESS && mCheckMParser1 != null
					&& mCheckMParser1.mStringResult != null) {
				switch (mCheckMParser1.mStringResult.errorCode) {
				case 0:
					// Scans for the entry whose key equals id; if none exists, mmDateString1 keeps
					// its previous value, which starts as the default above.
					Iterator iter2 = CommonUtils.mHashMap.entrySet().iterator();

					while (iter2.hasNext()) {
						Object ent = iter2.next();
						Map.Entry entry = (Map.Entry) ent;
						String key = (String) entry.getKey();
						if (key.equals(id)) {
							mmDateString1 = CommonUtils.mHashMap.get(key);
							break;
						}
					}
					MyHttpCallBack callBack = new MyHttpCallBack(102);

					Map<String, String> parmerMap = new HashMap<String, String>();
					parmerMap.put("unionId", id);
					parmerMap.put("lastTime", mmDateString1);
					// 判断新的评论，是否存在
					mparserss1 = new CommunalParser<JiLuTimeResult>(
							JiLuTimeResult.class);
					parmerMap.put("ccToken", ShareperfenceUtil.getLoginToken());

					DMHttpConnection.getData(mActivity,
							"https://community.api.demo.example/Story_isNewNotification.do", parmerMap,
							mparserss1, callBack);
					break;
				case 1:
					mGuoQi();
					break;

				case 2:
					mGuoQi();
					break;
				case 3:
					mGuoQi();
					break;
				}
			} else {
				toast();
			}
		}
	};

	public void share(Activity mactivity) {
		// Opens ShareActivity only when a share image URL is stored; the product link is built
		// from this fragment's id, and the title comes from stored preferences.
		if (!"".equals(ShareperfenceUtil.getShareUrl())) {
			String producturl = "http://m.demo.example/community/storylist.do?unionId="
					+ id;
			String detail = "我在今天玩什么app发现了一个非常棒的活动，你也赶快下载看一看吧！";
			String title = ShareperfenceUtil.getProjectTitle();
			Intent intent = new Intent(mactivity, ShareActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("message", detail);
			intent.putExtra("imageurl", "" + ShareperfenceUtil.getShareUrl());
			intent.putExtra("producturl", producturl);
			intent.putExtra("fromWhere", "RecordFragment");
			intent.putExtra("sinaSharePath", "" + ShareperfenceUtil.getSinaPath());
			startActivity(intent);
		}
	}

	// 删除功能，删除story,也要删除list中的story对象
	public void dele_item(int item) {
		// item is an index into storyList, the list shared with the adapters. When the last story
		// is removed, storyList1 is cleared so the scroll handlers stop paging, and the adapter
		// chosen by the token shows its empty state.
		if (storyList != null) {
			storyList.remove(item);
			if (CustomConstants.ccToken == null) {
				if (storyList.size() == 0) {
					adapter.setIsListNull(true);
					// 影藏底部分享的功能
					storyList1.clear();
					shareFooterView.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			} else {
				if (storyList.size() == 0) {
					adapter1.setIsListNull(true);
					storyList1.clear();
					shareFooterView.setVisibility(View.GONE);
				}
				adapter1.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Clearing the shared static token makes a later instance start on the public list, because
	 * that token decides which list every step uses.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 重置登录token
		CustomConstants.ccToken = null;

	}

	/**
	 * 校验登录状态
	 */
	public void getCHeckMData() {

		// Checks the stored login value; checkMHandler receives the reply and either loads the
		// signed-in list or sends the user to log in.
		mCheckMParser = new CheckMParser();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", ShareperfenceUtil.getLoginM());
		map.put("useCash", "false");
		DamaiHttpUtil.checkM(mActivity, map, mCheckMParser, checkMHandler);
	}

	// 判断是否获取点
	public void getDian() {
		// Only a null login value takes the local comparison path directly; an empty one is still
		// sent to checkM.
		if (ShareperfenceUtil.getLoginM() != null) {
			mCheckMParser1 = new CheckMParser();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("m", ShareperfenceUtil.getLoginM());
			map.put("useCash", "false");
			DamaiHttpUtil.checkM(mActivity, map, mCheckMParser1,
					checkMHandler1);
		} else {
			mGuoQi();
		}
	}

	public void mGuoQi() {
		// Does nothing until a story is loaded. It compares the time stored for this id in
		// CommonUtils.mHashMap with the first story's time, parsing both as "yyyy-MM-dd HH:mm:ss".
		// If the stored time is earlier, jilu_dian exists and ProjectContentActivity.jilu is
		// false, the dot is shown. A time that cannot be parsed is logged and nothing is shown.
		if (storyList.size() > 0) {
			data2 = storyList.get(0).time.replace("T", " ");
			Iterator iter = CommonUtils.mHashMap.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();

				if (key.equals(id)) {

					data1 = CommonUtils.mHashMap.get(key);
					break;
				}

			}
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				long time1 = formatter.parse(data1).getTime();
				long time2 = formatter.parse(data2).getTime();
				if (time1 < time2
						&& ProjectContentActivity.jilu_dian != null
						&& !ProjectContentActivity.jilu) {
					ProjectContentActivity.jilu_dian.setVisibility(View.VISIBLE);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	// 上报最后浏览时间
	public void setSaveDate() {

		// Reports the time stored for this id only when one has been found. Because mmDateString
		// keeps its last value, a later call with no entry resends the earlier time. OnNetFinish
		// does nothing for the type 100 reply except reset isMine.
		Iterator iter = CommonUtils.mHashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			if (key.equals(id)) {
				mmDateString = CommonUtils.mHashMap.get(key);
				break;
			}
		}
		if (!mmDateString.equals("")) {
			MyHttpCallBack callBack = new MyHttpCallBack(100);

			Map<String, String> parmerMap1 = new HashMap<String, String>();
			parmerMap1.put("unionId", id);
			parmerMap1.put("lastTime", mmDateString);
			mparserss = new CommunalParser<RecordParserResult>(
					RecordParserResult.class);
			parmerMap1.put("ccToken", ShareperfenceUtil.getLoginToken());

			DMHttpConnection.getData(mActivity,
					"http://community.api.demo.example/Story_LastBrowsingTime.do", parmerMap1, mparserss,
					callBack);
		}

	}

	String mmDateString = "";

	/**
	 * HTTP请求回调
	 */
	public class MyHttpCallBack extends HttpCallBack {
		/**
		 * 网络类型
		 */
		int type = 0;
		boolean readCashSuccess = false;

		/**
		 * type selects the handling in OnNetFinish: 0 public page, 10 signed-in page, 1 token
		 * refresh, 2 story creation, 3 praise, 102 new-notification check; setSaveDate sends 100.
		 */
		public MyHttpCallBack(int type) {
			this.type = type;
			readCashSuccess = false;
		}

		@Override
		public void OnReadCashSuccess(int code, String result) {
			super.OnReadCashSuccess(code, result);

		}

		@Override
		public void OnNetNewDataSuccess(int code, String result) {
			super.OnNetNewDataSuccess(code, result);
			if (type == 3) {
				setNetData3();
			}
		}

		@Override
		public void OnNetFail(int code, String result) {
			// For any request type, a failure toasts and stops both refresh spinners and the
			// progress dialog.
			super.OnNetFail(code, result);
			mActivity.toast();
			mSwipeRefreshWidget.setRefreshing(false);
			mSwipeRefreshWidget1.setRefreshing(false);
			mActivity.stopProgressDialog();
		}

		@Override
		public void OnNetFinish(int code, String result) {
			super.OnNetFinish(code, result);
			if (type == 0) {
				readCashSuccess = true;
				// A pull-to-refresh reply clears the old lists first, so the new first page
				// replaces them instead of being added after them.
				if (isresh) {
					setNull();
				}
				setNetData();
			}
			if (type == 10) {
				readCashSuccess = true;
				if (isresh) {
					setNull();
				}
				setNetDataMine();
			}
			// Stores any returned token and calls refreshLogin(100) on error code 2. When isMine
			// was set by a 101 result, it also copies the stored token into
			// CustomConstants.ccToken and checks the login, which switches later loads to the
			// signed-in list.
			if (type == 1) {

				if (mPaser_token != null) {
					LoginTokenData data = mPaser_token.t;
					if (data != null) {
						if (data != null && data.obj != null
								&& data.obj.ccToken != null) {
							ShareperfenceUtil.saveLoginToken(data.obj.ccToken);
						}
						// 判断是否是过期
						if (data != null && data.errCode == 2) {
							// 如果是过期
							refreshLogin(100);
						}
					}
				}

				if (isMine == true) {
					CustomConstants.ccToken = ShareperfenceUtil.getLoginToken();
					getCHeckMData();
				}
			}
			// A reply carrying a storyId counts as published. The lists are cleared and reloaded
			// from the first page, and isGetDian is set so the reload skips the new-story check.
			// The caller gets the server's err text when a reply was parsed, otherwise a generic
			// failure message.
			if (type == 2) {
				boolean isSucceed = false;
				if (mParser_story != null) {
					StoryData data = mParser_story.t;

					if (data != null) {
						if (data != null) {
							if (data.obj != null) {
								if (data.obj.storyId != null
										&& !data.obj.storyId.equals(null)) {
									isSucceed = true;
									ccToken = null;
									setNull();
									isGetDian=true;
									if (CustomConstants.ccToken == null) {
										connectNet1();
									} else {
										connectNet1Mine();
									}
								}
							}
						}
						mCallback.callbackCreatStory(isSucceed, data.err);
					} else {
						mCallback.callbackCreatStory(isSucceed, "发布失败！");
					}
				} else {
					mCallback.callbackCreatStory(isSucceed, "发布失败！");
				}

			}
			// List and praise replies end the loading state: both spinners stop, the dialog
			// closes, and isRequest clears so scroll paging can request again.
			if (type == 0||type == 3||type==10) {
				mSwipeRefreshWidget.setRefreshing(false);
				mSwipeRefreshWidget1.setRefreshing(false);
				mActivity.stopProgressDialog();
				isRequest = false;
				// 是否取消下拉刷新的标志
				isresh = false;

			}

			// Shows jilu_dian when the server reports new notifications since lastTime, unless
			// ProjectContentActivity.jilu is set.
			if (type == 102) {
				if (mparserss1.t != null) {
					if (mparserss1.t.obj != null) {
						if (mparserss1.t.obj.isNewNotification == 1) {
							if (!ProjectContentActivity.jilu) {
								ProjectContentActivity.jilu_dian
										.setVisibility(View.VISIBLE);
							}

						}
					}
				}
			}

			// isMine lasts only until the next reply of any type finishes.
			isMine = false;

		}

	}
}
