package com.brarotra.sdk.common.ads.interstitial;

import com.brarotra.sdk.common.ads.FailResponse;

/**
 * Callbacks for one interstitial; each gets the ad that raised the event.
 */
public interface IBraroTraInterstitialListener {
    void loaded(BraroTraInterstitial interstitial);

    void failed(BraroTraInterstitial interstitial, FailResponse response);

    void shown(BraroTraInterstitial interstitial);

    void clicked(BraroTraInterstitial interstitial);

    void closed(BraroTraInterstitial interstitial);

    void expired(BraroTraInterstitial interstitial);
}
