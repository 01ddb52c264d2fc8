/*
 * One shared cached pool: it starts new threads when all are busy and reuses idle ones, so
 * requests do not wait on each other.
 */
package com.ew.commonlogsdk.util.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The pool that requests run and call back on, off the caller's thread.
 */
public final class ThreadPools {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private ThreadPools() {
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
