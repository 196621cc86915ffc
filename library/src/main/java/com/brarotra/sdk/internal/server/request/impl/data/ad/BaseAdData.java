package com.brarotra.sdk.internal.server.request.impl.data.ad;

import android.os.Parcel;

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

    protected BaseAdData(Parcel in) {
        requestUrl = in.readString();
        beaconUrl = in.readString();
    }
}
