// Stand-in for the Baidu Frontia push SDK's application class: no push service here.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
