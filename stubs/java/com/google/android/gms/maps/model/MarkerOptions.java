/*
 * Stand-in for Maps' MarkerOptions (see GoogleMap).
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {

    private LatLng mPosition;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
