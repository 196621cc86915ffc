/*
 * Ad life-cycle stages, from idle through loading and loaded to showing.
 */
package com.brarotra.sdk.internal.common.ads;

public enum AdState {
    IDLE,
    LOADING,
    LOADED,
    SHOWING
}
