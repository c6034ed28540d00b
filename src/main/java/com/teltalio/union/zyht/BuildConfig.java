package com.teltalio.union.zyht;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.teltalio.union.gszf";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gszf";
  public static final int VERSION_CODE = 2019012200;
  public static final String VERSION_NAME = "4.4.4.1";
}
