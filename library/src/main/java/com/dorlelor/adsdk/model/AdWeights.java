package com.dorlelor.adsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the config answer's "weight" array: a platform, its weight and, for Facebook,
 * the banner and native placement ids.
 */
public class AdWeights {
    private final int weight;
    private final String platform;
    private final String bannerId;
    private final String nativeId;

    public AdWeights(JSONObject json) throws JSONException {
        weight = json.getInt("weight");
        platform = json.getString("platform");
        bannerId = json.optString("bannerid", null);
        nativeId = json.optString("nativeid", null);
    }

    public int getWeight() {
        return weight;
    }

    public String getPlatform() {
        return platform;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getNativeId() {
        return nativeId;
    }
}
