/*
 * Bundles lists of comments, comment counts, praise entries, stories and users; commentList and
 * commentCountList share the CommentList type.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class Record {
	public List<CommentList> commentList;
	public List<CommentList> commentCountList;
	public List<PraiseContainer> praiseContainer;
	public List<PraiseContainerList> praiseContainerList;
	public List<StoryList> storyList;
	public List<UserList> userList;
}
