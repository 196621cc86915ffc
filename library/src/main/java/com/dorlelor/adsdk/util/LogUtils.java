package com.dorlelor.adsdk.util;

import android.util.Log;

/**
 * This is the Logger class for debug logs.
 */
public class LogUtils {
    /**
     * log switch
     */
    public static final boolean DEBUG = false;

    private LogUtils() {
    }

    /**
     * generate log tag string
     *
     * @param str is tag string
     * @return logTag
     */
    public static String makeLogTag(String str) {
        if (str.length() > 23) {
            return str.substring(0, 23);
        }
        return str;
    }

    /**
     * generate log tag string
     *
     * @param cls is class needed log
     * @return logTag
     */
    public static String makeLogTag(Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    /**
     * debug level log
     *
     * @param tag tag log
     * @param msg content log
     */
    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, msg);
    }

    /**
     * verbose level log
     *
     * @param tag tag log
     * @param msg content log
     */
    public static void v(String tag, String msg) {
        if (DEBUG) Log.v(tag, msg);
    }

    /**
     * info level log
     *
     * @param tag tag log
     * @param msg content log
     */
    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, msg);
    }

    /**
     * error level log
     *
     * @param tag tag log
     * @param msg content log
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * warning level log
     *
     * @param tag tag log
     * @param msg content log
     */
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
