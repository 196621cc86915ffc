/*
 * Picks the native ad controller class from the runtime type of the ad data and hands the same
 * listener to it.
 */
package com.brarotra.sdk.internal.common.ads.native_ad.controller;

import com.brarotra.sdk.internal.common.ads.native_ad.controller.impl.AppLovinNativeAdController;
import com.brarotra.sdk.internal.common.ads.native_ad.controller.impl.FacebookNativeAdController;
import com.brarotra.sdk.internal.common.ads.native_ad.controller.impl.BraroTraNativeAdController;
import com.brarotra.sdk.internal.server.request.impl.data.ad.BaseAdData;
import com.brarotra.sdk.internal.server.request.impl.data.ad.native_ad.AppLovinNativeAdData;
import com.brarotra.sdk.internal.server.request.impl.data.ad.native_ad.FacebookNativeAdData;
import com.brarotra.sdk.internal.server.request.impl.data.ad.native_ad.BraroTraNativeAdData;

public class NativeAdControllerFactory {
    /**
     * Tests run in order and the first match wins. Any other data type, and null data, fall
     * through to a null return, so callers must check the result before use.
     */
    public static NativeAdController create(BaseAdData data, NativeAdListener listener) {
        if (data instanceof BraroTraNativeAdData) {
            return new BraroTraNativeAdController((BraroTraNativeAdData) data, listener);
        }
        if (data instanceof FacebookNativeAdData) {
            return new FacebookNativeAdController((FacebookNativeAdData) data, listener);
        }
        if (data instanceof AppLovinNativeAdData) {
            return new AppLovinNativeAdController((AppLovinNativeAdData) data, listener);
        }
        return null;
    }
}
