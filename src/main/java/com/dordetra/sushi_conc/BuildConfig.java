package com.dordetra.sushi_conc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dordetra.sushi_conc";
  public static final String PAID_ID = "com.dordetra.sushi_conc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "paid";
  public static final String DEVELOPER = "kana-tutor";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "7.0.0";
  public static final boolean IS_FREE = false;
  public static final long BUILD_TIMESTAMP = 1571678234977L;
}
