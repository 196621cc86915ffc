/*
 * Reports whether any network, or Wi-Fi in particular, is active, using the `ConnectivityManager`
 * active-network info.
 */
package com.brarotra.sdk.internal.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkHelper {

    // Проверить наличие сети
    public static boolean isNetworkConnected(Context context) {
        boolean connected;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A network still connecting counts as connected. A null manager throws inside the try
            // and gives false.
            connected = (connectivityManager.getActiveNetworkInfo() != null &&
                    connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting());
        } catch (Exception ex) {
            return false;
        }
        return connected;
    }

    // Wi-Fi is the active network
    public static boolean isWifiConnected(Context context) {
        // The network check runs first so that a missing network short-circuits before `getType()`
        // is read; the service is fetched a second time here.
        return isNetworkConnected(context) && ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }

}
