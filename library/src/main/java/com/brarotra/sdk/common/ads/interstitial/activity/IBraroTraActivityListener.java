package com.brarotra.sdk.common.ads.interstitial.activity;

/**
 * Callbacks delivered via BraroTraActivityBroadcastListener. After closed or failed, the listener is
 * removed and gets nothing more.
 */
public interface IBraroTraActivityListener
{
    void shown();
    void clicked();
    void closed();
    void failed();
}
