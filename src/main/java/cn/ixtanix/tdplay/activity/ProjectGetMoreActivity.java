/*
 * Shows a paged list of projects filtered by the intent extras first, second, sort and model, with
 * the title taken from "name". loadMore asks the server for page mCurrentIndex, 10 items at a
 * time, and the callback's OnNetFinish hands the parsed result to handleHuoDongList, which adds
 * the items to the list. The scroll listener asks for the next page once the list sits idle at its
 * end, no request is in flight and the last page returned items. isRefresh stops overlapping
 * requests, and mCurrentIndex is stepped back when a page fails.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.FindListAdapterNew;
import cn.ixtanix.tdplay.model.FindDataNew;
import cn.ixtanix.tdplay.model.GetMorePrj;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.PageListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProjectGetMoreActivity extends BaseActivity {

	/**
	 * Holds the items of every page loaded so far; the adapter is given this same list after each
	 * page.
	 */
	private List<FindDataNew.FindEntityNew> mList;
	private PageListView mListView;
	/**
	 * True from loadMore until handleHuoDongList runs, so onScroll cannot report the end while a
	 * request is in flight.
	 */
	private boolean isRefresh;
	private boolean isScrollEnd;
	/**
	 * False until a page returns items, and set false again by an empty page, which stops further
	 * paging.
	 */
	private boolean hasNext;
	/**
	 * Page numbers start at 1.
	 */
	private int mCurrentIndex = 1;
	private CommonParser<GetMorePrj> mHuoDongParser;
	private FindListAdapterNew mListAdapter;

	private String first;
	private String second;
	private String sort;
	private String model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_more);
		initView();
		initExtra();
	}

	private void initView() {
		mList = new ArrayList<FindDataNew.FindEntityNew>();

		mListView = (PageListView) findViewById(R.id.list_view);
		mListAdapter = new FindListAdapterNew(mContext);
		mListView.setAdapter(mListAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: page 1 returns 10 items and the user scrolls to the end and stops; the
				// index becomes 2 and page 2 is requested.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (isScrollEnd) {
						if (hasNext) {
							isRefresh = true;
							mCurrentIndex++;
							loadMore();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 5, visible 5, total 10 gives 5 + 5 == 10, so this is true
				// unless a request is in flight.
				isScrollEnd = ((firstVisibleItem + visibleItemCount ==
						totalItemCount) && !isRefresh);
			}
		});

		findViewById(R.id.ray_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initExtra() {
		Intent intent = getIntent();
		// With no intent, no title is set and no page is loaded.
		if (intent != null) {
			first = intent.getStringExtra("first");
			second = intent.getStringExtra("second");
			sort = intent.getStringExtra("sort");
			model = intent.getStringExtra("model");
			String name = intent.getStringExtra("name");

			TextView tv = (TextView) findViewById(R.id.tv_title);
			tv.setText(name);
			loadMore();
		}
	}

	private void loadMore() {
		startProgressDialog();
		isRefresh = true;
		// A new parser for each request, so handleHuoDongList reads the newest response from its t
		// field.
		mHuoDongParser = new CommonParser<GetMorePrj>(GetMorePrj.class);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pindex", mCurrentIndex + "");
		params.put("psize", "10");

		params.put("first", first);
		params.put("second", second);
		params.put("sort", sort);
		params.put("mname", model);

		params.put("useCash", "false");
		params.put("cityid", ShareperfenceUtil.getCity().cityid);
		DMHttpConnection.getData(this,
				"http://api.example/getmoredetail.json", params,
				mHuoDongParser, new MyHttpCallBack());
	}

	/**
	 * 进度弹窗关闭监听
	 */
	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {
	}

	/**
	 * 顶部标题处理
	 */
	@Override
	public void dealHeaderClick(int type) {
	}

	class MyHttpCallBack extends HttpCallBack {

		@Override
		public void HttpCallBack() {
			super.HttpCallBack();
		}

		/**
		 * 请求失败回调
		 */
		@Override
		public void OnNetFail(int reqCode, String result) {
			super.OnNetFail(reqCode, result);
		}

		@Override
		public void OnNetNotModifySuccess(int reqCode, String result) {
			super.OnNetNotModifySuccess(reqCode, result);
		}

		/**
		 * 请求完成回调
		 */
		@Override
		public void OnNetFinish(int reqCode, String result) {
			super.OnNetFinish(reqCode, result);
			// The dialog closes before the result is handled, whatever the result.
			stopProgressDialog();
			handleHuoDongList();

		}

		@Override
		public void OnNetNewDataSuccess(int reqCode, String result) {
			super.OnNetNewDataSuccess(reqCode, result);
		}
	}

	private void handleHuoDongList() {

		isRefresh = false;

		// 处理服务器返回结果
		GetMorePrj result = mHuoDongParser.t;
		if (result != null) {
			// When errorCode is 0 but success is false, hasNext and the page index stay as they
			// were.
			if (result.errorCode == 0) {
				GetMorePrj.Data1 data1 = result.data;
				if (data1 != null) {
					if (data1.success) {
						GetMorePrj.Data2 data2 = data1.data;
						if (data2 != null && data2.data != null
								&& data2.data.size() > 0) {
							mList.addAll(data2.data);
							mListAdapter.setList(mList);
							mListAdapter.notifyDataSetChanged();
							hasNext = true;
						} else {
							hasNext = false;
						}
					}
				}
			} else {
				toast(result.error);
				// Steps back so the next scroll asks for the same page again; for example, a
				// failed page 3 sets the index to 2, and the next scroll requests 3 again.
				if (mCurrentIndex > 1) {
					mCurrentIndex--;
				}
			}
		} else if (mCurrentIndex > 1) {
			mCurrentIndex--;
		}
	}
}
