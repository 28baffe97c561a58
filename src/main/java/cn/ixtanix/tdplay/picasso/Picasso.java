/*
 * Offers a Picasso-style with, load and into chain that hands display and cancellation to the
 * universal-image-loader singleton. No display options are passed, so loading and caching follow
 * that loader's configured defaults.
 */
package cn.ixtanix.tdplay.picasso;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Picasso 式的调用，交给 universal-image-loader 显示
 */
public class Picasso {
	private static Picasso instance;

	/**
	 * The context is not used; every call returns the one lazily created instance.
	 */
	public static Picasso with(Context context) {
		if (instance == null) {
			instance = new Picasso();
		}
		return instance;
	}

	public RequestCreator load(String url) {
		return new RequestCreator(url);
	}

	/**
	 * Cancels through the view, so it needs no handle from load.
	 */
	public void cancelRequest(ImageView view) {
		ImageLoader.getInstance().cancelDisplayTask(view);
	}

	public static class RequestCreator {
		private final String url;

		RequestCreator(String url) {
			this.url = url;
		}

		/**
		 * Each call starts a new display task for this view with the stored url.
		 */
		public void into(ImageView view) {
			ImageLoader.getInstance().displayImage(url, view);
		}
	}
}
