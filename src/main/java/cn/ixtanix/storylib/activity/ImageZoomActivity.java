/*
 * Full-screen pager that previews PublishActivity's shared image list, starting at the
 * current_img_position extra. Deleting or editing changes that shared list in place. After each
 * change, initViewPager builds a new adapter, jumps to currentPosition and refreshes the "n/total"
 * counter. Tapping a page toggles the top and bottom bars. Deleting goes through an AffirmDialog,
 * and removing the only image clears the list and closes the screen. Editing starts the PGEditSDK
 * editor with a new output path from PictureUtil, and a result with request code 50016 points the
 * current item at that file.
 */
package cn.ixtanix.storylib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.storylib.R;
import cn.ixtanix.storylib.modle.ImageItem;
import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.storylib.util.PictureUtil;
import cn.ixtanix.storylib.view.AffirmDialog;
import cn.ixtanix.storylib.view.photoview.HackyViewPager;
import cn.ixtanix.storylib.view.photoview.PhotoView;
import cn.ixtanix.storylib.view.photoview.PhotoViewAttacher;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import us.pinguo.edit.sdk.PGEditActivity;
import us.pinguo.edit.sdk.base.PGEditSDK;

/**
 * 图片预览
 * 
 * 
 */
public class ImageZoomActivity extends Activity {

	private static final String ISLOCKED_ARG = "isLocked";

	private SamplePagerAdapter adapter;
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Index of the shown page in mDataList; pageChangeListener keeps it in step, and a delete
	 * clamps it.
	 */
	private int currentPosition;
	private TextView mTextImgNum;
	private ViewPager mViewPager;
	/**
	 * Output path of the last edit; set before the editor starts and read when its result arrives.
	 */
	private String mPath = null;
	private DisplayImageOptions options;

