// Stand-in for the Pinguo photo editor SDK's image loader set-up: the stand-in editor loads no images itself.
package us.pinguo.edit.sdk;

import android.content.Context;

public class PGEditImageLoader {

	public static void initImageLoader(Context context) {
	}
}
