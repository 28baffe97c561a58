/*
 * Lists the device's images grouped by folder name, newest first, and opens ImageChooseActivity
 * for the tapped folder. onCreate fills mDataList once through loadBuckets before the adapter is
 * attached, and the list rows, the adapter and the click handler all index that same list by
 * position. The image limit and is_result extras pass through unchanged. Whatever the folder page
 * returns is handed on to this page's caller, except an explicit back from that page, which keeps
 * this list open.
 */
package cn.ixtanix.storylib.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.storylib.R;
import cn.ixtanix.storylib.modle.ImageBucket;
import cn.ixtanix.storylib.modle.ImageItem;
import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.storylib.util.IntentConstants;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册列表：按相册分组显示手机图片，点击进入 ImageChooseActivity
 */
public class ImageBucketChooseActivity extends Activity {

	/**
	 * Request code for the folder page; onActivityResult ignores any other code.
	 */
	private static final int REQUEST_CHOOSE = 0x104;
	private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_bucket_choose);
		options = ImageViewUtil.getListOptions();
		// Must run before the adapter is attached, because the adapter reads mDataList by position
		// and nothing refreshes it later.
		loadBuckets();

		((TextView) findViewById(R.id.tv_title_text)).setText("相册");
		RelativeLayout back = (RelativeLayout) findViewById(R.id.ray_header_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new BucketAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageBucket bucket = mDataList.get(position);
				Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
				// The folder's full image list travels inside the intent, cast to Serializable so
				// putExtra accepts it.
				intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, (Serializable) bucket.imageList);
				intent.putExtra(IntentConstants.EXTRA_BUCKET_NAME, bucket.bucketName);
				// Forwards the caller's remaining image allowance, or 9 when the caller sent none.
				intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE,
						getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, 9));
				intent.putExtra("is_result", getIntent().getBooleanExtra("is_result", false));
				startActivityForResult(intent, REQUEST_CHOOSE);
			}
		});
	}

	/** 从媒体库读取图片，按相册分组 */
	private void loadBuckets() {
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// Without a cursor, mDataList stays empty and the list shows no rows.
		if (cursor == null) {
			return;
		}
		// Keyed by display name, so folders that share a name merge into one bucket. Insertion
		// order keeps buckets ordered by their newest image; a photo just taken puts its folder
		// first.
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(0);
			item.sourcePath = cursor.getString(1);
			// The original file also serves as the thumbnail; no separate thumbnail is looked up.
			item.thumbnailPath = item.sourcePath;
			String name = cursor.getString(2);
			ImageBucket bucket = buckets.get(name);
			// A bucket is created only together with its first item, so every imageList is
			// non-empty and count always equals its size.
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = name;
				bucket.imageList = new ArrayList<ImageItem>();
				buckets.put(name, bucket);
			}
			bucket.imageList.add(item);
			bucket.count++;
		}
		cursor.close();
		mDataList.addAll(buckets.values());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CHOOSE) {
			return;
		}
		// 相册详情页返回键回到本页；完成则把选择结果交给调用者
		if (resultCode == Activity.RESULT_OK && data != null
				&& data.getBooleanExtra(IntentConstants.IS_BACK_BACKET, false)) {
			return;
		}
		// Every other outcome, including cancel and a null intent, is forwarded as is, and this
		// page closes too.
		setResult(resultCode, data);
		finish();
	}

	private class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows; every field is rewritten below, so nothing from the previous
			// position remains.
			if (convertView == null) {
				convertView = View.inflate(ImageBucketChooseActivity.this,
						R.layout.act_item_image_bucket, null);
			}
			ImageBucket bucket = mDataList.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.count)).setText(bucket.count + "张");
			ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).thumbnailPath,
					(ImageView) convertView.findViewById(R.id.image), options);
			return convertView;
		}
	}
}
