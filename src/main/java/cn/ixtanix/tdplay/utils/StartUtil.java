/*
 * Opens a screen for a pushed message. Each method maps an integer type to a target activity and
 * packs the id string into a Bundle, either as a string, as a parsed int with a page-type code, or
 * as a url. jumpProject1 starts from an Activity through BaseActivity.invoke. jumpProject2 starts
 * from any Context through BaseActivity.invokeForPush and uses a different type mapping.
 */
package cn.ixtanix.tdplay.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.ixtanix.tdplay.activity.BaseActivity;
import cn.ixtanix.tdplay.activity.CommonWebViewActivity;
import cn.ixtanix.tdplay.activity.MainSplashActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.activity.StarPageActivity;

/**
 * 根据推送的类型打开相应的项目详情、项目列表、h5等
 */
public class StartUtil {

	public static void jumpProject1(final int type, final String id, Activity activity) {
		final Bundle bundle = new Bundle();
		
		// Logged before the switch, so the line appears even for types that start nothing.
		Log.i("aa","jumpProject--->" + type + "-->" + id);

		// Types 2, 3 and 4 all open StarPageActivity and differ only in flag_page_type (103, 101,
		// 102). Integer.parseInt throws NumberFormatException when id is null or not numeric, such
		// as "12a". A type outside 1 to 6 starts nothing.
		switch (type) {
		case 1:
			bundle.putString("id", id);
			BaseActivity.invoke(activity, ProjectContentActivity.class, bundle);
			break;
		case 2:
			bundle.putInt("id", Integer.parseInt(id));
			bundle.putInt("flag_page_type", 103);
			BaseActivity.invoke(activity, StarPageActivity.class, bundle);
			break;
		case 3:
			bundle.putInt("id", Integer.parseInt(id));
			bundle.putInt("flag_page_type", 101);
			BaseActivity.invoke(activity, StarPageActivity.class, bundle);
			break;
		case 4:
			bundle.putInt("id", Integer.parseInt(id));
			bundle.putInt("flag_page_type", 102);
			BaseActivity.invoke(activity, StarPageActivity.class, bundle);
			break;
		// Types 5 and 6 share one branch, passing id unchanged as the url extra.
		case 5:
		case 6:
			bundle.putString("url", id);
			BaseActivity.invoke(activity, CommonWebViewActivity.class, bundle);
			break;
		}
	}
	
	public static void jumpProject2(final int type, final String id, Context context) {
		final Bundle bundle = new Bundle();
		
		// Type 1 ignores id and opens MainSplashActivity with an empty bundle. Types 2 and 4 share
		// the detail branch with id as a string. Type 3 parses id with page type 103, as type 2
		// does in jumpProject1.
		switch (type) {
		case 1:
			BaseActivity.invokeForPush(context, MainSplashActivity.class, bundle);
			break;
		case 2: // 跳转到详情页
		case 4:
			bundle.putString("id", id);
			BaseActivity.invokeForPush(context, ProjectContentActivity.class, bundle);
			break;
		case 3:
			bundle.putInt("id", Integer.parseInt(id));
			bundle.putInt("flag_page_type", 103);
			BaseActivity.invokeForPush(context, StarPageActivity.class, bundle);
			break;

		case 5: // 跳转到H5页面
			bundle.putString("url", id);
			BaseActivity.invokeForPush(context, CommonWebViewActivity.class, bundle);
			break;
		}
	}
}
