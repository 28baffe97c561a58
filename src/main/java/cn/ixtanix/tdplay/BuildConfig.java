package cn.ixtanix.tdplay;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.ixtanix.tdplay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mumayi_market";
  public static final int VERSION_CODE = 10700;
  public static final String VERSION_NAME = "1.7.0";
}
