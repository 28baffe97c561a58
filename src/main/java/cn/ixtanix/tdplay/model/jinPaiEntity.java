package cn.ixtanix.tdplay.model;

/**
 * 金牌分销票价：AllPrice 下每个 ch 元素的两个 id。
 */
public class jinPaiEntity {
	public long priceId;
	public long showPriceId;
}
