package com.brarotra.sdk.internal.common.ads.mraid.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarotra.sdk.internal.common.ads.mraid.properties.MraidOrientation;
import com.brarotra.sdk.internal.common.ads.mraid.properties.MraidProperties;

import java.net.URI;

/**
 * A web view that loads an ad's HTML behind a small mraid bridge. The page's mraid calls come back
 * as mraid://command?params navigations and reach the listener.
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class MraidWebView extends WebView {
    private static final String BRIDGE = "<script>(function(){"
            + "var state='loading',resizeProperties={},listeners={};"
            + "function fire(e,a){(listeners[e]||[]).forEach(function(f){f(a);});}"
            + "function call(c,p){var q=[];for(var k in p||{})q.push(k+'='+encodeURIComponent(p[k]));"
            + "location.href='mraid://'+c+(q.length?'?'+q.join('&'):'');}"
            + "window.mraid={getVersion:function(){return '2.0';},getState:function(){return state;},"
            + "getPlacementType:function(){return '%s';},isViewable:function(){return state!='hidden';},"
            + "addEventListener:function(e,f){(listeners[e]=listeners[e]||[]).push(f);},"
            + "removeEventListener:function(e,f){listeners[e]=(listeners[e]||[]).filter(function(g){return g!==f;});},"
            + "close:function(){call('close');},open:function(u){call('open',{url:u});},"
            + "useCustomClose:function(b){call('useCustomClose',{useCustomClose:b});},"
            + "setResizeProperties:function(p){resizeProperties=p;},resize:function(){call('resize',resizeProperties);},"
            + "expand:function(u){call('expand',u?{url:u}:{});},"
            + "setOrientationProperties:function(p){call('setOrientationProperties',p);},"
            + "playVideo:function(u){call('playVideo',{uri:u});},storePicture:function(u){call('storePicture',{uri:u});}};"
            + "window.webviewDidAppear=function(){state='default';fire('ready');fire('viewableChange',true);};"
            + "window.webviewDidClose=function(){state='hidden';fire('stateChange','hidden');};"
            + "})();</script>";

    // Assigned only after WebView's constructor returns; the null check in onVisibilityChanged
    // guards calls made before that.
    private final MraidWebViewListener listener;

    private MraidWebView(Context context, MraidWebViewListener listener) {
        super(context);
        this.listener = listener;
    }

    public static MraidWebView create(Context context, String html, boolean isInterstitial,
                                      MraidOrientation orientation, MraidWebViewListener listener) {
        // The anonymous clients below reach the listener through view's field, so they must be
        // created after the view.
        final MraidWebView view = new MraidWebView(context, listener);
        view.getSettings().setJavaScriptEnabled(true);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url == null || !url.startsWith("mraid://")) {
                    return false;
                }
                view.dispatch(Uri.parse(url));
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Fires on each page finish the WebView reports, not only the first.
                view.listener.onLoaded(view);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Only the description reaches the listener; the error code and failing URL are
                // dropped.
                view.listener.onFailedToLoad(description);
            }
        });
        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                return view.listener.onJsAlert(message, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return view.listener.onConsoleMessage(consoleMessage);
            }
        });
        // An interstitial's page sees getPlacementType() return 'interstitial', and any other ad's
        // page sees 'inline'.
        String bridge = String.format(BRIDGE, isInterstitial ? "interstitial" : "inline");
        // The bridge comes before the ad's HTML, so window.mraid exists by the time the ad's own
        // scripts run.
        view.loadDataWithBaseURL(null, bridge + html, "text/html", "UTF-8", null);
        return view;
    }

    private void dispatch(Uri command) {
        // The host names the command; unknown commands are ignored.
        switch (command.getHost()) {
            case "close":
                listener.onClose();
                break;
            case "open":
                listener.onOpen(command.getQueryParameter("url"));
                break;
            case "useCustomClose":
                listener.onUseCustomClose(Boolean.parseBoolean(command.getQueryParameter("useCustomClose")));
                break;
            case "resize":
                // Missing or non-numeric sizes and offsets become 0 through number; allowOffscreen
                // is true unless the page sent exactly "false".
                listener.onResize(number(command, "width"), number(command, "height"), number(command, "offsetX"),
                        number(command, "offsetY"), closeGravity(command.getQueryParameter("customClosePosition")),
                        !"false".equals(command.getQueryParameter("allowOffscreen")));
                break;
            case "expand":
                String url = command.getQueryParameter("url");
                // expand without a url passes null, and shouldStretch is always false here.
                listener.onExpand(url == null ? null : URI.create(url), false);
                break;
            case "setOrientationProperties":
                // Any value but "false", including none, allows orientation change; e.g.
                // {allowOrientationChange:false, forceOrientation:'landscape'} yields allow=false
                // and LANDSCAPE.
                boolean allow = !"false".equals(command.getQueryParameter("allowOrientationChange"));
                listener.onSetOrientationProperties(allow, new MraidProperties(allow,
                        MraidOrientation.fromMraid(command.getQueryParameter("forceOrientation"))));
                break;
            case "playVideo":
                listener.onPlayVideo(command.getQueryParameter("uri"));
                break;
            case "storePicture":
                listener.onStorePicture(command.getQueryParameter("uri"));
                break;
            default:
                break;
        }
    }

    // Integer.parseInt throws NumberFormatException for null as well, so an absent parameter gives
    // 0, and so does a decimal such as '320.5'.
    private static int number(Uri command, String name) {
        try {
            return Integer.parseInt(command.getQueryParameter(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // MRAID's customClosePosition as a Gravity; top-right when none is given
    private static int closeGravity(String position) {
        if (position == null) {
            return Gravity.TOP | Gravity.END;
        }
        // Checks the position's start and end, e.g. 'top-left' gives TOP|START, 'bottom-center'
        // gives BOTTOM|CENTER_HORIZONTAL, and 'center' gives CENTER_VERTICAL|CENTER_HORIZONTAL.
        int vertical = position.startsWith("top") ? Gravity.TOP : position.startsWith("bottom") ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
        int horizontal = position.endsWith("left") ? Gravity.START : position.endsWith("right") ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        return vertical | horizontal;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (listener != null) {
            // isShown takes this view and all its ancestors into account, so the listener hears
            // the combined state rather than the changed view's own visibility.
            listener.onVisibilityChanged(isShown());
        }
    }
}
