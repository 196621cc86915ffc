/*
 * Classes a device as a tablet from the screen-size bits of its current configuration.
 */
package com.brarotra.sdk.internal.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenHelper {

    // Проверить, что устройство является планшетным
    @SuppressWarnings("deprecation")
    public static boolean isTablet(Context context) {
        try {
            Configuration configuration = context.getResources().getConfiguration();
            int masked = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            // `LARGE` and `XLARGE` pass and `SMALL` and `NORMAL` do not; for example, `XLARGE` (4)
            // >= `LARGE` (3) gives true, while `NORMAL` (2) gives false.
            return masked >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

}
