package cn.ixtanix.storylib.util;

import cn.ixtanix.storylib.inter.ImagePathInterface;

/**
 * 故事模块共用的静态数据
 */
public class CustomConstants {

	/** 社区登录令牌；非空时记录列表只显示“我的” */
	public static String ccToken;

	/** 拍照保存的图片路径 */
	public static String photoPath;

	/** 宿主实现的上传接口 */
	public static ImagePathInterface interfaces;

	/** 为 false 时正在发布 */
	public static boolean isFinishUpload = true;
}
