/*
 * Holder of the saleOnlineAuth and auditStatus ints and an orgid string.
 */
package cn.ixtanix.tdplay.model;

public class Detail_RenZheng {


    public int saleOnlineAuth;
    public String orgid;
    public int auditStatus;



}
