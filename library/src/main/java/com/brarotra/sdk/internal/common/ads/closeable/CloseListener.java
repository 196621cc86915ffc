/*
 * Called when a CloseableContainer's close button is tapped.
 */
package com.brarotra.sdk.internal.common.ads.closeable;

public interface CloseListener {
    void onCloseClicked();
}
