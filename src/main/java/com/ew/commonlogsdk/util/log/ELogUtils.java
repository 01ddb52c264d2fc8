/*
 * One shared instance that writes each message to the Android debug log under the tag "ELogUtils",
 * without the LogUtils prefix.
 */
package com.ew.commonlogsdk.util.log;

import android.util.Log;

/**
 * The log SDK's request log: one entry for each answered request.
 */
public final class ELogUtils {
    private static final String TAG = "ELogUtils";
    private static final ELogUtils INSTANCE = new ELogUtils();

    private ELogUtils() {
    }

    public static ELogUtils getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        Log.d(TAG, msg);
    }
}
