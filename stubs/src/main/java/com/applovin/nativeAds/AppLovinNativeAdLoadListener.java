// Stand-in for AppLovin's AppLovinNativeAdLoadListener (the AppLovin SDK is served by no registry here).
package com.applovin.nativeAds;

import java.util.List;

public interface AppLovinNativeAdLoadListener {
    void onNativeAdsLoaded(List<AppLovinNativeAd> ads);

    void onNativeAdsFailedToLoad(int errorCode);
}
