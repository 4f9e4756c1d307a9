/*
 * Lets the user enter a new location and posts it to the server. onCreate builds the views, fills
 * latitude and longitude from the launching intent, and prepares one POST request whose getParams
 * reads the member strings. The Submit handler copies the fields into those strings, checks the
 * two required ones and the network, then queues that request. On success the response listener
 * shows a toast and closes the screen. Transport and parsing failures both go through handleError
 * to an alert. Pressing back replaces this screen with CreateLocationActivity.
 */
package com.valteria.suvetrac_m.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLocationActivity extends AppCompatActivity {

    /**
     * These fields are read only when Submit is tapped, and latitude and longitude may also be
     * filled from the intent.
     */
    private EditText mEditTextLocationName, mEditTextDescription, mEditTextLatitude, mEditTextLongitude,
    mEditTextRadius, mEditTextReferRadius;
    private Button mButtonSubmit;

    private CheckNetworkConnection mCheck;
    private DisplayAlert mDisplay;
    private LoadingAnimation mLoading;

    private RequestQueue mRequestQueue;
    /**
     * Built once in onCreate and queued again on every valid Submit tap, so each send carries the
     * member values current at that moment.
     */
    private StringRequest mStringRequestAddLocation;
    /**
     * Server root taken from the "server_name" preference; the endpoint path from Singleton is
     * appended to it.
     */
    private String mBaseUrl;

    /**
     * These values are sent as POST parameters; getParams reads them when the request is
     * performed, not when it is built.
     */
    private String mLocationName, mDescription, mLat, mLong, mRadius, mReferRadius;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);

        // This must run before the request below is built, because the URL is made from mBaseUrl,
        // which initializeViews sets. If that preference is absent, mBaseUrl is null and Java
        // string concatenation puts the text "null" at the front of the URL.
        initializeViews();

        // The launching intent's coordinates fill the two fields; what the fields hold when
        // Submit is tapped is what is sent.
        if(getIntent().getStringExtra("lat")!=null){
            mLat = getIntent().getStringExtra("lat");
            // The longitude extra is only read when a latitude extra is present.
            mLong = getIntent().getStringExtra("lon");
            mEditTextLatitude.setText(mLat);
            mEditTextLongitude.setText(mLong);
        }

        mStringRequestAddLocation = new StringRequest(Request.Method.POST,
                mBaseUrl + Singleton.getInstance().getUrlCreateLocation(),
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The animation is stopped before parsing, so it is dismissed whatever the
                // response holds.
                mLoading.stopAnim();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject!=null){
                        // The server reports success as status "yes". On any other status it
                        // supplies a "msg" to show. A missing key shows the parsing error.
                        if(jsonObject.getString("status").equals("yes")){
                            Toast.makeText(AddLocationActivity.this,
                                    "Location created successfully.", Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Toast.makeText(AddLocationActivity.this,
                                    jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Wrapping the exception as a ParseError makes handleError show its parsing
                    // message.
                    handleError(new ParseError(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoading.stopAnim();

                handleError(error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("username", PreferenceManager.
                        getDefaultSharedPreferences(AddLocationActivity.this).
                        getString("user_name", null));
                params.put("mobile_no", PreferenceManager.
                        getDefaultSharedPreferences(AddLocationActivity.this).
                        getString("mobile_number", null));
                params.put("device_id", Settings.Secure.getString(getApplicationContext().
                        getContentResolver(), Settings.Secure.ANDROID_ID));
                params.put("locName", mLocationName);
                params.put("locDes", mDescription);
                params.put("locLatitude", mLat);
                params.put("locLongitude", mLong);
                params.put("locRadius", mRadius);
                params.put("locRefRadius", mReferRadius);
                return params;
            }
        };

        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These fields must be captured before the request is queued, because getParams
                // reads them. Only name and description are required; the coordinates and the two
                // radius values may be sent empty.
                mLocationName = mEditTextLocationName.getText().toString().trim();
                mDescription = mEditTextDescription.getText().toString().trim();
                mRadius = mEditTextRadius.getText().toString().trim();
                mReferRadius = mEditTextReferRadius.getText().toString().trim();
                mLat = mEditTextLatitude.getText().toString().trim();
                mLong = mEditTextLongitude.getText().toString().trim();

                // The checks run on trimmed text, so a name made only of spaces counts as empty
                // and gets the mandatory-fields toast.
                if(!mLocationName.isEmpty() && !mDescription.isEmpty()){
                    if(mCheck.isNetworkAvailable(AddLocationActivity.this)){
                        // Starting the animation before queuing pairs it with the stopAnim call
                        // that both listeners make.
                        mLoading.startAnim(AddLocationActivity.this);
                        mRequestQueue.add(mStringRequestAddLocation);
                    }else{
                        mDisplay.displayAlert(AddLocationActivity.this,
                                "Network connection unavailable. Please check your network connection...");
                    }
                }else{
                    Toast.makeText(AddLocationActivity.this,
                            "'Location Name' and 'Description' are mandatory fields...",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initializeViews(){
        mEditTextLocationName = findViewById(R.id.activity_add_location_edittext_name);
        mEditTextDescription = findViewById(R.id.activity_add_location_edittext_description);
        mEditTextLatitude = findViewById(R.id.activity_add_location_edittext_latitude);
        mEditTextLongitude = findViewById(R.id.activity_add_location_edittext_longitude);
        mEditTextRadius = findViewById(R.id.activity_add_location_edittext_radius);
        mEditTextReferRadius = findViewById(R.id.activity_add_location_edittext_radius_refer);

        mButtonSubmit = findViewById(R.id.activity_add_location_button_submit);

        // Each instance of this screen gets its own Volley queue.
        mRequestQueue = Volley.newRequestQueue(this);
        mCheck = new CheckNetworkConnection();
        mDisplay = new DisplayAlert();
        mLoading = new LoadingAnimation(this);
        mBaseUrl = PreferenceManager.getDefaultSharedPreferences(this).
                getString("server_name", null);
    }

    /**
     * The instanceof checks run in order, so the first matching type picks the message, and a type
     * that matches none gets the generic text. For example, a TimeoutError falls through the
     * earlier checks here and shows the time-out message.
     */
    private void handleError(VolleyError error){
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

    @Override
    public void onBackPressed() {
        // Finishing first takes this screen off the back stack, and then CreateLocationActivity is
        // started in its place.
        finish();
        startActivity(new Intent(this, CreateLocationActivity.class));
    }
}
