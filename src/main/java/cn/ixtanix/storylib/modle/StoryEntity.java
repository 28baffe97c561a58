/*
 * Story content handed through UploadTools.uploadStory to createStory, including the local image
 * paths to send.
 */
package cn.ixtanix.storylib.modle;

import java.util.List;

public class StoryEntity {

	public String unionId;
	public List<String> imagePaths;// 发出内容时使用
	public String ccToken;
	public String picUrls;
	public int type;
	public String comment;
}
