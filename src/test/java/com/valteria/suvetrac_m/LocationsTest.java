/*
 * Covers the two map screens: creating a location by clicking the map and submitting its details,
 * and replaying tracked points as markers. The first test moves the camera, clicks the map view
 * and expects the camera position to be carried into the add screen, then checks the
 * mandatory-field rule before the saved payload. The second inserts two tracking points,
 * synchronizes so they leave the local table, and expects the replay map to show both as markers
 * with an info window and the camera between them.
 */
package com.valteria.suvetrac_m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.valteria.suvetrac_m.activities.AddLocationActivity;
import com.valteria.suvetrac_m.activities.CreateLocationActivity;
import com.valteria.suvetrac_m.activities.MainActivity;
import com.valteria.suvetrac_m.activities.RetracActivity;
import com.valteria.suvetrac_m.utilities.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Test;

public class LocationsTest extends AppTest {

    /**
     * The one-element array lets the lambda hand back the map; it is non-null only if the callback
     * has already run when getMapAsync returns.
     */
    private static GoogleMap map(SupportMapFragment fragment) {
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(ready -> map[0] = ready);
        return map[0];
    }

    @Test
    public void aTapOnTheMapCreatesALocationThere() throws Exception {
        CreateLocationActivity create = (CreateLocationActivity) open(login(), R.id.activity_main_button_create_location);
        SupportMapFragment fragment = (SupportMapFragment) create.getSupportFragmentManager()
                .findFragmentById(R.id.activity_create_location_map);
        // The camera is moved to 12.95, 77.6; clicking the map view is then expected to open
        // AddLocationActivity with that latitude filled in.
        map(fragment).animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(12.95, 77.6), 15));
        fragment.getView().performClick();
        final AddLocationActivity add = (AddLocationActivity) launchNext(create);
        assertEquals("12.95", ((EditText) add.findViewById(R.id.activity_add_location_edittext_latitude)).getText().toString());

        type(add, R.id.activity_add_location_edittext_name, "Depot 4");
        add.findViewById(R.id.activity_add_location_button_submit).performClick();
        // With only the name typed, submit is refused and nothing is sent.
        assertEquals("'Location Name' and 'Description' are mandatory fields...", latestToast());

        type(add, R.id.activity_add_location_edittext_description, "Store yard");
        type(add, R.id.activity_add_location_edittext_radius, "50");
        // The latitude is overwritten so the payload shows the edited value is sent, while the
        // longitude stays 77.6 from the map.
        type(add, R.id.activity_add_location_edittext_latitude, "12.9512");
        add.findViewById(R.id.activity_add_location_button_submit).performClick();
        waitFor(() -> add.isFinishing());
        assertEquals("Location created successfully.", latestToast());
        JSONObject location = server.stored("saveLocDetails").get(0);
        assertEquals("Depot 4", location.getString("locName"));
        assertEquals("12.9512", location.getString("locLatitude"));
        assertEquals("77.6", location.getString("locLongitude"));
        assertEquals("50", location.getString("locRadius"));
    }

    @Test
    public void replayPlotsTheTrackedPointsWithAddressAndTime() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertTrackingItem("12.90", "77.50", "0", "2026-12-18 10:30:00", "MG Road");
        db.insertTrackingItem("13.10", "77.70", "1.2", "2026-12-18 10:45:00", "Hebbal");
        final MainActivity main = login();
        // Synchronizing clears the local tracking rows, as the last assertion checks; the two
        // markers are still expected on the replay map afterwards.
        main.findViewById(R.id.activity_main_button_synchronize).performClick();
        waitFor(() -> "Synchronization complete.".equals(latestToast()));

        main.findViewById(R.id.activity_main_button_retrac).performClick();
        // The replay screen is started after an asynchronous step, so the test waits for a started
        // intent before launching it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        RetracActivity retrac = (RetracActivity) launchNext(main);
        GoogleMap map = map((SupportMapFragment) retrac.getSupportFragmentManager()
                .findFragmentById(R.id.activity_retrac_map));
        assertEquals(2, map.getMarkers().size());
        Marker second = map.getMarkers().get(1);
        assertEquals(13.10, second.getPosition().latitude, 0);
        View window = map.tapMarker(second);
        assertEquals("Address: Hebbal", text(window, R.id.textview_vehicle_no));
        // The stored "2026-12-18 10:45:00" is shown time first, then day-month-year.
        assertEquals("Report Time: 10:45:00 18-12-2026", text(window, R.id.textview_status));
        // The camera target is the midpoint of the two points: (12.90 + 13.10) / 2 = 13.0 and
        // (77.50 + 77.70) / 2 = 77.6.
        assertEquals(13.0, map.getCameraTarget().latitude, 1e-9);
        assertEquals(77.6, map.getCameraTarget().longitude, 1e-9);
        assertTrue(db.getAllTrackingItems().isEmpty());
    }
}
