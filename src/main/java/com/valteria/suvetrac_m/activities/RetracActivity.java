/*
 * Shows on a map the reported positions carried in the "json" intent extra. onCreate parses the
 * reply into ReTracBean objects and rewrites each report time. Only when at least one entry parsed
 * does it ask the map fragment for its map, and onMapReady then hands the list to plotMarkers.
 * plotMarkers adds one marker per entry, remembers each marker's bean in mMarkersHashMap and
 * collects every point in builder; once the map has loaded, it moves the camera to fit them all.
 * MarkerInfoWindowAdapter reads that same map to fill the info window with the address and report
 * time.
 */
package com.valteria.suvetrac_m.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valteria.suvetrac_m.R;
import com.valteria.suvetrac_m.models.ReTracBean;
import com.valteria.suvetrac_m.utilities.DisplayAlert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetracActivity extends AppCompatActivity implements OnMapReadyCallback {

    SupportMapFragment mapFragment;
    /**
     * Collects every plotted point. It is built only after the map has loaded, so it must hold at
     * least one point by then; plotMarkers makes sure of this by skipping an empty list.
     */
    LatLngBounds.Builder builder;
    private String mJson;
    private List<ReTracBean> mReTracList ;
    /**
     * Links each marker added to the map to the entry it came from, so the info window adapter can
     * look up the report time for a tapped marker.
     */
    private HashMap<Marker,ReTracBean> mMarkersHashMap;
    private DisplayAlert mDisplay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrac);

        // Without the extra there is nothing to show. The return is needed because finish() does
        // not stop the rest of onCreate from running.
        if(getIntent().getStringExtra("json") != null){
            mJson = getIntent().getStringExtra("json");
        } else {
            finish();
            return;
        }

        mReTracList = new ArrayList<>();
        mMarkersHashMap = new HashMap<>();
        mDisplay = new DisplayAlert();

        builder = new LatLngBounds.Builder();

        SimpleDateFormat targetFormat;

        try {
            JSONObject jsonObject = new JSONObject(mJson);
            // A missing key or an unreadable time shows the same alert as a refusal.
            if (jsonObject.getString("status").equals("yes")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                mReTracList.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dataObject = jsonArray.getJSONObject(i);
                    ReTracBean reTracBean = new ReTracBean();
                    reTracBean.setAddress(dataObject.getString("location"));

                    // Rewrites "yy-MM-dd HH:mm:ss" as "HH:mm:ss dd-MM-yyyy": the time moves to the
                    // front and the two-digit year is printed with four digits. A value that does
                    // not match throws ParseException, which ends the whole loop, so entries
                    // already parsed are not plotted either, and an alert is shown.
                    targetFormat = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
                    SimpleDateFormat originalFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                    Date date = originalFormat.parse(dataObject.getString("reportTime1"));
                    String formattedDate = targetFormat.format(date);

                    reTracBean.setReportTime(formattedDate);
                    // Latitude and longitude stay as text here and are turned into doubles only
                    // when plotMarkers draws them.
                    reTracBean.setLatitude(dataObject.getString("latitude"));
                    reTracBean.setLongitude(dataObject.getString("longitude"));
                    mReTracList.add(reTracBean);
                }

                if (mReTracList.isEmpty())
                {
                    mDisplay.displayAlert(RetracActivity.this, "No data found!");
                }
                else
                {
                    // The map is requested only when the list has entries, so onMapReady is
                    // reached from here only with something to plot.
                    mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_retrac_map);

                    if (mapFragment != null)
                        mapFragment.getMapAsync(this);
                }
            } else {
                mDisplay.displayAlert(this, "Some error occurred!\nPlease try again...");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mDisplay.displayAlert(this, "Some error occurred!\nPlease try again...");
        } catch (ParseException e) {
            e.printStackTrace();
            mDisplay.displayAlert(this, "Some error occurred!\nPlease try again...");
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        plotMarkers(mReTracList,googleMap);
    }

    private void plotMarkers(List<ReTracBean> markers,  final GoogleMap googleMap){
        if(markers.size() > 0) {
            for (ReTracBean myMarker : markers) {

                builder.include(new LatLng(Double.parseDouble(myMarker.getLatitude()), Double.parseDouble(myMarker.getLongitude())));

                // Create a marker at the reported position
                // Maps shows no info window for a marker without a title.
                MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(myMarker.getLatitude()), Double.parseDouble(myMarker.getLongitude())))
                        .title(myMarker.getAddress());

                Marker currentMarker = googleMap.addMarker(markerOption);
                mMarkersHashMap.put(currentMarker, myMarker);

                // The adapter is set again on each pass. The last one set serves every marker, and
                // each instance reads the same mMarkersHashMap.
                googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
            }

            // newLatLngBounds with a padding needs the map view to have its size, so the camera
            // move waits until the map has loaded rather than running straight after the markers
            // are added.
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    LatLngBounds bounds = builder.build();
                    int padding = 0; // offset from edges of the map in pixels
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                    googleMap.animateCamera(cu);
                }
            });
        }
    }

    /**
     * Inner class so that it can reach mMarkersHashMap and the activity's layout inflater.
     */
    public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        public MarkerInfoWindowAdapter() {
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the default window frame and makes Maps call getInfoContents
            // for what goes inside it.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {

            View vMapInfo = getLayoutInflater().inflate(R.layout.map_view_marker_window,null);
            ReTracBean myMarker =  mMarkersHashMap.get(marker);
            // A marker with no entry in the map gets null here, which leaves Maps to draw its
            // default contents from the marker's title, the address.
            if (myMarker == null)
            {
                vMapInfo = null;
            }
            else
            {
                TextView address = vMapInfo.findViewById(R.id.textview_vehicle_no);
                address.setTypeface(null,Typeface.NORMAL);
                address.setText("Address: "+ myMarker.getAddress());

                TextView reportTime = vMapInfo.findViewById(R.id.textview_status);
                reportTime.setText("Report Time: "+myMarker.getReportTime());
            }

            return vMapInfo;
        }
    }
}
