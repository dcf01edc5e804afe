package com.garritix.brother.brotheraides;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garritix.brother.brotheraides";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "chuiniu";
  public static final int VERSION_CODE = 11122;
  public static final String VERSION_NAME = "1.10.22";
  public static final String SUB_VERSION = "0";
  public static final String API_BASE_URL = "https://api.service.example/";
  public static final String PAY_BASE_URL = "https://pay.service.example/";
  public static final String OPEN_BASE_URL = "https://open.platform.example/";
}
