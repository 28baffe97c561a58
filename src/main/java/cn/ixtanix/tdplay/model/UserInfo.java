/*
 * Holds an error code, error text and a nested User profile.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class UserInfo {
    public int errorCode;
    public String error;
    public User data;
    /**
     * Only this nested type is Serializable, so a User can be passed or stored on its own while
     * the wrapper cannot.
     */
    public static class User implements Serializable{
        public int age;
        public String birthday;
        public String phone;
        public String lastlogintime;
        public String nickname;
        public String damailoginkey;
        public int cityid;
        public String cityname;
        public String img;//头像
        /**
         * Gender is an int code, not a boolean.
         */
        public int gender;//1、女(默认)  0、男
        public String signature;//用户动态签名
    }
}
