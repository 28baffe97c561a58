/*
 * Lets the user compose a story from up to nine images and a text comment, then uploads it.
 * onCreate resets the shared static image list and the global upload flag, builds the views, then
 * calls initData with the request code from the launching intent; later results from
 * onActivityResult re-enter initData. Album results arrive as a JSON list of ImageItem whose paths
 * are rewritten through PictureUtil.getSmallBitmapPath and appended. Photo results are handed,
 * after a delayed handler message, to the PGEditSDK editor, whose result is appended in
 * onActivityResult. The send button packs the paths and comment into a StoryEntity for
 * UploadTools, and the outcome returns through callbackCreatStory.
 */
package cn.ixtanix.storylib.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtanix.storylib.MyConstants;
import cn.ixtanix.storylib.R;
import cn.ixtanix.storylib.adapter.ImagePublishAdapter;
import cn.ixtanix.storylib.inter.ImagePathInterface;
import cn.ixtanix.storylib.inter.PublishInterface;
import cn.ixtanix.storylib.modle.ImageItem;
import cn.ixtanix.storylib.modle.StoryEntity;
import cn.ixtanix.storylib.tools.UploadTools;
import cn.ixtanix.storylib.util.CustomConstants;
import cn.ixtanix.storylib.util.GsonUtil;
import cn.ixtanix.storylib.util.PictureUtil;
import cn.ixtanix.storylib.view.AffirmDialog;
import cn.ixtanix.storylib.view.ShowCustomDialog;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import us.pinguo.edit.sdk.PGEditActivity;
import us.pinguo.edit.sdk.base.PGEditSDK;

