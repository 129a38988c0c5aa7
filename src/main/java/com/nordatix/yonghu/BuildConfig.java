package com.nordatix.yonghu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nordatix.yonghu";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "V2.0_6";
  public static final int VERSION_CODE = 1598319512;
}
