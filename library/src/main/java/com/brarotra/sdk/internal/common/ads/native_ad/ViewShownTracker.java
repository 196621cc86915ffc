/*
 * Watches one view and calls the listener a single time, once the view is shown at a check and
 * still shown when a one-second delayed recheck runs. The constructor runs a check, and so does
 * each attach, layout change or global layout callback. A check posts the delayed recheck while
 * the view is shown and drops every pending recheck while it is not. The reported flag ends all
 * further checks after the first report.
 */
package com.brarotra.sdk.internal.common.ads.native_ad;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class ViewShownTracker implements View.OnAttachStateChangeListener,
        View.OnLayoutChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    private View view;
    private ViewShownListener listener;
    private boolean reported = false;
    /**
     * Bound to the looper of the thread that builds the tracker, so it must be built on a thread
     * with a Looper, and rechecks run on that thread.
     */
    private Handler handler = new Handler();

    public ViewShownTracker(View view, ViewShownListener listener) {
        this.view = view;
        this.listener = listener;
        scheduleVisibilityCheck();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        scheduleVisibilityCheck();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        handler.removeCallbacksAndMessages(null);
    }

    // Reports the view once, after it has still been shown one second later.
    private void scheduleVisibilityCheck() {
        if (reported) return;
        if (view.isShown()) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    synchronized (ViewShownTracker.this) {
                        if (view.isShown() && !reported) {
                            reported = true;
                            notifyShown();
                        }
                    }
                }
            }, 1000);
        } else {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void notifyShown() {
        if (listener != null) {
            listener.onViewShown(view);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        scheduleVisibilityCheck();
    }

    @Override
    public void onGlobalLayout() {
        scheduleVisibilityCheck();
    }
}
