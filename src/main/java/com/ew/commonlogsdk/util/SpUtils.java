/*
 * Reads one value from the SDK's private preferences file through AppContext, which must already
 * hold a context before the first call.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ew.commonlogsdk.core.AppContext;

/**
 * The log SDK's own preferences. get reads by the type of the default.
 */
public final class SpUtils {
    private static final String NAME = "commonlogsdk";

    private SpUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Object value;
        // Integer, Long and Boolean defaults pick the matching getter, and any other default, null
        // included, is read as a String. For example, get("n", 0) returns the stored int or 0.
        if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else {
            value = sp.getString(key, (String) defaultValue);
        }
        return (T) value;
    }
}
