/*
 * Stand-in for Play services' LocationRequest (see LocationServices).
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long mFastestInterval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** The GPS provider is the only one here, so every request has high accuracy. */
    public void setPriority(int priority) {
    }

    /** Fixes are handed on as they come, no slower than the fastest interval allows. */
    public void setInterval(long millis) {
    }

    /** The shortest time between two fixes that the listener is given. */
    public void setFastestInterval(long millis) {
        mFastestInterval = millis;
    }

    long getFastestInterval() {
        return mFastestInterval;
    }
}
