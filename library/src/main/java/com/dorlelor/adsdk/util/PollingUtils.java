/*
 * Schedules and cancels a repeating alarm that starts a given service class. The repeat interval
 * is read from settings as a string of milliseconds. Start and stop build the same intent with
 * request code 0, so stop cancels the alarm that start set. The getters supply the settings keys
 * and the default interval.
 */
package com.dorlelor.adsdk.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * The service polling utils class
 */
public class PollingUtils {

    public static void startPollingService(Context context, Class serviceClass) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, serviceClass);
        // FLAG_UPDATE_CURRENT reuses any matching pending intent, so calling start again replaces
        // the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerAtTime = SystemClock.elapsedRealtime();
        // The first run is 500 ms from now on the elapsed-realtime clock, which does not wake the
        // device. The default of 10800000 ms repeats every three hours, and a non-numeric stored
        // value makes parseLong throw.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime + 500,
                Long.parseLong(SettingHelper.getPreferenceString(context, PollingUtils.getServicePeriod(), PollingUtils.getDefaultPeriod())), pendingIntent);
    }

    public static void stopPollingService(Context context, Class serviceClass) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, serviceClass);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pendingIntent);
    }

    public static String getServicePeriod() {
        return "ps_service_period";
    }

    public static String getDelayTime() {
        return "delayTime";
    }

    public static String getServiceLastTime() {
        return "ps_service_lasttiem";
    }

    public static String getDefaultPeriod() {
        return "10800000";
    }
}
