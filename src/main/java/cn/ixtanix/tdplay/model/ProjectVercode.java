/*
 * Extends AfterLoginObject with a message and a numeric state code.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class ProjectVercode extends AfterLoginObject implements Serializable {
    public String message;
    public int state;// 0：验证功能关闭，1：需要验证，2：后续不需要再验证
}
