/*
 * Holder of a comment title and an image string.
 */
package cn.ixtanix.tdplay.model;

public class CommentProject {

    public String comment_title;
    public String comment_img;
}
