package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class WXPayParmas implements Serializable {

    public String appid;// 请求参数
    public String noncestr;// 请求参数
    /**
     * Named packages because package is a reserved Java keyword.
     */
    public String packages;// 请求参数
    public String partnerid;// 请求参数
    public String prepayid;// 请求参数
    public String sign;// 请求参数
    public String timestamp;// 请求参数
    public int retcode; // 回调参数
    public String retmsg;// 回调参数

}
