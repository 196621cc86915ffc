/*
 * Opens a link either through a hidden WebView that follows redirects or directly in an outside
 * app. Store links go to the store app when one resolves, other links go to a browser, and each
 * path falls back in turn until `openDefaultViewer` fires a plain `ACTION_VIEW`. The in-app path
 * hands control to `RedirectWebViewClient`, which calls back into `openMarket` or `openExternal`
 * once the final link is known. The other public methods are independent checks of what the device
 * can do, mostly by asking `PackageManager` whether any activity matches an intent.
 */
package com.brarotra.sdk.internal.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.WebView;

import java.util.List;

public class BrowserLauncher {

    // Проверить, что это маркет-ссылка
    static boolean isMarketUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            // A link without a scheme has no parsed host, so the raw-prefix tests are what match
            // it. For example, "play.google.com/store/apps" gives `getHost()` null and is caught
            // by `startsWith`. A null url throws inside the try and yields false.
            return "play.google.com".equalsIgnoreCase(host) ||
                    "market.android.com".equalsIgnoreCase(host) ||
                    "market".equalsIgnoreCase(scheme) ||
                    (url.toLowerCase().startsWith("play.google.com")) ||
                    (url.toLowerCase().startsWith("market.android.com"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    // Открыть ссылку через WebView либо во внешнем приложении, в зависимости от опции
    @SuppressLint("SetJavaScriptEnabled")
    public static void openUrl(String url, Context context, boolean openExternal) {
        // With `openExternal` false, store links still skip the WebView and go straight to the
        // store.
        if (openExternal) {
            openExternal(url, context);
        } else {
            if (isMarketUrl(url)) {
                openMarket(url, context);
                return;
            }
            // The WebView is never attached to a window; it only loads the link so
            // `RedirectWebViewClient` can see where the redirect chain ends, within its
            // three-second timer.
            WebView webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new RedirectWebViewClient(url, webView));
            webView.loadUrl(url);
        }
    }

    // Открыть ссылку во внешнем приложении (браузер)
    static void openExternal(String url, Context context) {
        if (isMarketUrl(url)) {
            openMarket(url, context);
        } else {
            openBrowser(url, context);
        }
    }

    // Открыть ссылку в Google Play
    static void openMarket(String url, Context context) {
        // Открыть маркет страницу в приложении маркета
        try {
            String marketPackage = "com.android.vending";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            PackageManager manager = context.getPackageManager();
            intent.setData(uri);
            // Only `VIEW`+`BROWSABLE` handlers for this exact uri are listed, and the loop below
            // starts the first one whose package equals `marketPackage`.
            List<ResolveInfo> list = manager.queryIntentActivities(intent, 0);
            for (ResolveInfo x : list) {
                try {
                    if (marketPackage.equals(x.activityInfo.packageName)) {
                        // Reusing the package's launch intent keeps the new-task flag it carries,
                        // so `startActivity` works from a non-activity context. If it returns
                        // null, the next line throws, that entry is logged and skipped, and the
                        // loop goes on.
                        Intent result = manager.getLaunchIntentForPackage(x.activityInfo.packageName);
                        ComponentName comp = new ComponentName(x.activityInfo.packageName, x.activityInfo.name);
                        result.setAction(Intent.ACTION_VIEW);
                        result.addCategory(Intent.CATEGORY_BROWSABLE);
                        result.setComponent(comp);
                        result.setData(uri);
                        context.startActivity(result);
                        return; //Success
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.log(String.format("Can't start market (%s) %s [%s]", x.activityInfo.packageName, url, ex.getMessage()));
                }
            }

        } catch (Exception ex) {
            // Any failure here, or no matching store package, drops to the plain `ACTION_VIEW`
            // below.
            ex.printStackTrace();
            Logger.log(String.format("Error resolving list of apps: %s [%s]", url, ex.getMessage()));
        }

        // Открыть ссылку в локальном браузере
        openDefaultViewer(url, context);
    }

    // Открыть ссылку в локальном браузере
    private static void openBrowser(String url, Context context) {
        // Открыть страницу в основном интернет-браузере
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            PackageManager manager = context.getPackageManager();
            // Typing the intent as "text/html" limits the query to browser-like apps rather than
            // every handler of the uri's scheme.
            intent.setDataAndType(uri, "text/html");
            List<ResolveInfo> list = manager.queryIntentActivities(intent, 0);
            // The first listed browser that starts wins; each failed entry is logged and the loop
            // moves to the next.
            for (ResolveInfo x : list) {
                try {
                    Intent result = manager.getLaunchIntentForPackage(x.activityInfo.packageName);
                    ComponentName comp = new ComponentName(x.activityInfo.packageName, x.activityInfo.name);
                    result.setAction(Intent.ACTION_VIEW);
                    result.addCategory(Intent.CATEGORY_BROWSABLE);
                    result.setComponent(comp);
                    result.setData(uri);
                    context.startActivity(result);
                    return; //Success
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.log(String.format("Can't start browser (%s) %s [%s]", x.activityInfo.packageName, url, ex.getMessage()));
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log(String.format("Error resolving list of browsers: %s [%s]", url, ex.getMessage()));
        }

        // Открыть страницу в штатном интернет-браузере
        try {
            Uri uri = Uri.parse(url);
            // Second fallback: the fixed stock-browser component. It throws when that package is
            // absent, which leads to the last fallback.
            String browserClass = "com.android.browser.BrowserActivity";
            String browserPackage = "com.android.browser";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName(browserPackage, browserClass));
            intent.setData(uri);
            context.startActivity(intent);
            return; //Success
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log(String.format("Can't start default browser (com.android.browser) %s [%s]", url, ex.getMessage()));
        }

        // Открыть ссылку в локальном браузере
        openDefaultViewer(url, context);
    }

    // Открыть секцию просмотра ссылок (стандартный способ)
    private static void openDefaultViewer(String url, Context context) {
        try {
            Uri uri = Uri.parse(url);
            // Last resort, left to the system's normal intent resolution; a failure is only
            // logged, so the caller never sees an exception.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log(String.format("Error opening browser: %s [%s]", url, ex.getMessage()));
        }
    }

    // Проверить, можно ли позвонить по телефону
    public static boolean canDial(Context context) {
        // An empty "tel:" uri is enough to find any dialer; the same pattern with "sms:" is used
        // below.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"));
        return canResolveIntent(context, intent);
    }

    // Проверить, можно ли отправить СМС
    public static boolean canSendSms(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:"));
        return canResolveIntent(context, intent);
    }

    // Проверить, если ли доступ на запись во внешнюю память
    public static boolean isExternalStorageWritable(Context context) {
        // Both the media must be mounted and the write permission granted to this caller or this
        // app; either alone gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    // Проверить, есть ли поддержка создания календарных событий
    public static boolean canInsertCalendarEvent(Context context) {
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setType("vnd.android.cursor.item/event");
        // The version test runs first, so on older platforms the package query is skipped.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) &&
                canResolveIntent(context, intent);
    }

    // Проверить, можно ли выполнить Intent
    public static boolean canResolveIntent(Context context, Intent intent) {
        List<ResolveInfo> list;
        try {
            list = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            // True when at least one activity matches; a `NullPointerException` from the query is
            // turned into false, and other exceptions propagate.
            return !(list.isEmpty());
        } catch (NullPointerException ex) {
            return false;
        }
    }

}
