/*
 * Sends the SDK's ad and beacon requests over HttpURLConnection on a shared cached thread pool and
 * answers each BeaconCallback on the main thread. The three load methods differ only in the path
 * segment passed to loadAds, whose parser turns the "ads" array into typed BaseAdData entries;
 * loadBeacon ignores the body. request drives every call in a fixed order: onRequestStart is
 * posted first, then the worker fetches, and one posted task calls onResponse followed by exactly
 * one of onSuccess or onError.
 */
package com.brarotra.sdk.common.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.brarotra.sdk.internal.config.SdkConfig;
import com.brarotra.sdk.internal.server.callback.BeaconCallback;
import com.brarotra.sdk.internal.server.request.impl.data.LoadAdData;
import com.brarotra.sdk.internal.server.request.impl.data.LoadBeaconData;
import com.brarotra.sdk.internal.server.request.impl.data.ad.BaseAdData;
import com.brarotra.sdk.internal.server.request.impl.data.ad.interstitial.BraroTraInterstitialAdData;
import com.brarotra.sdk.internal.server.request.impl.data.ad.native_ad.AppLovinNativeAdData;
import com.brarotra.sdk.internal.server.request.impl.data.ad.native_ad.BraroTraNativeAdData;
import com.brarotra.sdk.internal.server.request.impl.data.ad.native_ad.FacebookNativeAdData;
import com.brarotra.sdk.internal.server.request.impl.data.ad.video.BraroTraVideoAdData;
import com.brarotra.sdk.internal.server.response.BaseResponse;
import com.brarotra.sdk.internal.server.response.impl.ErrorResponse;
import com.brarotra.sdk.internal.server.response.impl.LoadAdSuccessResponse;
import com.brarotra.sdk.internal.server.response.impl.LoadBeaconSuccessResponse;
import com.brarotra.sdk.internal.server.response.impl.LoadNativeSuccessResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's talk with its ad server (SdkConfig.getServerUrl()), in plain JSON over HTTP:
 * GET /ads/{type}?zone={id} answers {"ads": [entry, ...]}, each entry with its "type"; an error
 * answers its HTTP status with {"message": ..., "errorCode": ...}. Beacons are plain GETs of their
 * URL. The work runs off the main thread and the callback is answered on it.
 */
public class BraroTraService extends Service {
    /**
     * Cached pool: each request takes an idle or new thread, so parallel loads don't wait on each
     * other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper at class load, so callbacks run on the main thread whichever thread
     * called a load method.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding.
        return null;
    }

    public static void loadNativeAd(Context context, LoadAdData data, BeaconCallback callback) {
        loadAds("native", data, callback);
    }

    public static void loadInterstitial(Context context, LoadAdData data, BeaconCallback callback) {
        loadAds("interstitial", data, callback);
    }

    public static void loadVideo(Context context, LoadAdData data, BeaconCallback callback) {
        loadAds("video", data, callback);
    }

    /**
     * The beacon URL is fetched as given; any 2xx answer becomes a LoadBeaconSuccessResponse
     * carrying only the status, whatever the body.
     */
    public static void loadBeacon(Context context, LoadBeaconData data, BeaconCallback callback) {
        request(data.url, callback, new Parser() {
            @Override
            public BaseResponse parse(int status, String body) {
                return new LoadBeaconSuccessResponse(status);
            }
        });
    }

    private static void loadAds(final String adType, LoadAdData data, BeaconCallback callback) {
        // Example: adType "video" and zone 7 give {serverUrl}/ads/video?zone=7. A 2xx body without
        // an "ads" array, or with a non-object entry, throws JSONException, which request turns
        // into a status-0 ErrorResponse.
        request(SdkConfig.getServerUrl() + "/ads/" + adType + "?zone=" + data.zoneId, callback, new Parser() {
            @Override
            public BaseResponse parse(int status, String body) throws JSONException {
                List<BaseAdData> ads = new ArrayList<>();
                JSONArray entries = new JSONObject(body).getJSONArray("ads");
                for (int i = 0; i < entries.length(); i++) {
                    ads.add(adData(adType, entries.getJSONObject(i)));
                }
                // Native answers get their own response type; interstitial and video share
                // LoadAdSuccessResponse, which RewardedVideoManager casts to.
                return "native".equals(adType) ? new LoadNativeSuccessResponse(status, ads) : new LoadAdSuccessResponse(status, ads);
            }
        });
    }

    /**
     * The requested ad type alone picks the class for interstitial and video entries. Only native
     * entries are split by their own "type" field: "brarotra" and "empty" both give
     * BraroTraNativeAdData, and anything else, including a missing type (optString gives ""),
     * falls back to BaseAdData.
     */
    private static BaseAdData adData(String adType, JSONObject entry) {
        if ("interstitial".equals(adType)) {
            return new BraroTraInterstitialAdData(entry);
        }
        if ("video".equals(adType)) {
            return new BraroTraVideoAdData(entry);
        }
        switch (entry.optString("type")) {
            case "brarotra":
            case "empty":
                return new BraroTraNativeAdData(entry);
            case "facebook":
                return new FacebookNativeAdData(entry);
            case "applovin":
                return new AppLovinNativeAdData(entry);
            default:
                return new BaseAdData(entry);
        }
    }

    private interface Parser {
        BaseResponse parse(int status, String body) throws JSONException;
    }

    /**
     * onRequestStart is posted before the work is queued, so on the main thread it runs ahead of
     * the answer, which the worker posts later.
     */
    private static void request(final String url, final BeaconCallback callback, final Parser parser) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRequestStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse response;
                boolean success = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // 15 s limits on connecting and on each read; a timeout is an IOException and
                    // ends as a status-0 ErrorResponse.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    int status = connection.getResponseCode();
                    // Statuses of 400 and up carry their body on the error stream, which may be
                    // null; read turns null into "". A 3xx status reads the input stream but still
                    // goes to error below.
                    String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                    // Only 2xx counts as success. A 204 has an empty body, so an ad load fails
                    // with JSONException while a beacon accepts it.
                    if (status / 100 == 2) {
                        response = parser.parse(status, body);
                        success = true;
                    } else {
                        response = error(status, body);
                    }
                } catch (IOException | JSONException | RuntimeException e) {
                    response = new ErrorResponse(0, 0, e.toString());
                }
                // Copied into finals so the posted Runnable can capture them.
                final BaseResponse answer = response;
                final boolean succeeded = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onResponse always runs first, then exactly one of onSuccess or onError.
                        callback.onResponse(answer);
                        if (succeeded) {
                            callback.onSuccess(answer);
                        } else {
                            callback.onError(answer);
                        }
                    }
                });
            }
        });
    }

    /**
     * Example: 404 with {"message":"no zone","errorCode":12} gives ErrorResponse(404, 12, "no
     * zone"). JSON without a message keeps the raw body as the message, and a non-JSON body gives
     * ErrorResponse(status, 0, body).
     */
    private static ErrorResponse error(int status, String body) {
        try {
            JSONObject json = new JSONObject(body);
            return new ErrorResponse(status, json.optInt("errorCode"), json.optString("message", body));
        } catch (JSONException e) {
            return new ErrorResponse(status, 0, body);
        }
    }

    /**
     * Returns "" for a null stream, otherwise the whole stream decoded as UTF-8;
     * try-with-resources closes the stream even if a read fails.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies 8 KiB chunks until read returns -1 at end of stream.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
