package com.brarotra.sdk.internal.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the app's developer of a mistake in the integration.
 */
public class ErrorNotifier {
    public static void report(Context context, String message) {
        Toast.makeText(context, "BraroTra SDK: " + message, Toast.LENGTH_LONG).show();
    }
}
