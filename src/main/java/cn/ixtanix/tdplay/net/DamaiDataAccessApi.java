package cn.ixtanix.tdplay.net;

/**
 * 数据接口标记
 */
public interface DamaiDataAccessApi {
}
