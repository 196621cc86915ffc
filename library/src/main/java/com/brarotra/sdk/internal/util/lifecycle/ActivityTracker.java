/*
 * Reports foreground and background transitions of the host app to an AppStateListener. When given
 * an Activity on API 14 or later, it notifies SdkConfig that tracking has started and registers
 * lifecycle callbacks on the Activity's Application. Every activity start and stop then asks
 * ActivityManager whether any running process has foreground importance and calls onForeground or
 * onBackground to match. A null context, a non-Activity context or an older API leaves tracking
 * off.
 */
package com.brarotra.sdk.internal.util.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.brarotra.sdk.internal.config.SdkConfig;

import java.util.List;

public class ActivityTracker {

    public static void trackActivityLifecycle(Context ctx, final AppStateListener callback) {
        if (ctx == null) {
            return;
        }

        // registerActivityLifecycleCallbacks exists only from API 14.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        // Each call registers another callback object and none is ever unregistered, so calling
        // this twice makes every start and stop dispatch twice.
        if (ctx instanceof Activity) {
            SdkConfig.onTrackingStarted();
            Application app = ((Activity) ctx).getApplication();
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {}

                @Override
                public void onActivityStarted(Activity activity) {
                    // The state is recomputed from ActivityManager rather than inferred from which
                    // event fired, here and in onActivityStopped.
                    dispatch(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {}

                @Override
                public void onActivityPaused(Activity activity) {}

                @Override
                public void onActivityStopped(Activity activity) {
                    dispatch(activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

                @Override
                public void onActivityDestroyed(Activity activity) {}


                private void dispatch(Activity activity) {
                    if (isForeground(activity)) {
                        callback.onForeground();
                    } else {
                        callback.onBackground();
                    }
                }

                // This counts processes of any app at IMPORTANCE_FOREGROUND, not only this one. A
                // null list or an exception leaves the count at 0, which reports background.
                boolean isForeground(Activity activity) {

                    int counter = 0;

                    try{
                        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> tasks = manager.getRunningAppProcesses();
                        if (tasks != null){
                            for (ActivityManager.RunningAppProcessInfo info : tasks) {
                                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                    counter++;
                                }
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }


                    return counter > 0;
                }
            });
        }
    }
}
