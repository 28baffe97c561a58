/*
 * Order detail record with buyer, venue, payment, delivery and ticket fields, plus lists of seats,
 * pay options and tracking entries. It extends AfterLoginObject and is Serializable, so every
 * nested object it holds must also be Serializable for serialization to succeed.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field makes instances serialized earlier unreadable.
 */
public class OrderDetail extends AfterLoginObject implements Serializable {

    public String PlayTime;
    public double couponsPrice;
    public String ProjectName;
    public long ProjectID;
    public long ServerOrderID;
    public String PayStatus;
    public String VenueID;
    public String OrderStatus;
    public String VenueName;
    public String OrderType;
    public String DeliveryMethod;
    public double Amount;
    /**
     * This is a String while Amount and couponsPrice are doubles, so it must be parsed before any
     * arithmetic.
     */
    public String PayAmount;
    public String UserEmail;
    public String UserName;
    public String Mobilephone;
    public int Quantity;
    /**
     * SeatItem, PayInfo, OrderReward and TrackInfo are all declared Serializable, which keeps
     * those nested lists writable with this object.
     */
    public List<SeatItem> seatList;
    public String Payment;
    public String CreateTime;
    public String Note;
    public String InvoiceTitle;
    public String CreateTimeString;
    public int DeliveryMethodId;
    public String FullAdd;
    public String Telephoone;
    public String FromCity;
    public double DeliveryPrice;
    public String ExpressCompanyName;// 物流公司
    public String IdCard;
    public String ExpressID;// 运单号
    public float policyAmount;//保险金金额
    public String policyId;//保险信息
    public String SerialNumber;//电子票号
    /**
     * PayTime, IsPayTime and PayTimeMessage are separate fields, and nothing here keeps them
     * consistent with each other.
     */
    public int PayTime;
    public boolean C;
    public boolean P;
    public List<String> CompanyAddr;//取票地址

    public boolean isShowEticket;   //是否显示微信电子票
    public boolean isShowSerialNumber;   //是否显示电子票号
    public String PayTimeMessage;   //支付倒计时显示信息
    public boolean IsPayTime;
    public List<PayInfo> list;
    public OrderReward orderReward;//打赏信息
    public jinPai jinPai;    //金牌分销
    public int jinPaiStatus; //1有权限，0 没有权限
    public List<TrackInfo> TrackInfo;
}
