/*
 * Callbacks a native ad controller raises, each naming the controller. Besides load, show and
 * click, the icon and image downloads each report a start and then loaded or failed.
 */
package com.brarotra.sdk.internal.common.ads.native_ad.controller;

/**
 * What a native ad controller reports, each with the controller that raised it.
 */
public interface NativeAdListener {
    void onLoaded(NativeAdController controller);

    void onLoadFailed(NativeAdController controller, String error);

    void onShown(NativeAdController controller);

    void onClicked(NativeAdController controller);

    void onIconLoadStarted(NativeAdController controller);

    void onImageLoadStarted(NativeAdController controller);

    void onIconLoaded(NativeAdController controller);

    void onImageLoaded(NativeAdController controller);

    void onIconLoadFailed(NativeAdController controller);

    void onImageLoadFailed(NativeAdController controller);
}
