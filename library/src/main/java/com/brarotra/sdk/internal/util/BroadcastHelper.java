package com.brarotra.sdk.internal.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.Set;

public class BroadcastHelper {

    private static final String PACKAGE_NAME = "broadcast.package_name";

    // Отправить Broadcast с идентификатором пакета текущего приложения
    public static void sendPackageBroadcast(Context context, Intent intent) {
        context = context.getApplicationContext();
        intent.putExtra(PACKAGE_NAME, context.getPackageName());
        context.sendBroadcast(intent);
    }

    // Добавить в ресивер нужные actions
    public static void registerActions(Context context, BroadcastReceiver receiver,
                                       Set<String> actionSet) {
        context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        for (String action : actionSet) filter.addAction(buildActionName(context, action));
        // From API 33 other apps can't send to it; below, isOwnBroadcast is the only check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else context.registerReceiver(receiver, filter);
    }

    // Создать Intent для действия, определяемого по имени
    public static Intent createActionIntent(Context context, String name) {
        context = context.getApplicationContext();
        return new Intent(buildActionName(context, name));
    }

    // Получить полное имя action
    public static String buildActionName(Context context, String name) {
        context = context.getApplicationContext();
        return context.getPackageName() + name;
    }

    // Отключить приемник
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        context = context.getApplicationContext();
        context.unregisterReceiver(receiver);
    }

    // Проверить, является ли Broadcast посланным от собственного приложения
    public static boolean isOwnBroadcast(Context context, Intent intent) {
        context = context.getApplicationContext();
        try {
            Bundle bundle = intent.getExtras();
            String application = bundle.getString(PACKAGE_NAME);
            if (context.getPackageName().equals(application)) return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Logger.log("INVALID Broadcast");
        return false;
    }

}
