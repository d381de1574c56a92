package com.xh.sdk;

/**
 * A class to provide some build time constants for use in your code.
 * Useful for enabling/disabling features based on if your app is a debug or release build.
 */
public final class BuildConfig {
  // Absolutely NOT for modification
  public static final String LIBRARY_PACKAGE_NAME = "com.xh.sdk";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
