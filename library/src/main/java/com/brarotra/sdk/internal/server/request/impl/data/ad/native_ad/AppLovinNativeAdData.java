package com.brarotra.sdk.internal.server.request.impl.data.ad.native_ad;

import com.brarotra.sdk.internal.server.request.impl.data.ad.BaseAdData;

import org.json.JSONObject;

/**
 * A native ad of AppLovin, for its SDK key.
 */
public class AppLovinNativeAdData extends BaseAdData {
    public final String sdkKey;

    public AppLovinNativeAdData(JSONObject json) {
        super(json);
        sdkKey = json.optString("sdkKey", null);
    }
}
