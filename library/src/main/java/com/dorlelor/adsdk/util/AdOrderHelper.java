/*
 * Decides which ad platform to load first. loadData requests a weight list from a URL that flags
 * whether the Facebook app is installed, and setDataOrder ranks the entries by weight. It saves
 * the first and last known platform codes under LOADORDER_FIRST and LOADORDER_SECOND in
 * preferences, together with the Facebook banner and native placement ids. trackAdAction sends
 * fire-and-forget GETs through the same Volley queue. Failed or malformed responses leave
 * previously stored values untouched.
 */
package com.dorlelor.adsdk.util;

import static com.dorlelor.adsdk.util.Contants.FACEBOOK_ORDER;
import static com.dorlelor.adsdk.util.Contants.KEY_FB_BANNER_ADSID;
import static com.dorlelor.adsdk.util.Contants.KEY_FB_NATIVE_ADSID;
import static com.dorlelor.adsdk.util.Contants.LOADORDER_FIRST;
import static com.dorlelor.adsdk.util.Contants.LOADORDER_SECOND;
import static com.dorlelor.adsdk.util.Contants.PINGSTART_ORDER;
import static com.dorlelor.adsdk.util.Contants.PKG_NAME_FACEBOOK;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dorlelor.adsdk.model.AdWeights;
import com.dorlelor.adsdk.network.TrackUrlBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//decide the order of ad show : facebook or pingstart  ;
public class AdOrderHelper {
    private RequestQueue requestQueue;
    private Context context;

    /**
     * A null queue is replaced by a new Volley queue built from the application context, so
     * loadData can add to requestQueue without a check.
     */
    public AdOrderHelper(Context context, RequestQueue queue) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        this.requestQueue = queue;
        this.context = context;

    }

    /**
     * Passes 1 when the Facebook package is installed and 0 otherwise.
     */
    public String buildRequestUrl(int appId, int adslotid) {
        int isfbinstalled = 0;//0 for no
        if (DeviceUtils.isApkInstalled(context, PKG_NAME_FACEBOOK)) {
            isfbinstalled = 1;
        }
        return TrackUrlBuilder.getBuildUrl(isfbinstalled,appId,adslotid);
    }

    public void loadData(int appId, int adSlotId) {
        GZipRequest request = new GZipRequest(Request.Method.GET, buildRequestUrl(appId, adSlotId),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body must be a JSON object with a "weight" array; a parse failure or
                        // missing key ends here without storing anything, and the result of
                        // setDataOrder is not used.
                        if (response != null && !TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("weight");
                                setDataOrder(jsonArray);
                            } catch (JSONException e) {
                                return;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors are ignored, keeping whatever order was saved before.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        request.setTag("data");
        requestQueue.add(request);
    }

    public boolean setDataOrder(JSONArray jsonArray) {
        List<Integer> loadorder = new ArrayList<>();
        List<AdWeights> itemlist = new ArrayList<>();
        try {
            // Any element that is not a JSON object aborts with false before anything is sorted or
            // saved.
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject itemObject = jsonArray.getJSONObject(j);
                itemlist.add(new AdWeights(itemObject));
            }
        } catch (JSONException e) {
            return false;
        }
        try {
            Collections.sort(itemlist, new Comparator<AdWeights>() {
                @Override
                public int compare(AdWeights lhs, AdWeights rhs) {
                    // Descending by weight: facebook 70 and pingstart 30 give the order [1, 2], so
                    // FACEBOOK_ORDER is saved first and PINGSTART_ORDER second.
                    return rhs.getWeight() - lhs.getWeight();
                }
            });
            for (int i = 0; i < itemlist.size(); i++) {
                AdWeights temp = itemlist.get(i);
                // Platforms other than these two names are skipped; with several facebook entries,
                // the placement ids of the last one stay in preferences.
                if (temp.getPlatform().equals("pingstart")) {
                    loadorder.add(PINGSTART_ORDER);
                } else if (temp.getPlatform().equals("facebook")) {
                    String bannerId = temp.getBannerId();
                    String nativeId = temp.getNativeId();
                    SettingHelper.setPreferenceString(context, KEY_FB_BANNER_ADSID, bannerId);
                    SettingHelper.setPreferenceString(context, KEY_FB_NATIVE_ADSID, nativeId);
                    loadorder.add(FACEBOOK_ORDER);
                }
            }
//          initialize and save the order ;
            if (loadorder.size() != 0) {
                LogUtils.i("AdManager", "   loadorder(1 for fb,2 for ps) " + loadorder.get(0) + "-----" + loadorder.get(loadorder.size() - 1));
                SettingHelper.setPreferenceInt(context, LOADORDER_FIRST, loadorder.get(0));
                // With one known platform, it is also the second.
                SettingHelper.setPreferenceInt(context, LOADORDER_SECOND, loadorder.get(loadorder.size() - 1));
            }
            // Reached with true even when no entry named a known platform and nothing was saved.
            return true;
        } catch (Exception e) {
            // An exception here returns false, but preference writes already made in the loop are
            // kept.
            return false;
        }

    }

    /**
     * Responses and errors are discarded; the "data" tag is shared with loadData, so cancelling
     * that tag on the queue cancels both kinds.
     */
    public void trackAdAction(String url) {
        GZipRequest request = new GZipRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        request.setTag("data");
        if (requestQueue != null) {
            requestQueue.add(request);
        }
    }

}
