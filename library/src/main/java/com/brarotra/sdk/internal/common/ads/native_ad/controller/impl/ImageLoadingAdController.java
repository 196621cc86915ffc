/*
 * Native ad controller that fetches icon and image bitmaps before reporting the ad loaded, and
 * ties impressions and clicks to a registered container view. Subclasses call startLoading once
 * their ad data is ready, and it starts one download for each enabled image. Each success stores
 * its bitmap and calls checkAllLoaded, which reports loaded only when every enabled bitmap is
 * present, while the first error fails the load. registerView attaches a ViewShownTracker and a
 * click listener that forward to the subclass hooks and then the listener. unregisterView and
 * destroy detach them, and displayIcon and displayImage reuse stored bitmaps or fetch them on
 * demand.
 */
package com.brarotra.sdk.internal.common.ads.native_ad.controller.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.brarotra.sdk.internal.common.ads.native_ad.ViewShownListener;
import com.brarotra.sdk.internal.common.ads.native_ad.ViewShownTracker;
import com.brarotra.sdk.internal.common.ads.native_ad.controller.NativeAdController;
import com.brarotra.sdk.internal.common.ads.native_ad.controller.NativeAdListener;
import com.brarotra.sdk.internal.server.request.impl.data.ad.BaseAdData;
import com.brarotra.sdk.internal.util.Logger;
import com.brarotra.sdk.internal.util.image.ImageLoadCallback;
import com.brarotra.sdk.internal.util.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public abstract class ImageLoadingAdController<T extends BaseAdData> extends NativeAdController<T> {

    /**
     * The one view whose impressions count. Every unregisterView call clears it, whichever view is
     * passed.
     */
    private View registeredView = null;
    ViewShownTracker visibilityTracker = null;
    /**
     * Static and keyed by view, so it is shared by all controllers. A view stays referenced here
     * until unregisterView is called for it, or its controller is destroyed.
     */
    private static Map<View, ViewShownTracker> trackers = new HashMap<View, ViewShownTracker>();
    /**
     * Read when startLoading runs to decide which downloads start. checkAllLoaded reads them again
     * at each success, so changing them mid-load changes what it waits for.
     */
    private boolean loadIcon = true;
    private boolean loadImage = true;
    /**
     * Null until a download from startLoading or a display call succeeds.
     */
    private Bitmap icon = null;
    private Bitmap image = null;
    /**
     * Set by the first image error so that only that error calls fail. It is reset when the icon
     * download starts.
     */
    private Boolean loadFailed = false;

    public ImageLoadingAdController(T data, NativeAdListener listener) {
        super(data, listener);
    }

    @Override
    public final void setLoadIcon(boolean loadIcon) {
        this.loadIcon = loadIcon;
    }

    @Override
    public final void setLoadImage(boolean loadImage) {
        this.loadImage = loadImage;
    }

    @Override
    public final Bitmap getIcon() {
        return icon;
    }

    @Override
    public final Bitmap getImage() {
        return image;
    }

    @Override
    public void registerView(final View containerView) {
        // Unregistering first keeps a re-registered view from stacking a second tracker and click
        // listener, and releases a view registered before.
        if (registeredView != null) unregisterView(registeredView);
        // Removes any tracker that this or another controller left on containerView, through the
        // shared map.
        unregisterView(containerView);
        visibilityTracker = new ViewShownTracker(containerView, new ViewShownListener() {

            @Override
            public void onViewShown(View v) {
                // Reports only while this exact view is still the registered one, so callbacks for
                // a view since unregistered or replaced are ignored.
                if (registeredView == v) {
                    // The subclass hook runs before the listener hears of the impression.
                    onAdShown(v.getContext());
                    notifyImpression();
                }
            }
        });
        // The listener kind depends on the API level; every layout pass, such as the view leaving
        // GONE, checks too. The tracker's constructor has already run one visibility check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            containerView.addOnAttachStateChangeListener(visibilityTracker);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            containerView.addOnLayoutChangeListener(visibilityTracker);
        }
        // The global layout listener is added on every API level.
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(visibilityTracker);
        containerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onAdClick(v.getContext());
                notifyClick();
            }
        });
        // Set after the unregisterView calls above, because they clear it and would otherwise undo
        // it.
        registeredView = containerView;
        trackers.put(containerView, visibilityTracker);
    }

    protected abstract void onAdClick(Context c);

    protected abstract void onAdShown(Context c);

    @Override
    public void unregisterView(View containerView) {
        // Looked up in the shared map, so a view registered by another controller is released here
        // too.
        ViewShownTracker tracker = trackers.get(containerView);
        registeredView = null;
        // The click listener is cleared even when no tracker is found.
        containerView.setOnClickListener(null);
        if (tracker != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                containerView.removeOnAttachStateChangeListener(tracker);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                containerView.removeOnLayoutChangeListener(tracker);
            }
            // removeOnGlobalLayoutListener exists only from API 16, so older releases use
            // removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                containerView.getViewTreeObserver().removeOnGlobalLayoutListener(tracker);
            } else {
                containerView.getViewTreeObserver().removeGlobalOnLayoutListener(tracker);
            }
            trackers.remove(containerView);
        }
    }

    @Override
    public final void displayImage(final ImageView imageView) {
        if (imageView == null) {
            Logger.log("displayImage: imageView is null!", true);
            return;
        }
        // A bitmap stored by startLoading or an earlier call is reused. Otherwise it is fetched by
        // URL and stored, and a failed fetch leaves the view unchanged.
        if (image != null) {
            imageView.setImageBitmap(image);
        } else {
            ImageLoader.get(imageView.getContext()).load(getImageUrl(), new ImageLoadCallback() {

                @Override
                public void onSuccess(Bitmap bitmap) {
                    image = bitmap;
                    imageView.setImageBitmap(image);
                }

                @Override
                public void onError(String error) {
                }
            });

        }
    }

    @Override
    public final void displayIcon(final ImageView imageView) {
        if (imageView == null) {
            Logger.log("displayIcon: imageView is null!", true);
            return;
        }
        // Same caching and fetching as displayImage, applied to the icon.
        if (icon != null) {
            imageView.setImageBitmap(icon);
        } else {
            ImageLoader.get(imageView.getContext()).load(getIconUrl(), new ImageLoadCallback() {

                @Override
                public void onSuccess(Bitmap bitmap) {
                    icon = bitmap;
                    imageView.setImageBitmap(icon);
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    final void startLoading(final Context context) {
        // Stays false only when both flags are off, and then loaded is reported at once with no
        // downloads.
        boolean loadAnything = false;
        if (loadIcon) {
            loadAnything = true;
            notifyIconLoadStart();
            loadFailed = false;
            ImageLoader.get(context).load(getIconUrl(), new ImageLoadCallback() {

                @Override
                public void onSuccess(Bitmap bitmap) {
                    // Example: icon and image both enabled, icon arrives first. checkAllLoaded
                    // sees the image still null and waits, and the later image success then
                    // reports loaded.
                    notifyIconLoaded();
                    icon = bitmap;
                    checkAllLoaded();
                }

                @Override
                public void onError(String error) {
                    // The listener hears of the icon failure before the whole load fails.
                    notifyIconLoadFailed();
                    synchronized (this) {
                        if (!loadFailed) {
                            loadFailed = true;
                            fail(error);
                        }
                    }
                }
            });
        }
        if (loadImage) {
            loadAnything = true;
            notifyImageLoadStart();
            ImageLoader.get(context).load(getImageUrl(), new ImageLoadCallback() {

                @Override
                public void onSuccess(Bitmap bitmap) {
                    notifyImageLoaded();
                    image = bitmap;
                    checkAllLoaded();
                }

                @Override
                public void onError(String error) {
                    notifyImageLoadFailed();
                    synchronized (this) {
                        if (!loadFailed) {
                            loadFailed = true;
                            fail(error);
                        }
                    }
                }
            });
        }
        if (!loadAnything) {
            notifyLoaded();
        }
    }

    private void checkAllLoaded() {
        boolean allLoaded = true;
        // Example: loadIcon true, loadImage false, icon stored. allLoaded stays true and
        // notifyLoaded runs, which a controller that is already loaded or failed ignores.
        if (loadIcon && icon == null) allLoaded = false;
        if (loadImage && image == null) allLoaded = false;
        if (allLoaded) {
            notifyLoaded();
        }
    }

    @Override
    public void destroy() {
        // Releases the registered view's tracker and click listener, while the stored bitmaps stay
        // held.
        if (registeredView != null) unregisterView(registeredView);
    }
}
