/*
 * Opens the notifications screen after login and checks that the loaded list has two entries, that
 * the second shows its title, description, date and time in separate views, and that the
 * empty-list message is hidden.
 */
package com.valteria.suvetrac_m;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.valteria.suvetrac_m.activities.NotificationActivity;

import org.junit.Test;

public class NotificationsTest extends AppTest {

    @Test
    public void notificationsAreShownWithTheirDateAndTime() throws Exception {
        NotificationActivity notifications = (NotificationActivity) open(login(), R.id.activity_main_button_notifications);
        final ListView list = notifications.findViewById(R.id.activity_notifications_listview);
        // The adapter is set only once the notifications have loaded, so the rows are counted
        // after waiting for it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("New form", text(row, R.id.list_item_notification_textview_title));
        assertEquals("Fill in the safety check", text(row, R.id.list_item_notification_textview_description));
        assertEquals("16-12-26", text(row, R.id.list_item_notification_date));
        assertEquals("17:45", text(row, R.id.list_item_notification_time));
        assertEquals(View.GONE, notifications.findViewById(R.id.activity_notifications_textview_empty).getVisibility());
    }
}
