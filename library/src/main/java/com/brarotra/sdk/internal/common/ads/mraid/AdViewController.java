/*
 * Owns an ad's MraidWebView, built with no forced orientation, and forwards the activity's pause,
 * resume and destroy to it; getView is what the activity places on screen.
 */
package com.brarotra.sdk.internal.common.ads.mraid;

import android.app.Activity;
import android.view.View;

import com.brarotra.sdk.internal.common.ads.mraid.properties.MraidOrientation;
import com.brarotra.sdk.internal.common.ads.mraid.view.MraidWebView;
import com.brarotra.sdk.internal.common.ads.mraid.view.MraidWebViewListener;

/**
 * Holds an ad's MraidWebView through its activity's life.
 */
public class AdViewController {
    private final MraidWebView webView;

    public AdViewController(Activity activity, String html, boolean isInterstitial, MraidWebViewListener listener) {
        webView = MraidWebView.create(activity, html, isInterstitial, MraidOrientation.NONE, listener);
    }

    public View getView() {
        return webView;
    }

    public void pause(boolean finishing) {
        webView.onPause();
        // When the activity is finishing, stopLoading also halts any page load still in progress.
        if (finishing) {
            webView.stopLoading();
        }
    }

    public void resume() {
        webView.onResume();
    }

    public void destroy() {
        webView.destroy();
    }

    public void injectJavaScript(String script) {
        // Runs the script in the page with no result callback, e.g. the bridge's webviewDidAppear
        // or webviewDidClose.
        webView.evaluateJavascript(script, null);
    }
}
