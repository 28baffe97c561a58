/*
 * Shows a dialog for choosing a photo source, then launches either the camera or
 * ImageBucketChooseActivity for a result on the given context, which must be an Activity. The
 * activity is kept in a static field so dealPhoto and takePhoto can start activities and show
 * toasts. Results arrive in that activity under REQUEST_TAKE_PHOTO or REQUEST_ALBUM.
 */
package cn.ixtanix.storylib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import cn.ixtanix.storylib.MyConstants;
import cn.ixtanix.storylib.R;
import cn.ixtanix.storylib.activity.ImageBucketChooseActivity;
import cn.ixtanix.storylib.util.IntentConstants;

import java.io.File;

public class ShowCustomDialog {

	private static Activity mActivity;

	public static void showPhotoDialog(final Context context, final int availableSize, final String path,
			final boolean isResult) {
		// The cast throws ClassCastException if context is not an Activity, and each call replaces
		// the stored activity.
		mActivity = (Activity) context;
		CustomDialog dialog = new CustomDialog(context, R.style.story_custom_dialog_style);
		dialog.setOnDialogClickListener(new CustomDialog.OnDialogClickListener() {
			@Override
			public void onPhoto() {
				dealPhoto(path);
			}

			@SuppressLint("NewApi")
			@Override
			public void onAlbum() {
				Intent intent = new Intent(context, ImageBucketChooseActivity.class);
				intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, availableSize);
				intent.putExtra("is_result", isResult);
				mActivity.startActivityForResult(intent, MyConstants.REQUEST_ALBUM);
			}

			@Override
			public void onDismiss() {
			}
		});
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	// 处理拍照
	private static void dealPhoto(String path) {
		// A null or empty path shows a failure toast instead of opening the camera.
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			takePhoto(file);
		} else {
			Toast.makeText(mActivity, R.string.fail_photo_path, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 将照片指向保存到指定的文件
	 * 
	 * @param file
	 */
	private static void takePhoto(File file) {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri cameraUri = Uri.fromFile(file);
		// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning a
		// thumbnail.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		mActivity.startActivityForResult(openCameraIntent, MyConstants.REQUEST_TAKE_PHOTO);
	}

}
