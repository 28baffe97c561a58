/*
 * Keys for Intent extras. ShowCustomDialog puts the number of images that can still be added under
 * EXTRA_CAN_ADD_IMAGE_SIZE when it opens ImageBucketChooseActivity.
 */
package cn.ixtanix.storylib.util;

public class IntentConstants {

	public static final String EXTRA_IMAGE_LIST = "image_list";

	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";

	public static final String IS_BACK_BACKET = "is_back_backet";

	public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";

	public static final String EXTRA_CURRENT_IMG_JSON = "current_img_json";

	public static final String EXTRA_BUCKET_NAME = "buck_name";
}
