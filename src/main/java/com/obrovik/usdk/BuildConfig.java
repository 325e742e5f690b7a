package com.obrovik.usdk;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.obrovik.usdk";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "nor";
  public static final int VENDOR = 1;
  public static final String FLAVOR_NAME = "V";
  public static final String BUILD_DATE ="2.5.1230";
}
