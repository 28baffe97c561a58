package cn.ixtanix.storylib.tools;

import android.app.Activity;
import android.widget.Toast;

import cn.ixtanix.storylib.inter.ImagePathInterface;
import cn.ixtanix.storylib.inter.PublishInterface;
import cn.ixtanix.storylib.modle.StoryEntity;
import cn.ixtanix.storylib.util.NetUtil;

public class UploadTools {

	private ImagePathInterface mCallback = null;

	public UploadTools(ImagePathInterface mCallback) {
		this.mCallback = mCallback;
	}

	/**
	 * Offline, the result goes to mBack; if mBack is null, the context itself must
	 * implement PublishInterface, or the cast throws ClassCastException.
	 */
	public void uploadStory(StoryEntity photoitem, Activity context,PublishInterface mBack) {
		if (NetUtil.getInstance().isNetworkConnected(context)) {
			// With no callback set, nothing happens and no result is reported.
			if (null != mCallback)
				mCallback.createStory(photoitem, context,mBack);
		} else {
			Toast.makeText(context, "当前无网络，请稍后重试！", Toast.LENGTH_SHORT).show();
			PublishInterface back = null != mBack ? mBack : (PublishInterface) context;
			back.callbackCreatStory(false,null);
		}
	}

}
