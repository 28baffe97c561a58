/*
 * Universal Image Loader displayer that passes each loaded bitmap to
 * ToolsForImage.getRoundedCornerBitmap and shows the result; ImageViewUtil's four-argument options
 * use it.
 */
package cn.ixtanix.storylib.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class RoundTools implements BitmapDisplayer {
	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(ToolsForImage.getRoundedCornerBitmap(bitmap));
	}
}
