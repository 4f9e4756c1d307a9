/*
 * Shows the signed-in user's notifications: onCreate builds a POST request to the notifications
 * path on the server saved at login, sends it if the network is up, and fills the list from the
 * "notifications" array in the JSON reply. The stored user name, mobile number and the device ID
 * identify the user. With no items, a bad status or unreadable JSON, the empty-view text is shown
 * instead, and Volley errors become an alert through handleError.
 */
package com.valteria.suvetrac_m.activities;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valteria.suvetrac_m.R;
import com.valteria.suvetrac_m.adapters.NotificationAdapter;
import com.valteria.suvetrac_m.models.Notification;
import com.valteria.suvetrac_m.utilities.CheckNetworkConnection;
import com.valteria.suvetrac_m.utilities.DisplayAlert;
import com.valteria.suvetrac_m.utilities.LoadingAnimation;
import com.valteria.suvetrac_m.utilities.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    private TextView mEmptyView;
    private ListView mListView;
    private CheckNetworkConnection mCheck;
    private RequestQueue mRequestQueue;
    private StringRequest mStringRequestNotifications;
    private String mBaseUrl;
    /**
     * Reused across responses and cleared before each fill, so the adapter never holds items from
     * an earlier reply.
     */
    private List<Notification> mNotificationList;
    private DisplayAlert mDisplay;
    private LoadingAnimation mLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        initializeViews();
        mStringRequestNotifications = new StringRequest(Request.Method.POST, mBaseUrl +
                Singleton.getInstance().getUrlNotifications(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoading.stopAnim();
                if (response != null) {
                    Log.d("json", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A status other than "yes" leaves the list empty, which shows the empty
                        // view below.
                        if (jsonObject.getString("status").equals("yes")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("notifications");
                            mNotificationList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject notificationObject = jsonArray.getJSONObject(i);
                                Notification notification = new Notification();
                                notification.setId(notificationObject.getString("id"));
                                notification.setTitle(notificationObject.getString("title"));
                                notification.setDescription(notificationObject.getString("description"));
                                notification.setDate(notificationObject.getString("notification_date"));
                                mNotificationList.add(notification);
                            }
                        }
                    } catch (JSONException e) {
                        // The exception is only printed, so any items added before the bad entry
                        // stay in the list and are still shown.
                        e.printStackTrace();
                    }
                    // A new adapter is made on each reply rather than updating an existing one.
                    if (mNotificationList.isEmpty()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        NotificationAdapter notificationAdapter = new NotificationAdapter(mNotificationList, NotificationActivity.this);
                        mListView.setAdapter(notificationAdapter);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoading.stopAnim();
                handleError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("username", PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString("user_name", null));
                params.put("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                params.put("mobile_no", PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString("mobile_number", null));
                return params;
            }
        };

        // If the network is down, the request object is built but never queued, and no loading
        // animation is started.
        if (mCheck.isNetworkAvailable(this)) {
            mLoading.startAnim(this);
            mRequestQueue.add(mStringRequestNotifications);
        } else
            mDisplay.displayAlert(this, "Network connection unavailbale!\nPlease check your network connection...");

    }

    private void initializeViews() {
        mListView = findViewById(R.id.activity_notifications_listview);
        mEmptyView = findViewById(R.id.activity_notifications_textview_empty);
        mCheck = new CheckNetworkConnection();
        mDisplay = new DisplayAlert();
        mLoading = new LoadingAnimation(this);
        mRequestQueue = Volley.newRequestQueue(this);
        mNotificationList = new ArrayList<>();
        // Null when no login has saved a server name yet.
        mBaseUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("server_name", null);
    }

    /**
     * Same mapping as on the login screen, except that a NetworkError here shows the
     * internet-connection message rather than a server-name message.
     */
    private void handleError(VolleyError error) {
        String errorString;
        if (error instanceof NetworkError) {
            errorString = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ServerError) {
            errorString = "The server could not be found. Please try again after some time!!";
        } else if (error instanceof AuthFailureError) {
            errorString = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ParseError) {
            errorString = "Parsing error! Please try again after some time!!";
        } else if (error instanceof NoConnectionError) {
            errorString = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof TimeoutError) {
            errorString = "Connection TimeOut! Please check your internet connection.";
        } else
            errorString = "Some error occurred! Please try again after some time!!";
        mDisplay.displayAlert(this, errorString);
    }
}
