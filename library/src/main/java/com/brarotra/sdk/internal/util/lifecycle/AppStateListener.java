package com.brarotra.sdk.internal.util.lifecycle;

public interface AppStateListener {
    void onForeground();

    void onBackground();
}
