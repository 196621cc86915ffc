/*
 * Returns the device's WebView user-agent string. On API 17 and later it calls
 * WebSettings.getDefaultUserAgent. On older versions it builds a WebSettings through its
 * non-public (Context, WebView) constructor by reflection, and if that fails it creates a
 * throwaway WebView. It returns an empty string when both attempts fail.
 */
package com.brarotra.sdk.internal.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;

public class UserAgentUtil {

    public static String getUserAgent(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return DefaultUserAgent.getDefaultUserAgent(ctx);
        } else {

            Constructor<WebSettings> constructor;
            try {
                constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                // Access is granted only while the instance is created, and the finally block
                // revokes it even if newInstance throws.
                constructor.setAccessible(true);
                try {
                    WebSettings settings = constructor.newInstance(ctx, null);
                    return settings.getUserAgentString();
                } finally {
                    constructor.setAccessible(false);
                }
            } catch (Throwable e) {
                // This fallback covers any reflective failure, such as a missing constructor or an
                // invocation error.
                try {
                    WebView webview = new WebView(ctx);
                    return webview.getSettings().getUserAgentString();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
                return "";
            }
        }
    }

    /**
     * The API 17 call lives in its own nested class, so older runtimes, which take the else
     * branch, never load a class that refers to a method they lack.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    static class DefaultUserAgent {
        static String getDefaultUserAgent(Context ctx) {
            return WebSettings.getDefaultUserAgent(ctx);
        }

    }
}
