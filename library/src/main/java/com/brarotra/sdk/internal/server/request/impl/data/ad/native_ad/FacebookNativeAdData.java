package com.brarotra.sdk.internal.server.request.impl.data.ad.native_ad;

import com.brarotra.sdk.internal.server.request.impl.data.ad.BaseAdData;

import org.json.JSONObject;

/**
 * A native ad of Audience Network, for its placement.
 */
public class FacebookNativeAdData extends BaseAdData {
    public final String placementId;

    public FacebookNativeAdData(JSONObject json) {
        super(json);
        placementId = json.optString("placement", null);
    }
}
