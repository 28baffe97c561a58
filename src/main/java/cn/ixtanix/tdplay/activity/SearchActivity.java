/*
 * Drives a search screen: on creation it shows saved search history in one list, fetches hot words
 * into that list's header, and as the user types it fetches suggestions into a second list. A
 * search started from the search button, a suggestion, a history row or a hot word resets the page
 * index, clears earlier results, saves the key to history and requests page 0. The first non-empty
 * result page replaces the history adapter with a result adapter, after which the same list loads
 * further pages on scroll. All three network requests share one callback class that routes by a
 * request-type constant to a handler, which reads the parsed object from that request's parser.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.FindListAdapter;
import cn.ixtanix.tdplay.adapter.SearchListAdapter;
import cn.ixtanix.tdplay.model.FindData;
import cn.ixtanix.tdplay.model.StringModel;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.view.PageListView;
import cn.ixtanix.tdplay.view.SearchHeadView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	
	/**
	 * Request-type tags given to MyHttpCallBack; OnNetFinish dispatches on them, so they must stay
	 * distinct (1001, 1002, 1003).
	 */
	private final static int LOAD_SEARCH = 1001;
	private final static int LOAD_HOT_WORD = LOAD_SEARCH + 1;
	private final static int LOAD_LENOVO = LOAD_HOT_WORD + 1;

	/**
	 * Saved search keys in the reverse of their stored order; reloaded from storage when a search
	 * returns no results while history is still shown.
	 */
	private List<String> mHistoryList;

	private RelativeLayout mBackRay;
	private SearchHeadView mSearchHeadView;
	private PageListView mListView, mLenovoListView;
	private TextView mSearchTv, mFooterView;
	private EditText mSearchEdit;
	private CommonParser<FindData> mSearchParser;
	private CommonParser<StringModel> mHotWordParser;
	private CommonParser<StringModel> mLenovoParser;
	private FindListAdapter mSearchListAdapter;
	private String mKeyWord;
	/**
	 * Page index sent as pindex, starting at 0; reset for each new search, incremented before each
	 * next-page request and stepped back when a response cannot be parsed.
	 */
	private int currentIndex;
	private ImageView mImgDelete;
	/**
	 * Becomes false once a page comes back empty, which stops scroll-driven paging until a page
	 * with data arrives.
	 */
	private boolean hasNext = true;
	/**
	 * True while a next-page request is pending; it keeps isScrollEnd false so a second scroll
	 * stop cannot request the same page again.
	 */
	private boolean isRefresh;
	private boolean isScrollEnd;
	/**
	 * False while the list shows history; set once the first non-empty result page swaps in the
	 * result adapter, after which row clicks open projects and scrolling loads pages.
	 */
	public boolean mIsSearchType = false;
	/**
	 * Set just before setText on the search field so the resulting afterTextChanged updates the
	 * buttons without fetching suggestions for a key that is already being searched.
	 */
	private boolean unLoadLenovo = false;
	/**
	 * Accumulates result pages; the result adapter is built on this list and each new page is
	 * appended to it.
	 */
	private List<FindData.FindEntity> mSearchList = null;
	private SearchListAdapter mHistoryAdapter,mLenovoAdapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_search);
		initView();
		registerListener();
		loadHotWord();
	}

	/**
	 * initHistoryList needs mHistoryAdapter, mListView, the header and the footer to exist, and
	 * must run before the size check that hides the clear-history footer and the history title
	 * when nothing is saved.
	 */
	private void initView() {
		mSearchList = new ArrayList<FindData.FindEntity>();

		mSearchParser = new CommonParser<FindData>(FindData.class);
		
		mHotWordParser = new CommonParser<StringModel>(StringModel.class);
		
		mLenovoParser = new CommonParser<StringModel>(StringModel.class);
		
		mFooterView = getFooterView();
		
		mSearchHeadView = new SearchHeadView(this);
		
		mSearchTv = (TextView) findViewById(R.id.tv_search);
		
		mSearchEdit = (EditText) findViewById(R.id.edit_search);
		
		mImgDelete = (ImageView) findViewById(R.id.img_delete);
		
		mBackRay = (RelativeLayout) findViewById(R.id.ray_back);
		
		mLenovoAdapter = new SearchListAdapter(this);
		
		mLenovoListView = (PageListView) findViewById(R.id.lenovo_list);	
		
		mLenovoListView.setAdapter(mLenovoAdapter);
		
		mHistoryAdapter = new SearchListAdapter(this);
		
		mListView = (PageListView) findViewById(R.id.search_list);

		initHistoryList();

		if (mHistoryList.size() == 0) {
			mFooterView.setVisibility(View.GONE);
			mSearchHeadView.dismissHistoryName();
		}

	}

	/**
	 * Registers the view listeners.
	 */
	private void registerListener() {
		mSearchTv.setOnClickListener(this);

		mBackRay.setOnClickListener(this);

		mImgDelete.setOnClickListener(this);

		mSearchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Text set programmatically skips one suggestion lookup
				if (unLoadLenovo) {
					unLoadLenovo = false;
					// Visibility follows the trimmed key, so whitespace-only text hides both
					// buttons.
					mSearchTv.setVisibility(getSearchKey().length() > 0 ? View.VISIBLE : View.GONE);
					mImgDelete.setVisibility(getSearchKey().length() > 0 ? View.VISIBLE : View.GONE);
				} else {
					String key = getSearchKey();

					if (key.length() > 0) {
						mSearchTv.setVisibility(View.VISIBLE);
						mImgDelete.setVisibility(View.VISIBLE);
					} else {
						mSearchTv.setVisibility(View.GONE);
						mImgDelete.setVisibility(View.GONE);
					}
					// A non-empty key shows the suggestion list and requests suggestions on every
					// edit; an empty field hides the list.
					if(!StringUtils.isNullOrEmpty(getSearchKey())){
						mLenovoListView.setVisibility(View.VISIBLE);
						loadLenovo(getSearchKey());						
					} else {
						mLenovoListView.setVisibility(View.GONE);	
					}
				}

			
			}
		});

		mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Regaining focus with text present shows the buttons and refreshes suggestions
				// for that text; losing focus changes nothing.
				if (hasFocus) {
					if (getSearchKey().length() > 0) {
						mSearchTv.setVisibility(View.VISIBLE);
						mImgDelete.setVisibility(View.VISIBLE);
						mLenovoListView.setVisibility(View.VISIBLE);
						loadLenovo(getSearchKey());
					} else {
						mSearchTv.setVisibility(View.GONE);
						mImgDelete.setVisibility(View.GONE);
					}
				}
			}
		});
		mLenovoListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a suggestion hides the list, empties earlier results and scrolls to the
				// top, then fills the field with unLoadLenovo set so no new suggestion request
				// starts, and searches page 0.
				mLenovoListView.setVisibility(View.GONE);					
				String key = mLenovoAdapter.getList().get(position);
				if (mSearchList != null && mSearchList.size() > 0) {
					mSearchList.clear();
					mListView.setSelection(0);
				}
				if (mSearchListAdapter != null) {
					mSearchListAdapter.notifyDataSetChanged();
				}
				unLoadLenovo = true;
				mSearchEdit.setText(key);
				currentIndex = 0;
				loadSearchData(key);				
			}});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// In result mode the history header and footer have been removed, so position
				// indexes mSearchList directly.
				if (mIsSearchType && mSearchList.size() > 0) {
					// Open the selected project
					Bundle bundle = new Bundle();
					bundle.putString("id", mSearchList.get(position).id + "");
					invoke(SearchActivity.this, ProjectContentActivity.class,
							bundle);
				} else {

					// In history mode header views come first; with one header, a tap at position
					// 3 picks history entry 2, and a tap on the header gives a negative index and
					// is ignored.
					int newPosition = position
							- mListView.getHeaderViewsCount();
					if (newPosition < 0)
						return;

					if (mHistoryAdapter.getList() != null
							&& mHistoryAdapter.getList().size() > 0) {

						String key = mHistoryAdapter.getList().get(
								newPosition);
						if (mSearchList != null && mSearchList.size() > 0) {
							mSearchList.clear();
						}
						unLoadLenovo = true;
						mSearchEdit.setText(key);
						currentIndex = 0;
						loadSearchData(key);
					}
				}
			}
		});
		// Loads the next page once the list is scrolled to its end
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 is the idle scroll state; paging starts only when scrolling stops at the end
				// of the list, more pages are expected, and results rather than history are shown.
				if (scrollState == 0) {
					if (isScrollEnd && hasNext) {
						if (mIsSearchType) {
							isRefresh = true;
							currentIndex++;
							loadSearchData(mKeyWord);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, with 20 rows and items 12 to 19 visible, 12 + 8 = 20, so the end is
				// reached unless a page request is still pending.
				isScrollEnd = (firstVisibleItem + visibleItemCount == totalItemCount && !isRefresh);
				
			}
		});

		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHistoryList.clear();
				mHistoryAdapter.notifyDataSetChanged();
				ShareperfenceUtil.clearSearchHistory();
				mSearchHeadView.dismissHistoryName();
				mFooterView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void dealHeaderClick(int type) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The search button clears earlier results and restarts at page 0 with the trimmed field
		// text; the delete icon only empties the field, and the text watcher then hides both
		// buttons and the suggestion list.
		switch (v.getId()) {
		case R.id.ray_back:
			this.finish();
			break;

		case R.id.tv_search:
			mLenovoListView.setVisibility(View.GONE);			
			if (mSearchList != null && mSearchList.size() > 0) {
				mSearchList.clear();
				mListView.setSelection(0);
			}
			if (mSearchListAdapter != null) {
				mSearchListAdapter.notifyDataSetChanged();
			}
			currentIndex = 0;
			loadSearchData(getSearchKey());
			break;

		case R.id.img_delete:
			mSearchEdit.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialogInterface) {
	}

	/**
	 * Shows the saved search history, newest first.
	 */
	private void initHistoryList() {

		mHistoryList = ShareperfenceUtil.getSearchHistory();
		// Reversed in place before reaching the adapter, so the rows appear in the reverse of the
		// stored order.
		Collections.reverse(mHistoryList);
		mHistoryAdapter.setList(mHistoryList);
		// Header and footer are added before setAdapter; handleSearch removes both once results
		// replace the history.
		mListView.addHeaderView(mSearchHeadView);
		mListView.addFooterView(mFooterView);
		mListView.setAdapter(mHistoryAdapter);
	}

	/**
	 * Requests a page of search results and records the key in the history.
	 * 
	 * @param searchKey
	 */
	private void loadSearchData(String searchKey) {
		startProgressDialog();
		mKeyWord = searchKey;
		// A fresh parser is created for each request, and handleSearch reads from mSearchParser,
		// so it sees the latest request's parser; mKeyWord keeps the key for scroll paging.
		mSearchParser = new CommonParser<FindData>(FindData.class);

		ShareperfenceUtil.saveSearchHistory(searchKey);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", searchKey);
		String cityId = ShareperfenceUtil.getCity().cityid;
		params.put("cityId", cityId);
		// Pages hold 20 items; the third page of a search sends pindex 2.
		params.put("pindex", "" + currentIndex);
		params.put("psize", "20");

		DamaiHttpUtil.getCategoryList(this, params, mSearchParser,
				new MyHttpCallBack(LOAD_SEARCH));
	}

	/**
	 * Each request gets its own instance tagged with its type; OnNetFinish routes by that tag,
	 * while the other overrides here only call the base class.
	 */
	class MyHttpCallBack extends HttpCallBack {

		/** Which request this callback belongs to */
		private int type;

		MyHttpCallBack(int type) {
			this.type = type;
		}

		@Override
		public void HttpCallBack() {
			super.HttpCallBack();
		}

		@Override
		public void OnNetFinish(int status, String result) {
			super.OnNetFinish(status, result);
			if (type == LOAD_HOT_WORD) {
				handleHotWord();
			} else if (type == LOAD_LENOVO) {
				handleLenovo();
			} else if (type == LOAD_SEARCH) {
				handleSearch();
			}
		}

		@Override
		public void OnNetFail(int status, String result) {
			super.OnNetFail(status, result);

		}

		@Override
		public void OnNetNotModifySuccess(int status, String result) {
			super.OnNetNotModifySuccess(status, result);
		}

		@Override
		public void OnNetNewDataSuccess(int status, String result) {
			super.OnNetNewDataSuccess(status, result);
		}
	}

	/**
	 * Requests the hot words.
	 */
	private void loadHotWord() {
		HashMap<String, String> params = new HashMap<String, String>();
		DMHttpConnection.getData(SearchActivity.this,
				"http://api.eventapp.example/p/hotword.json", params, mHotWordParser,
				new MyHttpCallBack(LOAD_HOT_WORD));

	}
	
	
	/**
	 * Requests search suggestions for the given key.
	 */
	private void loadLenovo(String key) {
		// mLenovoParser is shared by all suggestion requests, and each finished request updates
		// the list from it.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		DMHttpConnection.getData(SearchActivity.this,
				"http://api.eventapp.example/p/lenovoword.json", params, mLenovoParser,
				new MyHttpCallBack(LOAD_LENOVO));
	}

	/**
	 * Clears isRefresh so paging can resume. A page with data is appended, and the first such page
	 * switches the list to result mode; an empty page ends paging, refreshes history if still
	 * shown and shows a message only on page 0; an unparsed response shows a generic message and
	 * steps currentIndex back so the next scroll retries that page. A non-zero errorCode changes
	 * nothing.
	 */
	private void handleSearch() {
		isRefresh = false;
		stopProgressDialog();
		FindData find = mSearchParser.t;
		if (find != null) {
			if (find.errorCode == 0) {

				if (find.data != null && find.data.size() > 0) {
					mSearchList.addAll(find.data);
					// After the first page the adapter exists, so later pages only refresh it.
					if (mSearchListAdapter == null && mSearchList.size() > 0) {
						mSearchListAdapter = new FindListAdapter(this,
								mSearchList);
						
						mSearchListAdapter.setSearchType(true);
						
						mListView.setAdapter(mSearchListAdapter);
						

						mIsSearchType = true;

						mListView.removeFooterView(mFooterView);

						mListView.removeHeaderView(mSearchHeadView);
					}

					mSearchListAdapter.setList(mSearchList);
					mSearchListAdapter.notifyDataSetChanged();
					hasNext = true;
				} else {
					if (!mIsSearchType) {
						// The history may have gained the new key
						mHistoryList = ShareperfenceUtil.getSearchHistory();
						Collections.reverse(mHistoryList);
						mHistoryAdapter.setList(mHistoryList);
						mHistoryAdapter.notifyDataSetChanged();
					}
					hasNext = false;
					if(currentIndex==0){
						toast("\u6ca1\u6709\u76f8\u5173\u641c\u7d22\u7ed3\u679c");										
					}
				}
			}
		} else {
			toast();
			if (currentIndex > 0) {
				currentIndex--;
			}
		}
	}
	
	/**
	 * Non-empty data replaces the suggestions and an empty list clears them with the list kept
	 * visible; a missing result or missing data hides the list.
	 */
	private void handleLenovo() {
		
		StringModel string = mLenovoParser.t;
		if (string != null) {
			if(string.data != null){
				if (string.data.size() > 0) {
					mLenovoAdapter.setList(string.data);
				} else {
					mLenovoAdapter.clean();
				}
				mLenovoAdapter.notifyDataSetChanged();
			}else{
				mLenovoListView.setVisibility(View.GONE);
			}
		} else {
			mLenovoListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the header when hot words arrive; otherwise shows the server's error text, or a
	 * generic message when nothing was parsed.
	 */
	private void handleHotWord() {
		StringModel string = mHotWordParser.t;
		if (string != null) {
			if (string.data != null && string.data.size() > 0) {
				setHotList(string.data);
			} else {
				toast(string.error);
			}
		} else {
			toast();
		}
	}

	/**
	 * Fills the hot word view and searches for a word when it is clicked.
	 * 
	 * @param hotEntities
	 */
	private void setHotList(List<String> hotEntities) {
		mSearchHeadView.getSearchWords().setList(hotEntities);
		mSearchHeadView.getSearchWords().setOnEachItemClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The word comes from the clicked view's tag; the field is filled without
						// fetching suggestions, and page 0 is searched.
						mKeyWord = (String) v.getTag();

						if (mSearchList != null && mSearchList.size() > 0) {
							mSearchList.clear();
						}
						unLoadLenovo = true;
						mSearchEdit.setText(mKeyWord);
						currentIndex = 0;
						loadSearchData(mKeyWord);
					}
				});
	}

	/**
	 * Builds the list footer that clears the search history.
	 */
	private TextView getFooterView() {
		TextView view = new TextView(this);
		view.setText("\u6e05\u9664\u641c\u7d22\u8bb0\u5f55");
		view.setTextColor(getResources().getColor(R.color.text_main_fd));
		view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		view.setTextSize(14);
		// A fixed 54 dp height, converted to pixels for the screen density.
		view.setHeight(ScreenInfo.dip2px(this, 54));
		return view;
	}

	/**
	 * Returns the trimmed text of the search field.
	 */
	private String getSearchKey() {
		// Trimmed so surrounding spaces do not count toward the key used for searches, suggestions
		// and button visibility.
		return mSearchEdit.getText().toString().trim();
	}
}
