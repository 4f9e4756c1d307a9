/*
 * Stand-in for Google Maps' GoogleMap, a renderer that no machine here has: it keeps what would
 * be drawn (the markers, the camera's target, the info window adapter) so a run can read it back,
 * turns a tap on the map's view into a click at the camera's target, and a tap on a marker into
 * its info window.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final View mView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private InfoWindowAdapter mInfoWindowAdapter;
    private LatLng mCameraTarget = new LatLng(0, 0);

    GoogleMap(View view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return mMarkers;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return mInfoWindowAdapter;
    }

    /**
     * The info window that a tap on the marker shows: the adapter's window, else its contents. As
     * in Maps, a marker without a title shows none.
     */
    public View tapMarker(Marker marker) {
        if (marker.getTitle() == null) {
            return null;
        }
        View window = mInfoWindowAdapter.getInfoWindow(marker);
        return window != null ? window : mInfoWindowAdapter.getInfoContents(marker);
    }

    public void animateCamera(CameraUpdate update) {
        mCameraTarget = update.mTarget;
    }

    public LatLng getCameraTarget() {
        return mCameraTarget;
    }

    /** Calls back once the map's view has been laid out. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (mView.isLaidOut()) {
            callback.onMapLoaded();
            return;
        }
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onMapLoaded();
            }
        });
    }

    public void setOnMapClickListener(final OnMapClickListener listener) {
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMapClick(mCameraTarget);
            }
        });
    }
}
