/*
 * Orientation an MRAID ad can force; fromMraid maps null or any unrecognised string to NONE.
 */
package com.brarotra.sdk.internal.common.ads.mraid.properties;

/**
 * MRAID's forceOrientation values.
 */
public enum MraidOrientation {
    NONE,
    PORTRAIT,
    LANDSCAPE;

    public static MraidOrientation fromMraid(String value) {
        if ("portrait".equals(value)) return PORTRAIT;
        if ("landscape".equals(value)) return LANDSCAPE;
        return NONE;
    }
}
