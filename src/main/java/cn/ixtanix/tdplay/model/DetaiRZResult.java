/*
 * Wraps a Detail_RenZheng, with errorCode typed as a String rather than an int.
 */
package cn.ixtanix.tdplay.model;

public class DetaiRZResult {
    public Detail_RenZheng data;
    public String errorCode;
}
