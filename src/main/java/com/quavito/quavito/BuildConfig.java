package com.quavito.quavito;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavito.quavito";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "3.4.7";
  public static final String MAIN_URL = "https://m.shop.example";
  public static final String PHONELOGIN_URL = "http://aoserver.shopapi.example/api/aliyun/";
  public static final String UPLOADAUDIO_URL = "http://saasapi.example/app.framework.protocol.http/api/";
  public static final String UPLOADFILE_URL = "http://shopapi.example/shopApi.php/";
}
