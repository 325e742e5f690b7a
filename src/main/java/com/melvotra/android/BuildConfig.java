package com.melvotra.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean DEBUG_MODEL = false;
  public static final String APPLICATION_ID = "com.melvotra.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean FOR_BUGINSIGHT = false;
  public static final String APP_INSIGHT_VERSION = "2.1.0.15";
}
