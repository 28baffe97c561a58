/*
 * Shows a list of followed items handed in by the launching screen and lets the user unfollow
 * them. The intent's id picks the title, and only ids 0 to 2 allow deleting. Each row is a
 * SlideView; tapping its revealed delete area stores the row index in ft and calls connectNet. The
 * request's callback runs setNetData, which removes row ft on success or sends the user to log in
 * or refresh the login, after which connectNet runs again with the same ft. A tap with little
 * horizontal movement opens the item's page instead.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.AttentionData;
import cn.ixtanix.tdplay.model.HomePageDoAttention;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.ListViewCompat;
import cn.ixtanix.tdplay.view.SlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我关注的主办   明星   场馆列表
 */
public class AttentListActivity extends BaseActivity implements BaseWay,
		SlideView.OnSlideListener {

	private ImageView attent_back;
	private LinearLayout attent_back_line;
	private TextView attent_title;

	private ListViewCompat attent_list;

	private BaseActivity activity;
	private List<AttentionData> list;
	private int id = 0;

	private MyAdapter adapter;

	/**
	 * Index of the row being unfollowed. The delete click sets it, and connectNet and setNetData
	 * read it, so a resend after login acts on the same row.
	 */
	private int ft = 0;

	/**
	 * Horizontal touch positions at press and release; y holds the release x, not a vertical
	 * coordinate.
	 */
	private float x;
	private float y;
	/**
	 * True when the last gesture was a tap. The item click listener checks it, so a swipe that
	 * opens a row does not also open the page.
	 */
	private Boolean isDown = false;
	private CommonParser<HomePageDoAttention> mAttentionParser;

	/**
	 * Row currently slid open, kept so that opening another row closes it first.
	 */
	private SlideView mLastSlideViewWithStatusOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attent_list_activity);
		// Replaces the list options set in BaseActivity.onCreate; the rows themselves draw with
		// optionsRound.
		options = ImageViewUtil.getRoundOptions();
		findView();
		getBaseData();
		init();
		setListener();
	}

	@Override
	public void dealHeaderClick(int type) {

	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {

	}

	@Override
	public void findView() {
		attent_back = (ImageView) findViewById(R.id.attent_back);
		attent_back_line = (LinearLayout) findViewById(R.id.attent_back_line);
		attent_title = (TextView) findViewById(R.id.attent_title);

		attent_list = (ListViewCompat) findViewById(R.id.attent_list);
	}

	@Override
	public void getBaseData() {
		activity = this;
		list = new ArrayList<AttentionData>();
		// Replaces the empty list with the list extra; if that extra is absent the list becomes
		// null, which getCount turns into zero rows.
		list = (List<AttentionData>) getIntent().getSerializableExtra("list");
		id = getIntent().getIntExtra("id", 0);
		adapter = new MyAdapter();
		attent_list.setAdapter(adapter);
		mAttentionParser = new CommonParser<HomePageDoAttention>(
				HomePageDoAttention.class);
	}

	@Override
	public void init() {

		// Titles 0 to 2 are the user's own lists and 10 to 12 the same kinds for another user; any
		// other id keeps the layout's title.
		if (id == 0) {
			attent_title.setText("我关注的主办");

		}
		if (id == 1) {
			attent_title.setText("我关注的明星");

		}
		if (id == 2) {
			attent_title.setText("我关注的场馆");

		}
		if (id == 10) {
			attent_title.setText("TA关注的主办");

		}
		if (id == 11) {
			attent_title.setText("TA关注的明星");

		}
		if (id == 12) {
			attent_title.setText("TA关注的场馆");

		}

		attent_list.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		attent_back_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Only records where a gesture starts and ends, so the click listener can tell a tap from
		// a sideways swipe.
		attent_list.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float startx = event.getX();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					x = startx;
					break;
				}
				case MotionEvent.ACTION_UP: {
					y = startx;
					// A difference under 50 either way counts as a tap: pressing at 100 and
					// releasing at 130 gives -30 and allows the click, while releasing at 200
					// gives -100 and blocks it.
					if ((x - y) > -50 && (x - y) < 50) {
						isDown = true;
					} else {
						isDown = false;
					}
					break;
				}
				}
				// Returning false leaves the touch to the list, so scrolling, item clicks and
				// sliding still work.
				return false;
			}
		});
		attent_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (isDown) {
					Intent intent = new Intent(activity, StarPageActivity.class);
					intent.putExtra("id", list.get(position).id);
					// Each kind maps to one page type for both the own and the other-user id, e.g.
					// 1 or 11 gives 101.
					if (id == 0 || id == 10) {
						intent.putExtra("flag_page_type", 103);
					}
					if (id == 2 || id == 12) {
						intent.putExtra("flag_page_type", 102);
					}
					if (id == 1 || id == 11) {
						intent.putExtra("flag_page_type", 101);
					}
					startActivityForResult(intent, 11);

				}
			}
		});
	}

	@Override
	public void connectNet() {
		startProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", ShareperfenceUtil.getLoginM());
		// The follow type is id plus one, so id 0 sends "1" and id 2 sends "3".
		map.put("ft", id + 1 + "");
		map.put("id", list.get(ft).id + "");
		map.put("useCash", "false");
		// The reply arrives in MyHttpCallBack with type 0, which hides the dialog and then calls
		// setNetData.
		DMHttpConnection.getData(this,
				"https://api.shop.example/follow/unfollow.json", map,
				mAttentionParser, new MyHttpCallBack(0));

	}

	@Override
	public void setNetData() {
		if (mAttentionParser.t != null) {
			switch (mAttentionParser.t.errorCode) {
			case 0:
				// Removes the row by the stored index, and the adapter then redraws the remaining
				// rows.
				list.remove(ft);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				invoke(activity, LoginActivity.class, 10);
				LoginUser.clearLoginState(mContext);
				break;
			case 2:
				if (!TextUtils.isEmpty(mAttentionParser.t.error))
					toast(mAttentionParser.t.error);
				stopProgressDialog();
				break;
			case 3:
				// Code 1 sends the refresh result to onRefreshLogin below, which resends the
				// unfollow when the login was renewed.
				refreshLogin(1);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onRefreshLogin(int code, boolean isRefresh) {
		super.onRefreshLogin(code, isRefresh);
		if (isRefresh) {
			if (code == 1) {
				connectNet();
			}
		} else {
			// Request 10 makes onActivityResult resend the unfollow when the login succeeds.
			invoke(activity, LoginActivity.class, 10);
		}
	}

	// /////////////////////////////内部类
	// ///////////////////////////////////////////////////////

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list, from a missing extra, shows as an empty list rather than failing.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup arg2) {
			ViewHolder holder = null;
			SlideView slideView = (SlideView) convertView;
			// Each call builds a fresh row wrapped in a new SlideView rather than reusing
			// convertView, so every row starts from the layout.
			View itemView = LayoutInflater.from(activity).inflate(
					R.layout.attent_list_item, null);

			slideView = new SlideView(AttentListActivity.this);
			slideView.setContentView(itemView);

			holder = new ViewHolder();
			holder.attent_pic = (ImageView) slideView
					.findViewById(R.id.attent_pic);
			// 标题
			holder.attent_item_title = (TextView) slideView
					.findViewById(R.id.attent_item_title);
			// 活动数
			holder.attent_a_num = (TextView) slideView
					.findViewById(R.id.attent_a_num);
			// 粉丝数
			holder.attent_b_num = (TextView) slideView
					.findViewById(R.id.attent_b_num);
			holder.deleteHolder = (ViewGroup) slideView
					.findViewById(R.id.holder);

			slideView.setOnSlideListener(AttentListActivity.this);
			slideView.setTag(holder);

			AttentionData mAttentionData = list.get(position);
			// Keeps the row's SlideView on its data item; shrink makes a freshly built row appear
			// closed.
			mAttentionData.slideView = slideView;
			mAttentionData.slideView.shrink();
			// An empty avatar skips loading and leaves the layout's image.
			if (!mAttentionData.avatar.equals("")) {
				imageLoader.displayImage(mAttentionData.avatar,
						holder.attent_pic, optionsRound);
			}
			holder.attent_item_title.setText(mAttentionData.name);
			holder.attent_a_num.setText(mAttentionData.commcount + "个活动进行中");
			holder.attent_b_num.setText("粉丝：" + mAttentionData.fanscount);
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is captured when the row is built; after a removal the list redraws
					// and rows get their new indexes.
					ft = position;
					// Only the user's own lists can unfollow; for ids 10 to 12 the click only
					// records ft.
					if (id == 0 || id == 1 || id == 2) {
						connectNet();
					}

				}
			});
			return slideView;
		}

		class ViewHolder {
			ImageView attent_pic;
			TextView attent_item_title;
			TextView attent_a_num;
			TextView attent_b_num;
			public ViewGroup deleteHolder;
		}

	}

	class MyHttpCallBack extends HttpCallBack {
		/**
		 * 0 marks the unfollow request; with any other value the callback only hides the dialog.
		 */
		int type = 1;

		MyHttpCallBack(int type) {
			this.type = type;
		}

		@Override
		public void HttpCallBack() {
			super.HttpCallBack();
		}

		@Override
		public void OnNetFinish(int netId, String result) {
			super.OnNetFinish(netId, result);
			// The dialog is hidden before setNetData, so a case that starts a new request, such as
			// the login refresh, can show it again.
			stopProgressDialog();
			if (type == 0) {
				setNetData();
			}
		}

		@Override
		public void OnNetNewDataSuccess(int netId, String result) {
			super.OnNetNewDataSuccess(netId, result);
		}

		@Override
		public void OnNetFail(int netid, String result) {
			super.OnNetFail(netid, result);
		}

	}

	@Override
	public void onSlide(View view, int status) {
		// Sliding a different row closes the one that was open before, so at most one stays open.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 2 表示已滑开
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10:
			// Runs the unfollow again with the stored ft after a login started for request 10.
			if (resultCode == RESULT_OK)
				connectNet();
			break;

		default:
			break;
		}
	}
}
