/*
 * Declares shared network constants and a contract for classes that read a response stream into a
 * String and release resources through close. Fields in an interface are implicitly public static
 * final, and HTTP_URL is built at compile time from HTTP_SCHEME, "://" and HTTP_HOST.
 */
package cn.ixtanix.tdplay.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * 网络接口常量
 */
public interface NetConstants {
    static final boolean HTTP_METHOD = true;
    /**
     * HTTP_SCHEME
     */
    static final String HTTP_SCHEME = "http";
    /**
     * https安全连接
     */
    static final String HTTP_SAFETY_SCHEME = "https";
    /**
     * HTTP请求host
     */
    static final String HTTP_HOST = "mapi.tickets.example/hot201303/";
    /**
     * HTTP请求地址
     */
    static final String HTTP_URL = HTTP_SCHEME + "://" + HTTP_HOST;
    /**
     * HTTP请求method
     */
    static final String METHOD = "nindex.json";
    /**
     * HTTP默认编码
     */
    static final String ENCODING = "UTF-8";
    static final String MD = "damaihttp";

    /**
     * 从输入流读取内容
     *
     * @param inputStream
     */
    String getContentByString(InputStream inputStream) throws IOException;

    /**
     * 关闭接口
     */
    void close();
}
