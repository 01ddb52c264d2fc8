/*
 * Sleeps without throwing. On an interrupt it stops early and sets the thread's interrupt flag
 * again so callers can still see it.
 */
package com.ew.commonlogsdk.util;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
