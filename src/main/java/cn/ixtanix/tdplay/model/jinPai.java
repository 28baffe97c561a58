package cn.ixtanix.tdplay.model;

import java.io.Serializable;

/**
 * 订单详情里的金牌分销信息（OrderDetail.jinPai）；订单详情页不读它的字段。
 */
public class jinPai implements Serializable {
}
