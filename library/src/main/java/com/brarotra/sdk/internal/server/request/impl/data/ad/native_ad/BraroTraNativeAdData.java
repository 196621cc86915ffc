package com.brarotra.sdk.internal.server.request.impl.data.ad.native_ad;

import com.brarotra.sdk.internal.server.request.impl.data.ad.BaseAdData;

import org.json.JSONObject;

/**
 * The SDK's own native ad. An empty one ("type": "empty") ends the list of entries.
 */
public class BraroTraNativeAdData extends BaseAdData {
    public final boolean isEmpty;
    public final String title;
    public final String text;
    public final String callToAction;
    public final float rating;
    public final String iconUrl;
    public final String imageUrl;
    public final String clickUrl;

    public BraroTraNativeAdData(JSONObject json) {
        super(json);
        isEmpty = "empty".equals(json.optString("type"));
        title = json.optString("title", null);
        text = json.optString("text", null);
        callToAction = json.optString("cta", null);
        rating = (float) json.optDouble("rating", 0);
        iconUrl = json.optString("icon", null);
        imageUrl = json.optString("image", null);
        clickUrl = json.optString("click", null);
    }
}
