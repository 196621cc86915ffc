/*
 * Shows a full-screen HTML ad. start packs the ad data into an Intent. onCreate unpacks it, puts
 * the view of an AdViewController inside a CloseableContainer, and reports shown. Page events
 * arrive through the inner MraidListener, which handles close requests, resize gravity, custom
 * close and link opens; MraidEvent scripts are injected back into the page on load and on close.
 * Pause, resume and destroy are forwarded to the controller. Closing by button, by back key or
 * from the page reports closed before finishing.
 */
package com.brarotra.sdk.common.ads.interstitial.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;

import com.brarotra.sdk.internal.common.AdActivityBase;
import com.brarotra.sdk.internal.common.ads.closeable.CloseListener;
import com.brarotra.sdk.internal.common.ads.closeable.CloseableContainer;
import com.brarotra.sdk.internal.common.ads.mraid.AdViewController;
import com.brarotra.sdk.internal.common.ads.mraid.properties.MraidOrientation;
import com.brarotra.sdk.internal.common.ads.mraid.properties.MraidProperties;
import com.brarotra.sdk.internal.common.ads.mraid.view.MraidWebView;
import com.brarotra.sdk.internal.common.ads.mraid.view.MraidWebViewListener;
import com.brarotra.sdk.internal.server.request.impl.data.ad.interstitial.BraroTraInterstitialAdData;
import com.brarotra.sdk.internal.util.BrowserLauncher;

import java.net.URI;

/**
 * Full-screen HTML ad shown inside a closeable container. Shown, clicked and closed are reported
 * through the AdActivityBase notify methods; nothing here reports failure.
 */
public class BraroTraActivity
    extends AdActivityBase
{
    private static final String TAG = BraroTraActivity.class.getName();
    /**
     * Serves as both the Intent extra key and the key inside the nested Bundle, so start and
     * onCreate must keep the two levels in step.
     */
    public static final String EXTRA_INERSTIRIAL_DATA = TAG + ".interstitial_data";

    private BraroTraInterstitialAdData adData;
    private CloseableContainer closeableLayout;
    private AdViewController adController;

    /**
     * Wraps the parcelable ad data in its own Bundle, then hands the Intent and listener to launch
     * from the base class.
     */
    public static void start(Context context, BraroTraInterstitialAdData adData, IBraroTraActivityListener listener) {
        Intent i = new Intent(context, BraroTraActivity.class);
        Bundle b = new Bundle();
        b.putParcelable(EXTRA_INERSTIRIAL_DATA, adData);
        i.putExtra(EXTRA_INERSTIRIAL_DATA, b);
        launch(context, i, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs an Intent built by start: without the extra, b is null and the next line throws
        // NullPointerException.
        Bundle b = getIntent().getBundleExtra(EXTRA_INERSTIRIAL_DATA);
        adData = b.getParcelable(EXTRA_INERSTIRIAL_DATA);

        closeableLayout = new CloseableContainer(this, new CloseListener() {
            @Override
            public void onCloseClicked() {
                notifyClosed();
                finish();
            }
        });

        // The HTML and the isInterstitial flag come straight from the parcel, and MraidListener
        // receives the page callbacks for this controller.
        adController = new AdViewController(this, adData.htmlData, adData.isInterstitial, new MraidListener());

        closeableLayout.addView(adController.getView());
        setContentView(closeableLayout);

        // Shown is reported once the view is set as content, not when the HTML finishes loading;
        // onLoaded only tells the page that it is shown.
        notifyShown();
    }

    @Override
    public void onBackPressed() {
        // Back closes the ad only while the close button is visible. Once the page asks for a
        // custom close through onUseCustomClose(true), the button is hidden and back presses are
        // swallowed.
        if (closeableLayout.isCloseButtonVisible()) {
            notifyClosed();
            super.onBackPressed();
        }
    }

    protected void onPause() {
        if (adController != null) {
            // isFinishing() tells the controller whether this pause ends the activity or is only
            // temporary.
            adController.pause(isFinishing());
        }

        super.onPause();
    }

    protected void onResume() {
        super.onResume();

        if (adController != null) {
            adController.resume();
        }
    }

    protected void onDestroy(){
        if (adController != null) {
            adController.destroy();
        }

        super.onDestroy();
    }

    /**
     * Builds a MraidWebView for the given HTML ahead of time with MraidOrientation.NONE, without
     * needing an instance of this activity.
     */
    public static MraidWebView preLoadHtml(Context context,
                                           String htmlData,
                                           boolean isInterstitial,
                                           MraidWebViewListener listener) {
        return MraidWebView.create(context, htmlData, isInterstitial, MraidOrientation.NONE, listener);
    }

    /**
     * Bridges the page to this activity and reads adController and closeableLayout from the outer
     * instance.
     */
    private class MraidListener
        implements MraidWebViewListener
    {
        public void onClose() {
            // The page is told it was closed before the activity reports closed and finishes.
            adController.injectJavaScript(MraidEvent.MRAID_WEB_VIEW_CLOSED.getScript());

            notifyClosed();
            finish();
        }

        public void onFailedToLoad(String message) {

        }

        public boolean onJsAlert(String message, JsResult result) {
            return false;
        }

        /**
         * Fires once the HTML has loaded, which is later than the notifyShown call in onCreate.
         */
        public void onLoaded(View view) {
            adController.injectJavaScript(MraidEvent.MRAID_WEB_VIEW_SHOWN.getScript());
        }

        public void onVisibilityChanged(boolean visible) {

        }

        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return false;
        }

        public void onResize(int width, int height, int offsetX, int offsetY, int closeGravity, boolean allowOffscreen) {
            // Of all the resize arguments, only closeGravity is read; it moves the close button
            // within the container.
            closeableLayout.setCloseGravity(closeGravity);
        }

        public void onExpand(URI uri, boolean shouldStretch) {

        }

        public void onOpen(String url) {
            // The URL is handed to BrowserLauncher first, and clicked is reported after that call
            // returns.
            BrowserLauncher.openUrl(url, BraroTraActivity.this, false);
            notifyClicked();
        }

        public void onUseCustomClose(boolean useCustomClose) {
            // Inverts the flag: a page that draws its own close button hides the container's
            // button, which also makes onBackPressed ignore the back key.
            closeableLayout.setCloseButtonVisible(!useCustomClose);
        }

        public void onSetOrientationProperties(boolean enabled, MraidProperties properties) {

        }

        public void onPlayVideo(String url) {

        }

        public void onStorePicture(String url) {

        }
    }

    /**
     * Each constant holds a JavaScript call that injectJavaScript runs in the page.
     */
    enum MraidEvent {
        MRAID_WEB_VIEW_SHOWN("webviewDidAppear();"),
        MRAID_WEB_VIEW_CLOSED("webviewDidClose();"),
        ;

        private final String script;

        MraidEvent(String script) {
            this.script = script;
        }

        protected String getScript() {
            return script;
        }
    }
}
