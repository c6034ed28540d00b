package com.teltalio.union.zyht;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Custom permission name that must match the one the manifest declares.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.teltalio.union.gszf.permission.JPUSH_MESSAGE";
  }
}
