package cn.ixtanix.storylib.view;

import android.content.Context;

/**
 * The library's photo source dialog; the app's dialog serves it.
 */
public class CustomDialog extends cn.ixtanix.tdplay.view.CustomDialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}
