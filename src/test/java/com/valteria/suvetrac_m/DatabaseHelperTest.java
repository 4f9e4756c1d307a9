/*
 * Exercises every table of the local store in one pass under Robolectric: each insert is read back
 * through its matching getter, then single-row deletes for snapshots and hints are checked, and
 * finally each bulk delete must leave its table empty. All steps share one helper instance, so
 * order matters: reads see only rows inserted earlier in this method, and the closing emptiness
 * check depends on every delete call running before it. Hints are checked on their own after the
 * single delete and are not part of the closing check.
 */
package com.valteria.suvetrac_m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valteria.suvetrac_m.models.FormHintsBean;
import com.valteria.suvetrac_m.models.Snapshot;
import com.valteria.suvetrac_m.utilities.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void everyTableKeepsWhatIsInsertedUntilItIsDeleted() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertAttendance("2026-12-18 09:00", "1", "12.97", "77.59", "MG Road", "in");
        db.insertTaskUpdates("101", "3", "2026-12-18 10:00", "12.97", "77.59", "MG Road", "Sealed");
        db.insertTasks("101", "Meter inspection", "Seal", "12.97", "77.59", "26-12-18 10:30:00", "Pending",
                "MG Road", "Anil", "9845012345");
        db.insertStatus("3", "Completed");
        // Two snapshots are inserted so that deleting the first by its id can be seen to leave the
        // second at index zero.
        db.insertSnaps("12.97", "77.59", "MG Road", "/tmp/a.jpg", "10:33");
        db.insertSnaps("12.98", "77.60", "Hebbal", "/tmp/b.jpg", "10:34");
        db.insertTrackingItem("12.97", "77.59", "0.5", "2026-12-18 10:32:00", "MG Road");
        db.insertFormList("1", "Site visit");
        db.insertFormHint("1", "Site visit", "1", "0", "Site", "1");
        db.insertFormHint("2", "Safety check", "0", "0", "Inspector", "1");
        // The date-time argument here, pipe and label included, is exactly what getFieldDateTime
        // is expected to return further down.
        db.storeOffline("1", "Site visit", "Depot|Site", "", "", "", "5-3-2026 09:05|Next", "", "", "r", "1", "2", "");
        db.insertDistanceItem("12.97", "77.59", "1.5", "10:35");
        db.insertLocationItem("12.98", "77.60", "2.5", "10:36");

        // Each table got one row above, so index 0 must be that row and only one field per table
        // is compared.
        assertEquals("MG Road", db.getAttendances().get(0).getAddress());
        assertEquals("Sealed", db.getTaskUpdates().get(0).getRemarks());
        assertEquals("9845012345", db.getTasks().get(0).getContactNo());
        assertEquals("Completed", db.getStatusList().get(0).getStatus());
        assertEquals("2026-12-18 10:32:00", db.getAllTrackingItems().get(0).getDateTime());
        assertEquals("Site visit", db.getAllForms().get(0).getFormName());
        assertEquals("5-3-2026 09:05|Next", db.getAllFields().get(0).getFieldDateTime());
        assertEquals("1.5", db.getAllDistanceData().get(0).getDistance());
        assertEquals("2.5", db.getAllLocationData().get(0).getDistance());

        List<Snapshot> snaps = db.getSnaps();
        // Snap ids come back as strings while deleteSnap takes an int, so the id is parsed; a
        // non-numeric id would throw NumberFormatException here.
        db.deleteSnap(Integer.parseInt(snaps.get(0).getSnapId()));
        assertEquals("/tmp/b.jpg", db.getSnaps().get(0).getPath());
        // Removing hint "1" must leave exactly one hint, the second one inserted, whose hint text
        // is "Inspector".
        db.deleteHint("1");
        List<FormHintsBean> hints = db.getAllHints();
        assertEquals(1, hints.size());
        assertEquals("Inspector", hints.get(0).getHint());

        // Each bulk delete must run before the single combined assertion; if any were skipped its
        // table would stay non-empty and the assertion would fail without saying which table.
        db.deleteAttendances();
        db.deleteTaskUpdates();
        db.deleteTasks();
        db.deleteStatus();
        db.deleteSnaps();
        db.deleteAllTrackingData();
        db.deleteAllFormList();
        db.deleteAllFields();
        db.deleteAllDistanceData();
        db.deleteAllLocationData();
        assertTrue(db.getAttendances().isEmpty() && db.getTaskUpdates().isEmpty() && db.getTasks().isEmpty()
                && db.getStatusList().isEmpty() && db.getSnaps().isEmpty() && db.getAllTrackingItems().isEmpty()
                && db.getAllForms().isEmpty() && db.getAllFields().isEmpty() && db.getAllDistanceData().isEmpty()
                && db.getAllLocationData().isEmpty());
    }
}
