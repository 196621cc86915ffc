package com.facebook.ads;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
    public final static String APPLICATION_ID = "com.facebook.ads";
    public final static String BUILD_TYPE = "releaseDL";
    public final static String VERSION_NAME = "5.10.0";
}
