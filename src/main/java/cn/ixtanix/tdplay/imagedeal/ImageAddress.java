/*
 * Builds image URLs: the sized variants hand the URL back unchanged, and project posters come from
 * a fixed host by id.
 */
package cn.ixtanix.tdplay.imagedeal;

/**
 * 图片地址
 */
public class ImageAddress {
	private static final String PROJECT_IMAGE_HOST = "http://img.example/proj/";

	/** 指定宽高的图片地址（图片服务按原图返回，地址不变） */
	public static String getCustomWidthAndHeightImageAddress(String url, int width, int height) {
		return url;
	}

	public static String getCustomWidthAndHeightImageAddress(String url, int width, int height, int type) {
		return url;
	}

	/** 按项目 id 取海报地址 */
	public static String getProjectIdImage(long projectId) {
		// e.g. projectId 123 gives the host followed by 123.jpg.
		return PROJECT_IMAGE_HOST + projectId + ".jpg";
	}
}
