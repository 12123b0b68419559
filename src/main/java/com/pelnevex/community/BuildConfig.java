package com.pelnevex.community;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelnevex.community";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.9.90";
  // The server's base URL: the system property "community.base_url" when set (runs and tests here
  // point it at the stand-in server on 127.0.0.1), else the app's own host.
  public static final String BASE_URL = System.getProperty("community.base_url", "https://community.example");
}
