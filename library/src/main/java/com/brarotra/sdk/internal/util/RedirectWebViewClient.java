/*
 * Watches a WebView's navigation and makes exactly one hand-off to `BrowserLauncher`, whichever
 * comes first. A store link in `shouldOverrideUrlLoading` goes to `openMarket`, while a page error
 * or the three-second timer goes to `openExternal` with the latest known url. The `handled` flag
 * is shared by all three paths, so only the first one acts. The timer thread posts to a `Handler`
 * that holds this client weakly, so the timeout runs on the handler's thread, not on the timer's.
 */
package com.brarotra.sdk.internal.util;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class RedirectWebViewClient extends WebViewClient {

    String url;

    // Хандлер для обработки сообщений таймера
    WeakHandler handler = new WeakHandler(this);

    /**
     * The no-argument `Handler` constructor binds to the constructing thread's `Looper`. Because
     * it is a field initializer, it exists before the constructor calls `startTimer`.
     */
    private static class WeakHandler extends Handler {

        private final WeakReference<RedirectWebViewClient> weakReference;

        public WeakHandler(RedirectWebViewClient client) {
            weakReference = new WeakReference<>(client);
        }

        public void handleMessage(Message msg) {
            RedirectWebViewClient handlerClient = weakReference.get();
            if (handlerClient != null) {
                handlerClient.handleTimeout(msg);
            }
        }

    }

    // Held strongly: nothing else keeps this hidden WebView, and the timer keeps this client.
    protected WebView webView;

    /**
     * Set by whichever path acts first; every later path checks it and returns.
     */
    boolean handled = false;
    boolean timedOut = false;

    private Timer timer;

    public RedirectWebViewClient(String url, WebView googlePlayView) {
        webView = googlePlayView;
        this.url = url;
        startTimer();
    }

    // Таймер для Google Play
    private void startTimer() {
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the timer thread; sending message 0 moves the timeout onto the
                // handler's thread.
                handler.sendEmptyMessage(0);
            }
        }, 3000);
    }

    // Отключить таймер
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            // Clearing a message already queued stops a timeout from firing after a store link was
            // taken.
            handler.removeMessages(0);
        }
    }

    // Обработчик таймаута для Google Play
    private void handleTimeout(Message msg) {
        switch (msg.what) {
            case 0:
                // At the deadline, `url` holds the last address seen by
                // `shouldOverrideUrlLoading`, so the hand-off uses the furthest point the redirect
                // chain reached.
                if (!handled && !timedOut) {
                    timedOut = true;
                    redirect(url);
                }
                break;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        redirect(failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame failures count; a failed sub-resource such as an image leaves the page
        // loading. If both error callbacks fire for one failure, the `handled` check makes the
        // later call a no-op.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null && request.isForMainFrame()) {
            redirect(String.valueOf(request.getUrl()));
        }
    }

    // Открыть стандартным способом
    private void redirect(String failingUrl) {
        // The timer is not cancelled here; the `handled` flag alone stops a later timeout from
        // acting.
        if (handled) return;
        handled = true;
        WebView googlePlayView = webView;
        if (googlePlayView != null && failingUrl != null) {
            BrowserLauncher.openExternal(failingUrl, googlePlayView.getContext());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The url is recorded before any check, so the timeout path always reopens the latest
        // redirect target.
        this.url = url;
        if (handled) return true;
        // A store link ends the WebView's work: the timer is stopped, the store is opened, and
        // returning true keeps the WebView from loading it.
        if (BrowserLauncher.isMarketUrl(url)) {
            if (!handled) {
                WebView googlePlayView = webView;
                handled = true;
                cancelTimer();
                if (googlePlayView != null) {
                    BrowserLauncher.openMarket(url, googlePlayView.getContext());
                }
            }
            return true;
        }
        // Returning false lets the WebView follow the link itself, which continues the redirect
        // chain.
        return false;
    }

}
