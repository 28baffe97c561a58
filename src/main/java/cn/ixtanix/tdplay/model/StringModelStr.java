/*
 * Serializable holder of a string value, error text and an integer code.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class StringModelStr implements Serializable {
    public String data;
    public String error;
    public int errorCode;

}
