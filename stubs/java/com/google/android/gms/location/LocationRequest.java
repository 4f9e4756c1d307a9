/*
 * Stand-in for Play services' LocationRequest (see LocationServices).
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int mPriority;
    private long mInterval;
    private long mFastestInterval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setInterval(long millis) {
        mInterval = millis;
    }

    /** The shortest time between two fixes that the listener is given. */
    public void setFastestInterval(long millis) {
        mFastestInterval = millis;
    }

    long getFastestInterval() {
        return mFastestInterval;
    }
}
