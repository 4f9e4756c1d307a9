/*
 * Clicks each entry on the main screen after login and checks which activity it starts, along with
 * the alerts shown when there is nothing to replay or synchronize and when the network is off.
 */
package com.valteria.suvetrac_m;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.valteria.suvetrac_m.activities.CreateLocationActivity;
import com.valteria.suvetrac_m.activities.FormsListActivity;
import com.valteria.suvetrac_m.activities.MainActivity;
import com.valteria.suvetrac_m.activities.NotificationActivity;
import com.valteria.suvetrac_m.activities.RetracActivity;
import com.valteria.suvetrac_m.activities.ScheduledTaskActivity;

import org.junit.Test;

public class MainScreenTest extends AppTest {

    /**
     * Clicks the entry and returns the class name of the started activity; getNextStartedActivity
     * removes the intent it returns, so each call sees only its own click.
     */
    private static String opened(MainActivity main, int entry) {
        main.findViewById(entry).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        final MainActivity main = login();
        assertEquals(ScheduledTaskActivity.class.getName(), opened(main, R.id.activity_main_button_tasks));
        assertEquals(FormsListActivity.class.getName(), opened(main, R.id.activity_main_button_forms));
        assertEquals(NotificationActivity.class.getName(), opened(main, R.id.activity_main_button_notifications));
        assertEquals(CreateLocationActivity.class.getName(), opened(main, R.id.activity_main_button_create_location));

        // The replay entry starts its screen asynchronously, so the test waits with peek, which
        // leaves the intent for launchNext to take.
        main.findViewById(R.id.activity_main_button_retrac).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(RetracActivity.class, launchNext(main).getClass());
        // With no tracking data, the launched replay screen shows "No data found!".
        assertEquals("No data found!", latestAlert());

        main.findViewById(R.id.activity_main_button_synchronize).performClick();
        // With an empty local store, synchronize alerts at once instead of uploading.
        assertEquals("No offline data found...", latestAlert());
    }

    @Test
    public void retracWithoutNetworkShowsAnAlert() throws Exception {
        MainActivity main = login();
        networkOff();
        main.findViewById(R.id.activity_main_button_retrac).performClick();
        assertEquals("Network connection unavailable. Please check your network connection...", latestAlert());
    }
}
