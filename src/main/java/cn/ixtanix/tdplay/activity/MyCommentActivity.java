/*
 * Shows the logged-in user's own comments in a paged list with pull-to-refresh, and lets the user
 * delete a comment through a popup. connectNet asks for page pindex of 20 items. A MyHttpCallBack
 * of type 0 then passes the finished response to setNetData, which appends it to
 * mProCommentListsall, the list the adapter draws. A row's button opens the shared popup and
 * stores that comment's id in index; the popup's delete button calls connectNet1, whose type 1
 * callback runs setNetData1, reloading from page 1 on success. Error code 1 opens login and code 3
 * calls refreshLogin, after which onRefreshLogin or onActivityResult repeats the request.
 */
package cn.ixtanix.tdplay.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.ProjectNODataListAdapter;
import cn.ixtanix.tdplay.model.CommentProject;
import cn.ixtanix.tdplay.model.ProCommentList;
import cn.ixtanix.tdplay.model.SimpleData;
import cn.ixtanix.tdplay.net.DamaiHttpTodayUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.MyCommentResult1;
import cn.ixtanix.tdplay.parser.SimapleParser;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的评论
 * 
 */
public class MyCommentActivity extends BaseActivity implements BaseWay,
		OnRefreshListener {

	private ListView my_comment_list;
	private LinearLayout my_comment_back_line;

	private SwipeRefreshLayout swipe_refresh_widget;

	/**
	 * Holds this activity; it is used as the Context for the inflater, the HTTP calls and the
	 * intents.
	 */
	private BaseActivity activity;

	private MyCommentAdapter mCommentAdapter;

	/**
	 * Holds only the most recent page; the scroll listener reads its size to judge whether another
	 * page may exist.
	 */
	private List<ProCommentList> mProCommentLists;

	/**
	 * Collects every page loaded since the last reset to page 1; the adapter is given this same
	 * list object, so appending here and notifying the adapter updates the rows.
	 */
	private List<ProCommentList> mProCommentListsall;

	/**
	 * One parser is reused for every list request; setNetData reads mProCommentResult from it
	 * after the callback finishes.
	 */
	private MyCommentResult1 mProCommentParser;

	private LayoutInflater inflater;

	/**
	 * Page number sent to the server, starting at 1: onRefresh and a successful delete reset it to
	 * 1, the scroll listener raises it, and a failed later page lowers it again.
	 */
	private int pindex = 1;

	private TextView titleTextView;
	private TextView titleTextView1;
	/**
	 * Shared between OnNetFail and OnNetFinish: the fail callback sets it and the finish callback
	 * reads and clears it.
	 */
	public boolean isChoose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment_atctivity);
		// findView must run first, because getBaseData sets text on titleTextView. getBaseData
		// must run before connectNet, which uses the parser and the lists it creates.
		findView();
		getBaseData();
		init();
		setListener();
		connectNet();
	}

	@Override
	public void dealHeaderClick(int type) {

	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {
	}

	@Override
	public void findView() {
		swipe_refresh_widget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		swipe_refresh_widget.setOnRefreshListener(MyCommentActivity.this);
		my_comment_list = (ListView) findViewById(R.id.my_comment_list);
		my_comment_back_line = (LinearLayout) findViewById(R.id.my_comment_back_line);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView1 = (TextView) findViewById(R.id.titleTextView1);
	}

	@Override
	public void getBaseData() {
		activity = this;
		inflater = LayoutInflater.from(activity);
		mProCommentParser = new MyCommentResult1();
		mProCommentLists = new ArrayList<ProCommentList>();
		mProCommentListsall = new ArrayList<ProCommentList>();
		titleTextView.setText("我的评论");
	}

	@Override
	public void init() {

	}

	@Override
	public void setListener() {
		my_comment_back_line.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		my_comment_list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Loads more only when scrolling stops with the last row visible.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {

						// A full page of 20 means more may follow; a shorter last page means the
						// end was reached, so nothing is requested.
						if (mProCommentLists.size() == 20) {

							// Example: after pages 1 and 2 the total is 40, and 40 % 20 == 0, so
							// pindex goes from 2 to 3 and page 3 is requested.
							if (mProCommentListsall.size() % 20 == 0) {
								pindex++;
								connectNet();

							}
						} else {
							return;
						}
					}
					break;
				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void connectNet() {
		startProgressDialog();
		// Type 0 makes OnNetFinish send the response to setNetData rather than setNetData1.
		MyHttpCallBack mMyHttpCallBack = new MyHttpCallBack(0);
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("sort", "-1");
		parmas.put("order", "_id");
		parmas.put("pindex", "" + pindex);
		// The page size of 20 must match the 20 checked by the scroll listener.
		parmas.put("psize", "20");
		parmas.put("useCash", "false");
		parmas.put("m", ShareperfenceUtil.getLoginM());
		DamaiHttpTodayUtil.getMyCommentData(activity, parmas,
				mProCommentParser, mMyHttpCallBack);

	}

	@Override
	public void setNetData() {
		// A page 1 response replaces what was shown before; later pages are appended to it.
		if (pindex == 1) {
			mProCommentListsall.clear();
		}
		if (mProCommentParser.mProCommentResult != null) {
			switch (mProCommentParser.mProCommentResult.errorCode) {
			case 0:
				// When the response carries no data, the list shows the no-data adapter instead of
				// comments.
				if (mProCommentLists == null
						|| mProCommentParser.mProCommentResult == null
						|| mProCommentParser.mProCommentResult.data == null) {
					my_comment_list
							.setAdapter(new ProjectNODataListAdapter(activity));
					break;
				}
				my_comment_list.setVisibility(View.VISIBLE);
				// The latest page is kept on its own before it is appended, so the scroll listener
				// sees this page's size and not the total.
				mProCommentLists.clear();
				mProCommentLists
						.addAll(mProCommentParser.mProCommentResult.data.list);
				mProCommentListsall.addAll(mProCommentLists);
				if (mCommentAdapter == null) {
					mCommentAdapter = new MyCommentAdapter(activity,
							mProCommentListsall, inflater);
					my_comment_list.setAdapter(mCommentAdapter);
				} else {
					// After a failed first page or an empty response the ListView holds the
					// no-data adapter, so the comment adapter is attached again before it is
					// notified.
					if (!(my_comment_list.getAdapter() instanceof MyCommentAdapter)) {
						my_comment_list.setAdapter(mCommentAdapter);
					}
					mCommentAdapter.notifyDataSetChanged();
				}
				// The count shown comes from the server's data.size, not from the number of rows
				// loaded.
				titleTextView1
						.setText("(共" + mProCommentParser.mProCommentResult.data.size
								+ "条)");

				break;

			case 1:
				// Request code 10 makes onActivityResult reload the list after a successful login.
				invoke(MyCommentActivity.this, LoginActivity.class, 10);
				LoginUser.clearLoginState(mContext);
				break;

			case 2:
				if (!TextUtils
						.isEmpty(mProCommentParser.mProCommentResult.error)) {
					toast(mProCommentParser.mProCommentResult.error);
				}
				break;
			case 3:
				// Code 1 tells onRefreshLogin to repeat the list request once the login is
				// refreshed.
				refreshLogin(1);
				break;
			}
		}
	}

	@Override
	protected void onRefreshLogin(int code, boolean isRefresh) {
		super.onRefreshLogin(code, isRefresh);
		// Code 1 repeats the list request and code 2 repeats the delete for the id saved in
		// idString. If the refresh failed, the login screen opens with request code 10 for both,
		// so a login afterwards reloads the list.
		if (isRefresh) {
			if (code == 1) {
				connectNet();
			} else if (code == 2) {
				connectNet1(idString);
			}
		} else {
			invoke(MyCommentActivity.this, LoginActivity.class, 10);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10 comes from the list paths and code 11 from the delete path.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			connectNet();
		} else if (requestCode == 11 && resultCode == RESULT_OK) {
			connectNet1(idString);
		}
	}

	/**
	 * 内部类
	 */
	public class MyCommentAdapter extends BaseAdapter {
		Context context;
		List<ProCommentList> list;
		LayoutInflater inflater;

		/**
		 * The constructor also creates the SimapleParser used for deletes and builds the popup.
		 * Both therefore exist only once a first list response has created the adapter, and the
		 * delete is reached only through its rows.
		 */
		public MyCommentAdapter(Context context, List<ProCommentList> list,
				LayoutInflater inflater) {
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

		/**
		 * Returns the position itself, not the comment object.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
			// reuse that tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_homepage_comment, null);
				holder = new ViewHolder();
				holder.tv_name_comment = (TextView) convertView
						.findViewById(R.id.tv_name_comment);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_pro_content = (TextView) convertView
						.findViewById(R.id.tv_pro_content);
				holder.btn_report = (ImageView) convertView
						.findViewById(R.id.btn_report);

				holder.my_comment_delete = (ImageView) convertView
						.findViewById(R.id.my_comment_delete);

				holder.iv_activity_image = (ImageView) convertView
						.findViewById(R.id.iv_project_image);
				holder.wodepl_line = (TextView) convertView
						.findViewById(R.id.wodepl_line);
				holder.wodepl_text = (TextView) convertView
						.findViewById(R.id.wodepl_text);
				holder.wodepl_text1 = (TextView) convertView
						.findViewById(R.id.wodepl_text1);
				holder.btn_report_line = (LinearLayout) convertView
						.findViewById(R.id.btn_report_line);
				holder.rl_pro_rela = (LinearLayout) convertView
						.findViewById(R.id.rl_pro_rela);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ProCommentList mProCommentList = list.get(position);
			final CommentProject mCommentProject = mProCommentList.project;
			System.out.println(mProCommentList.project);
			holder.wodepl_text.setVisibility(View.VISIBLE);
			holder.wodepl_text1.setVisibility(View.VISIBLE);
			// Hides the divider under the last row only.
			if (list.size() - 1 == position) {
				holder.wodepl_line.setVisibility(View.GONE);
			} else {
				holder.wodepl_line.setVisibility(View.VISIBLE);
			}
			// Clears the image when none is given, so a recycled row does not keep the previous
			// row's picture.
			if (mCommentProject != null) {
				if (!TextUtils.isEmpty(mCommentProject.comment_img)) {
					imageLoader.displayImage(mCommentProject.comment_img,
							holder.iv_activity_image, options);
				} else {
					holder.iv_activity_image.setImageBitmap(null);
				}
				holder.tv_pro_content.setText(mCommentProject.comment_title);
			} else {
				holder.tv_pro_content.setText("");
				holder.iv_activity_image.setImageBitmap(null);
			}
			holder.tv_content.setText(mProCommentList.content_txt);
			holder.tv_time.setText(mProCommentList.createtime);
			holder.tv_name_comment.setText(mProCommentList.username);

			holder.rl_pro_rela.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							ProjectContentActivity.class);
					// The detail screen gets the comment's bvalue as the string extra "id".
					intent.putExtra("id", "" + mProCommentList.bvalue);
					startActivity(intent);

				}
			});

			holder.btn_report_line.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// An empty stored login value is treated as not logged in.
					if (ShareperfenceUtil.getLoginM().equals("")) {
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					} else {
						pop.showAtLocation(arg0, Gravity.BOTTOM, 0, 0);
						// The comment id is stored in the activity's index field, which the
						// popup's delete button reads.
						index = mProCommentList._id;
					}
				}
			});
			// The popup buttons are shared by all rows, so each getView replaces their listeners.
			// This is harmless because they read index, not row data.
			jubao.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					connectNet1(index);

				}
			});
			quxiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_name_comment;
			TextView tv_content;
			TextView tv_time;
			TextView tv_pro_content;
			TextView wodepl_line;
			TextView wodepl_text;
			TextView wodepl_text1;
			ImageView my_comment_delete;
			ImageView btn_report;
			LinearLayout btn_report_line;
			ImageView iv_activity_image;
			LinearLayout rl_pro_rela;
		}
	}

	/*****
	 * 弹出框************
	 * 
	 * */


	View view;
	Button jubao;
	Button quxiao;

	private TextView jubo_pop;

	int index = 0;

	PopupWindow pop;

	SimpleData mSimpleData;

	SimapleParser parser;


	/**
	 * Builds the one popup shared by every row; it is called from the adapter's constructor.
	 */
	public void popWindow() {

		view = inflater.inflate(R.layout.comment_pop, null);

		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		// A background drawable lets touches outside the popup dismiss it together with
		// setOutsideTouchable.
		pop.setBackgroundDrawable(new BitmapDrawable());

		// 设置点击事件外可以获取焦点
		pop.setOutsideTouchable(true);

		jubao = (Button) view.findViewById(R.id.jubao);
		// The shared popup layout's first button is relabelled as delete here.
		jubao.setText("删除");
		quxiao = (Button) view.findViewById(R.id.quxiao);
		jubo_pop = (TextView) view.findViewById(R.id.jubo_pop);
		jubo_pop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}

	/**
	 * Keeps the id of the last delete request so onRefreshLogin and onActivityResult can repeat
	 * it.
	 */
	public int idString;

	public void connectNet1(int id) {
		idString = id;
		startProgressDialog();
		// Type 1 makes OnNetFinish send the response to setNetData1.
		MyHttpCallBack mMyHttpCallBack = new MyHttpCallBack(1);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", "" + idString);
		map.put("useCash", "false");
		map.put("m", ShareperfenceUtil.getLoginM());
		DamaiHttpTodayUtil.getCommentDelete(activity, map, parser,
				mMyHttpCallBack);

	}

	public void setNetData1() {
		if (parser.mSimpleResult == null) {
			return;
		}
		mSimpleData = parser.mSimpleResult.data;
		switch (parser.mSimpleResult.errorCode) {

		case 0:
			// On success the count text is cleared and the list reloads from page 1, which clears
			// the collected rows. The popup closes only in this case.
			if (mSimpleData != null && mSimpleData.success) {
				Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
				titleTextView1.setText("");
				pindex = 1;
				connectNet();
				pop.dismiss();
			}
			break;


		case 1:
			// Request code 11 makes onActivityResult repeat the delete for idString after a
			// successful login.
			invoke(activity, LoginActivity.class, 11);
			break;
		case 2:
			if (!TextUtils.isEmpty(parser.mSimpleResult.error)) {
				toast(parser.mSimpleResult.error);
			}
			stopProgressDialog();
			break;
		case 3:
			// Code 2 tells onRefreshLogin to repeat the delete once the login is refreshed.
			refreshLogin(2);
			break;
		}
	};

// 自定义类应该继承Http异步类
	public class MyHttpCallBack extends HttpCallBack {

		/**
		 * 0 marks a list request and 1 a delete request; OnNetFail and OnNetFinish branch on it.
		 */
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
		}

		@Override
		public void OnNetNotModifySuccess(int code, String result) {
			super.OnNetNotModifySuccess(code, result);
		}

		@Override
		public void OnNetFail(int code, String result) {
			super.OnNetFail(code, result);
			// 网络失败处理
			// isChoose stops the finish callback from parsing a missing response. On a failed
			// first page the list shows the no-data adapter.
			isChoose = true;
			// Example: scrolling to page 3 fails, so pindex drops back to 2. The page and total
			// sizes are unchanged, so the next stop at the bottom asks for page 3 again.
			if (type == 0 && pindex == 1) {
				mProCommentListsall.clear();
				my_comment_list.setAdapter(new ProjectNODataListAdapter(activity));
			} else if (type == 0) {
				pindex--;
			}
		}

		@Override
		public void OnNetFinish(int code, String result) {

			super.OnNetFinish(code, result);
			stopProgressDialog();
			// Stops the pull-to-refresh spinner after either kind of request.
			swipe_refresh_widget.setRefreshing(false);
			// isChoose skips parsing only when OnNetFail ran before this call. It is cleared
			// right after, so the next request is handled normally.
			if (type == 0 && !isChoose) {
				setNetData();
			}
			if (type == 1 && !isChoose) {
				setNetData1();
			}
			isChoose = false;
		}
	}

	@Override
	public void onRefresh() {
		// A pull restarts at page 1; setNetData clears the collected rows when that response
		// arrives.
		pindex = 1;
		connectNet();
	}

}
