/*
 * Loads one native ad for a zone and exposes its assets and events through the state field. load
 * moves from IDLE or SHOWING to LOADING and asks BraroTraService for a response. LoadCallback
 * stores the response, and loadNextAd tries its entries one at a time through controllers made by
 * NativeAdControllerFactory, each with a 15 second timeout. The first controller that loads moves
 * the state to LOADED, showing moves it to SHOWING, and clicks are passed on only in SHOWING. Each
 * notify method returns early after destroy and acts only in the states it checks. Getters and
 * display methods fall back to null, 0 or nothing when there is no controller or the controller
 * throws.
 */
package com.brarotra.sdk.common.ads.native_ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.brarotra.sdk.common.ads.FailResponse;
import com.brarotra.sdk.common.ads.BraroTraExpireBaseAd;
import com.brarotra.sdk.common.server.BraroTraService;
import com.brarotra.sdk.internal.common.ads.AdState;
import com.brarotra.sdk.internal.common.ads.native_ad.controller.NativeAdController;
import com.brarotra.sdk.internal.common.ads.native_ad.controller.NativeAdControllerFactory;
import com.brarotra.sdk.internal.common.ads.native_ad.controller.NativeAdListener;
import com.brarotra.sdk.internal.server.callback.BeaconCallback;
import com.brarotra.sdk.internal.server.request.impl.data.LoadAdData;
import com.brarotra.sdk.internal.server.request.impl.data.ad.BaseAdData;
import com.brarotra.sdk.internal.server.request.impl.data.ad.native_ad.BraroTraNativeAdData;
import com.brarotra.sdk.internal.server.response.BaseResponse;
import com.brarotra.sdk.internal.server.response.impl.ErrorResponse;
import com.brarotra.sdk.internal.server.response.impl.LoadNativeSuccessResponse;
import com.brarotra.sdk.internal.util.ComponentHelper;
import com.brarotra.sdk.internal.util.ErrorNotifier;
import com.brarotra.sdk.internal.util.Logger;
import com.brarotra.sdk.internal.util.NetworkHelper;
import com.brarotra.sdk.internal.util.beacon.BeaconQueue;

import java.util.LinkedHashSet;
import java.util.Set;

