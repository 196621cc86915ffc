package com.brarotra.sdk.internal.server.request.impl.data.ad;

import org.json.JSONObject;

/**
 * One ad entry of a server answer: its request beacon (sent once it loads) and its show beacon.
 */
public class BaseAdData {
    public String requestUrl;
    public String beaconUrl;

    public BaseAdData(JSONObject json) {
        requestUrl = json.optString("request", null);
        beaconUrl = json.optString("beacon", null);
    }
}
