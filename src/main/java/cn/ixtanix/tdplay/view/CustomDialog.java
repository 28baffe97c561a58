/*
 * Photo source dialog built on SelectDialog: its first choice is labelled take photo and its
 * second album, and this class turns the three generic callbacks into onPhoto, onAlbum and
 * onDismiss.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;

import cn.ixtanix.tdplay.R;

/**
 * The photo source dialog: take a photo, pick from the album, or cancel (onDismiss).
 */
public class CustomDialog extends SelectDialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		// The order fixes the mapping below: the first option is the camera, the second the album.
		setDialogData(context.getString(R.string.dialog_take_photo), context.getString(R.string.dialog_album));
	}

	public void setOnDialogClickListener(final OnDialogClickListener listener) {
		// Wraps the caller's listener; a null listener would be wrapped too and fail only when a
		// choice is made.
		setOnDialogClickListener(new SelectDialog.OnDialogClickListener() {
			@Override
			public void onFirstSel() {
				listener.onPhoto();
			}

			@Override
			public void onSecondSel() {
				listener.onAlbum();
			}

			@Override
			public void onDismiss() {
				listener.onDismiss();
			}
		});
	}

	public interface OnDialogClickListener {
		void onAlbum();

		void onPhoto();

		void onDismiss();
	}
}
