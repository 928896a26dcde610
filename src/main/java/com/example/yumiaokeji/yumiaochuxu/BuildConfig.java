package com.example.yumiaokeji.yumiaochuxu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
  public final static String APPLICATION_ID = "com.example.yumiaokeji.yumiaochuxu";
  public final static String BUILD_TYPE = "debug";
  public final static String FLAVOR = "";
  public final static int VERSION_CODE = 20160301;
  public final static String VERSION_NAME = "1.0.1";
}
