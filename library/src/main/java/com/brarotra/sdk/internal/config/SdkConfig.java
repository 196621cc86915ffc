package com.brarotra.sdk.internal.config;

/**
 * The SDK's settings: the ad server's address, and whether activity tracking has started.
 */
public class SdkConfig {
    private static volatile String serverUrl = "https://api.brarotra.example";
    private static volatile boolean trackingStarted;

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void onTrackingStarted() {
        trackingStarted = true;
    }

    public static boolean isTrackingStarted() {
        return trackingStarted;
    }
}
