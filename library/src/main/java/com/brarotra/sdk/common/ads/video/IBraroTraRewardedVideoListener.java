package com.brarotra.sdk.common.ads.video;

/**
 * The methods take no arguments. Events come through the static BraroTraRewardedVideo entry points.
 */
public interface IBraroTraRewardedVideoListener {

    void loaded();
    void shown();
    void closed();
    void started();
    void completed();
}
