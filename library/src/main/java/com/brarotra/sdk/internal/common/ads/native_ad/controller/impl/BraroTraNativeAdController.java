package com.brarotra.sdk.internal.common.ads.native_ad.controller.impl;

import android.content.Context;

import com.brarotra.sdk.internal.common.ads.native_ad.controller.NativeAdListener;
import com.brarotra.sdk.internal.server.request.impl.data.ad.native_ad.BraroTraNativeAdData;
import com.brarotra.sdk.internal.util.BrowserLauncher;

/**
 * The SDK's own native ad: its texts come with the server's answer, its icon and image are
 * downloaded, and a click opens its click URL.
 */
public class BraroTraNativeAdController extends ImageLoadingAdController<BraroTraNativeAdData> {

    public BraroTraNativeAdController(BraroTraNativeAdData data, NativeAdListener listener) {
        super(data, listener);
    }

    @Override
    public void load(Context context) {
        startLoading(context);
    }

    @Override
    protected void onAdClick(Context c) {
        BrowserLauncher.openUrl(adData.clickUrl, c, false);
    }

    @Override
    protected void onAdShown(Context c) {
    }

    @Override
    public String getIconUrl() {
        return adData.iconUrl;
    }

    @Override
    public String getImageUrl() {
        return adData.imageUrl;
    }

    @Override
    public String getTitle() {
        return adData.title;
    }

    @Override
    public String getBody() {
        return adData.text;
    }

    @Override
    public String getCallToAction() {
        return adData.callToAction;
    }

    @Override
    public float getStarRating() {
        return adData.rating;
    }

    @Override
    public String getType() {
        return "brarotra";
    }
}
