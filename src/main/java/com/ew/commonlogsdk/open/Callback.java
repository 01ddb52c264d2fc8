/*
 * Implemented by callers to receive either a request's typed result or an ExError.
 */
package com.ew.commonlogsdk.open;

/**
 * The outcome of one request: exactly one of the two is called.
 */
public interface Callback<T> {
    void onSuccess(T data);

    void onError(ExError error);
}
