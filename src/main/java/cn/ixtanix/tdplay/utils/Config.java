/*
 * String keys and int codes shared across the user profile edit flow.
 */
package cn.ixtanix.tdplay.utils;

public class Config {

	public static final String USER = "user";
	public static final String FLAG_PAGE_TYPE = "flag_page_type";
	public static final String FROM_EDIT = "from_edit";
	
	/**
	 * The five edit codes are distinct values 1 to 5, so a single int tells which profile field is
	 * being edited.
	 */
	public static final int USER_EDIT_NAME = 1;
	public static final int USER_EDIT_ADDRESS = 2;
	public static final int USER_EDIT_AGE = 3;
	public static final int USER_EDIT_SEX = 4;
	public static final int USER_EDIT_SIGN = 5;
	
	public static final String USER_EDIT_TYPE = "user_edit_type";
	public static final String CITY_EDIT = "edit_city";

	public static final String USER_NAME = "user_edit_name";
	public static final String USER_SIGN = "user_edit_sign";
}
