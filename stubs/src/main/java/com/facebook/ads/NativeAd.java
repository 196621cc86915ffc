// Stand-in for Audience Network's NativeAd (the SDK is served by no registry here). loadAd answers
// on the main thread with the AdFill its caller gave the placement, or with a no-fill error;
// a click on the registered view reaches the listener's onAdClicked.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.backend.stubs.AdFill;

public class NativeAd extends NativeAdBase implements Ad {
    private AdListener listener;
    private AdFill fill;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        // Nothing is fetched over the network here, unlike the SDK, whose loadAd sends a request
        // to Audience Network's servers; the result comes only from AdFill and is always posted to
        // the main looper, so it never arrives within this call.
        new Handler(Looper.getMainLooper()).post(() -> {
            fill = AdFill.get(getPlacementId());
            if (listener == null) {
                return;
            }
            if (fill == null) {
                listener.onError(this, AdError.NO_FILL);
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    public Image getAdIcon() {
        return fill == null ? null : new Image(fill.iconUrl);
    }

    public Image getAdCoverImage() {
        return fill == null ? null : new Image(fill.imageUrl);
    }

    public String getAdTitle() {
        return fill == null ? null : fill.title;
    }

    public String getAdBody() {
        return fill == null ? null : fill.body;
    }

    public String getAdCallToAction() {
        return fill == null ? null : fill.callToAction;
    }

    public Rating getAdStarRating() {
        return fill == null ? null : new Rating(fill.rating);
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    @Override
    public void destroy() {
        unregisterView();
        listener = null;
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Rating {
        private final double value;

        public Rating(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }
}
