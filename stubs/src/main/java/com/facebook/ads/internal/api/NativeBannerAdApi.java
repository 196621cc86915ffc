// Stand-in for Audience Network's NativeBannerAdApi (the SDK is served by no registry here).
package com.facebook.ads.internal.api;

import android.view.View;

import com.facebook.ads.MediaView;

import java.util.List;

public interface NativeBannerAdApi {
    void registerViewForInteraction(View nativeBannerAdView, MediaView nativeAdIconView);

    void registerViewForInteraction(View nativeBannerAdView, MediaView nativeAdIconView, List<View> clickableViews);
}
