/*
 * Robolectric tests of the scheduled-task screen, each beginning with a login through AppTest.
 * They cover the task list and its database cache, the alert shown offline, location listener
 * cleanup on recreate, the status update dialogs (with and without a location fix or network), the
 * contact sheet's intents and the task map. openTasks, list and row are the shared path: open the
 * screen from the main screen's button, wait for the list's adapter, then build row views straight
 * from that adapter.
 */
package com.valteria.suvetrac_m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.valteria.suvetrac_m.activities.ScheduledTaskActivity;
import com.valteria.suvetrac_m.activities.TaskMapActivity;
import com.valteria.suvetrac_m.models.TaskUpdates;
import com.valteria.suvetrac_m.utilities.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class TasksTest extends AppTest {

    /**
     * Callers read rows at once, so this waits until the list view has an adapter; before that,
     * getAdapter() can give null and row() would fail.
     */
    private ScheduledTaskActivity openTasks() throws Exception {
        final ScheduledTaskActivity tasks = (ScheduledTaskActivity) open(login(), R.id.activity_main_button_tasks);
        waitFor(() -> list(tasks).getAdapter() != null);
        return tasks;
    }

    private static ListView list(ScheduledTaskActivity tasks) {
        return tasks.findViewById(R.id.activity_schedule_task_listview);
    }

    /**
     * Asks the adapter for the view at this position with no view to reuse, so a row can be
     * checked even when the ListView has not laid it out.
     */
    private static View row(ScheduledTaskActivity tasks, int position) {
        ListView list = list(tasks);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void tasksAreShownAndCachedAndShownFromTheCacheOffline() throws Exception {
        ScheduledTaskActivity tasks = openTasks();
        assertEquals(2, list(tasks).getAdapter().getCount());
        View row = row(tasks, 1);
        assertEquals("Task   - Pump repair\nPlace  - Hebbal\nStatus - In progress",
                text(row, R.id.list_item_scheduled_task_textview_details));
        assertEquals("18-12-26", text(row, R.id.list_item_scheduled_task_date));
        assertEquals("14:00", text(row, R.id.list_item_scheduled_task_time));
        // Both the tasks and the three statuses must be in the database by now, because the
        // offline half below reads them back from there.
        assertEquals(2, new DatabaseHelper(app).getTasks().size());
        assertEquals(3, new DatabaseHelper(app).getStatusList().size());

        networkOff();
        // setup() takes a fresh activity through create, start and resume with the network off, so
        // its two rows can only come from the database, and no alert may be raised.
        ScheduledTaskActivity offline = Robolectric.buildActivity(ScheduledTaskActivity.class).setup().get();
        assertEquals(2, list(offline).getAdapter().getCount());
        assertEquals("Contact Person - Anil Kumar\nContact No. - 9845012345",
                text(row(offline, 0), R.id.list_item_scheduled_task_textview_contact));
        assertNull(latestAlert());

        // With the cached statuses deleted, both tasks still show, so the offline list does not
        // depend on the status table.
        new DatabaseHelper(app).deleteStatus();
        offline = Robolectric.buildActivity(ScheduledTaskActivity.class).setup().get();
        assertEquals(2, list(offline).getAdapter().getCount());
    }

    @Test
    public void theScreenStopsFollowingTheLocationWhenItGoes() throws Exception {
        login();
        ActivityController<ScheduledTaskActivity> rotated = Robolectric.buildActivity(ScheduledTaskActivity.class).setup();
        // recreate() destroys the activity and builds a new one, so exactly one listener left
        // means the destroyed instance removed its own.
        rotated.recreate();
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners().size());
    }

    @Test
    public void offlineWithNothingCachedShowsAnAlert() throws Exception {
        login();
        // The network goes off before the screen is first opened, so nothing has been cached for
        // it to fall back on.
        networkOff();
        Robolectric.buildActivity(ScheduledTaskActivity.class).setup();
        assertEquals("Network connection unavailable!!!\nPlease check your network connection...", latestAlert());
    }

    /** Update on the first task: pick the status by name, enter remarks, submit. */
    private void updateFirstTask(ScheduledTaskActivity tasks, String remarks) {
        row(tasks, 0).findViewById(R.id.list_item_scheduled_task_button_update).performClick();
        Dialog statuses = ShadowDialog.getLatestDialog();
        ListView statusList = statuses.findViewById(R.id.dialog_box_status_list_listview);
        // Position 2 is checked to be "Completed" before it is clicked, so a change in the status
        // order fails here rather than sending a different status.
        assertEquals("Completed", text(statusList.getAdapter().getView(2, null, statusList),
                R.id.list_item_status_textview_name));
        clickRow(statusList, 2);
        // Picking a status opens the remarks dialog, which is then the latest dialog.
        Dialog remarksDialog = ShadowDialog.getLatestDialog();
        ((TextView) remarksDialog.findViewById(R.id.dialog_box_remarks_edittext)).setText(remarks);
        remarksDialog.findViewById(R.id.dialog_box_remarks_button_submit).performClick();
    }

    @Test
    public void statusUpdateIsSentWithTheLocationOrStoredOffline() throws Exception {
        final ScheduledTaskActivity tasks = openTasks();
        // A fix is given before the update because an update without one is refused (see
        // statusUpdateWithoutALocationFixIsRefused).
        giveFix(12.9721, 77.5933);
        updateFirstTask(tasks, "Sealed");
        // The screen finishes after a successful send; only after that is the server's record
        // read.
        waitFor(() -> tasks.isFinishing());
        JSONObject update = server.stored("updateTask").get(0);
        assertEquals("101", update.getString("task_id"));
        // Row 2 of the status list, "Completed", is sent as status id "3".
        assertEquals("3", update.getString("status"));
        assertEquals("Sealed", update.getString("remarks"));
        assertEquals("12.9721", update.getString("latitude"));
        assertEquals("Status updated successfully.", latestToast());

        final ScheduledTaskActivity reloaded = (ScheduledTaskActivity) launchNext(tasks);
        waitFor(() -> list(reloaded).getAdapter() != null);
        // The screen opened next shows the task's new status, which is now "Completed".
        assertTrue(text(row(reloaded, 0), R.id.list_item_scheduled_task_textview_details).endsWith("Status - Completed"));

        giveFix(12.9, 77.6);
        networkOff();
        updateFirstTask(reloaded, "Later");
        // With the network off, the same update goes to the local database instead.
        assertEquals("Data saved to local storage...", latestToast());
        List<TaskUpdates> stored = new DatabaseHelper(app).getTaskUpdates();
        assertEquals(1, stored.size());
        assertEquals("101", stored.get(0).getTaskId());
        assertEquals("3", stored.get(0).getStatus());
        assertEquals("Later", stored.get(0).getRemarks());
        // The server still holds only the online update, so the offline one was not sent.
        assertEquals(1, server.stored("updateTask").size());
    }

    @Test
    public void statusUpdateWithoutALocationFixIsRefused() throws Exception {
        ScheduledTaskActivity tasks = openTasks();
        // No giveFix call here, so the update is refused: nothing reaches the server and nothing
        // is stored locally.
        updateFirstTask(tasks, "Sealed");
        assertEquals("Could not get location...", latestToast());
        assertTrue(server.stored("updateTask").isEmpty());
        assertTrue(new DatabaseHelper(app).getTaskUpdates().isEmpty());
    }

    @Test
    public void contactSheetCallsTextsOrOpensWhatsApp() throws Exception {
        ScheduledTaskActivity tasks = openTasks();
        View row = row(tasks, 1);

        // Each option needs the contact sheet opened again, hence the click on the contact before
        // each one; row 1's contact number is 9845098765.
        row.findViewById(R.id.list_item_scheduled_task_textview_contact).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_dialog_task_textview_call).performClick();
        Intent call = shadowOf(tasks).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:9845098765", call.getDataString());

        row.findViewById(R.id.list_item_scheduled_task_textview_contact).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_dialog_task_textview_sms).performClick();
        assertEquals("sms:9845098765", shadowOf(tasks).getNextStartedActivity().getDataString());

        row.findViewById(R.id.list_item_scheduled_task_textview_contact).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_dialog_task_textview_whatsapp).performClick();
        // WhatsApp is not installed on the test device, so a toast is shown and no activity is
        // started.
        assertEquals("WhatsApp not Installed", latestToast());
        assertNull(shadowOf(tasks).getNextStartedActivity());
    }

    @Test
    public void taskMapShowsOneMarkerWithTheTaskInItsInfoWindow() throws Exception {
        ScheduledTaskActivity tasks = openTasks();
        row(tasks, 0).findViewById(R.id.list_item_scheduled_task_button_view).performClick();
        TaskMapActivity map = (TaskMapActivity) launchNext(tasks);
        // A one-element array, because the lambda below may only capture an effectively final
        // variable, not assign to a local one.
        final GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.activity_task_map))
                .getMapAsync(ready -> googleMap[0] = ready);

        // The fragment's view already exists, so getMapAsync hands the map over during the call,
        // and googleMap[0] is set by the time it is read here.
        assertEquals(1, googleMap[0].getMarkers().size());
        Marker marker = googleMap[0].getMarkers().get(0);
        // A delta of 0 makes these comparisons exact.
        assertEquals(12.9716, marker.getPosition().latitude, 0);
        assertEquals(77.5946, googleMap[0].getCameraTarget().longitude, 0);
        // tapMarker gives null for a marker without a title, so the non-null window here also
        // shows that the marker was given a title.
        View window = googleMap[0].tapMarker(marker);
        assertEquals("Task: Meter inspection", text(window, R.id.textview_vehicle_no));
        assertEquals("Place: MG Road", text(window, R.id.textview_status));
        assertEquals("Date & Time: 26-12-18 10:30:00", text(window, R.id.textview_address));
        assertEquals("Status: Pending", text(window, R.id.textview_report_time));
    }
}
