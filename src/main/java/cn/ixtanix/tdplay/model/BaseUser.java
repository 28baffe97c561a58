package cn.ixtanix.tdplay.model;

import java.io.Serializable;

/**
 * Basic user profile; id and cityid are strings, while the counts are ints.
 */
public class BaseUser  implements Serializable{
    public String id;// 用户ID
    public String name;// 用户名
    public int age;// 年龄
    public String cityname;
    public String cityid;
    public int gender;// 性别 0 男 1 女
    public String signature;// 签名
    public String avatar;// 用户头像 路径
    public int followcount;// 关注的数量
    public int fanscount;
}
