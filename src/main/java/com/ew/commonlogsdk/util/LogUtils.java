/*
 * Logs at debug level with every tag prefixed, so tag "CommonLogSdk" logs as
 * "CommonLog.CommonLogSdk".
 */
package com.ew.commonlogsdk.util;

import android.util.Log;

public final class LogUtils {
    private static final String PREFIX = "CommonLog.";

    private LogUtils() {
    }

    public static String makeTag(String name) {
        return PREFIX + name;
    }

    public static void d(String tag, String msg) {
        Log.d(makeTag(tag), msg);
    }
}
