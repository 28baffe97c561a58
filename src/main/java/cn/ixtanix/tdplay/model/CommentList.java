/*
 * Holds a comment's ids, text, time, user and count, all as strings.
 */
package cn.ixtanix.tdplay.model;

public class CommentList {
    public String commentId;
    public String storyId;
    public String context;
    public String time;
    public String userId;
    public String userName;
    public String commentCount;

}
