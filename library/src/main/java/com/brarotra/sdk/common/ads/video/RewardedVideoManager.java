/*
 * Keeps one rewarded video ready for a zone through a static instance, which initialize replaces
 * and immediately starts loading. load asks BraroTraService for video ads, stores the first
 * playable URL and tells listeners loaded. show hands that URL to BraroTraVideoActivity and clears
 * it first. The activity listener then turns shown into shown plus started, and closed into
 * completed plus closed, before fetching the next video. A failed playback only logs and loads
 * again, and server answers arrive on the main thread.
 */
package com.brarotra.sdk.common.ads.video;

import android.content.Context;

import com.brarotra.sdk.common.ads.interstitial.activity.BraroTraVideoActivity;
import com.brarotra.sdk.common.ads.interstitial.activity.IBraroTraActivityListener;
import com.brarotra.sdk.common.server.BraroTraService;
import com.brarotra.sdk.internal.server.callback.BeaconCallback;
import com.brarotra.sdk.internal.server.request.impl.data.LoadAdData;
import com.brarotra.sdk.internal.server.request.impl.data.ad.BaseAdData;
import com.brarotra.sdk.internal.server.request.impl.data.ad.video.BraroTraVideoAdData;
import com.brarotra.sdk.internal.server.response.BaseResponse;
import com.brarotra.sdk.internal.server.response.impl.ErrorResponse;
import com.brarotra.sdk.internal.server.response.impl.LoadAdSuccessResponse;
import com.brarotra.sdk.internal.util.Logger;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The rewarded video of one zone: keeps a video loaded, plays it in BraroTraVideoActivity, and
 * loads the next one once a video has run to its end or failed.
 */
public class RewardedVideoManager {
    /**
     * Replaced on each initialize call; an earlier instance keeps its listeners and any load still
     * in flight, but getInstance no longer returns it.
     */
    private static RewardedVideoManager instance;

    /**
     * Insertion-ordered, so listeners are told in the order they were added; adding the same
     * listener twice has no effect, and nothing in this class removes one.
     */
    final Set<IBraroTraRewardedVideoListener> listeners = new LinkedHashSet<>();
    private final Context context;
    private final int zoneId;
    /**
     * The next video to play: null before the first load succeeds and from show until the
     * following load succeeds.
     */
    private String videoUrl;

    private RewardedVideoManager(Context context, int zoneId) {
        this.context = context;
        this.zoneId = zoneId;
    }

    /**
     * Each call builds a fresh instance for the zone and starts its first load at once, so
     * isLoaded turns true only after the server answers.
     */
    public static void initialize(Context context, int zoneId) {
        instance = new RewardedVideoManager(context, zoneId);
        instance.load();
    }

    // null before initialize
    public static RewardedVideoManager getInstance() {
        return instance;
    }

    public void addListener(IBraroTraRewardedVideoListener listener) {
        listeners.add(listener);
    }

    public boolean isLoaded() {
        return videoUrl != null;
    }

    public void show() {
        if (!isLoaded()) {
            Logger.log("rewarded video: show called with no video loaded", true);
            return;
        }
        String url = videoUrl;
        // Cleared before the activity starts, so a second show during playback logs and returns
        // instead of replaying the same URL.
        videoUrl = null;
        BraroTraVideoActivity.start(context, url, new IBraroTraActivityListener() {
            @Override
            public void shown() {
                // Each listener gets shown then started before the next listener is told.
                for (IBraroTraRewardedVideoListener listener : listeners) {
                    listener.shown();
                    listener.started();
                }
            }

            @Override
            public void clicked() {
            }

            @Override
            public void closed() {
                // The video can't be skipped: closed means it ran to its end.
                for (IBraroTraRewardedVideoListener listener : listeners) {
                    listener.completed();
                    listener.closed();
                }
                // The next video is fetched only after this one ends or fails, so isLoaded stays
                // false until that request succeeds.
                load();
            }

            @Override
            public void failed() {
                Logger.log("rewarded video: playback failed", true);
                // No listener callback is sent for a failed playback; listeners hear nothing until
                // the next loaded.
                load();
            }
        });
    }

    private void load() {
        BraroTraService.loadVideo(context, new LoadAdData(zoneId), new BeaconCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The cast holds because BraroTraService answers a video request with a
                // LoadAdSuccessResponse. Entries are scanned in server order and the first one
                // with a URL wins, e.g. [video(url=null), video(url=A)] stores A.
                for (BaseAdData ad : ((LoadAdSuccessResponse) response).ads) {
                    if (ad instanceof BraroTraVideoAdData && ((BraroTraVideoAdData) ad).videoUrl != null) {
                        videoUrl = ((BraroTraVideoAdData) ad).videoUrl;
                        for (IBraroTraRewardedVideoListener listener : listeners) {
                            listener.loaded();
                        }
                        return;
                    }
                }
                // An empty or URL-less answer leaves videoUrl null and tells listeners nothing.
                Logger.log("rewarded video: no video for zone " + zoneId);
            }

            @Override
            public void onError(BaseResponse response) {
                // BraroTraService's error path always builds an ErrorResponse. Nothing here
                // retries, so isLoaded stays false until initialize runs again.
                Logger.log("rewarded video: " + ((ErrorResponse) response).getErrorMessage(), true);
            }
        });
    }
}
