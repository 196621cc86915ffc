/*
 * Holds the fields its subclasses share: context, zone, AdState, controller, server response and
 * the index of the entry tried. It also runs an expiry timer on the main looper. onAdLoaded arms
 * or re-arms the timer for AD_LIFETIME_MS, and onLoadStarted, onAdShown and onDestroy cancel it.
 * When the timer fires, expired() runs on the main thread. onDestroy also sets a flag that
 * subclasses check before acting on late callbacks.
 */
package com.brarotra.sdk.common.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brarotra.sdk.internal.common.ads.AdController;
import com.brarotra.sdk.internal.common.ads.AdState;
import com.brarotra.sdk.internal.server.response.impl.LoadAdSuccessResponse;
import com.brarotra.sdk.internal.util.Logger;

/**
 * The base of the SDK's ads: its state, the server's answer and the entry being tried, and the
 * expiry of a loaded ad that is not shown within its lifetime.
 */
public abstract class BraroTraExpireBaseAd<C extends AdController, R extends LoadAdSuccessResponse> {
    /** How long a loaded ad may wait to be shown: 30 minutes. */
    public static final long AD_LIFETIME_MS = 30 * 60 * 1000;

    protected Context context;
    protected int zoneId;
    protected AdState state = AdState.IDLE;
    protected C adController;
    protected R loadResponse;
    protected int adIndex;

    private boolean destroyed;
    /**
     * Bound to the main looper, so expired() runs on the UI thread whichever thread called
     * onAdLoaded.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so that removeCallbacks can find and cancel the one already
     * posted.
     */
    private final Runnable expireRunnable = new Runnable() {
        @Override
        public void run() {
            expired();
        }
    };

    public BraroTraExpireBaseAd(Context context, int zoneId) {
        this.context = context;
        this.zoneId = zoneId;
    }

    protected abstract String getAdType();

    public abstract void expired();

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacks(expireRunnable);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    protected void onLoadStarted() {
        handler.removeCallbacks(expireRunnable);
    }

    protected void onAdLoaded() {
        handler.removeCallbacks(expireRunnable);
        // Removing first means a second load never leaves two expiry posts pending.
        handler.postDelayed(expireRunnable, AD_LIFETIME_MS);
    }

    protected void onAdShown() {
        handler.removeCallbacks(expireRunnable);
    }

    protected void trackEvent(String event) {
        // Produces lines such as "interstitial zone 2: load".
        Logger.log(String.format("%s zone %d: %s", getAdType(), zoneId, event));
    }

    protected void logWrongState(String call) {
        Logger.log(String.format("%s zone %d: %s called in state %s", getAdType(), zoneId, call, state), true);
    }

    protected boolean hasNextAd() {
        // With 3 ads and adIndex 1, 2 < 3 gives true. With adIndex 2 it gives false, and it is
        // also false when there is no response or no list.
        return loadResponse != null && loadResponse.ads != null && adIndex + 1 < loadResponse.ads.size();
    }
}
