/*
 * Static holder for the application context, set by CommonLogSdk's entry points and read by code
 * such as SpUtils that is given no context.
 */
package com.ew.commonlogsdk.core;

import android.content.Context;

/**
 * The application context that the game hands in, for the parts that are not given one.
 */
public final class AppContext {
    private static volatile Context context;

    private AppContext() {
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Stores the application context rather than ctx, so an activity passed in is not held;
     * volatile lets the reporter thread see the value.
     */
    static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
