package com.chinamobile.hestudy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.chinamobile.hestudy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qipo";
  public static final int VERSION_CODE = 231;
  public static final String VERSION_NAME = "2.3.1";
  // Fields from build type: release
  public static final String HOST = "http://m.study.example/";
  public static final boolean LOG_SWITCH = true;
}
