/*
 * One user row of id, picture, name and source strings; Record lists these.
 */
package cn.ixtanix.tdplay.model;

public class UserList {
    public String userId;
    public String userPic;
    public String userName;
    public String userSource;
    public String unionUserId;
}
