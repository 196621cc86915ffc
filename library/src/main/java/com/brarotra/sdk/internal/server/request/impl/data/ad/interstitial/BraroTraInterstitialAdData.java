package com.brarotra.sdk.internal.server.request.impl.data.ad.interstitial;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarotra.sdk.internal.server.request.impl.data.ad.BaseAdData;

import org.json.JSONObject;

/**
 * The SDK's own interstitial: its HTML, and whether it is shown as an interstitial.
 */
public class BraroTraInterstitialAdData extends BaseAdData implements Parcelable {
    public final String htmlData;
    public final boolean isInterstitial;

    public BraroTraInterstitialAdData(JSONObject json) {
        super(json);
        htmlData = json.optString("html", "");
        isInterstitial = json.optBoolean("interstitial", true);
    }

    private BraroTraInterstitialAdData(Parcel in) {
        super(in);
        htmlData = in.readString();
        isInterstitial = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(requestUrl);
        out.writeString(beaconUrl);
        out.writeString(htmlData);
        out.writeInt(isInterstitial ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BraroTraInterstitialAdData> CREATOR = new Creator<BraroTraInterstitialAdData>() {
        @Override
        public BraroTraInterstitialAdData createFromParcel(Parcel in) {
            return new BraroTraInterstitialAdData(in);
        }

        @Override
        public BraroTraInterstitialAdData[] newArray(int size) {
            return new BraroTraInterstitialAdData[size];
        }
    };
}
