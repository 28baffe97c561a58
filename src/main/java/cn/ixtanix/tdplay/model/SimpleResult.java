/*
 * Top-level holder with a SimpleData payload, two error texts, an integer code and a PayParm.
 */
package cn.ixtanix.tdplay.model;

public class SimpleResult {
    public SimpleData data;
    public String err;
    public String error;
    public int errorCode;
    public PayParm obj;
    public String us;
}
