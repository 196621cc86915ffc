/*
 * Builds one vertical layout holding a native ad's views and a cover image, then starts four
 * separate loads in onCreate. The native ad fills those views when it loads, and the interstitial
 * is shown as soon as it loads. The rewarded video is shown when it loads unless the activity is
 * finishing, and AdOrderHelper fetches data for a publisher and slot. Only the native ad and the
 * interstitial are kept in fields, because onDestroy releases them. The rewarded video is driven
 * through static calls. The zone and id constants are package-visible so ExampleLauncher can fill
 * the server's inventory under the same numbers.
 */
package com.backend.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.brarotra.sdk.common.ads.FailResponse;
import com.brarotra.sdk.common.ads.native_ad.BraroTraNativeAd;
import com.brarotra.sdk.common.ads.native_ad.IBraroTraNativeAdListener;
import com.brarotra.sdk.common.ads.unity.BraroTraInterstitialUnityBridge;
import com.brarotra.sdk.common.ads.video.BraroTraRewardedVideo;
import com.brarotra.sdk.common.ads.video.IBraroTraRewardedVideoListener;
import com.dorlelor.adsdk.util.AdOrderHelper;
import com.dorlelor.adsdk.view.CoverImageView;

/**
 * An app's screen with a native ad, an interstitial, a rewarded video and a cover image.
 */
public class ExampleActivity extends Activity {
    /**
     * ExampleLauncher reads the log entries of this tag. It stops once it finds the exact messages
     * "native shown", "interstitial closed" and "rewarded closed", so changing the tag or those
     * texts keeps it running until its timeout.
     */
    static final String TAG = "Example";
    static final int NATIVE_ZONE = 1;
    static final int INTERSTITIAL_ZONE = 2;
    static final int VIDEO_ZONE = 3;
    static final int PUBLISHER_ID = 5;
    static final int SLOT_ID = 6;
    /** The app's Volley queue; null lets AdOrderHelper make its own. */
    static RequestQueue requestQueue;

    private BraroTraNativeAd nativeAd;
    private BraroTraInterstitialUnityBridge interstitial;
    /**
     * Package-private so ExampleLauncher can inspect its child views and see when the cover image
     * has been drawn.
     */
    CoverImageView cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout adView = new LinearLayout(this);
        adView.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(this);
        final TextView text = new TextView(this);
        final Button cta = new Button(this);
        final ImageView icon = new ImageView(this);
        final ImageView image = new ImageView(this);
        cover = new CoverImageView(this, null);
        adView.addView(icon);
        adView.addView(title);
        adView.addView(text);
        adView.addView(image);
        adView.addView(cta);
        adView.addView(cover);
        setContentView(adView);

        nativeAd = new BraroTraNativeAd(this, NATIVE_ZONE);
        nativeAd.addListener(new IBraroTraNativeAdListener() {
            public void loaded(BraroTraNativeAd ad) {
                Log.i(TAG, "native loaded: " + ad.getTitle());
                title.setText(ad.getTitle());
                text.setText(ad.getText());
                cta.setText(ad.getCta());
                ad.displayIcon(icon);
                ad.displayImage(image);
                ad.registerView(adView);
                // The cover shows the same URL as the native ad's main image, so it can only start
                // once the native ad has loaded.
                cover.displayCoverImage(ad.getImageUrl());
            }

            public void failed(BraroTraNativeAd ad, FailResponse failResponse) {
                Log.i(TAG, "native failed: " + failResponse.message);
            }

            public void shown(BraroTraNativeAd ad) {
                Log.i(TAG, "native shown");
            }

            public void clickUrlOpened(BraroTraNativeAd ad) {
                Log.i(TAG, "native clicked");
            }

            public void expired(BraroTraNativeAd ad) {
                Log.i(TAG, "native expired");
            }
        });
        // The listener is added before load() so that any result delivered afterwards reaches it.
        nativeAd.load();

        interstitial = new BraroTraInterstitialUnityBridge(this, INTERSTITIAL_ZONE);
        // The anonymous Runnable reads the interstitial field when it runs, so the field is
        // assigned before load() is called.
        interstitial.setLoadedListener(new Runnable() {
            public void run() {
                Log.i(TAG, "interstitial loaded");
                interstitial.show();
            }
        });
        interstitial.setFailedListener(log("interstitial failed"));
        interstitial.setShownListener(log("interstitial shown"));
        interstitial.setClosedListener(log("interstitial closed"));
        interstitial.load();

        // The rewarded video is set up through static calls, so a single listener is held for the
        // whole process rather than for this activity.
        BraroTraRewardedVideo.initialize(this, VIDEO_ZONE);
        BraroTraRewardedVideo.setListener(new IBraroTraRewardedVideoListener() {
            public void loaded() {
                Log.i(TAG, "rewarded loaded");
                // The load can complete after the user has left the screen, so the video is not
                // shown over an activity that is already finishing.
                if (!isFinishing()) {
                    BraroTraRewardedVideo.show();
                }
            }

            public void shown() {
                Log.i(TAG, "rewarded shown");
            }

            public void started() {
                Log.i(TAG, "rewarded started");
            }

            public void completed() {
                Log.i(TAG, "rewarded completed");
            }

            public void closed() {
                Log.i(TAG, "rewarded closed");
                // The anonymous listener holds a reference to this activity, so it is cleared from
                // the static API once the video closes.
                BraroTraRewardedVideo.setListener(null);
            }
        });

        // A new helper is made for each call and nothing keeps a reference to it.
        new AdOrderHelper(this, requestQueue).loadData(PUBLISHER_ID, SLOT_ID);
    }

    /**
     * Returns a Runnable that writes the fixed message under TAG. It serves the interstitial
     * callbacks that only need a trace.
     */
    private static Runnable log(final String message) {
        return new Runnable() {
            public void run() {
                Log.i(TAG, message);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // The rewarded video has no per-instance object here, so only the two ads kept in fields
        // are released before the activity itself.
        nativeAd.onDestroy();
        interstitial.onDestroy();
        super.onDestroy();
    }
}
