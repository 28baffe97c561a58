/*
 * Builds Universal Image Loader display options for list images with no memory cache, exact
 * stretch scaling, RGB_565 bitmaps, a 30 ms load delay and a view reset before loading. The two
 * builders differ only in disk caching and display style. The four-argument one makes disk caching
 * optional and displays through RoundTools. The three-argument one always caches on disk and fades
 * the image in over 30 ms.
 */
package cn.ixtanix.storylib.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageViewUtil {

	public static boolean booleanImage = false;

	public static DisplayImageOptions getListOptions(final int drawableDamai, final int ic_error,
			boolean showStubImage, boolean cacheOnDisc) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Placeholder and error drawables are set only when showStubImage is true; otherwise the
		// two resource ids are ignored.
		if (showStubImage) {
			builder.showStubImage(drawableDamai).showImageForEmptyUri(drawableDamai)
					.showImageOnFail(ic_error);
		}
		builder.cacheInMemory(false).cacheOnDisc(cacheOnDisc).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).delayBeforeLoading(30).resetViewBeforeLoading(true)
				.displayer(new RoundTools());
		DisplayImageOptions options = builder.build();
		return options;
	}

	public static DisplayImageOptions getListOptions() {
		// Passes showStubImage false, so the two ids of 1 are never used.
		return getListOptions(1, 1, false);
	}

	public static DisplayImageOptions getRoundOptions() {
		return getListOptions(1, 1, false, true);
	}

	public static DisplayImageOptions getListOptions(final int drawableDamai, final int ic_error,
			boolean showStubImage) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		if (showStubImage) {
			builder.showStubImage(drawableDamai).showImageForEmptyUri(drawableDamai)
					.showImageOnFail(ic_error);
		}
		builder.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).delayBeforeLoading(30).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(30));
		DisplayImageOptions options = builder.build();
		return options;
	}

}
