/*
 * Shows the user's chat groups as a paged list. loadGroupList sends the login value, page index,
 * page size and order through DamaiHttpUtil.listChatGroup. MyHttpCallBack.OnNetFinish passes a
 * successful reply to initGroupList, which fills mList and the adapter and advances the page. A
 * pull-to-refresh starts again at page one, and scrolling to the end of the list fetches the next
 * page while mIsScroll allows it. Tapping a row opens ProjectContentActivity for that group's
 * activity id.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.ChatGroupAdapter;
import cn.ixtanix.tdplay.adapter.ProjectNODataListAdapter;
import cn.ixtanix.tdplay.model.ChatGroupDatas;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.Toastutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群聊
 * 
 */
public class ChatGroupActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	private LinearLayout mBtn_back;
	/**
	 * Page number the next request asks for, starting at 1; initGroupList raises it after each
	 * non-empty page and onRefresh resets it.
	 */
	private int mPindex=1;
	/**
	 * Rows asked for per page; a reply shorter than this marks the last page.
	 */
	private int mPsize=20;
	private int mOrder=1;
	/**
	 * True only after a full page was received, so reaching the end of the list may load more;
	 * cleared before each such load so one scroll cannot start it twice.
	 */
	private boolean mIsScroll=false;
	/**
	 * Rows from all loaded pages, shared with ChatGroupAdapter; a row's position indexes straight
	 * into it.
	 */
	private List<ChatGroupDatas.CheckGroupData_sub> mList=null;
	private ListView mListView=null;
	private SwipeRefreshLayout mSwipeRefresh=null;
	
	private ChatGroupAdapter mAdapter;
	
	private CommonParser<ChatGroupDatas> mParser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_check_group);
		
		findView();
		setListener();
		init();
	}
	@Override
	public void dealHeaderClick(int type) {
		
	}
	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {
		
	}
	@Override
	public void onRefresh() {
		// Old rows stay on screen until the page-1 reply arrives and initGroupList clears mList.
		mPindex=1;
		loadGroupList();
	}
	
	private void findView(){
		mBtn_back=(LinearLayout)findViewById(R.id.btn_back);
		mSwipeRefresh=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_widget);
		mListView=(ListView)findViewById(R.id.listview);
	}

	private void setListener(){
		mBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnScrollListener(mScorllListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While the no-data adapter is shown mList is empty, so taps on it are ignored.
				if(mList.size()>0){
					Bundle bundle = new Bundle();
					bundle.putString("id", "" + mList.get(position).activityid);
					bundle.putInt("chat", 1);
					invoke(ChatGroupActivity.this , ProjectContentActivity.class, bundle);
				}
			}
		});
	}
	
	private void init(){
		mSwipeRefresh.setOnRefreshListener(this);
		mList=new ArrayList<ChatGroupDatas.CheckGroupData_sub>();
		// Only the first load shows the progress dialog; refreshes rely on the swipe spinner.
		startProgressDialog();
		loadGroupList();
	}
	
	private void loadGroupList(){
		// A new parser is made per request; each callback keeps its own and skips its result
		// once a newer request has replaced mParser, so initGroupList reads the latest one.
		mParser = new CommonParser<ChatGroupDatas>(ChatGroupDatas.class);
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("m", ShareperfenceUtil.getLoginM());
		map.put("pindex", ""+mPindex);
		map.put("psize", ""+mPsize);
		map.put("order", ""+mOrder);
		map.put("m", ShareperfenceUtil.getLoginM());
		DamaiHttpUtil.listChatGroup(this, map, mParser, new MyHttpCallBack());
	}
	
	private class MyHttpCallBack extends HttpCallBack {

		/**
		 * The initializer runs when the callback is built at the end of loadGroupList, so it holds
		 * the parser that same request fills.
		 */
		private final CommonParser<ChatGroupDatas> mRequestParser = mParser;

		public MyHttpCallBack() {
		}

		@Override
		public void OnReadCashSuccess(int flag, String info) {
			super.OnReadCashSuccess(flag, info);
		}

		@Override
		public void OnNetNewDataSuccess(int flag, String info) {
			super.OnNetNewDataSuccess(flag, info);
		}

		@Override
		public void OnNetFail(int flag, String info) {
			super.OnNetFail(flag, info);
			Toastutil.showToastNetError(ChatGroupActivity.this);
		}

		@Override
		public void OnNetFinish(int flag, String info) {
			super.OnNetFinish(flag, info);
			if (mRequestParser != mParser) {
				return;
			}
			mSwipeRefresh.setRefreshing(false);
			stopProgressDialog();
			ChatGroupDatas chatGroupDatas = mParser.t;
			// With no parsed object, or an errorCode other than 0, the current list and mIsScroll
			// are left as they are.
			if (null != chatGroupDatas) {
				if (0 == chatGroupDatas.errorCode) {
					initGroupList();
				} else {
					toast(chatGroupDatas.error);
				}
			}
		}
	}
	
	private AbsListView.OnScrollListener mScorllListener=new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True once the last row is visible, e.g. first 12 plus 8 visible equals a total of
			// 20.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& mIsScroll) {
				mIsScroll = false;
				startProgressDialog();
				loadGroupList();
			}
		}
	};
	
	private void initGroupList() {
		ChatGroupDatas chatGroupDatas = mParser.t;
		if (null != chatGroupDatas) {
			if (null != chatGroupDatas.data.datalist && chatGroupDatas.data.datalist.size() > 0) {
				// With mPsize 20, a page of 20 rows keeps paging on, so the next scroll to the end
				// asks for page 2; a page of 13 ends paging.
				if (chatGroupDatas.data.datalist.size() < Integer.valueOf(mPsize)) {
					mIsScroll = false;
				} else {
					mIsScroll = true;
				}
				// Page 1 replaces the list, as after a refresh; later pages append to it.
				if (mPindex == 1) {
					mList.clear();
				}
				mList.addAll(chatGroupDatas.data.datalist);
				// The adapter is made on the first non-empty page and reused after that.
				if(mAdapter==null&&mList.size()>0){
					mAdapter=new ChatGroupAdapter(this, mList);
					mListView.setAdapter(mAdapter);
				}
				mAdapter.setList(mList);
				mAdapter.notifyDataSetChanged();
				// Only a non-empty page advances the index, so the next request asks for the
				// following page.
				mPindex++;
			} else {
				// An empty first page swaps in the no-data adapter and drops mAdapter, so the next
				// data builds a new ChatGroupAdapter; an empty later page keeps the rows and only
				// stops paging.
				if (mPindex == 1) {
					ProjectNODataListAdapter adapter = new ProjectNODataListAdapter(this);
					mListView.setAdapter(adapter);
					mAdapter=null;
					mList.clear();
				}
				mIsScroll = false;
			}
		} else {
			if (mPindex == 1) {
				ProjectNODataListAdapter adapter = new ProjectNODataListAdapter(this);
				mListView.setAdapter(adapter);
				mAdapter=null;
				mList.clear();
			}
			mIsScroll = false;
		}
		mSwipeRefresh.setRefreshing(false);
		stopProgressDialog();
	}
}
