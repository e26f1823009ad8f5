/*
 * Stand-in for Google Play services, which this build cannot load: receives a PendingResult.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<T> {
    void onResult(T result);
}
