/*
 * Stand-in for Google Play services, which this build cannot load: a result that is already
 * known, handed to the callback as soon as one is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<T> {
    private final T result;

    public PendingResult(T result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<T> callback) {
        callback.onResult(result);
    }
}
