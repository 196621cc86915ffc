/*
 * Immutable pair of an ad's orientation settings, built by MraidWebView from a
 * setOrientationProperties command and handed to its listener.
 */
package com.brarotra.sdk.internal.common.ads.mraid.properties;

/**
 * What an ad's mraid.setOrientationProperties carries.
 */
public class MraidProperties {
    public final boolean allowOrientationChange;
    public final MraidOrientation forceOrientation;

    public MraidProperties(boolean allowOrientationChange, MraidOrientation forceOrientation) {
        this.allowOrientationChange = allowOrientationChange;
        this.forceOrientation = forceOrientation;
    }
}
