/*
 * Checks whether an activity or a service with a given class name resolves within this app's own
 * package.
 */
package com.brarotra.sdk.internal.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class ComponentHelper {

    // Проверить, существует ли указанная активность
    public static boolean activityExists(Context context, String className) {
        try {
            Intent intent = new Intent();
            // `setClassName(context, ...)` takes the package from the context, so only components
            // of this app are looked up. Any `Throwable`, including a bad class name, gives false.
            intent.setClassName(context, className);
            ResolveInfo info = context.getPackageManager()
                    .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return info != null;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        }
    }

    // Проверить, существует ли указанный сервис
    public static boolean serviceExists(Context context, String className) {
        try {
            Intent intent = new Intent();
            intent.setClassName(context, className);
            ResolveInfo info = context.getPackageManager()
                    .resolveService(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return info != null;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        }
    }

}
