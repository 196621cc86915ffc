package com.brarotra.sdk.internal.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The installed packages, by name, with their version codes.
 */
public class PackageCollector {
    public static JSONObject getPackages(Context context) throws JSONException {
        JSONObject packages = new JSONObject();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.put(info.packageName, info.versionCode);
        }
        return packages;
    }
}
