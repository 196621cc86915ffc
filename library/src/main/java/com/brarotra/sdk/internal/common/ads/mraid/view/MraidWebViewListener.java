/*
 * Callbacks through which MraidWebView reports its page's life and the MRAID commands the bridge
 * sends. onJsAlert and onConsoleMessage return whether the event was handled, as the
 * WebChromeClient methods they back do.
 */
package com.brarotra.sdk.internal.common.ads.mraid.view;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;

import com.brarotra.sdk.internal.common.ads.mraid.properties.MraidProperties;

import java.net.URI;

/**
 * What an MRAID ad's page asks for, and what happens to its web view.
 */
public interface MraidWebViewListener {
    void onClose();

    void onFailedToLoad(String message);

    boolean onJsAlert(String message, JsResult result);

    void onLoaded(View view);

    void onVisibilityChanged(boolean visible);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    /**
     * closeGravity is an android.view.Gravity value; sizes and offsets arrive as 0 when the page
     * sent none.
     */
    void onResize(int width, int height, int offsetX, int offsetY, int closeGravity, boolean allowOffscreen);

    void onExpand(URI uri, boolean shouldStretch);

    void onOpen(String url);

    void onUseCustomClose(boolean useCustomClose);

    void onSetOrientationProperties(boolean enabled, MraidProperties properties);

    void onPlayVideo(String url);

    void onStorePicture(String url);
}
