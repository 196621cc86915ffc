/*
 * Returns the most accurate last-known fix across all enabled location providers, or null when
 * none has one.
 */
package com.brarotra.sdk.internal.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class LocationHelper {

    // Получить последнее местоположение устройства
    public static Location getBestLocation(Context context) {
        Location bestResult = null;
        try {
            LocationManager locationManager = (LocationManager)
                    context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) return null;
            List<String> matchingProviders = locationManager.getProviders(true);
            for (String provider : matchingProviders) {
                Location location = locationManager.getLastKnownLocation(provider);
                // A smaller accuracy value means a tighter fix, so it replaces the current best. A
                // `SecurityException` from a provider lands in the catch and returns whatever was
                // found before it.
                if (location != null && (bestResult == null ||
                        location.getAccuracy() < bestResult.getAccuracy())) bestResult = location;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bestResult;
    }

}
