/*
 * Payment parameters with product amount, freight, total, description, order time and trade
 * number, extending AfterLoginObject and Serializable.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class PayParamsResult extends AfterLoginObject implements Serializable {

    /**
     * Being fixed, this ID keeps serialized instances readable across builds as long as the field
     * types stay compatible.
     */
    private static final long serialVersionUID = -8059055902858630445L;

    /**
     * Amount, ProductAmount and Freight are separate doubles, and none of them is computed here.
     */
    public double ProductAmount;
    public double Freight;// 运费
    public double Amount;// 总金额（商品+运费）
    public String fig;
    public String proname;// 商品描述
    public String ordertime;// 下单时间
    public String t;
    public long tradeNO;// 交易号
    public EWallet a;// Epay支付信息
    public boolean IsActive;// 是否开启Epay，false跳转我们自己的代理页面
    public boolean IsSuportEpay;// 是否支持Epay
    public int pinCode;// 取票码
}
