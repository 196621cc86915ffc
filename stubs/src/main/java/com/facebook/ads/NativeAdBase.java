// Stand-in for Audience Network's NativeAdBase (the SDK is served by no registry here).
package com.facebook.ads;

import android.content.Context;

import com.facebook.ads.internal.api.NativeAdBaseApi;

public abstract class NativeAdBase {
    protected final NativeAdBaseApi mNativeAdBaseApi;

    public NativeAdBase(Context context, String placementId) {
        this(new NativeAdBaseApi(placementId));
    }

    NativeAdBase(NativeAdBaseApi nativeAdBaseApi) {
        this.mNativeAdBaseApi = nativeAdBaseApi;
    }

    public String getPlacementId() {
        return mNativeAdBaseApi.getPlacementId();
    }
}
