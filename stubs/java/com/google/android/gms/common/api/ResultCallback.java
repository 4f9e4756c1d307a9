/*
 * Stand-in for Play services' ResultCallback (see PendingResult).
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
