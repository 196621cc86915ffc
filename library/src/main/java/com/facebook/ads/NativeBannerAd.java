/*
 * A native banner ad that hands its work to an implementation created at runtime through
 * DynamicLoaderFactory. Each constructor runs the NativeAdBase constructor, then builds a
 * NativeBannerAdApi from this ad and the inherited mNativeAdBaseApi.
 */
package com.facebook.ads;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;

import com.facebook.ads.internal.api.NativeAdBaseApi;
import com.facebook.ads.internal.api.NativeBannerAdApi;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;
import com.facebook.ads.internal.util.common.Preconditions;

import java.util.List;

@UiThread
@Keep
public class NativeBannerAd extends NativeAdBase {
    private final NativeBannerAdApi mNativeBannerAdApi;

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
        // The inherited mNativeAdBaseApi is read only after the super call has run.
        this.mNativeBannerAdApi = DynamicLoaderFactory.makeLoader(context).createNativeBannerAdApi(this, this.mNativeAdBaseApi);
    }

    /**
     * Builds the ad around a given NativeAdBaseApi rather than a placement ID.
     */
    NativeBannerAd(Context context, NativeAdBaseApi nativeAdApi) {
        super(nativeAdApi);
        this.mNativeBannerAdApi = DynamicLoaderFactory.makeLoader(context).createNativeBannerAdApi(this, this.mNativeAdBaseApi);
    }

    public void registerViewForInteraction(View nativeBannerAdView, MediaView nativeAdIconView) {
        // Calls Preconditions.checkIsOnMainThread before forwarding to the loaded implementation.
        Preconditions.checkIsOnMainThread();
        this.mNativeBannerAdApi.registerViewForInteraction(nativeBannerAdView, nativeAdIconView);
    }

    /**
     * clickableViews is marked nullable and is passed through unchanged.
     */
    public void registerViewForInteraction(View banner, MediaView icon, @Nullable List<View> clickableViews) {
        Preconditions.checkIsOnMainThread();
        this.mNativeBannerAdApi.registerViewForInteraction(banner, icon, clickableViews);
    }
}
