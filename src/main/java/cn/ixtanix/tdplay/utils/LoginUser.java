/*
 * Reads and clears the stored login state and refreshes the stored user profile, all through
 * ShareperfenceUtil. Login status depends only on the stored m value being non-empty, and the user
 * object is stored separately. getUserData sends the stored m and replaces the stored user
 * asynchronously, so callers see the new profile only after the response arrives.
 */
package cn.ixtanix.tdplay.utils;

import android.content.Context;

import cn.ixtanix.storylib.util.CustomConstants;
import cn.ixtanix.tdplay.model.BaseUser;
import cn.ixtanix.tdplay.model.CommonModel;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.parser.CommonParser;

import java.util.HashMap;

public class LoginUser extends CommonModel<BaseUser> {

	public static boolean isLogin() {
		return !StringUtils.isNullOrEmpty(ShareperfenceUtil.getLoginM());
	}

	public static BaseUser getUser() {
		return ShareperfenceUtil.getUser();
	}

	/**
	 * Returns an empty string, not null, when no user is stored.
	 */
	public static String getUserId() {
		BaseUser user=getUser();
		return user!=null?user.id:"";
	}

	/**
	 * Does nothing when no user is stored.
	 */
	public static void setUserId(String id) {
		BaseUser user=getUser();
		if(user!=null){
			user.id=id;
			ShareperfenceUtil.saveUser(user);
		}
	}

	public static void clearLoginState(Context mContext) {
		ShareperfenceUtil.saveLoginM("", mContext);
		ShareperfenceUtil.saveLoginV("");
		ShareperfenceUtil.saveUser(null);
		ShareperfenceUtil.saveLoginToken("");
		CustomConstants.ccToken = null;
	}
	
	public static void getUserData()
    {
        String url = "http://api.example/user/myview.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("m", ShareperfenceUtil.getLoginM());
        DMHttpConnection.getData(null, url, params, new DMHttpConnection.ICallback()
        {
            @Override
            public void onResponse(int code, String response)
            {
                if (code == DMHttpConnection.SUCCESS)
                {
                    CommonParser<LoginUser> baseModel = new CommonParser<>(LoginUser.class);
                    baseModel.parser(response);
                    LoginUser loginUser = baseModel.t;
                    // Extending CommonModel lets the parser fill errorCode and data. A non-success
                    // code, a null parse result or a non-zero errorCode leaves the stored user
                    // unchanged.
                    if (loginUser != null && loginUser.errorCode == 0)
                    {
                        BaseUser baseUser = loginUser.data;
                        ShareperfenceUtil.saveUser(baseUser);
                    }
                }
            }
        });
    }

}
