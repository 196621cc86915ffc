/*
 * Wraps an Audience Network NativeAd. Load creates it for the placement id, and once the network
 * reports it loaded, the inherited startLoading fetches the icon and cover image before the loaded
 * notification. Text, rating and image URLs are read from that ad, so they need load to have run
 * first or nativeAd is still null. Clicks reported by the network go straight to the listener.
 */
package com.brarotra.sdk.internal.common.ads.native_ad.controller.impl;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.brarotra.sdk.internal.common.ads.native_ad.controller.NativeAdListener;
import com.brarotra.sdk.internal.server.request.impl.data.ad.native_ad.FacebookNativeAdData;

public class FacebookNativeAdController extends ImageLoadingAdController<FacebookNativeAdData> {

    private NativeAd nativeAd;

    public FacebookNativeAdController(FacebookNativeAdData data, NativeAdListener listener) {
        super(data, listener);
    }

    @Override
    public String getIconUrl() {
        return nativeAd.getAdIcon().getUrl();
    }

    @Override
    public String getImageUrl() {
        return nativeAd.getAdCoverImage().getUrl();
    }

    @Override
    public void registerView(View containerView) {
        // The base registration runs first, releasing any earlier view, before the network ad
        // attaches to this one.
        super.registerView(containerView);
        nativeAd.registerViewForInteraction(containerView);
    }

    @Override
    public void unregisterView(View containerView) {
        super.unregisterView(containerView);
        nativeAd.unregisterView();
    }

    @Override
    protected void onAdClick(Context c) {

    }

    @Override
    protected void onAdShown(Context c) {

    }

    @Override
    public String getTitle() {
        return nativeAd.getAdTitle();
    }

    @Override
    public String getBody() {
        return nativeAd.getAdBody();
    }

    @Override
    public String getCallToAction() {
        return nativeAd.getAdCallToAction();
    }

    @Override
    public float getStarRating() {
        // A missing rating yields 0, and a present one has its value narrowed to float.
        NativeAd.Rating rating = nativeAd.getAdStarRating();
        if (rating != null) return (float) rating.getValue();
        return 0f;
    }

    @Override
    public void load(final Context context) {
        // Below API 11 the load fails at once and no NativeAd is created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            fail("Facebook Audience Network requires sdk >= 11");
            return;
        }
        nativeAd = new NativeAd(context, adData.placementId);
        AdListener facebookListener = new AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                // A null error still fails the load, with the message "EMPTY".
                fail(error != null ? error.getErrorMessage() : "EMPTY");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a load callback for an ad other than the current one, such as one
                // replaced by a later load call.
                if (ad != nativeAd && nativeAd != null) return;
                startLoading(context);
            }

            @Override
            public void onAdClicked(Ad ad) {
                notifyClick();
            }
        };
        nativeAd.setAdListener(facebookListener);
        nativeAd.loadAd();
    }

    @Override
    public String getType() {
        return "facebook";
    }

    @Override
    public void destroy() {
        super.destroy();
        // nativeAd is null when load never ran or stopped at the API check.
        if (nativeAd != null) nativeAd.destroy();
    }
}
