package com.dorlelor.adsdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.dorlelor.adsdk.util.AdvertisingIdUtils;
import com.dorlelor.adsdk.util.Contants;
import com.dorlelor.adsdk.util.DeviceUtils;
import com.dorlelor.adsdk.util.LogUtils;
import com.dorlelor.adsdk.util.SettingHelper;

import java.io.File;

public class TrackUrlBuilder {
    public static final String IMPRESSION_TRACK_URL = "https://api.adserver.example/v3/event/impression";
    public static final String CLICK_TRACK_URL = "https://api.adserver.example/v3/event/click";
    public static final String URL_COLLECTION_APPS = "https://api.adserver.example/v3/event/collection_apps";

    // isfbinstalled is 1 when the Facebook app is installed, 0 otherwise
    public static String getBuildUrl(int isfbinstalled,int publisherId,int slotid) {
        return "https://api.adserver.example/platform/config?"+"facebook="+isfbinstalled+",1"+"&"+"publisherid="+publisherId+"&slotid="+slotid+"&root="+isRoot();
    }

    public static String getTrackUrl(String url, Context context,int order,int adtype,int appId,int adslotid) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            builder.append(url);
            builder.append("?");
            if(order == Contants.FACEBOOK_ORDER){
                builder.append("platform=facebook&");
            }else if(order == Contants.PINGSTART_ORDER){
                builder.append("platform=pingstart&");
            }
            //appId
            builder.append("publisherid="+appId);
            builder.append("&");
            //adslotid
            builder.append("slotid="+adslotid);
            builder.append("&");
            //fb
            if(order == Contants.FACEBOOK_ORDER && adtype == Contants.AD_BANNER){
                builder.append("adsid="+SettingHelper.getPreferenceString(context,Contants.KEY_FB_BANNER_ADSID,
                        Contants.ADID_FACEBOOK_BANNER));
            }else if(order == Contants.FACEBOOK_ORDER && adtype == Contants.AD_NATIVE){
                builder.append("adsid="+SettingHelper.getPreferenceString(context,Contants.KEY_FB_NATIVE_ADSID,
                        Contants.ADID_FACEBOOK_NATIVE));
            }
            builder.append("&aid=" + DeviceUtils.getAndroidId(context));
            builder.append("&gaid=" + AdvertisingIdUtils.getAdvertisingId());
            builder.append("&versioncode=" + Contants.VERSION_CODE);
        }
        LogUtils.i("AdManager", "   " + builder.toString());
        return builder.toString();
    }


    public static String getImpressionUrl(Context context, int placementId, int adsId, int publisherid, int appId) {
        String impressionUrl = "https://api.adnetwork.example/v3/event/impression";
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(impressionUrl)) {
            builder.append(impressionUrl);
            builder.append("?");
            if (placementId == Contants.POLYMER_FACEBOOK) {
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
        String clickUrl = "https://api.adnetwork.example/v3/event/click";
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(clickUrl)) {
            builder.append(clickUrl);
            builder.append("?");
            if (placementId == Contants.POLYMER_FACEBOOK) {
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

    /*
     * this method can check if this device is a rooted device or not .
     * 1 for rooted device ,0 for not.
     */
    public static int isRoot(){
        int root;
        try{
            if( (!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())){
                root = 0;
            }else{
                root = 1;
            }
        }catch(Exception e){
            root = 0;
        }
        return root;
    }
}
