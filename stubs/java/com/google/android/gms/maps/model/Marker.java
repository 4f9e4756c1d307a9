/*
 * Stand-in for Maps' Marker: one marker that a GoogleMap holds.
 */
package com.google.android.gms.maps.model;

public class Marker {

    private final LatLng mPosition;

    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
