/*
 * Adapts an interstitial for callers that register plain Runnables instead of a listener object,
 * running creation, load, show and destroy on the activity's UI thread. The constructor hands
 * creation to runOnUiThread, which runs it at once on the UI thread and queues it otherwise, so
 * the interstitial field may still be null when the constructor returns. Load, show and destroy
 * dereference that field, so they rely on creation having run first. Each interstitial event is
 * relayed to its Runnable, or dropped when none is set.
 */
package com.brarotra.sdk.common.ads.unity;

import android.app.Activity;

import com.brarotra.sdk.common.ads.FailResponse;
import com.brarotra.sdk.common.ads.interstitial.BraroTraInterstitial;
import com.brarotra.sdk.common.ads.interstitial.IBraroTraInterstitialListener;

public class BraroTraInterstitialUnityBridge {

    /**
     * Used to post work to its UI thread; the interstitial is built with it too.
     */
    private Activity activity;
    /**
     * Written on the UI thread and read by isLoaded from any thread; volatile makes the write
     * visible there.
     */
    private volatile BraroTraInterstitial interstitial;

    public BraroTraInterstitialUnityBridge(final Activity activity, final int id) {

        this.activity = activity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                interstitial = new BraroTraInterstitial(activity, id);
                // The adapter reads the Runnable fields when an event fires, not when it is
                // registered, so setters called after construction still take effect.
                interstitial.addListener(new IBraroTraInterstitialListener() {
                    @Override
                    public void loaded(BraroTraInterstitial interstitial) {
                        if (loadedListener != null){
                            loadedListener.run();
                        }
                    }

                    @Override
                    public void failed(BraroTraInterstitial interstitial, FailResponse response) {
                        if (failedListener != null){
                            failedListener.run();
                        }
                    }

                    @Override
                    public void shown(BraroTraInterstitial interstitial) {
                        if (shownListener != null){
                            shownListener.run();
                        }
                    }

                    @Override
                    public void clicked(BraroTraInterstitial interstitial) {
                        if (clickedListener != null){
                            clickedListener.run();
                        }
                    }

                    @Override
                    public void closed(BraroTraInterstitial interstitial) {
                        if (closedListener != null){
                            closedListener.run();
                        }
                    }

                    @Override
                    public void expired(BraroTraInterstitial interstitial) {
                        if (expiredListener != null) {
                            expiredListener.run();
                        }
                    }
                });
            }
        });
    }

    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Needs the creation task to have run so the field is set.
                interstitial.show();
            }
        });
    }

    /**
     * Runs on the caller's thread, not posted, and answers false until the interstitial exists.
     */
    public boolean isLoaded() {
        // One read of the volatile field, so the null check and the call see the same object.
        BraroTraInterstitial interstitial = this.interstitial;
        return interstitial != null && interstitial.isLoaded();
    }

    public void load() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitial.load();
            }
        });
    }

    public void onDestroy() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitial.onDestroy();
            }
        });
    }

    /**
     * Each stays null until its setter is called; events whose Runnable is null are ignored.
     */
    private Runnable loadedListener = null;
    private Runnable failedListener = null;
    private Runnable shownListener = null;
    private Runnable clickedListener = null;
    private Runnable closedListener = null;
    private Runnable expiredListener = null;

    /**
     * Replaces any previous Runnable; passing null stops this event from being relayed.
     */
    public void setLoadedListener(Runnable loadedListener) {
        this.loadedListener = loadedListener;
    }

    public void setFailedListener(Runnable failedListener) {
        this.failedListener = failedListener;
    }

    public void setShownListener(Runnable shownListener) {
        this.shownListener = shownListener;
    }

    public void setClickedListener(Runnable clickedListener) {
        this.clickedListener = clickedListener;
    }

    public void setClosedListener(Runnable closedListener) {
        this.closedListener = closedListener;
    }

    public void setExpiredListener(Runnable expiredListener) {
        this.expiredListener = expiredListener;
    }
}
