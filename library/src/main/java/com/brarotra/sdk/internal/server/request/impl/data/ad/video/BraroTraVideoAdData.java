package com.brarotra.sdk.internal.server.request.impl.data.ad.video;

import com.brarotra.sdk.internal.server.request.impl.data.ad.BaseAdData;

import org.json.JSONObject;

/**
 * A rewarded video: the URL of its video file.
 */
public class BraroTraVideoAdData extends BaseAdData {
    public final String videoUrl;

    public BraroTraVideoAdData(JSONObject json) {
        super(json);
        videoUrl = json.optString("video", null);
    }
}
