/*
 * Callback contract that UploadTools invokes to create a story once a network connection is found.
 */
package cn.ixtanix.storylib.inter;

import android.app.Activity;

import cn.ixtanix.storylib.modle.StoryEntity;

public interface ImagePathInterface {

	void createStory(StoryEntity mContent, Activity context,PublishInterface mBack);

	void exitStory();
}
