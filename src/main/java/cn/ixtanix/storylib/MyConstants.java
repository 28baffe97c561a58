/*
 * Distinct request codes for album, take-photo and REQUEST_CORP activity results.
 */
package cn.ixtanix.storylib;

/**
 * 常量工具类
 *
 */
public interface MyConstants {

	public static final int REQUEST_ALBUM = 0x101;
	public static final int REQUEST_TAKE_PHOTO = 0x102;
	public static final int REQUEST_CORP = 0x103;
}
