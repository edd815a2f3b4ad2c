package com.dw.beauty.user;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dw.beauty.user";
  public static final String BUILD_TYPE = "releaseSigned";
  public static final String FLAVOR = "beautyfit";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "1.0.9";
}
