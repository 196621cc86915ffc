/*
 * Base for native ad controllers that turns load results and user events into NativeAdListener
 * calls. The loaded and failed flags make load completion terminal. Whichever of notifyLoaded and
 * fail runs first is reported, and later calls of either are ignored. After a failure every other
 * notification is dropped too, while after success impressions, clicks and image events keep
 * flowing. A null listener silences everything without error.
 */
package com.brarotra.sdk.internal.common.ads.native_ad.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.brarotra.sdk.internal.common.ads.AdController;
import com.brarotra.sdk.internal.server.request.impl.data.ad.BaseAdData;

public abstract class NativeAdController<T extends BaseAdData> extends AdController<T> {

    private NativeAdListener listener;
    /**
     * At most one of loaded and failed ever becomes true, since each setter returns early if
     * either is already set.
     */
    private boolean loaded = false;
    private boolean failed = false;

    public NativeAdController(T data, NativeAdListener listener) {
        super(data);
        this.listener = listener;
    }

    public abstract void setLoadIcon(boolean loadIcon);

    public abstract void setLoadImage(boolean loadImage);

    public abstract String getIconUrl();

    public abstract String getImageUrl();

    public abstract Bitmap getIcon();

    public abstract Bitmap getImage();

    public abstract void registerView(View containerView);

    public abstract void unregisterView(View containerView);

    public abstract void displayIcon(ImageView img);

    public abstract void displayImage(ImageView img);

    public abstract String getTitle();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract float getStarRating();

    /**
     * Example: fail("x") followed by notifyLoaded() gives one onLoadFailed and no onLoaded.
     */
    protected void notifyLoaded() {
        if (loaded || failed) return;
        loaded = true;
        if (listener != null) {
            listener.onLoaded(this);
        }
    }

    @Override
    protected final void fail(final String error) {
        if (loaded || failed) return;
        failed = true;
        if (listener != null) {
            listener.onLoadFailed(this, error);
        }
    }

    protected void notifyImpression() {
        // Only failure blocks this, so an impression that comes before notifyLoaded still reaches
        // the listener.
        if (failed) return;
        if (listener != null) {
            listener.onShown(this);
        }
    }

    protected void notifyClick() {
        if (failed) return;
        if (listener != null) {
            listener.onClicked(this);
        }
    }

    protected void notifyIconLoadStart() {
        if (failed) return;
        if (listener != null) {
            listener.onIconLoadStarted(this);
        }
    }

    protected void notifyImageLoadStart() {
        if (failed) return;
        if (listener != null) {
            listener.onImageLoadStarted(this);
        }
    }

    protected void notifyIconLoadFailed() {
        if (failed) return;
        if (listener != null) {
            listener.onIconLoadFailed(this);
        }
    }

    protected void notifyImageLoadFailed() {
        if (failed) return;
        if (listener != null) {
            listener.onImageLoadFailed(this);
        }
    }

    protected void notifyIconLoaded() {
        if (failed) return;
        if (listener != null) {
            listener.onIconLoaded(this);
        }
    }

    protected void notifyImageLoaded() {
        if (failed) return;
        if (listener != null) {
            listener.onImageLoaded(this);
        }
    }

    /**
     * Returns false for every activity.
     */
    @Override
    protected boolean canShow(Activity activity) {
        return false;
    }
}