	private RelativeLayout mLayoutBottom;
	private RelativeLayout mLayoutTop;
	private RelativeLayout photo_relativeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_zoom);

		mLayoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom);
		// Both bars start hidden, which matches isVsible starting false.
		mLayoutBottom.setVisibility(View.GONE);

		mLayoutTop = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		mLayoutTop.setVisibility(View.GONE);
		
		photo_relativeLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		// ARGB 0x70000000 is black at alpha 0x70, about 44% opacity.
		photo_relativeLayout.setBackgroundColor(0x70000000); 
		
		mTextImgNum = (TextView) findViewById(R.id.tv_imgnum);

		options = ImageViewUtil.getListOptions();
		// 提取数据
		initData();

		RelativeLayout photo_bt_exit = (RelativeLayout) findViewById(R.id.ray_header_left);
		photo_bt_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		RelativeLayout photo_r_del = (RelativeLayout) findViewById(R.id.photo_r_del);
		Button photo_btn_del = (Button) findViewById(R.id.photo_btn_del);
		photo_r_del.setOnClickListener(deleteOnclick);
		photo_btn_del.setOnClickListener(deleteOnclick);

		Button btn_edit = (Button) findViewById(R.id.btn_edit_img);
		btn_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The current page's file is the editor input and a new file from PictureUtil is
				// the output, so the source file is not the output target.
				String path = mDataList.get(currentPosition).sourcePath;

				File vFile = PictureUtil.getTFilePath();
				mPath = vFile.getPath();
				// onActivityResult treats request code 50016 as a finished edit.
				PGEditSDK.instance().startEdit(ImageZoomActivity.this, PGEditActivity.class, path, mPath);
			}
		});

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(pageChangeListener);
		initViewPager();
	}

	private View.OnClickListener deleteOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDeleteDialog();
		}
	};

	private void showDeleteDialog() {
		AffirmDialog dialog = new AffirmDialog(this, R.style.story_custom_dialog_style, "确认要删除图片吗？");
		dialog.setOnDialogClickListener(new AffirmDialog.OnDialogClickListener() {

			@Override
			public void onConfirm() {
				// Deleting the only image clears the shared list and closes the screen instead of
				// leaving an empty pager.
				if (mDataList.size() == 1) {
					removeImgs();
					finish();
				} else {
					removeImg(currentPosition);
					// Clamp after removing the last page, e.g. three images at position 2 leave
					// size 2, so position becomes 1.
					if (currentPosition >= mDataList.size()) {
						currentPosition = mDataList.size() - 1;
					}
					// The old pages are dropped and a new adapter built so the pager redraws from
					// the shortened list.
					mViewPager.removeAllViews();
					initViewPager();
				}
			}

			@Override
			public void onCancle() {

			}
		});
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	/**
	 * Whether the top and bottom bars are shown; each page tap flips it.
	 */
	private boolean isVsible = false;

	private void initData() {
		currentPosition = getIntent().getIntExtra("current_img_position", 0);
		// 接收的图片集合
		mDataList = PublishActivity.mDataList;
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();

	// 处理图片滑动查看
	public class SamplePagerAdapter extends PagerAdapter {

		/**
		 * Holds the activity's list by reference, so it reflects changes made through removeImg or
		 * an edit.
		 */
		private List<ImageItem> mDataList = new ArrayList<ImageItem>();

		public SamplePagerAdapter(List<ImageItem> dataList) {
			mDataList = dataList;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setBackgroundColor(android.graphics.Color.BLACK);
			String uri = mDataList.get(position).sourcePath;
			if (!("http://".equals(uri.substring(0, 7)))) {
				uri = "file:/" + uri;
			}
			imageLoader.displayImage(uri, photoView, options);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			// 单击图片 显示/隐藏 顶部和底部功能栏
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				// Shows or hides both bars together and flips the flag, so they stay in step.
				public void onViewTap(View view, float x, float y) {
					if (isVsible) {
						mLayoutBottom.setVisibility(View.GONE);
						mLayoutTop.setVisibility(View.GONE);
						isVsible = false;
					} else {
						mLayoutBottom.setVisibility(View.VISIBLE);
						mLayoutTop.setVisibility(View.VISIBLE);
						isVsible = true;
					}

				}
			});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	private void removeImgs() {
		mDataList.clear();
	}

	private void removeImg(int location) {
		// Removes only when location is below the size, e.g. location 2 needs at least three
		// items.
		if ((location + 1) <= mDataList.size()) {
			mDataList.remove(location);
		}
	}

	// 更新图片数量
	private void updateImgNum() {
		// Shows a 1-based position, e.g. index 0 of 4 gives "1/4"; with one image it is "1/1".
		if (mDataList.size() > 1) {
			mTextImgNum.setText((currentPosition + 1) + "/" + mDataList.size());
		} else {
			mTextImgNum.setText("1" + "/" + mDataList.size());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 50016: { // 图片编辑完成
				// Both the full and thumbnail paths of the current item now name the edited file,
				// then the pager is rebuilt to show it.
				mDataList.get(currentPosition).sourcePath = mPath;
				mDataList.get(currentPosition).thumbnailPath = mPath;
				mViewPager.removeAllViews();
				initViewPager();
				break;
			}

			default:
				break;
			}
		}
	}

	private void initViewPager() {
		// A fresh adapter each time; setCurrentItem then jumps to currentPosition and the counter
		// is refreshed.
		adapter = new SamplePagerAdapter(mDataList);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(currentPosition);
		updateImgNum();
	}

	private boolean isViewPagerActive() {
		// Only a HackyViewPager has a lock state to save.
		return (mViewPager != null && mViewPager instanceof HackyViewPager);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (isViewPagerActive()) {
			outState.putBoolean(ISLOCKED_ARG,
					((HackyViewPager) mViewPager).isLocked());
		}
		super.onSaveInstanceState(outState);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the delete, edit and counter logic pointed at the page the user swiped to.
			currentPosition = arg0;
			updateImgNum();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
}
