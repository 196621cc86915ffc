/*
 * Wraps a single AppLovin native ad. load asks AppLovin for one ad using the SDK key from the
 * server's entry, keeps the first one returned, then hands off to startLoading for the icon and
 * image. An empty answer or an AppLovin error ends in fail. Clicks are passed to AppLovin, and the
 * getters map its ad fields onto the ones the base controller expects.
 */
package com.brarotra.sdk.internal.common.ads.native_ad.controller.impl;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.brarotra.sdk.internal.common.ads.native_ad.controller.NativeAdListener;
import com.brarotra.sdk.internal.server.request.impl.data.ad.native_ad.AppLovinNativeAdData;

import java.util.List;

/**
 * Native ad from AppLovin. The getters read nativeAd, which exists once AppLovin has answered.
 */
public class AppLovinNativeAdController extends ImageLoadingAdController<AppLovinNativeAdData> {

    private AppLovinNativeAd nativeAd;

    public AppLovinNativeAdController(AppLovinNativeAdData data, NativeAdListener listener) {
        super(data, listener);
    }

    @Override
    public void load(final Context context) {
        // Each load passes fresh default settings, with the key taken from the server's entry.
        AppLovinSdk sdk = AppLovinSdk.getInstance(adData.sdkKey, new AppLovinSdkSettings(), context);
        // Asks for exactly one ad; only the first of the answer is kept.
        sdk.getNativeAdService().loadNativeAds(1, new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(List<AppLovinNativeAd> ads) {
                // A null or empty list counts as a failure, reported as "EMPTY".
                if (ads == null || ads.isEmpty()) {
                    fail("EMPTY");
                    return;
                }
                nativeAd = ads.get(0);
                // As with Facebook, loaded is reported after the icon and image downloads finish.
                startLoading(context);
            }

            @Override
            public void onNativeAdsFailedToLoad(int errorCode) {
                fail("AppLovin error " + errorCode);
            }
        });
    }

    @Override
    protected void onAdClick(Context c) {
        // AppLovin opens the click target itself, from the given context.
        nativeAd.launchClickTarget(c);
    }

    @Override
    protected void onAdShown(Context c) {
    }

    @Override
    public String getIconUrl() {
        return nativeAd.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return nativeAd.getImageUrl();
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getBody() {
        // AppLovin's description text serves as the body, and its CTA text as the call to action.
        return nativeAd.getDescriptionText();
    }

    @Override
    public String getCallToAction() {
        return nativeAd.getCtaText();
    }

    @Override
    public float getStarRating() {
        return nativeAd.getStarRating();
    }

    @Override
    public String getType() {
        return "applovin";
    }
}
