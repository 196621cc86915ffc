// Stand-in for Audience Network's NativeAdBaseApi (the SDK is served by no registry here): the
// placement a native ad was made for.
package com.facebook.ads.internal.api;

public class NativeAdBaseApi {
    private final String placementId;

    public NativeAdBaseApi(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
