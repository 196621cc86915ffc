package com.dorlelor.adsdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.dorlelor.adsdk.util.AdvertisingIdUtils;
import com.dorlelor.adsdk.util.Contants;
import com.dorlelor.adsdk.util.DeviceUtils;
import com.dorlelor.adsdk.util.LogUtils;
import com.dorlelor.adsdk.util.SettingHelper;

/**
 * A helper can create impression or click Url String
 */
public class TrackUrlBuilder {

    public static final String URL_COLLECTION_APPS = "http://api.adnetwork.example/v3/event/collection_apps";

    public static String getBuildUrl(int publisherid, int slotId, int platformId) {
        String url = new StringBuilder("http://api.adnetwork.example/platform/config").append("?")
                .append("facebook=")
                .append(publisherid + "," + 1)
                .append("&")
                .append("publisherid=" + slotId).append("&")
                .append("slotid=" + platformId).toString();
        return url;
    }

    public static String getImpressionUrl(Context context, int placementId, int adsId, int publisherid, int appId) {
        String impressionUrl = "http://api.adnetwork.example/v3/event/impression";
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(impressionUrl)) {
            builder.append(impressionUrl);
            builder.append("?");
            if (placementId == 1) {
                builder.append("platform=facebook&");
            } else if (placementId == 2) {
                builder.append("platform=adnetwork&");
            }
            builder.append("publisherid=" + publisherid).append("&");
            builder.append("slotid=" + appId).append("&");
            if (placementId == Contants.POLYMER_FACEBOOK && adsId == Contants.AD_BANNER) {
                builder.append("adsid=" + SettingHelper.getPreferenceString(context, Contants.KEY_FB_BANNER_ADSID,
                        Contants.ADID_FACEBOOK_BANNER));
            } else if (placementId == Contants.POLYMER_FACEBOOK && adsId == Contants.AD_NATIVE) {
                builder.append("adsid=" + SettingHelper.getPreferenceString(context, Contants.KEY_FB_NATIVE_ADSID,
                        Contants.ADID_FACEBOOK_NATIVE));
            }
            builder.append("&aid=" + DeviceUtils.getAndroidId(context));
            builder.append("&gaid=" + AdvertisingIdUtils.getAdvertisingId());
        }
        LogUtils.i("AdM", "   "+builder.toString());
        return builder.toString();
    }

    public static String getClickTrackUrl(Context context, int placementId, int adsId, int publisherid, int appId) {
        String clickUrl = "http://api.adnetwork.example/v3/event/click";
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(clickUrl)) {
            builder.append(clickUrl);
            builder.append("?");
            if (placementId == 1) {
                builder.append("platform=facebook&");
            } else if (placementId == 2) {
                builder.append("platform=adnetwork&");
            }
            builder.append("publisherid=" + publisherid).append("&");
            builder.append("slotid=" + appId).append("&");
            if (placementId == Contants.POLYMER_FACEBOOK && adsId == Contants.AD_BANNER) {
                builder.append("adsid=" + SettingHelper.getPreferenceString(context, Contants.KEY_FB_BANNER_ADSID,
                        Contants.ADID_FACEBOOK_BANNER));
            } else if (placementId == Contants.POLYMER_FACEBOOK && adsId == Contants.AD_NATIVE) {
                builder.append("adsid=" + SettingHelper.getPreferenceString(context, Contants.KEY_FB_NATIVE_ADSID,
                        Contants.ADID_FACEBOOK_NATIVE));
            }
            builder.append("&aid=" + DeviceUtils.getAndroidId(context));
            builder.append("&gaid=" + AdvertisingIdUtils.getAdvertisingId());
        }
        LogUtils.i("AdM", "   "+builder.toString());
        return builder.toString();
    }

}