public class PublishActivity extends Activity implements PublishInterface {
	private ImagePublishAdapter mAdapter;
	private GridView mGridView;
	public static final String CALLBACK_KEY = "callback";
	/**
	 * Static, so it outlives a single instance; the grid adapter keeps this same list by
	 * reference, so every change here must be followed by notifyDataSetChanged before the grid
	 * shows it.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private String mJson = null;
	private EditText mEtStory = null;
	private LinearLayout mBtnSend;
	private RelativeLayout mBtnBack;
	private TextView sendTv;
	private TextView mTitleText;
	private ImagePathInterface mCallback;
	private StoryEntity storyEntity = null;
	private static final String PIC_URL = "|";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The send listener refuses to upload while this global flag is false; this class only
		// ever sets it to true, here.
		CustomConstants.isFinishUpload = true;
		// Cleared before initView hands the list to the adapter, so images from an earlier session
		// never appear in the new grid.
		mDataList.clear();
		setContentView(R.layout.act_publish);
		// This global callback may be null; clearData checks it before calling exitStory.
		mCallback = CustomConstants.interfaces;
		mUpload = new UploadTools(mCallback);
		initView();
		// Falls back to REQUEST_ALBUM when the launching intent has no code, so initData then
		// reads "image_list" from that intent.
		int requestCode = getIntent().getIntExtra("requestCode",
				MyConstants.REQUEST_ALBUM);
		String phothPath = CustomConstants.photoPath;
		// Passing null data makes initData read the launching intent rather than a result intent.
		// initView must already have run, because initData calls mAdapter.notifyDataSetChanged.
		initData(null, requestCode, phothPath);
		System.out.println("PublishActivity+++onCreate+++++++++++++++");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData(Intent data, int requestCode, String phothPath) {
		switch (requestCode) {
		case MyConstants.REQUEST_ALBUM:
			if (data != null) {
				mJson = data.getStringExtra("image_list");
			} else {
				mJson = getIntent().getStringExtra(
						"image_list");
			}
			// A null or empty JSON string skips both parsing and the refresh.
			if (!"".equals(mJson) && mJson != null) {
				List<ImageItem> incomingDataList = GsonUtil.gson().fromJson(
						mJson, new TypeToken<List<ImageItem>>() {
						}.getType());
				if (incomingDataList != null) {
					for (int i = 0; i < incomingDataList.size(); i++) {
						// Both paths are replaced with the path returned for the source, so the
						// later upload sends that file rather than the original.
						String path = PictureUtil.getSmallBitmapPath(
								(incomingDataList.get(i).sourcePath), false);
						incomingDataList.get(i).thumbnailPath = path;
						incomingDataList.get(i).sourcePath = path;
					}

					mDataList.addAll(incomingDataList);
				}
				// Runs even when parsing yields null, which leaves the list unchanged.
				mAdapter.notifyDataSetChanged();
			}

			break;
		case MyConstants.REQUEST_TAKE_PHOTO:
			// With nine images already present, the photo is ignored.
			if (mDataList.size() < 9) {
				// Prefers the path passed in (CustomConstants.photoPath at creation, mPhothPath
				// from results) and then mPhothPath. If both are empty, imagePath keeps its
				// earlier value, which starts as the PictureUtil.getTFilePath path.
				if (!TextUtils.isEmpty(phothPath)) {// 拍照或者小图片路径
					imagePath = PictureUtil.getSmallBitmapPath(phothPath, false);
				} else if (!TextUtils.isEmpty(mPhothPath)) {
					imagePath = PictureUtil.getSmallBitmapPath(mPhothPath,
							false);
				}
				String packgeName = this.getPackageName();
				System.out.println("packgeName===:" + packgeName);
				if (!TextUtils.isEmpty(imagePath)) {
					// The handler ignores the message's what value; after 1000 ms it starts the
					// editor on imagePath.
					handler.sendEmptyMessageDelayed(1, 1000);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws from the shared static list on every return to the screen.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Used both when the user confirms cancelling and after a successful upload.
	 */
	private void clearData() {
		mDataList.clear();
		if (mCallback != null) {
			mCallback.exitStory();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void initView() {
		mTitleText = (TextView) findViewById(R.id.tv_title_text);
		mTitleText.setText("");
		mEtStory = (EditText) findViewById(R.id.et_story);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Matches the trailing add cell from ImagePublishAdapter. With nine images the
				// grid has nine cells (positions 0–8), so this never matches and no new photo can
				// be started.
				if (position == getDataSize()) {// add photo
					File vFile = PictureUtil.getVFilePath();
					// Kept so that onActivityResult can pass the camera target to initData.
					mPhothPath = vFile.getPath();
					ShowCustomDialog.showPhotoDialog(PublishActivity.this,
							getAvailableSize(), mPhothPath, true);
				} else {
					Intent intent = new Intent(PublishActivity.this,
							ImageZoomActivity.class);
					// The list behind mDataList is an ArrayList, so the cast succeeds.
					intent.putExtra("image_list",
							(Serializable) mDataList);
					intent.putExtra("current_img_position",
							position);
					startActivity(intent);
				}
			}
		});
		mBtnBack = (RelativeLayout) findViewById(R.id.ray_header_left);
		sendTv = (TextView) findViewById(R.id.tv_header_title);
		sendTv.setText("发布");
		mBtnSend = (LinearLayout) findViewById(R.id.btn_title);
		mBtnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!CustomConstants.isFinishUpload){
					Toast.makeText(PublishActivity.this, "正在发布中，请稍后！", Toast.LENGTH_SHORT).show();
				}else{
					List<String> listPaths = new ArrayList<String>();
					// At least one image is required; the comment may be empty.
					if (mDataList != null && mDataList.size() > 0) {
						for (int i = 0; i < mDataList.size(); i++) {
							listPaths.add(mDataList.get(i).sourcePath);
						}
						// Disabled until callbackCreatStory either finishes the screen or
						// re-enables it, so a second tap cannot start another upload.
						mBtnSend.setClickable(false);
						mBtnSend.setEnabled(false);
						sendTv.setTextColor(getResources().getColor(R.color.bg_gray));
						storyEntity = new StoryEntity();
						storyEntity.imagePaths = listPaths;
						storyEntity.comment = mEtStory.getText().toString();
						storyEntity.type = 2;
						mUpload.uploadStory(storyEntity, PublishActivity.this,
						PublishActivity.this);
					} else {
						Toast.makeText(PublishActivity.this, "必须上传图片才能发布故事！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showExitDialog();
			}
		});
	}
