// Stand-in for Audience Network's Preconditions (the SDK is served by no registry here).
package com.facebook.ads.internal.util.common;

import android.os.Looper;

public class Preconditions {
    public static void checkIsOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called from the UiThread");
        }
    }
}
