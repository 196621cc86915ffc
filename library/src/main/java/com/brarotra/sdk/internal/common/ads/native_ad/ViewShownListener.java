/*
 * Told which view has been shown.
 */
package com.brarotra.sdk.internal.common.ads.native_ad;

import android.view.View;

public interface ViewShownListener {
    void onViewShown(View view);
}
