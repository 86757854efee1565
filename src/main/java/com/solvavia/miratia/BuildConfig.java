package com.solvavia.miratia;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.solvavia.miratia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "playstore";
  public static final int VERSION_CODE = 2001001;
  public static final String VERSION_NAME = "2.1.1";
  public static final String MIRATIA_URL = "https://app.reader.example/";
  public static final String TCS_URL = "https://app.reader.example/tcs";
  public static final String TCS_FILE = "file:///android_asset/terms/tcs.html";
  public static final String MIRATIA_GUIDE_ID = "00000000-0000-0000-0000-000000000000";
  public static final String COPYRIGHT_YEAR = "2020";
  public static final String ACCOUNT_TYPE = "com.solvavia.miratia.account";
  public static final String AUTH_PROVIDER = "ReaderApp";
  public static final String AUTHORITY = "com.solvavia.miratia.provider";
  public static final boolean CITATIONS_ENABLED = true;
  public static final boolean USE_CRASHLYTICS = true;
}
