package com.dorlelor.adsdk.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dorlelor.adsdk.util.AdvertisingIdUtils;
import com.dorlelor.adsdk.util.Contants;
import com.dorlelor.adsdk.util.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TimeZone;

/**
 * Helper util class to create a Url String
 */
public class PSUrlBuilder {
    private String baseUrl;
    private StringBuilder params;
    private Context context;
    private ConnectivityManager connectivityManager;

    public PSUrlBuilder(Context context, int publisherId, int slotId) {
        this.baseUrl = "http://api.adnetwork.example/v3/api/nativeads?";
        this.context = context;
        this.context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        params = new StringBuilder();
        baseUrl += "publisherid=" + publisherId + "&slotid=" + slotId;
    }

    public String buildUrlString() {
        try {
            appendParam("lang", encode(DeviceUtils.getLocaleLanguage(context)));
            appendParam("timestamp", encode(Long.toString(System.currentTimeMillis())));
            appendParam("platform", encode("android"));
            appendParam("osv", encode(Build.VERSION.SDK));
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            appendParam("dpi", encode(Float.toString(metrics.densityDpi)));
            appendParam("tzone", encode(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)));
            appendParam("aid", DeviceUtils.getAndroidId(context));
            appendParam("gaid", AdvertisingIdUtils.getAdvertisingId());
            // 8 is reported when the network type cannot be determined
            int networkType = 8;
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    networkType = networkInfo.getType();
                }
            }
            appendParam("nt", encode(String.valueOf(networkType)));
            appendParam("model", encode(Build.MODEL));
            appendParam("brand", encode(Build.BRAND));
            if (DeviceUtils.isApkInstalled(context, Contants.PKG_NAME_GOOGLEPLAY)) {
                appendParam("gp", "1");
            } else {
                appendParam("gp", "0");
            }

        } catch (Exception e) {

        }
        return baseUrl + params.toString();
    }

    private void appendParam(String key, String value) {
        if (key.length() == 0 || value == null || value.length() == 0) {
            return;
        }
        params.append("&").append(key).append("=").append(Uri.encode(value));
    }

    public static String encode(String str) {
        String result = "";
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        return result;
    }
}
