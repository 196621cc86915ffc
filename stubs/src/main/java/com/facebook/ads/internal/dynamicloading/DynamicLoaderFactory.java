// Stand-in for Audience Network's DynamicLoaderFactory (the SDK is served by no registry here).
// Its banner API takes the views handed to it as a registration does: each clickable view (the
// banner view itself when none are named) gets the ad's click listener.
package com.facebook.ads.internal.dynamicloading;

import android.content.Context;
import android.view.View;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.internal.api.NativeAdBaseApi;
import com.facebook.ads.internal.api.NativeBannerAdApi;

import java.util.Collections;
import java.util.List;

public class DynamicLoaderFactory {
    private static final DynamicLoaderFactory LOADER = new DynamicLoaderFactory();

    public static DynamicLoaderFactory makeLoader(Context context) {
        return LOADER;
    }

    public NativeBannerAdApi createNativeBannerAdApi(NativeAdBase ad, NativeAdBaseApi baseApi) {
        return new NativeBannerAdApi() {
            private int clicks;

            @Override
            public void registerViewForInteraction(View nativeBannerAdView, MediaView nativeAdIconView) {
                registerViewForInteraction(nativeBannerAdView, nativeAdIconView, null);
            }

            @Override
            public void registerViewForInteraction(View nativeBannerAdView, MediaView nativeAdIconView, List<View> clickableViews) {
                for (View view : clickableViews != null ? clickableViews : Collections.singletonList(nativeBannerAdView)) {
                    view.setOnClickListener(v -> clicks++);
                }
            }
        };
    }
}
