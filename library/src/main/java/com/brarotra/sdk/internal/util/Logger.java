package com.brarotra.sdk.internal.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "BraroTra";

    public static void log(String message) {
        log(message, false);
    }

    public static void log(String message, boolean error) {
        if (error) {
            Log.e(TAG, String.valueOf(message));
        } else {
            Log.d(TAG, String.valueOf(message));
        }
    }
}
