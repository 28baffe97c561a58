/*
 * Pairs an error message and code with an OrderResult instance.
 */
package cn.ixtanix.tdplay.model;

public class OrderErrorCode {
    public String error;
    public int errorCode;
    public OrderResult mOrderResult;

}
