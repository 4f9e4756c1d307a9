/*
 * Drives the forms screens end to end with helpers inherited from AppTest: the list is shown
 * online and cached, then shown again offline from the cache, a form filled offline is stored
 * locally, and it is sent later alongside a fresh online submission. Every clickSubmit is followed
 * by giveFix, and stored or sent results are checked only after that fix. Payloads sent to the
 * test server are read back from server.stored by request name, and local state through a new
 * DatabaseHelper on the same application.
 */
package com.valteria.suvetrac_m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.valteria.suvetrac_m.activities.DynamicFormsActivity;
import com.valteria.suvetrac_m.activities.FormsListActivity;
import com.valteria.suvetrac_m.activities.MainActivity;
import com.valteria.suvetrac_m.adapters.FormsOfflineAdapter;
import com.valteria.suvetrac_m.models.OfflineFormValuesBean;
import com.valteria.suvetrac_m.utilities.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class FormsTest extends AppTest {

    /**
     * Builds the row view straight from the list's adapter at a position and reads its name text,
     * so it works with either the online or the offline adapter and needs no layout or scrolling.
     */
    private static String rowText(FormsListActivity forms, int position) {
        ListView list = forms.findViewById(R.id.activity_forms_list);
        return text(list.getAdapter().getView(position, null, list), R.id.list_item_forms_textview_name);
    }

    @Test
    public void formsListIsShownAndCachedAndShownFromTheCacheOffline() throws Exception {
        MainActivity main = login();
        FormsListActivity forms = openForms(main);
        assertEquals("Site visit", rowText(forms, 0));
        assertEquals("Safety check", rowText(forms, 1));
        // Three forms are cached even though only the first two rows are checked on screen.
        assertEquals(3, new DatabaseHelper(app).getAllForms().size());

        networkOff();
        FormsListActivity offline = openForms(main);
        ListView list = offline.findViewById(R.id.activity_forms_list);
        // Offline the list must switch to the cache-backed adapter, which is what shows the rows
        // come from the local store.
        assertTrue(list.getAdapter() instanceof FormsOfflineAdapter);
        assertEquals("Safety check", rowText(offline, 1));
        // Position 1 is the second cached form; its id "2" and its name are passed to
        // DynamicFormsActivity as the "id" and "name" extras.
        clickRow(list, 1);
        Intent open = shadowOf(offline).getNextStartedActivity();
        assertEquals(DynamicFormsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("id"));
        assertEquals("Safety check", open.getStringExtra("name"));
    }

    @Test
    public void formIsStoredOfflineThenSentOnlineWithTheNextForm() throws Exception {
        MainActivity main = login();
        // The second form is opened once while online and closed before the network goes off; the
        // offline open below then expects its three field views.
        openForm(openForms(main), 1).finish();

        networkOff();
        DynamicFormsActivity offline = openForm(openForms(main), 1);
        assertEquals(3, fields(offline).getChildCount());
        fill(offline, "Meena", "Valve leaking, gasket worn");
        clickSubmit(offline);
        giveFix(13.0358, 77.5970);
        assertEquals("Form details inserted to local storage.", latestToast());
        assertTrue(offline.isFinishing());
        List<OfflineFormValuesBean> stored = new DatabaseHelper(app).getAllFields();
        // Offline entries are kept as "value|field name", the same pair that later appears as
        // field_value and field_name in the upload.
        assertEquals("Meena|Inspector", stored.get(0).getFieldText());
        assertEquals("Valve leaking, gasket worn|Findings", stored.get(0).getFieldTextArea());

        // Back online, submitting another form is expected to send the stored form as well and
        // then empty the offline table.
        networkOn();
        final DynamicFormsActivity online = openForm(openForms(main), 0);
        // Eight values are given for the first form, matching the eight field entries expected in
        // its payload below.
        fill(online, "Depot 4", null, "3", "18-12-2026", "10:30", "18-12-2026 11:00", "a@b.in", "All fine");
        clickSubmit(online);
        giveFix(12.9716, 77.5946);
        waitFor(() -> online.isFinishing());
        assertEquals("Form Submit Successful.", latestToast());
        assertTrue(new DatabaseHelper(app).getAllFields().isEmpty());

        List<JSONObject> sent = server.stored("submitFormDetails");
        assertEquals(2, sent.size());
        // The two submissions may arrive in either order, so they are told apart by form_id: "1"
        // is the form just filled, the other is the one stored offline.
        JSONObject current = sent.get(0).getString("form_id").equals("1") ? sent.get(0) : sent.get(1);
        JSONObject earlier = sent.get(0) == current ? sent.get(1) : sent.get(0);
        assertEquals("2", earlier.getString("form_id"));
        // The stored form keeps the latitude of the fix given while offline (13.0358), not the
        // later one (12.9716).
        assertEquals("13.0358", earlier.getString("latitude"));
        JSONArray earlierFields = earlier.getJSONArray("form_fields");
        assertEquals("Inspector", earlierFields.getJSONObject(0).getString("field_name"));
        assertEquals("Meena", earlierFields.getJSONObject(0).getString("field_value"));
        assertEquals("Findings", earlierFields.getJSONObject(1).getString("field_name"));
        assertEquals("Valve leaking, gasket worn", earlierFields.getJSONObject(1).getString("field_value"));
        JSONArray currentFields = current.getJSONArray("form_fields");
        assertEquals(8, currentFields.length());
        assertEquals("Site", currentFields.getJSONObject(0).getString("field_name"));
        assertEquals("Depot 4", currentFields.getJSONObject(0).getString("field_value"));
        assertEquals("All fine", currentFields.getJSONObject(7).getString("field_value"));
        assertEquals("12.9716", current.getString("latitude"));
    }

    @Test
    public void eachFormIsCheckedAgainstItsOwnMandatoryFields() throws Exception {
        MainActivity main = login();
        // The first form is opened and closed first, so the second form below must be validated
        // against its own mandatory fields and not the earlier form's.
        openForm(openForms(main), 0).finish();

        DynamicFormsActivity safety = openForm(openForms(main), 1);
        fill(safety, "Meena", null);
        // With the second field empty, submit shows the mandatory toast, and even after a fix the
        // activity stays open.
        clickSubmit(safety);
        assertEquals("All fields with a \"*\" are mandatory!", latestToast());
        giveFix(13.0, 77.5);
        assertFalse(safety.isFinishing());

        // Clearing the first field while filling the second is accepted, so in this form only the
        // second field is mandatory.
        fill(safety, "", "Valve leaking");
        clickSubmit(safety);
        giveFix(13.0, 77.5);
        waitFor(() -> safety.isFinishing());
        assertEquals("Valve leaking", server.stored("submitFormDetails").get(0)
                .getJSONArray("form_fields").getJSONObject(1).getString("field_value"));

        // The third form's payload is the second stored submission, with form_id "3" and its
        // second value "4".
        DynamicFormsActivity feedback = openForm(openForms(main), 2);
        fill(feedback, "Prompt service", "4");
        clickSubmit(feedback);
        giveFix(13.0, 77.5);
        waitFor(() -> feedback.isFinishing());
        JSONObject sent = server.stored("submitFormDetails").get(1);
        assertEquals("3", sent.getString("form_id"));
        assertEquals("4", sent.getJSONArray("form_fields").getJSONObject(1).getString("field_value"));
    }
}
