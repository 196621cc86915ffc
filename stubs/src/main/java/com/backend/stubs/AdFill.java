// Part of the ad network stand-ins (Audience Network, AppLovin, Google Mobile Ads): the content a caller gives a
// placement. A stand-in's ad loads only with the fill given for its placement; with none, the load
// fails with a no-fill error.
package com.backend.stubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdFill {
    private static final Map<String, AdFill> FILLS = new ConcurrentHashMap<>();

    public final String title;
    public final String body;
    public final String callToAction;
    public final float rating;
    public final String iconUrl;
    public final String imageUrl;
    public final String clickUrl;

    public AdFill(String title, String body, String callToAction, float rating, String iconUrl, String imageUrl, String clickUrl) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.rating = rating;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
    }

    public static void put(String placement, AdFill fill) {
        FILLS.put(placement, fill);
    }

    /** The fill for a placement, or null. */
    public static AdFill get(String placement) {
        return placement == null ? null : FILLS.get(placement);
    }

    public static void clear() {
        FILLS.clear();
    }
}
