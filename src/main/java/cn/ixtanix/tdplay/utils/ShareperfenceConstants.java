package cn.ixtanix.tdplay.utils;

/**
 * 偏好设置常量标记
 */
public interface ShareperfenceConstants {
}
