// Stand-in for the Pinguo photo editor SDK's edit result: the thumbnail of the picture handed back.
package us.pinguo.edit.sdk.base.bean;

import android.graphics.Bitmap;

public class PGEditResult {

	private final Bitmap thumbNail;

	public PGEditResult(Bitmap thumbNail) {
		this.thumbNail = thumbNail;
	}

	public Bitmap getThumbNail() {
		return thumbNail;
	}
}
