/*
 * Response with errorCode and error, and data kept as a raw string.
 */
package cn.ixtanix.tdplay.model;

public class DMBaseModel {
    public int errorCode;
    public String error;
    public String data;


}