/**
 * Created on the UI thread, so its messages run there. Starts the editor only if more than 2000 ms
 * have passed since the last start; times begins at 0, so the first message always passes.
 * imagePath is both input and output, so the edited image overwrites the same file.
 */
Handler handler =new Handler(){
	public void handleMessage(android.os.Message msg) {
	super.handleMessage(msg);
	long sysTime = System.currentTimeMillis();
	if ((sysTime - times) > 2000) {
	times = sysTime;
	System.out.println("handler+++++++++");
	PGEditSDK.instance().startEdit(PublishActivity.this, PGEditActivity.class, imagePath, imagePath);
	}
};
};
long times = 0;
String cashFileName = "";
	private int getDataSize() {
		return (mDataList == null) ? 0 : mDataList.size();
	}

	private int getAvailableSize() {
		// Clamped at zero. For example, four images leave 5 slots and nine leave 0.
		int availSize = 9 - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	/**
	 * Only confirming clears and finishes. The cancel button and dismissing the dialog both leave
	 * the screen and the list unchanged.
	 */
	private void showExitDialog() {
		AffirmDialog dialog = new AffirmDialog(this,
				R.style.story_custom_dialog_style, ("确认取消发布这条消息吗？"));
		dialog.setOnDialogClickListener(new AffirmDialog.OnDialogClickListener() {

			public void onConfirm() {
				clearData();
				finish();
			}

			@Override
			public void onCancle() {
			}
		});
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {

			}
		});
	}

	public String getString(String text) {
		String path = null;
		if (text == null) {
			path = "";
		} else {
			for (int i = text.length() - 1; i > 0; i--) {
				text.charAt(i);
			}
		}
		return path;
	}

	private static UploadTools mUpload = null;
	/**
	 * Camera target path chosen when the add cell is tapped.
	 */
	private String mPhothPath = "";
	/**
	 * Set when the instance is constructed and overwritten by initData on the photo path; the
	 * handler and the 50016 branch both read it.
	 */
	private String imagePath = PictureUtil.getTFilePath().getPath();

	/** 输出结果 **/

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result re-enters initData under the same request code. For 50016 this reaches the
		// default branch and does nothing there.
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("aa", "resultCode---" + resultCode + "");
		System.out.println("onActivityResult+++++++++++++++");
		if (RESULT_OK == resultCode) {
			mJson = null;
			initData(data, requestCode, mPhothPath);
		}
		// This branch adds a new item at imagePath whatever the result code, using the current
		// time in milliseconds as its id.
		if (requestCode == 50016) {
			/** 得到编辑后图片的地址 **/

			ImageItem item = new ImageItem();
			item.imageId = System.currentTimeMillis() + "";

			if (resultCode == RESULT_OK) {
				/** 得到缩略图 **/
				Bitmap b = PGEditSDK.instance().handleEditResult(data)
						.getThumbNail();
				b.recycle();

			}

			item.sourcePath = imagePath;
			mDataList.add(item);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onBackPressed() {
		// Back goes through the same confirmation as the header back button instead of finishing
		// at once.
		showExitDialog();
	}

	@Override
	public void callbackCreatStory(boolean isSucceed, String resultStr) {
		if(resultStr != null){
			Toast.makeText(this, resultStr, 1).show();
		}
		if (isSucceed) {
			clearData();
			finish();
		}else{
			mBtnSend.setClickable(true);
			mBtnSend.setEnabled(true);
			sendTv.setTextColor(getResources().getColor(R.color.red_btn));
		}
	}
}
