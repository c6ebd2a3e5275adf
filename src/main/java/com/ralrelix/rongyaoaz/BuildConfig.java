package com.ralrelix.rongyaoaz;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralrelix.rongyaoaz";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.0.303550";
  public static final int VERSION_CODE = 303550;
}
