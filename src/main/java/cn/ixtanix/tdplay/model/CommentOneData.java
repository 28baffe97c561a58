/*
 * Serializable response whose data is a ProCommentList.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class CommentOneData implements Serializable {
    public int errorCode;
    public String error;
    public ProCommentList data;
}
