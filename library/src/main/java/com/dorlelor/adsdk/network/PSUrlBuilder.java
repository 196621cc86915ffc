package com.dorlelor.adsdk.network;

import static com.dorlelor.adsdk.util.Contants.VERSION_CODE;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.dorlelor.adsdk.util.AdvertisingIdUtils;
import com.dorlelor.adsdk.util.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TimeZone;

public class PSUrlBuilder {
    private Context context;
    private ConnectivityManager connectivityManager;
    private StringBuilder params;
    private String baseUrl = "https://api.adserver.example/v3/api/nativeads?";

    public PSUrlBuilder(Context context, int pubId, int slotId) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.params = new StringBuilder();
        baseUrl = new StringBuilder(baseUrl).append("publisherid=").append(pubId).append("&slotid=").append(slotId).toString();

    }

    public String buildUrlString() {
        try {
            appendParam("lang", encode(DeviceUtils.getLocaleLanguage(context)));
            appendParam("timestamp", encode(Long.toString(System.currentTimeMillis())));
            appendParam("platform", encode("android"));
            appendParam("osv", encode(Build.VERSION.SDK));//android system version
            appendParam("dpi", encode(Float.toString(context.getResources().getDisplayMetrics().densityDpi)));
            appendParam("tzone", encode(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)));
            appendParam("aid", DeviceUtils.getAndroidId(context));
            appendParam("gaid", AdvertisingIdUtils.getAdvertisingId());

            // 8 is sent when the network type can't be read
            int network = 8;
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null) {
                    network = info.getType();
                }
            }
            appendParam("nt", encode(String.valueOf(network)));
            appendParam("model", encode(Build.MODEL));
            appendParam("brand", encode(Build.BRAND));
            //if google play installed
            if (DeviceUtils.isApkInstalled(context, "com.android.vending")) {
                appendParam("gp", "1");
            } else {
                appendParam("gp", "0");
            }
            appendParam("root", String.valueOf(TrackUrlBuilder.isRoot()));
            appendParam("versioncode", VERSION_CODE);
        } catch (Exception ex) {
            //no-op
        }
        return new StringBuilder(baseUrl).append(params.toString()).toString();
    }


    private void appendParam(String key, String value) {
        if (key.length() != 0 && value != null && value.length() != 0) {
            params.append("&");
            params.append(key);
            params.append("=");
            // Values that need it come here already encoded.
            params.append(value);
        }
    }

    public static String encode(String content) {
        String encodedContent = "";
        try {
            encodedContent = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            //no-op
        }
        return encodedContent;
    }
}
