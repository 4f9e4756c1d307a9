/*
 * Covers the synchronize button, which uploads what is stored offline: task updates, attendance,
 * form entries, tracking points and photo snapshots. Tests seed the local tables through
 * DatabaseHelper, press the button, wait for the completion toast, then compare what the test
 * server received by request name and check that the tables were cleared. One test shows the
 * uploads run as a chain that stops at a refused form, leaving it and later rows stored; another
 * shows that photos above 600 KB are shrunk before sending.
 */
package com.valteria.suvetrac_m;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.valteria.suvetrac_m.activities.MainActivity;
import com.valteria.suvetrac_m.utilities.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

public class SynchronizeTest extends AppTest {

    /**
     * Blocks until the completion toast, so every upload has finished before the caller's
     * assertions run.
     */
    private void synchronize(final MainActivity main) throws Exception {
        main.findViewById(R.id.activity_main_button_synchronize).performClick();
        waitFor(() -> "Synchronization complete.".equals(latestToast()));
    }

    /** A JPEG of noise, which compresses badly: about 3 bytes a pixel. */
    private File photo(int width, int height) throws Exception {
        // Seeding Random with 7 makes the same image bytes on every run.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt(0xFFFFFF));
            }
        }
        // Putting the width in the name keeps photos of different sizes apart in the folder.
        File file = folder.newFile("photo" + width + ".jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    @Test
    public void everythingStoredOfflineIsUploadedInOneChain() throws Exception {
        MainActivity main = login();
        // 120×90 at about 3 bytes a pixel is roughly 32 KB, far under 600 KB, so this photo should
        // go up unchanged and is compared byte for byte below.
        File photo = photo(120, 90);
        byte[] taken = Files.readAllBytes(photo.toPath());
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertTaskUpdates("102", "3", "2026-12-18 10:00", "13.03", "77.59", "Hebbal", "Done");
        db.insertAttendance("2026-12-18 09:00", "1", "12.97", "77.59", "MG Road", "in");
        // Each entry is "value|field name" and the text argument holds two comma-separated
        // entries, so the eight form_fields run Site, Supervisor, Visitors, Visit date, Arrival,
        // Next visit, Contact email, Notes.
        db.storeOffline("1", "Site visit", "Depot 4|Site,Ravi|Supervisor", "3|Visitors", "18-12-2026|Visit date",
                "10:30|Arrival", "|Next visit", "a@b.in|Contact email", "All fine, thanks|Notes",
                "2026-12-18 10:31:00", "12.97", "77.59", "");
        db.insertTrackingItem("12.97", "77.59", "0.5", "2026-12-18 10:32:00", "MG Road");
        db.insertSnaps("12.97", "77.59", "MG Road", photo.getPath(), "2026-12-18 10:33");

        synchronize(main);

        assertEquals("3", server.stored("updateTask").get(0).getString("status"));
        assertEquals("in", server.stored("updateAttendance").get(0).getString("type"));
        JSONObject form = server.stored("submitFormDetails").get(0);
        assertEquals("Supervisor", form.getJSONArray("form_fields").getJSONObject(1).getString("field_name"));
        assertEquals("Ravi", form.getJSONArray("form_fields").getJSONObject(1).getString("field_value"));
        // "|Next visit" has nothing before the pipe, so field 5 is sent with an empty value.
        assertEquals("", form.getJSONArray("form_fields").getJSONObject(5).getString("field_value"));
        assertEquals("All fine, thanks", form.getJSONArray("form_fields").getJSONObject(7).getString("field_value"));
        assertEquals("0.5", server.stored("tracking").get(0).getString("distance"));
        JSONObject snapshot = server.stored("location_snapshot").get(0);
        assertEquals("MG Road", snapshot.getString("location_name"));
        assertArrayEquals(taken,
                Files.readAllBytes(new File(snapshot.getString("file")).toPath()));

        assertTrue(db.getTaskUpdates().isEmpty() && db.getAttendances().isEmpty() && db.getAllFields().isEmpty()
                && db.getAllTrackingItems().isEmpty() && db.getSnaps().isEmpty());
    }

    @Test
    public void theChainGoesInOrderAndStopsAtARefusal() throws Exception {
        MainActivity main = login();
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertTaskUpdates("102", "3", "2026-12-18 10:00", "13.03", "77.59", "Hebbal", "Done");
        db.insertAttendance("2026-12-18 09:00", "1", "12.97", "77.59", "MG Road", "in");
        // The test server refuses form id 99; the task update and attendance come before it in the
        // chain and the tracking point after it.
        db.storeOffline("99", "Gone", "x|Field", "", "", "", "", "", "", "2026-12-18 10:31:00", "1", "2", "");
        db.insertTrackingItem("12.97", "77.59", "0.5", "2026-12-18 10:32:00", "MG Road");
        main.findViewById(R.id.activity_main_button_synchronize).performClick();
        waitFor(() -> server.stored("refused").size() == 1);
        assertEquals("Unknown form: 99", server.stored("refused").get(0).getString("msg"));
        // The refusal message is shown after "Upload failed!" on a new line.
        waitFor(() -> "Upload failed!\nUnknown form: 99".equals(latestToast()));
        // No loading dialog may still be showing once the chain has stopped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(dialog.findViewById(R.id.loading_animation_2_avi) == null || !dialog.isShowing());
        }
        // A half-second pause gives any upload that continued past the refusal time to arrive
        // before the counts are checked.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, server.stored("updateTask").size());
        assertEquals(1, server.stored("updateAttendance").size());
        assertTrue(db.getTaskUpdates().isEmpty() && db.getAttendances().isEmpty());
        assertTrue(server.stored("tracking").isEmpty());
        // The refused form and the later tracking point both stay stored for the next synchronize.
        assertEquals(1, db.getAllFields().size());
        assertEquals(1, db.getAllTrackingItems().size());

        networkOff();
        main.findViewById(R.id.activity_main_button_synchronize).performClick();
        // Offline, synchronize alerts at once without contacting the server.
        assertEquals("Network connection unavailable!\nPlease check your network connection...", latestAlert());
    }

    @Test
    public void trackingPointsAreUploadedWhenNoFormIsWaiting() throws Exception {
        MainActivity main = login();
        // Only a tracking row is stored, so no form waits in the chain ahead of it.
        new DatabaseHelper(app).insertTrackingItem("12.97", "77.59", "0.5", "2026-12-18 10:32:00", "MG Road");
        synchronize(main);
        List<JSONObject> points = server.stored("tracking");
        assertEquals(1, points.size());
        assertEquals("12.97", points.get(0).getString("latitude"));
    }

    @Test
    public void snapshotsOver600KbAreShrunkBeforeTheUpload() throws Exception {
        MainActivity main = login();
        File photo = photo(1200, 900);
        long original = photo.length();
        // 1200×900 at about 3 bytes a pixel is roughly 3.2 MB, well over 600 × 1024 = 614400
        // bytes.
        assertTrue(original > 600 * 1024);
        new DatabaseHelper(app).insertSnaps("12.97", "77.59", "MG Road", photo.getPath(), "2026-12-18 10:33");
        synchronize(main);
        // The "size" value stored by the test server must be positive and smaller than the
        // original file length.
        long sent = server.stored("location_snapshot").get(0).getLong("size");
        assertTrue(sent > 0 && sent < original);
    }
}
