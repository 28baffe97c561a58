/*
 * Base callback whose methods each stand for one stage of a request: preparing, cache read success
 * or failure, new data, unchanged data, failure and finish. OnPrepareNet does nothing and the
 * others just log the status code and body, so subclasses override only the stages they need.
 */
package cn.ixtanix.tdplay.net;

import cn.ixtanix.tdplay.utils.UtilsLog;

public class HttpCallBack {
    /**
     * Static and not final, so every subclass shares this one tag, and log lines show
     * HttpCallBack's simple name whatever the subclass. A status of 200 with body ok logs as
     * "200---ok".
     */
    public static String tag = HttpCallBack.class.getSimpleName();

    public void HttpCallBack() {}

    /**准备网络*/
    public void OnPrepareNet() {}


    /**缓存数据成功*/
    public void OnReadCashSuccess(int statusCode, String string) {
        UtilsLog.i(tag, statusCode + "---" + string);
    }

    /**缓存数据失败*/
    public void OnReadCashFail(int statusCode, String string) {
        UtilsLog.i(tag, statusCode + "---" + string);
    }

    /**网络请求新的数据成功*/
    public void OnNetNewDataSuccess(int statusCode, String string) {
        UtilsLog.i(tag, statusCode + "---" + string);
    }

    /**网络请求成功但数据无新添内容*/
    public void OnNetNotModifySuccess(int statusCode, String string) {
        UtilsLog.i(tag, statusCode + "---" + string);
    }

    /**
     * 网络请求失败*/
    public void OnNetFail(int statusCode, String string) {
        UtilsLog.i(tag, statusCode + "---" + string);
    }

    /**网络请求完成*/
    public void OnNetFinish(int statusCode, String string) {
        UtilsLog.i(tag, statusCode + "---" + string);
    }
}
