/*
 * load asks BraroTraService for the zone's ads and accepts them only when the first entry is a
 * BraroTraInterstitialAdData. It then queues that entry's request beacon, arms the expiry timer
 * and notifies listeners. show starts BraroTraActivity with that entry and turns its callbacks
 * into listener calls, queuing the show beacon once the ad is shown. load must be called from IDLE
 * and show from LOADED; calls in any other state are logged and ignored. Callbacks that arrive
 * after onDestroy are dropped, as are load results that arrive once the state has left LOADING.
 */
package com.brarotra.sdk.common.ads.interstitial;

import android.content.Context;

import com.brarotra.sdk.common.ads.BraroTraExpireBaseAd;
import com.brarotra.sdk.common.ads.FailResponse;
import com.brarotra.sdk.common.ads.interstitial.activity.BraroTraActivity;
import com.brarotra.sdk.common.ads.interstitial.activity.IBraroTraActivityListener;
import com.brarotra.sdk.common.server.BraroTraService;
import com.brarotra.sdk.internal.common.ads.AdController;
import com.brarotra.sdk.internal.common.ads.AdState;
import com.brarotra.sdk.internal.server.callback.BeaconCallback;
import com.brarotra.sdk.internal.server.request.impl.data.LoadAdData;
import com.brarotra.sdk.internal.server.request.impl.data.ad.interstitial.BraroTraInterstitialAdData;
import com.brarotra.sdk.internal.server.response.BaseResponse;
import com.brarotra.sdk.internal.server.response.impl.ErrorResponse;
import com.brarotra.sdk.internal.server.response.impl.LoadAdSuccessResponse;
import com.brarotra.sdk.internal.util.beacon.BeaconQueue;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Full-screen HTML ad of a zone, shown in BraroTraActivity. State moves from IDLE to LOADING,
 * LOADED and SHOWING, and back to IDLE when it fails, expires or is closed.
 */
public class BraroTraInterstitial extends BraroTraExpireBaseAd<AdController, LoadAdSuccessResponse> {
    /**
     * Listeners are notified in the order they were added, and adding the same listener twice
     * notifies it only once.
     */
    private final Set<IBraroTraInterstitialListener> listeners = new LinkedHashSet<>();
    private BraroTraInterstitialAdData adData;

    public BraroTraInterstitial(Context context, int zoneId) {
        super(context, zoneId);
    }

    @Override
    protected String getAdType() {
        return "interstitial";
    }

    public void addListener(IBraroTraInterstitialListener listener) {
        listeners.add(listener);
    }

    public boolean isLoaded() {
        return state == AdState.LOADED;
    }

    public void load() {
        if (state != AdState.IDLE) {
            logWrongState("load");
            return;
        }
        // Cancels any expiry still pending before the new load begins.
        onLoadStarted();
        state = AdState.LOADING;
        trackEvent("load");
        BraroTraService.loadInterstitial(context, new LoadAdData(zoneId), new BeaconCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // A result that arrives after destroy, or after the state has moved on, is
                // ignored.
                if (isDestroyed() || state != AdState.LOADING) return;
                loadResponse = (LoadAdSuccessResponse) response;
                adIndex = 0;
                // Only entry 0 is used. An empty list or an entry of another type fails as "EMPTY"
                // with the response's status and error code 0.
                if (loadResponse.ads.isEmpty() || !(loadResponse.ads.get(0) instanceof BraroTraInterstitialAdData)) {
                    notifyFailed(new FailResponse("EMPTY", response.statusCode, 0));
                    return;
                }
                adData = (BraroTraInterstitialAdData) loadResponse.ads.get(0);
                BeaconQueue.getInstance(context).enqueue(adData.requestUrl, "request");
                state = AdState.LOADED;
                // Starts the 30-minute expiry; the ad returns to IDLE if show() is not called in
                // time.
                onAdLoaded();
                for (IBraroTraInterstitialListener listener : listeners) {
                    listener.loaded(BraroTraInterstitial.this);
                }
            }

            @Override
            public void onError(BaseResponse response) {
                if (isDestroyed() || state != AdState.LOADING) return;
                ErrorResponse error = (ErrorResponse) response;
                notifyFailed(new FailResponse(error.getErrorMessage(), error.statusCode, error.errorCode));
            }
        });
    }

    public void show() {
        if (state != AdState.LOADED) {
            logWrongState("show");
            return;
        }
        state = AdState.SHOWING;
        // Cancels expiry for the ad that is now showing; expired() also skips any state other than
        // LOADED.
        onAdShown();
        trackEvent("show");
        BraroTraActivity.start(context, adData, new IBraroTraActivityListener() {
            @Override
            public void shown() {
                // After destroy, the activity's callbacks are ignored, and that includes closed(),
                // which leaves the state at SHOWING.
                if (isDestroyed()) return;
                BeaconQueue.getInstance(context).enqueue(adData.beaconUrl, "beacon");
                for (IBraroTraInterstitialListener listener : listeners) {
                    listener.shown(BraroTraInterstitial.this);
                }
            }

            @Override
            public void clicked() {
                if (isDestroyed()) return;
                for (IBraroTraInterstitialListener listener : listeners) {
                    listener.clicked(BraroTraInterstitial.this);
                }
            }

            @Override
            public void closed() {
                if (isDestroyed()) return;
                // Returning to IDLE is what lets load() be called again for the next ad.
                state = AdState.IDLE;
                for (IBraroTraInterstitialListener listener : listeners) {
                    listener.closed(BraroTraInterstitial.this);
                }
            }

            @Override
            public void failed() {
                // A failure to show goes through notifyFailed, which moves the state from SHOWING
                // back to IDLE and reports it as a failure.
                notifyFailed(new FailResponse("Can't show the ad", 0, 0));
            }
        });
    }

    @Override
    public void expired() {
        if (isDestroyed() || state != AdState.LOADED) return;
        trackEvent("expire");
        state = AdState.IDLE;
        for (IBraroTraInterstitialListener listener : listeners) {
            listener.expired(this);
        }
    }

    private void notifyFailed(FailResponse failResponse) {
        // Checked here, so callers such as the failed() callback above need no check of their own.
        if (isDestroyed()) return;
        state = AdState.IDLE;
        for (IBraroTraInterstitialListener listener : listeners) {
            listener.failed(this, failResponse);
        }
    }
}
