// Stand-in for AppLovin's AppLovinNativeAdService (the AppLovin SDK is served by no registry
// here): answers on the main thread with the AdFill given for its SDK key, or with no fill.
package com.applovin.nativeAds;

import android.os.Handler;
import android.os.Looper;

import com.backend.stubs.AdFill;

import java.util.Collections;

public class AppLovinNativeAdService {
    public static final int NO_FILL = 204;
    private final String sdkKey;

    public AppLovinNativeAdService(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdFill fill = AdFill.get(sdkKey);
            if (fill == null) {
                listener.onNativeAdsFailedToLoad(NO_FILL);
            } else {
                listener.onNativeAdsLoaded(Collections.singletonList(new AppLovinNativeAd(fill)));
            }
        });
    }
}
