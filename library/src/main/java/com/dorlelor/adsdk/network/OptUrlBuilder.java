/*
 * Assembles the query string of a native-ad GET request: slot and app ids, the SDK version code,
 * the advertising id, build and screen values, operator codes, country, device id and network type
 * each go through appendParam into the shared params buffer. buildUrlString then puts that buffer
 * after the fixed base URL. Values that may hold reserved characters pass through encode first.
 * Any pair whose value is null or empty is left out.
 */
package com.dorlelor.adsdk.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dorlelor.adsdk.util.AdvertisingIdUtils;
import com.dorlelor.adsdk.util.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OptUrlBuilder {
    private Context context;
    private TelephonyManager telephonyManager;
    private ConnectivityManager connectivityManager;
    /**
     * Collects "&key=value" pairs; it is never reset, so a second buildUrlString call on the same
     * instance appends a second set after the first.
     */
    private StringBuilder params;
    /**
     * Already carries a query with page and size, which is why every appended pair starts with
     * "&"; for example sid 5 and aid 7 give ...size=20&sid=5&aid=7.
     */
    private String baseUrl = "https://api.adserver.example/v3/api/nativeads?" +
            "page=1&size=20";

    public static final int SDK_VERSION_CODE = 137;

    private int slotId;
    private int appId;
    private int adType;

    public OptUrlBuilder(Context context, int appId, int adslotid, int adType) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.params = new StringBuilder();
        this.slotId = adslotid;
        this.appId = appId;
        this.adType = adType;

    }

    /**
     * An exception from any step stops the appending but is swallowed, so the URL is still
     * returned with only the pairs added before it.
     */
    public String buildUrlString() {
        try {
            appendParam("sid", String.valueOf(slotId));
            appendParam("aid", String.valueOf(appId));
            appendParam("campaign", DeviceUtils.getCountryISOCode(context));
            appendParam("versionCode", String.valueOf(SDK_VERSION_CODE));
            appendParam("ads_id", AdvertisingIdUtils.getAdvertisingId());
            appendParam("api_level", encode(String.valueOf(Build.VERSION.SDK_INT)));
            appendParam("os", "1");
            appendParam("osv", encode(String.valueOf(Build.VERSION.SDK_INT)));
            appendParam("dmf", encode(Build.MANUFACTURER));
            appendParam("dml", encode(Build.MODEL));
            appendParam("dpd", encode(Build.PRODUCT));
            appendParam("so", encode(String.valueOf(context.getResources().getConfiguration().orientation)));
            appendParam("ds", encode(String.valueOf(context.getResources().getDisplayMetrics().density)));

            String operator = telephonyManager.getNetworkOperator();
            // On CDMA phones with a ready SIM, the SIM operator code replaces the network operator
            // code.
            if ((telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) && (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)) {
                operator = telephonyManager.getSimOperator();
            }
            if (!TextUtils.isEmpty(operator)) {
                // The operator code is split after its first three characters: "310260" gives mcc
                // 310 and mnc 260, while a two-character code gives that mcc and an empty mnc,
                // which appendParam drops.
                int endIndex = Math.min(3, operator.length());
                appendParam("mcc", encode((operator == null) ? "" : operator.substring(0, endIndex)));
                appendParam("mnc", encode((operator == null) ? "" : operator.substring(endIndex)));
            }

            appendParam("udid", encode(DeviceUtils.getDeviceUUID(context)));
            appendParam("icc", encode(DeviceUtils.getCountryISOCode(context)));
            appendParam("cn", encode(telephonyManager.getNetworkOperatorName()));

            // 8 is sent when the network type can't be read
            int network = 8;
            // Without the network-state permission, or with no active network, nt stays 8;
            // otherwise it is the ConnectivityManager type constant, such as 1 for Wi-Fi.
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null) {
                    network = info.getType();
                }
            }
            appendParam("nt", encode(String.valueOf(network)));
            appendParam("adnum", String.valueOf(20));
            appendParam("adType", String.valueOf(adType));
        } catch (Exception ex) {
            //no-op
        }
        return new StringBuilder(baseUrl).append(params.toString()).toString();
    }

    /**
     * Empty keys and null or empty values add nothing, so optional device fields simply vanish
     * from the URL.
     */
    private void appendParam(String key, String value) {
        if (key.length() != 0 && value != null && value.length() != 0) {
            params.append("&");
            params.append(key);
            params.append("=");
            // Values that need it come here already encoded.
            params.append(value);
        }
    }

    /**
     * Falls back to an empty string if UTF-8 is rejected, which makes appendParam skip that pair.
     */
    private static String encode(String unencodedContent) {
        String encodedContent = "";
        try {
            encodedContent = URLEncoder.encode(unencodedContent, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            //no-op
        }
        return encodedContent;
    }
}
