/*
 * Shows a paged list of another user's comments, for the user id given in the launching intent's
 * "id" extra, and lets the viewer report a comment. onCreate runs the BaseWay steps in order:
 * views are found, lists and the parser are built, listeners are set, and then page 1 is
 * requested. Each page response goes through MyHttpCallBack type 0 into setNetData, which appends
 * the page to the accumulated list the adapter shows. A pull-to-refresh first clears that list
 * through the isRefash flag. The adapter's constructor creates the report popup and the parser
 * that reports use, so both exist only after the first page with a result.
 */
package cn.ixtanix.tdplay.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.CommentProject;
import cn.ixtanix.tdplay.model.ProCommentList;
import cn.ixtanix.tdplay.model.SimpleData;
import cn.ixtanix.tdplay.net.DamaiHttpTodayUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.MyCommentResult1;
import cn.ixtanix.tdplay.parser.SimapleParser;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HisCommentActivity extends BaseActivity implements BaseWay {
	private BaseActivity activity;
	private ListView my_comment_list;
	private LinearLayout my_comment_back_line;
	private LayoutInflater inflater;
	private MyCommentAdapter mCommentAdapter;
	private MyCommentResult1 mProCommentParser;
	/**
	 * Holds only the most recently received page, because setNetData refills it each time. Its
	 * size tells the scroll listener and setUIData whether the last page had rows.
	 */
	private List<ProCommentList> mProCommentLists;
	/**
	 * Every row received since the last refresh, in arrival order. The adapter is bound to this
	 * list.
	 */
	private List<ProCommentList> mProCommentListsall;
	/**
	 * Page number sent as pindex, starting at 1. The scroll listener raises it and a refresh
	 * resets it to 1.
	 */
	private int pindex = 1;
	/**
	 * True when the last connectNet call returned without sending a request.
	 */
	private boolean netBlocked;
	SwipeRefreshLayout swipe_refresh_widget;
	private TextView titleTextView;
	/**
	 * Set by a pull-to-refresh so the next type-0 response empties both lists before appending.
	 * OnNetFinish resets it.
	 */
	public boolean isRefash;
	
	PopupWindow pop;
	View view;
	Button jubao;
	Button quxiao;
	TextView jubo_pop;
	SimpleData mSimpleData;
	SimapleParser parser;
	
	/**
	 * Id of the comment whose report button was tapped last. The popup's report button sends this
	 * id.
	 */
	int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment_atctivity);
		findView();
		getBaseData();
		init();
		setListener();
		connectNet();
	}

	@Override
	public void findView() {
		my_comment_list = (ListView) findViewById(R.id.my_comment_list);
		my_comment_back_line = (LinearLayout) findViewById(R.id.my_comment_back_line);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		swipe_refresh_widget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);

	}

	@Override
	public void getBaseData() {
		// Kept so anonymous listeners and the adapter can use the activity as a Context.
		activity = this;
		inflater = LayoutInflater.from(activity);
		mProCommentParser = new MyCommentResult1();
		mProCommentLists = new ArrayList<ProCommentList>();
		mProCommentListsall = new ArrayList<ProCommentList>();
		titleTextView.setText("TA的评论");
	}

	@Override
	public void init() {

	}

	@Override
	public void setListener() {
		my_comment_back_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		my_comment_list
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {

						// Loads the next page when scrolling stops with the last row visible and
						// the last page had rows. For example, with 20 rows shown, last visible
						// position 19 equals count-1, so pindex goes from 1 to 2. If connectNet
						// sent nothing, the increment is undone so the same page is asked for next
						// time. An empty page empties mProCommentLists, which stops further loads
						// until a refresh.
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							if (view.getLastVisiblePosition() == (view
									.getCount() - 1)
									&& mProCommentLists.size() > 0) {
								pindex++;
								connectNet();
								if (netBlocked) {
									pindex--;
								}
							}
							break;
						}
					}

					@Override
					public void onScroll(AbsListView arg0, int arg1, int arg2,
							int arg3) {

					}
				});

		swipe_refresh_widget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Asks for page 1 again. When no request went out, the old page number and flag
				// are restored and the spinner is hidden, so the screen does not stay in refresh
				// state.
				int oldPindex = pindex;
				pindex = 1;
				isRefash = true;
				connectNet();
				if (netBlocked) {
					pindex = oldPindex;
					isRefash = false;
					swipe_refresh_widget.setRefreshing(false);
				}
			}
		});

	}

	@Override
	public void connectNet() {
		// When checkMNull(LOGIN_REQUEST) is true, no request is sent and netBlocked tells the caller so it
		// can undo its own changes.
		if (checkMNull(LOGIN_REQUEST)) {
			netBlocked = true;
			return;
		}
		netBlocked = false;
		// Type 0 routes the response to the list handling in OnNetNewDataSuccess.
		MyHttpCallBack mMyHttpCallBack = new MyHttpCallBack(0);
		HashMap<String, String> parmas = new HashMap<String, String>();
		// Requests 20 rows per page for the user id from the intent. m is the stored login value.
		parmas.put("sort", "1");
		parmas.put("order", "_id");
		parmas.put("pindex", pindex + "");
		parmas.put("psize", "20");
		parmas.put("userid", getIntent().getStringExtra("id"));
		parmas.put("useCash", "false");
		parmas.put("m", ShareperfenceUtil.getLoginM());
		// The response is parsed into mProCommentParser, which setNetData then reads.
		DamaiHttpTodayUtil.getHisCommentData(activity, parmas, mProCommentParser, mMyHttpCallBack);
	}

	@Override
	public void setNetData() {
		// Nothing changes when the parser holds no result.
		if (null != mProCommentParser.mProCommentResult) {
			mProCommentLists.clear();
			// The page is copied into the page list and then appended to the full list, so the
			// adapter sees rows from every page since the last refresh.
			mProCommentLists.addAll(mProCommentParser.mProCommentResult.data.list);
			mProCommentListsall.addAll(mProCommentLists);

			// The adapter is created once, on the first page with a result, and keeps a reference
			// to mProCommentListsall. Later pages therefore only need a change notification.
			if (null == mCommentAdapter) {

				mCommentAdapter = new MyCommentAdapter(activity, mProCommentListsall, inflater);
			} else {
				mCommentAdapter.notifyDataSetChanged();
			}
			setUIData();

		}
	}

	public void setUIData() {
		// The adapter is attached to the list view only once a page with rows arrives. An empty
		// page leaves the list view as it is.
		if ((mProCommentLists.size() != 0) && (mProCommentLists != null)) {
			if (my_comment_list.getAdapter() != mCommentAdapter) {
				my_comment_list.setAdapter(mCommentAdapter);
			}
			mCommentAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Builds the full-screen, focusable report popup. Tapping its backdrop text or touching
	 * outside it dismisses it. A background drawable is needed for outside touches to dismiss a
	 * PopupWindow on older platform versions.
	 */
	public void popWindow()
	{
		view = inflater.inflate(R.layout.comment_pop, null);
		pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		jubao = (Button) view.findViewById(R.id.jubao);
		jubao.setText("举报");
		quxiao = (Button) view.findViewById(R.id.quxiao);
		jubo_pop = (TextView) view.findViewById(R.id.jubo_pop);
		jubo_pop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
	}
	
	/**
	 * Sends a report for the given comment id with an empty reason. Callback type 1 routes the
	 * answer to setNetData1. The parser must already exist, and the adapter constructor creates
	 * it.
	 */
	public void connectNet1(int id) {
		if (checkMNull(LOGIN_REQUEST)) {
			return;
		}

		MyHttpCallBack mMyHttpCallBack = new MyHttpCallBack(1);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("commentid", id + "");
		map.put("reason", "");
		map.put("m", ShareperfenceUtil.getLoginM());
		DamaiHttpTodayUtil.getCommentJuBao(activity, map, parser, mMyHttpCallBack);
	}

	/**
	 * A missing result or data leaves the popup open. Otherwise the popup closes, with a success
	 * toast when success is set and an already-reported toast when it is not.
	 */
	public void setNetData1() {
		if (parser.mSimpleResult == null || parser.mSimpleResult.data == null) {
			return;
		}
		mSimpleData = parser.mSimpleResult.data;
		if (mSimpleData.success) {
			Toast.makeText(activity, "举报成功", Toast.LENGTH_SHORT).show();
			pop.dismiss();
		} else {
			Toast.makeText(activity, "已举报", Toast.LENGTH_SHORT).show();
			pop.dismiss();
		}
	}

	/**
	 * Sends a like for the comment id into the shared parser, using callback type 2.
	 */
	public void connectNet2(int id) {
		if (checkMNull(LOGIN_REQUEST)) {
			return;
		}
		MyHttpCallBack mMyHttpCallBack = new MyHttpCallBack(2);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("commentid", id + "");
		map.put("m", ShareperfenceUtil.getLoginM());
		DamaiHttpTodayUtil.getCommentZan(activity, map, parser, mMyHttpCallBack);
	}
	
	/**
	 * Binds the accumulated comment list to rows. Its constructor also creates the report parser
	 * and popup that the row buttons use.
	 */
	public class MyCommentAdapter extends BaseAdapter {

		Context context;
		List<ProCommentList> list;
		LayoutInflater inflater;

		public MyCommentAdapter(Context context, List<ProCommentList> list, LayoutInflater inflater) {

			this.context = context;
			this.list = list;
			this.inflater = inflater;
			parser = new SimapleParser();
			popWindow();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			final ProCommentList mProCommentList;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_homepage_comment, null);
				holder = new ViewHolder();
				holder.tv_name_comment = (TextView) convertView.findViewById(R.id.tv_name_comment);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

				holder.tv_pro_content = (TextView) convertView.findViewById(R.id.tv_pro_content);
				holder.btn_report = (ImageView) convertView.findViewById(R.id.btn_report);
				holder.my_comment_delete = (ImageView) convertView.findViewById(R.id.my_comment_delete);
				holder.iv_activity_image = (ImageView) convertView.findViewById(R.id.iv_project_image);
				holder.wodepl_line = (TextView) convertView.findViewById(R.id.wodepl_line);
				holder.wodepl_text = (TextView) convertView.findViewById(R.id.wodepl_text);
				holder.wodepl_text1 = (TextView) convertView.findViewById(R.id.wodepl_text1);
				holder.rl_pro_rela = (LinearLayout) convertView.findViewById(R.id.rl_pro_rela);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			mProCommentList = list.get(position);
			final CommentProject mCommentProject = mProCommentList.project;


			if (mCommentProject != null) {
				holder.wodepl_text.setVisibility(View.VISIBLE);
				holder.wodepl_text1.setVisibility(View.VISIBLE);
				// The separator line is hidden only under the last row.
				if (list.size() - 1 == position) {

					holder.wodepl_line.setVisibility(View.GONE);
				} else {
					holder.wodepl_line.setVisibility(View.VISIBLE);
				}
				// When there is no image URL, any pending load for this recycled view is cancelled
				// and the default picture is shown, so an earlier image cannot appear on it.
				if (mCommentProject.comment_img != null) {
					imageLoader.displayImage(mCommentProject.comment_img, holder.iv_activity_image, options);
				} else {
					imageLoader.cancelDisplayTask(holder.iv_activity_image);
					holder.iv_activity_image.setImageDrawable(null);
					holder.iv_activity_image.setBackgroundResource(R.drawable.ic_user_head_default);
				}
				holder.tv_pro_content.setText(mCommentProject.comment_title);
			}
			holder.tv_content.setText(mProCommentList.content_txt);
			holder.tv_time.setText(mProCommentList.createtime);
			holder.tv_name_comment.setText(mProCommentList.username);

			// Opens the project page, using the comment's bvalue as the id.
			holder.rl_pro_rela.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					 Intent intent = new Intent(activity,ProjectContentActivity.class);
				        intent.putExtra("id", "" + mProCommentList.bvalue);
					 startActivity(intent);
				}
			});

			holder.btn_report.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// An empty stored login value sends the user to LoginActivity. Otherwise
						// the shared popup opens and index records which comment to report.
						if(ShareperfenceUtil.getLoginM().equals(""))
						{
							 Intent intent = new Intent(context,LoginActivity.class);
							 context.startActivity(intent);
						}
						else
						{
							pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
							index = mProCommentList._id;
						}

					}
				});
			
			  // The popup's buttons are shared by all rows, so each bind sets their listeners
			  // again. The report button reads index at click time, not the row bound here.
			  jubao.setOnClickListener(new View.OnClickListener() {
		             
		            @Override
		            public void onClick(View v) {
		            	connectNet1(index);
		                }
		            });
		        quxiao.setOnClickListener(new View.OnClickListener() {
		            
		            @Override
		            public void onClick(View arg0) {
		              pop.dismiss();
		            }
		        });
	 
			return convertView;
		}

		class ViewHolder {
			TextView tv_name_comment, tv_content, tv_time;
			TextView tv_pro_content, wodepl_line, wodepl_text, wodepl_text1;
			ImageView btn_report, my_comment_delete;
			ImageView iv_activity_image;
			LinearLayout rl_pro_rela;
		}

	}

	@Override
	public void dealHeaderClick(int type) {
		
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {
		
	}
	
	
	/**
	 * Type 0 marks a comment page and type 1 a report result. connectNet2 sends type 2, which no
	 * branch here handles.
	 */
	public class MyHttpCallBack extends HttpCallBack {
		int type = 0;

		boolean readCashSuccess = false;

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
			if (type == 0) {
				// Emptying the lists here, when new data arrives, keeps the old rows on screen if
				// a refresh brings no data.
				if (isRefash) {
					mProCommentLists.clear();
					mProCommentListsall.clear();
				}
				setNetData();
			}

			if (type == 1) {
				setNetData1();
			}

		}

		@Override
		public void OnNetNotModifySuccess(int code, String result) {
			super.OnNetNotModifySuccess(code, result);
		}

		@Override
		public void OnNetFail(int code, String result) {
			super.OnNetFail(code, result);
			// Shows the base activity's default toast on failure.
			toast();
		}

		@Override
		public void OnNetFinish(int code, String result) {
			super.OnNetFinish(code, result);
			// Ends the refresh spinner and flag after every request, of any type.
			swipe_refresh_widget.setRefreshing(false);
			isRefash = false;
			
		}

	}

}