public class BraroTraNativeAd
        extends BraroTraExpireBaseAd<NativeAdController, LoadNativeSuccessResponse>
{
    /**
     * Listeners are notified in the order they were added, and adding the same listener twice
     * keeps one entry.
     */
    private Set<IBraroTraNativeAdListener> listeners = new LinkedHashSet<>();

    public BraroTraNativeAd(Context context, int zoneId) {
        super(context, zoneId);

        // A missing service entry is logged and reported, but construction still completes.
        if (!ComponentHelper.serviceExists(context, BraroTraService.class.getCanonicalName())) {
            String message = BraroTraService.class.getCanonicalName() + " is not implemented in AndroidManifest.xml";
            Logger.log(message, true);
            ErrorNotifier.report(context, message);
        }
    }

    @Override
    protected String getAdType() {
        return "native";
    }

    @Override
    public void expired() {
        // Expiry only takes effect in LOADED (see notifyExpired), so an ad already shown does not
        // expire.
        notifyExpired();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adController != null) {
            adController.destroy();
        }
    }

    public void addListener(IBraroTraNativeAdListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IBraroTraNativeAdListener listener) {
        listeners.remove(listener);
    }

    public void load() {
        // A new load is allowed from IDLE and from SHOWING, so a shown ad can be replaced. While
        // LOADING the call is only logged; while LOADED it also re-delivers loaded.
        if (state == AdState.IDLE || state == AdState.SHOWING) {
            onLoadStarted();

            // The state becomes LOADING before any failure path runs, because notifyFailed only
            // acts from LOADING.
            state = AdState.LOADING;

            if (adController != null) {
                // Destroying and clearing the old controller means none of its callbacks can pass
                // the controller == adController check. If destroy throws, adController keeps the
                // old value and the error is only logged.
                try {
                    adController.destroy();
                    adController = null;
                }
                catch (Throwable t) {
                    t.printStackTrace();
                    Logger.log(t.getMessage(), true);
                }
            }

            trackEvent("load");

            if (context == null) {
                // A null context fails at once with status and error codes of 0, and the state
                // returns to IDLE.
                notifyFailed(new FailResponse("NULL context", 0, 0));
            }
            else {
                BraroTraService.loadNativeAd(context, new LoadAdData(zoneId), new LoadCallback());
            }
        }
        else {
            logWrongState("load");

            if (state == AdState.LOADED) {
                notifyLoaded();
            }
        }
    }

    public void preloadIcon(boolean wifiOnly) {
        if (adController != null) {
            // Has an effect only once a controller exists. Example: wifiOnly = true on mobile data
            // passes false; wifiOnly = false passes true on any network.
            adController.setLoadIcon(!wifiOnly || NetworkHelper.isWifiConnected(context));
        }
    }

    public void preloadImage(boolean wifiOnly) {
        if (adController != null) {
            // Follows the same rule as preloadIcon, applied to the main image.
            adController.setLoadImage(!wifiOnly || NetworkHelper.isWifiConnected(context));
        }
    }

    public String getIconUrl() {
        // Any Throwable from the controller is printed and turned into null.
        try {
            return adController == null
                ? null
                : adController.getIconUrl();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    public String getImageUrl() {
        try {
            return adController == null
                ? null
                : adController.getImageUrl();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    // nullable
    public Bitmap getIcon() {
        try {
            return adController == null
                ? null
                : adController.getIcon();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    // nullable
    public Bitmap getImage() {
        try {
            return adController == null
                ? null
                : adController.getImage();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    public void registerView(View v) {
        try {
            // register_view is tracked on every call; register_view_failed follows when there is
            // no controller or the controller throws.
            trackEvent("register_view");

            if (adController != null) {
                adController.registerView(v);
            }
            else {
                trackEvent("register_view_failed");
            }
        }
        catch (Throwable t) {
            trackEvent("register_view_failed");
            t.printStackTrace();
        }
    }

    public void unregisterView(View v) {
        try {
            if (adController != null) {
                adController.unregisterView(v);
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void displayImage(ImageView imageView) {
        // Drawing happens only in LOADED or SHOWING; other states log and leave the ImageView
        // untouched.
        if (state != AdState.LOADED && state != AdState.SHOWING) {
            logWrongState("displayImage");
        }
        else {
            try {
                if (adController != null) {
                    adController.displayImage(imageView);
                }
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void displayIcon(ImageView imageView) {
        if (state != AdState.LOADED && state != AdState.SHOWING) {
            logWrongState("displayIcon");
        }
        else {
            try {
                if (adController != null) {
                    adController.displayIcon(imageView);
                }
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public String getTitle() {
        try {
            return adController == null
                ? null // nullable
                : adController.getTitle();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    public String getText() {
        try {
            return adController == null
                ? null // nullable
                : adController.getBody();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    public String getCta() {
        try {
            return adController == null
                ? null // nullable
                : adController.getCallToAction();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    public float getRating() {
        // 0 is returned both when there is no controller and when the controller throws.
        try {
            return adController == null
                ? 0
                : adController.getStarRating();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }

        return 0;
    }

    private void notifyLoaded() {
        // After destroy, no notify method reaches listeners.
        if (isDestroyed()) return;

        // LOADED is accepted as well, so calling load() on a loaded ad notifies listeners again
        // and queues the request beacon again.
        if (state == AdState.LOADING || state == AdState.LOADED) {
            if (adController != null && context != null) {
                Logger.log(String.format("loaded %s",
                                         adController.getName()));

                BeaconQueue.getInstance(context).enqueue(adController.adData.requestUrl,
                                                         "request");
            }

            state = AdState.LOADED;

            onAdLoaded();

            for (IBraroTraNativeAdListener listener : listeners) {
                listener.loaded(this);
            }
        }
    }

    private void notifyFailed(FailResponse failResponse) {
        if (isDestroyed()) return;

        // A failure only counts during LOADING, and it returns the state to IDLE so that a new
        // load can start.
        if (state == AdState.LOADING) {
            state = AdState.IDLE;

            for (IBraroTraNativeAdListener listener : listeners) {
                listener.failed(this,
                                failResponse);
            }
        }
    }

    private void notifyShown() {
        if (isDestroyed()) return;

        // The move from LOADED to SHOWING happens once; later onShown callbacks find SHOWING and
        // are dropped.
        if (state == AdState.LOADED) {
            state = AdState.SHOWING;

            onAdShown();

            for (IBraroTraNativeAdListener listener : listeners) {
                listener.shown(this);
            }
        }
    }

    private void notifyClicked() {
        if (isDestroyed()) return;

        // Clicks that arrive before the ad is shown are not passed to listeners, although
        // onClicked has already tracked them.
        if (state == AdState.SHOWING) {
            for (IBraroTraNativeAdListener listener : listeners) {
                listener.clickUrlOpened(this);
            }
        }
    }

    private void notifyExpired() {
        if (isDestroyed()) return;

        // Only a LOADED ad that has not been shown expires, and it goes back to IDLE.
        if (state == AdState.LOADED) {
            trackEvent("expire");
            state = AdState.IDLE;

            for (IBraroTraNativeAdListener listener : listeners) {
                listener.expired(this);
            }
        }
    }

    /**
     * Walks the entries of loadResponse in order while the state is LOADING and hasNextAd()
     * allows, carrying the last error as message. Example with two entries: adIndex goes from -1
     * to 0; entry 0 fails with "x", so adIndex becomes 1; entry 1 times out, and once hasNextAd()
     * is false, listeners get failed with "timeout". If no entry can be tried, the message is the
     * "EMPTY" passed in by onLoadSuccess.
     */
    private void loadNextAd(final String message) {
        if (state == AdState.LOADING && hasNextAd()) {
            adIndex++;
            // new Handler() binds to the Looper of the calling thread, so the timeout runs on that
            // thread.
            final Handler handler = new Handler();
            final Runnable timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    trackEvent("m_load_failed_timeout");
                    // If another entry is tried next, adController is replaced and late callbacks
                    // from this destroyed controller fail the identity check. If no entry is left,
                    // notifyFailed sets IDLE and notifyLoaded drops a late onLoaded.
                    adController.destroy();
                    loadNextAd("timeout");
                }
            };
            try {
                BaseAdData data = loadResponse.ads.get(adIndex);

                if (data instanceof BraroTraNativeAdData) {
                    BraroTraNativeAdData nativeAdData = (BraroTraNativeAdData)data;

                    // An entry flagged isEmpty stops the walk: its request beacon is queued and
                    // failed is reported with the previous message, and later entries are not
                    // tried.
                    if (nativeAdData.isEmpty) {
                        BeaconQueue.getInstance(context).enqueue(nativeAdData.requestUrl,
                                                                 "request");
                        notifyFailed(new FailResponse(message,
                                                      loadResponse.statusCode,
                                                      0));
                        return;
                    }
                }

                // 15 * 1000 = 15000 ms per entry. On timeout the timed-out controller is destroyed
                // and the next entry is tried.
                handler.postDelayed(timeoutRunnable, 15 * 1000);
                // If the factory or load throws, the catch below cancels the timeout, tracks the
                // error and moves to the next entry.
                adController = NativeAdControllerFactory.create(data,
                                                     new NativeAdListener() {
                                                         @Override
                                                         public void onLoaded(NativeAdController controller) {
                                                             // Every callback checks controller == adController,
                                                             // so events from a replaced or abandoned controller
                                                             // are ignored.
                                                             if (controller == adController) {
                                                                 trackEvent("m_load_success");
                                                                 handler.removeCallbacks(timeoutRunnable);
                                                                 notifyLoaded();
                                                             }
                                                         }

                                                         @Override
                                                         public void onLoadFailed(NativeAdController controller, String error) {
                                                             if (controller == adController) {
                                                                 trackEvent("m_load_failed");
                                                                 handler.removeCallbacks(timeoutRunnable);
                                                                 Logger.log(String.format("preload failed: %s",
                                                                                          error));

                                                                 loadNextAd(error);
                                                             }
                                                         }

                                                         @Override
                                                         public void onShown(NativeAdController controller) {
                                                             if (controller == adController) {
                                                                 trackEvent("show");

                                                                 if (controller != null && context != null) {
                                                                     // The show beacon is queued even when notifyShown
                                                                     // then drops the event because the state is not
                                                                     // LOADED.
                                                                     BeaconQueue.getInstance(context).enqueue(controller.adData.beaconUrl,
                                                                                                              "beacon");
                                                                 }

                                                                 notifyShown();
                                                             }
                                                         }

                                                         @Override
                                                         public void onClicked(NativeAdController controller) {
                                                             if (controller == adController) {
                                                                 trackEvent("click");
                                                                 notifyClicked();
                                                             }
                                                         }

                                                         @Override
                                                         public void onIconLoadStarted(NativeAdController controller) {
                                                             if (controller == adController) {
                                                                 trackEvent("m_icon_load_start");
                                                             }
                                                         }

                                                         @Override
                                                         public void onImageLoadStarted(NativeAdController controller) {
                                                             if (controller == adController) {
                                                                 trackEvent("m_image_load_start");
                                                             }
                                                         }

                                                         @Override
                                                         public void onIconLoaded(NativeAdController controller) {
                                                             if (controller == adController) {
                                                                 trackEvent("m_icon_load_success");
                                                             }
                                                         }

                                                         @Override
                                                         public void onImageLoaded(NativeAdController controller) {
                                                             if (controller == adController) {
                                                                 trackEvent("m_image_load_success");
                                                             }
                                                         }

                                                         @Override
                                                         public void onIconLoadFailed(NativeAdController controller) {
                                                             if (controller == adController) {
                                                                 trackEvent("m_icon_load_failed");
                                                             }
                                                         }

                                                         @Override
                                                         public void onImageLoadFailed(NativeAdController controller) {
                                                             if (controller == adController) {
                                                                 trackEvent("m_image_load_failed");
                                                             }
                                                         }
                                                     });

                Logger.log(String.format("preload %s",
                                         adController.getName()));
                trackEvent("m_load_start");
                adController.load(context);
            }
            catch (Throwable t) {
                t.printStackTrace();
                Logger.log(t.getMessage(), true);

                // The timeout was posted before the factory call, so it has to be removed before
                // moving on.
                handler.removeCallbacks(timeoutRunnable);
                trackEvent("m_load_not_implemented");
                loadNextAd(t.getMessage());
            }
        }
        else {
            // Also reached once the state has left LOADING, in which case notifyFailed does
            // nothing.
            notifyFailed(new FailResponse(message,
                                          loadResponse.statusCode,
                                          0));
        }
    }

    /**
     * Handles the server callback for load(): onSuccess and onError cast the base response and
     * forward it to onLoadSuccess or onLoadError.
     */
    private class LoadCallback
        extends BeaconCallback
    {
        public void onLoadSuccess(final LoadNativeSuccessResponse response) {
            if (isDestroyed()) return;

            loadResponse = response;
            // Starts at -1 so that the first loadNextAd step moves to index 0.
            adIndex = -1;
            trackEvent("loaded");

            loadNextAd("EMPTY");
        }

        public void onLoadError(ErrorResponse response) {
            // There is no isDestroyed check here because notifyFailed makes it.
            trackEvent("load_failed");
            notifyFailed(new FailResponse(response.getErrorMessage(), response.statusCode, response.errorCode));
        }

        @Override
        public void onCancelled() {
            // A cancelled request goes back to IDLE without telling listeners.
            state = AdState.IDLE;
        }

        @Override
        public void onResponse(BaseResponse response) {
            // do nothing
        }

        @Override
        public void onError(BaseResponse response) {
            // Expects an ErrorResponse; any other response type throws ClassCastException here.
            onLoadError((ErrorResponse)response);
        }

        @Override
        public void onSuccess(BaseResponse response) {
            onLoadSuccess((LoadNativeSuccessResponse)response);
        }
    }
}
