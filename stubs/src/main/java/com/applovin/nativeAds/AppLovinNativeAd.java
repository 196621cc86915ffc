// Stand-in for AppLovin's AppLovinNativeAd (the AppLovin SDK is served by no registry here): the
// content of a AdFill; launchClickTarget opens its click URL.
package com.applovin.nativeAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.backend.stubs.AdFill;

public class AppLovinNativeAd {
    private final AdFill fill;

    AppLovinNativeAd(AdFill fill) {
        this.fill = fill;
    }

    public String getTitle() {
        return fill.title;
    }

    public String getDescriptionText() {
        return fill.body;
    }

    public String getCtaText() {
        return fill.callToAction;
    }

    public float getStarRating() {
        return fill.rating;
    }

    public String getIconUrl() {
        return fill.iconUrl;
    }

    public String getImageUrl() {
        return fill.imageUrl;
    }

    public void launchClickTarget(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fill.clickUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
