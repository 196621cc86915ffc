/*
 * Static entry points that forward to the RewardedVideoManager instance, after initialize hands it
 * the context and id. setListener clears every registered listener first, so at most one remains,
 * and null just clears. isLoaded answers false when no instance exists.
 */
package com.brarotra.sdk.common.ads.video;

import android.content.Context;

public class BraroTraRewardedVideo {
    public static void initialize(Context context, int id) {
        RewardedVideoManager.initialize(context, id);
    }

    public static void setListener(IBraroTraRewardedVideoListener listener) {
        RewardedVideoManager.getInstance().listeners.clear();
        if (listener != null) {
            RewardedVideoManager.getInstance().addListener(listener);
        }
    }

    public static boolean isLoaded() {
        RewardedVideoManager videoManager = RewardedVideoManager.getInstance();
        return videoManager != null && videoManager.isLoaded();
    }

    public static void show() {
        RewardedVideoManager.getInstance().show();
    }
}
