/*
 * Routes the main screen's six buttons: four open other screens, one runs Synchronize and one asks
 * the server for the route replay. The replay call checks the network first. It then posts the
 * stored user name, mobile number and device ANDROID_ID to the saved base URL joined with the path
 * from Singleton, and runs the loading animation while the request waits. The raw reply goes to
 * RetracActivity, or the Volley error becomes an alert. onCreate must run before any click, since
 * it builds the queue, helpers and base URL the replay uses.
 */
package com.valteria.suvetrac_m.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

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
import com.valteria.suvetrac_m.utilities.CheckNetworkConnection;
import com.valteria.suvetrac_m.utilities.DisplayAlert;
import com.valteria.suvetrac_m.utilities.LoadingAnimation;
import com.valteria.suvetrac_m.utilities.Singleton;
import com.valteria.suvetrac_m.utilities.Synchronize;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen after login: one entry for each screen, the replay of the tracked route and a
 * synchronisation of what is stored offline.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One Volley queue for each instance of this screen, built in onCreate; the replay request is
     * added to it.
     */
    private RequestQueue mRequestQueue;
    private CheckNetworkConnection mCheck;
    private DisplayAlert mDisplay;
    private LoadingAnimation mLoading;
    /**
     * Read from "server_name" once in onCreate, so a server name changed while this screen stays
     * alive is not seen by the replay call.
     */
    private String mBaseUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mRequestQueue = Volley.newRequestQueue(this);
        mCheck = new CheckNetworkConnection();
        mDisplay = new DisplayAlert();
        mLoading = new LoadingAnimation(this);
        mBaseUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("server_name", null);

        findViewById(R.id.activity_main_button_tasks).setOnClickListener(this);
        findViewById(R.id.activity_main_button_forms).setOnClickListener(this);
        findViewById(R.id.activity_main_button_notifications).setOnClickListener(this);
        findViewById(R.id.activity_main_button_create_location).setOnClickListener(this);
        findViewById(R.id.activity_main_button_retrac).setOnClickListener(this);
        findViewById(R.id.activity_main_button_synchronize).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the six buttons registered in onCreate use this listener; any other id matches no
        // case and does nothing.
        switch (v.getId()) {
            case R.id.activity_main_button_tasks:
                startActivity(new Intent(this, ScheduledTaskActivity.class));
                break;
            case R.id.activity_main_button_forms:
                startActivity(new Intent(this, FormsListActivity.class));
                break;
            case R.id.activity_main_button_notifications:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case R.id.activity_main_button_create_location:
                startActivity(new Intent(this, CreateLocationActivity.class));
                break;
            case R.id.activity_main_button_retrac:
                callRetracApi();
                break;
            case R.id.activity_main_button_synchronize:
                // A new Synchronize is made on each click, with this screen as its context.
                new Synchronize(this).synchronize();
                break;
        }
    }

    /**
     * Fetches the replay of the tracked route and hands the reply, as it is, to RetracActivity.
     */
    private void callRetracApi() {
        // With no active connected network, the user gets the alert and nothing is queued or
        // animated.
        if (!mCheck.isNetworkAvailable(this)) {
            mDisplay.displayAlert(this, "Network connection unavailable. Please check your network connection...");
            return;
        }
        // The URL is plain concatenation with nothing inserted between the parts: base "B" and
        // path "P" give "BP", so the two must meet correctly on their own.
        StringRequest retracRequest = new StringRequest(Request.Method.POST,
                mBaseUrl + Singleton.getInstance().getUrlRetrac(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both callbacks stop the animation first, so it closes whether the request
                // succeeds or fails.
                mLoading.stopAnim();
                Intent intent = new Intent(MainActivity.this, RetracActivity.class);
                // The body is passed unparsed under the extra "json"; RetracActivity does the
                // reading.
                intent.putExtra("json", response);
                startActivity(intent);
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
                // Volley calls this while it builds the POST body, so the preferences are read at
                // send time. A missing "user_name" or "mobile_number" puts null into the map.
                Map<String, String> params = new HashMap<>();
                params.put("username", PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                        .getString("user_name", null));
                params.put("mobile_no", PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                        .getString("mobile_number", null));
                params.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                return params;
            }
        };
        mLoading.startAnim(this);
        mRequestQueue.add(retracRequest);
    }

    /**
     * Tests the error's type in order and alerts the first matching message. Network,
     * authentication and no-connection errors share one text, and an error of none of these types
     * gets the general message.
     */
    private void handleError(VolleyError error) {
        String message;
        if (error instanceof NetworkError) {
            message = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ServerError) {
            message = "The server could not be found. Please try again after some time!!";
        } else if (error instanceof AuthFailureError) {
            message = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ParseError) {
            message = "Parsing error! Please try again after some time!!";
        } else if (error instanceof NoConnectionError) {
            message = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof TimeoutError) {
            message = "Connection TimeOut! Please check your internet connection.";
        } else {
            message = "Some error occurred! Please try again after some time!!";
        }
        mDisplay.displayAlert(this, message);
    }
}
