/*
 * Declares callbacks, each given the native ad, for its load, failure with a FailResponse,
 * showing, opened click URL and expiry.
 */
package com.brarotra.sdk.common.ads.native_ad;

import com.brarotra.sdk.common.ads.FailResponse;

public interface IBraroTraNativeAdListener {
    void loaded(BraroTraNativeAd ad);
    void failed(BraroTraNativeAd ad, FailResponse failResponse);
    void shown(BraroTraNativeAd ad);
    void clickUrlOpened(BraroTraNativeAd ad);
    void expired(BraroTraNativeAd ad);
}
