/*
 * One Serializable comment with author, state, timestamps, HTML and text content, score, a nested
 * CommentProject, a parent id and like data.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class ProCommentList implements Serializable {

	/**
	 * _id and id are separate ints, and nothing here ties one to the other.
	 */
	public int _id;
	public String userid;
	public String username;
	public String userimg;
	public int id;
	public int state;//1-显示，0-删除，2-不显示
	public long mender;
	public String updatetime;
	public String ip;
	public String title;
	public String createtime;
	/**
	 * The HTML and plain-text forms of the content are held in separate fields, so editing one
	 * does not update the other.
	 */
	public String content_html;
	public String content_txt;
	public int score;
	public CommentProject project;
	public int parentid;
	public int bcode;
	public int bvalue;
	public int likercount;
	public boolean liked;
}
