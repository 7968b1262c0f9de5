package com.zalrira.purchasing;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zalrira.purchasing";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "1.4.4";
}
