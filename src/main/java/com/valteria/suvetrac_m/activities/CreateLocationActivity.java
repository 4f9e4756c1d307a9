/*
 * Shows a map and waits for a tap. The tapped point's latitude and longitude go as strings in the
 * extras "lat" and "lon" to AddLocationActivity, and this screen then finishes. onCreate must find
 * the map fragment and ask for the map before onMapReady can set the tap listener.
 */
package com.valteria.suvetrac_m.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.valteria.suvetrac_m.R;

/**
 * A map on which a tap picks the point of a new location. AddLocationActivity then takes the
 * details, and its back button reopens this screen.
 */
public class CreateLocationActivity extends AppCompatActivity implements OnMapReadyCallback {

    SupportMapFragment mapFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_location);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_create_location_map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                Intent intent = new Intent(CreateLocationActivity.this, AddLocationActivity.class);
                // The coordinates travel as decimal text, not doubles, so the receiving screen
                // must read them as strings; a tap at 12.97, 77.59 sends "12.97" and "77.59".
                intent.putExtra("lat", String.valueOf(point.latitude));
                intent.putExtra("lon", String.valueOf(point.longitude));
                startActivity(intent);
                // finish() takes the map off the back stack, so the screen is only seen again when
                // something starts it anew.
                finish();
            }
        });
    }
}
