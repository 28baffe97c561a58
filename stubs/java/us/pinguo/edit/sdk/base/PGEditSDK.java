// Stand-in for the Pinguo photo editor SDK's entry point: starts the stand-in editor, which hands the photo back unchanged.
package us.pinguo.edit.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import us.pinguo.edit.sdk.PGEditActivity;
import us.pinguo.edit.sdk.base.bean.PGEditResult;

public class PGEditSDK {

	/** The request code the editor's result comes back with. */
	public static final int REQUEST_CODE = 50016;

	private static final PGEditSDK INSTANCE = new PGEditSDK();

	public static PGEditSDK instance() {
		return INSTANCE;
	}

	public void initSDK(Application application) {
	}

	public void startEdit(Activity activity, Class<?> editor, String inPath, String outPath) {
		Intent intent = new Intent(activity, editor);
		intent.putExtra(PGEditActivity.EXTRA_IN_PATH, inPath);
		intent.putExtra(PGEditActivity.EXTRA_OUT_PATH, outPath);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/** The thumbnail is the picture at the editor's output path, or one pixel when it can't be read. */
	public PGEditResult handleEditResult(Intent data) {
		String path = data == null ? null : data.getStringExtra(PGEditActivity.EXTRA_OUT_PATH);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		Bitmap thumb = path == null ? null : BitmapFactory.decodeFile(path, options);
		if (thumb == null) {
			thumb = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		return new PGEditResult(thumb);
	}
}
