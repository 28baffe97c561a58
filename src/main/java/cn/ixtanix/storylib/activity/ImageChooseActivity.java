/*
 * Shows the images of one album in a grid and lets the user pick up to availableSize of them.
 * onCreate reads the image list, album name and limit from the Intent, then builds the grid
 * adapter around the same selectedImgs map this activity reads when Finish is pressed. Finish
 * turns the selected items into JSON and either returns them as a result or opens PublishActivity.
 * A broadcast with the refresh_checked action keeps the Finish label's count current; it is
 * registered in onCreate and unregistered in onDestroy.
 */
package cn.ixtanix.storylib.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtanix.storylib.R;
import cn.ixtanix.storylib.adapter.ImageGridAdapter;
import cn.ixtanix.storylib.modle.ImageItem;
import cn.ixtanix.storylib.util.GsonUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册详情页
 * 
 * 
 */
public class ImageChooseActivity extends Activity implements
		android.view.View.OnClickListener {

	private GridView mGridView;
	private RelativeLayout mBack;
	private TextView mTextTile;
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private String mBucketName;
	private ImageGridAdapter mAdapter;
	/**
	 * Shared with ImageGridAdapter; only its values are sent on Finish, so they come out in
	 * HashMap iteration order, not in the order they were picked.
	 */
	private HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>();
	private LinearLayout mCancle;
	private TextView mCancleText;
	private Button mFinishBtn;
	/**
	 * Upper bound shown in the Finish label; 9 when the Intent has no can_add_image_size extra.
	 */
	private int availableSize;
	private IntentFilter tcIntentFilter = new IntentFilter();
	private final BroadcastReceiver mReceiver = new RefreshReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_choose);

		// Unchecked cast of the serializable extra. A missing extra becomes an empty list, so the
		// adapter and the tap handler never see null.
		mDataList = (List<ImageItem>) this.getIntent().getSerializableExtra(
				"image_list");
		if (mDataList == null) {
			mDataList = new ArrayList<ImageItem>();
		}

		mBucketName = this.getIntent().getStringExtra("buck_name");
		if (TextUtils.isEmpty(mBucketName)) {
			mBucketName = "请选择";
		}

		availableSize = this.getIntent().getIntExtra("can_add_image_size", 9);

		initView();
		initListener();
		registerTCReceiver();
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gridview);
		// A selector of color 0 is fully transparent, which hides the grid's default press
		// highlight.
		mGridView.setSelector(new ColorDrawable(0));
		mAdapter = new ImageGridAdapter(this, mDataList, selectedImgs,
				availableSize);
		mGridView.setAdapter(mAdapter);

		mFinishBtn = (Button) findViewById(R.id.finish_btn);
		mTextTile = (TextView) findViewById(R.id.tv_title_text);
		mCancle = (LinearLayout) findViewById(R.id.btn_title_exit);
		mCancleText = (TextView) findViewById(R.id.tv_header_title);
		mCancleText.setText("取消");
		mBack = (RelativeLayout) findViewById(R.id.ray_header_left);

		// Initial label, e.g. "完成(0/9)" with nothing selected and the default limit;
		// RefreshReceiver sets it afterwards.
		mFinishBtn.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");
		mAdapter.notifyDataSetChanged();

		mCancle.setOnClickListener(this);
		mBack.setOnClickListener(this);

		mTextTile.setText(mBucketName);
	}

	@Override
	public void onClick(View v) {
		// Cancel returns RESULT_CANCELED; back returns RESULT_OK with is_back_backet true and no
		// image list; Finish sends the selection.
		if (v.getId() == R.id.btn_title_exit) {
			canclePhotoAlbum();
		} else if (v.getId() == R.id.ray_header_left) { // 标题栏返回操作
			Intent intent = new Intent();
			intent.putExtra("is_back_backet", true);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
		} else if (v.getId() == R.id.finish_btn) { // 点击完成按钮操作
			Intent intent = new Intent();

			// The selected items become one JSON array, e.g. two picks give a two-element array
			// under image_list.
			String prefStr = GsonUtil.gson().toJson(
					new ArrayList<ImageItem>(selectedImgs.values()));

			intent.putExtra("image_list", prefStr);
			intent.putExtra("is_back_backet", false);

			// is_result chooses between handing the list back to the caller and opening
			// PublishActivity from here.
			boolean isResult = this.getIntent().getBooleanExtra("is_result",
					false);
			if (isResult) {
				this.setResult(Activity.RESULT_OK, intent);
				this.finish();
			} else {
				intent.setClass(this, PublishActivity.class);
				this.startActivity(intent);

				// After PublishActivity starts, this screen still finishes with RESULT_CANCELED,
				// so its caller gets no image list in this branch.
				canclePhotoAlbum();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerTCReceiver in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void canclePhotoAlbum() {
		this.setResult(Activity.RESULT_CANCELED);
		this.finish();
	}

	private void initListener() {
		
		mFinishBtn.setOnClickListener(this);


		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Rebuilt on every tap in mDataList order, so the tapped grid position indexes the
				// same image in hostlist.
				List<String> hostlist = new ArrayList<String>();
				if (mDataList != null) {
					for (int i = 0; i < mDataList.size(); i++) {
						hostlist.add(mDataList.get(i).sourcePath);
					}
				}

				File file = new File(hostlist.get(position));
				// A path whose file no longer exists only shows a toast. Otherwise the full path
				// list and the tapped index go to ViewPagerActivity.
				if (!file.exists()) {
					Toast.makeText(ImageChooseActivity.this, "此图片已被删除，请选择其他图片！", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(ImageChooseActivity.this, ViewPagerActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("hostlist", (Serializable) hostlist);
					mBundle.putInt("position", position);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});

	}

	private void registerTCReceiver() {
		// The action is added only while the filter is empty, so a repeated call would not add it
		// twice.
		if (tcIntentFilter.countActions() == 0) {
			tcIntentFilter.addAction("com.damai.storylib.refresh_checked");
		}
		registerReceiver(mReceiver, tcIntentFilter);
	}
	
	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing checked_num extra counts as 0 and resets the label.
			int checkNum = intent.getIntExtra("checked_num", 0);
			mFinishBtn.setText("完成(" + checkNum + "/" + availableSize + ")");
		}
	}

	
}
