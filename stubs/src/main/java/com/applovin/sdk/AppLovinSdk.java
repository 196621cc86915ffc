// Stand-in for AppLovin's AppLovinSdk (the AppLovin SDK is served by no registry here): one
// instance per SDK key, whose native ad service answers with the AdFill given for that key.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAdService;

public class AppLovinSdk {
    private final AppLovinNativeAdService nativeAdService;

    private AppLovinSdk(String sdkKey) {
        nativeAdService = new AppLovinNativeAdService(sdkKey);
    }

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return new AppLovinSdk(sdkKey);
    }

    public AppLovinNativeAdService getNativeAdService() {
        return nativeAdService;
    }
}
