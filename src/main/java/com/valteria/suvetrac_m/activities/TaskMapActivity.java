/*
 * Shows one task as a marker on a Google map with a custom info window of its details. onCreate
 * copies the task's string extras from the launching intent into fields and requests the map;
 * onMapReady then adds the marker and moves the camera. The inner adapter reads the same fields
 * when the window opens, so onCreate must fill them first.
 */
package com.valteria.suvetrac_m.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valteria.suvetrac_m.R;

public class TaskMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private String mTaskName, mLocation, mTime, mStatus;
    private String mLat, mLong;

    SupportMapFragment mapFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_map);

        // All six extras are read only when "task_name" is present; otherwise every field stays
        // null.
        if (getIntent().getStringExtra("task_name") != null) {
            mTaskName = getIntent().getStringExtra("task_name");
            mLocation = getIntent().getStringExtra("location");
            mTime = getIntent().getStringExtra("time");
            mStatus = getIntent().getStringExtra("status");

            mLat = getIntent().getStringExtra("lat");
            mLong = getIntent().getStringExtra("lon");
        }

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_task_map);

        // Without the fragment, getMapAsync is never called and no marker appears.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // "lat" and "lon" must hold decimal numbers, because Double.parseDouble throws on null or
        // unparseable text.
        // Maps shows no info window for a marker without a title.
        MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)))
                .title(mTaskName);

        googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
        googleMap.addMarker(markerOption);

        // Animates to the marker's point at zoom level 10.
        googleMap.animateCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)), 10.0f));
    }

    /**
     * Non-static inner class, so it reads the activity's fields at the moment a window is built.
     */
    public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {
            // Null keeps the default window frame and makes Maps call getInfoContents instead.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {

            // A fresh view is inflated on each call; a null field prints as, for example, "Task:
            // null".
            View vMapInfo = getLayoutInflater().inflate(R.layout.marker_window_2, null);

            TextView heading = vMapInfo.findViewById(R.id.textview_vehicle_no);
            heading.setText("Task: " + mTaskName);

            TextView place = vMapInfo.findViewById(R.id.textview_status);
            place.setText("Place: " + mLocation);

            TextView dateTime = vMapInfo.findViewById(R.id.textview_address);
            dateTime.setText("Date & Time: " + mTime);

            TextView status = vMapInfo.findViewById(R.id.textview_report_time);
            status.setText("Status: " + mStatus);

            return vMapInfo;
        }
    }
}
