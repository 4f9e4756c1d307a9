/*
 * Lists scheduled tasks and their possible statuses, fetched from the server and cached in the
 * local database, while tracking the device's location. onCreate settles location permission and
 * settings, then builds a POST request whose reply fills mTaskList and mStatusList, rewrites the
 * cache and binds TaskListAdapter; offline it binds the cached lists instead. showLocationDialog
 * creates and connects the GoogleApiClient and checks settings before startLocationUpdates runs.
 * onLocationChanged stores each fix in mLocation, mLat, mLong and mDateTime and dismisses the
 * progress dialog. The public getters read mLocation, and updates are removed in onBackPressed and
 * onDestroy.
 */
package com.valteria.suvetrac_m.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.valteria.suvetrac_m.R;
import com.valteria.suvetrac_m.adapters.TaskListAdapter;
import com.valteria.suvetrac_m.models.Status;
import com.valteria.suvetrac_m.models.Task;
import com.valteria.suvetrac_m.utilities.CheckNetworkConnection;
import com.valteria.suvetrac_m.utilities.DatabaseHelper;
import com.valteria.suvetrac_m.utilities.DisplayAlert;
import com.valteria.suvetrac_m.utilities.LoadingAnimation;
import com.valteria.suvetrac_m.utilities.Singleton;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity receives location fixes and its own GoogleApiClient callbacks itself, which is why
 * it passes this as the listener to the fused location and client builder calls.
 */
public class ScheduledTaskActivity extends AppCompatActivity
                                    implements LocationListener,
                                               GoogleApiClient.ConnectionCallbacks,
                                               GoogleApiClient.OnConnectionFailedListener {
    private ListView mListView;
    private TextView mEmptyView;
    private List<Task> mTaskList;
    private List<Status> mStatusList;

    private StringRequest mStringRequestTask;
    private RequestQueue mRequestQueue;
    private String mBaseUrl;
    private LoadingAnimation mLoading;
    private CheckNetworkConnection mCheck;
    private DisplayAlert mDisplay;
    private DatabaseHelper mDbHelper;

    private Geocoder mGeoCoder;

    /**
     * Shown by startLocationUpdates and dismissed only in onLocationChanged, so it stays on screen
     * until the first fix arrives.
     */
    ProgressDialog progressDialog;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Latest fix. It stays null until onLocationChanged runs, and each getter below has a fallback
     * for that case.
     */
    private Location mLocation;
    LocationRequest mLocationRequest;
    /**
     * Public text copies of the latest fix, set in onLocationChanged; getTime also rewrites
     * mDateTime.
     */
    public String mLat, mLong, mDateTime;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_task);
        initializeViews();

        final LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Without fine location the request goes out with code 0, and the settings check waits for
        // the answer in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    0);
        }
        else
        {
            boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // showLocationDialog creates the client that startLocationUpdates needs, so that
            // branch is taken whenever no client exists yet, whatever the GPS state.
            if ( gpsEnabled && mGoogleApiClient != null)
            {
                startLocationUpdates();
                Log.d("start", "location updates");
            }
            else
            {
                showLocationDialog();
                Log.d("show", "location dialog");
            }
        }

        // The request is built whether or not the network is up, but it is queued further down
        // only when it is. mBaseUrl comes from preferences in initializeViews, which must run
        // before this.
        mStringRequestTask = new StringRequest(
                Request.Method.POST,
                mBaseUrl + Singleton.getInstance().getUrlScheduledTask(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The loading animation started before queuing is stopped on both the
                        // success path and the error path.
                        mLoading.stopAnim();
                        if (response != null) {
                            Log.d("json", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Any other status skips both loops. The lists then keep what they
                                // held before, empty on the first request, and that is what gets
                                // cached below.
                                if (jsonObject.getString("status").equals("yes")) {

                                    JSONArray taskArray = jsonObject.getJSONArray("tasks");
                                    mTaskList.clear();
                                    for (int i = 0; i < taskArray.length(); i++) {
                                        JSONObject taskObject = taskArray.getJSONObject(i);
                                        Task task = new Task();

                                        task.setId(taskObject.getString("id"));
                                        task.setTaskName(taskObject.getString("task_name"));
                                        task.setDesc(taskObject.getString("description"));
                                        task.setLatitude(taskObject.getString("latitude"));
                                        task.setLongitude(taskObject.getString("longitude"));
                                        task.setDate(taskObject.getString("task_date"));
                                        task.setStatus(taskObject.getString("statusdesc"));
                                        task.setLocation(taskObject.getString("location_name"));
                                        task.setPersonName(taskObject.getString("contact_name"));
                                        task.setContactNo(taskObject.getString("contact_no"));
                                        mTaskList.add(task);
                                    }

                                    JSONArray statusArray = jsonObject.getJSONArray("statusList");
                                    mStatusList.clear();
                                    for (int j = 0; j < statusArray.length(); j++) {
                                        JSONObject statusObject = statusArray.getJSONObject(j);
                                        Status status = new Status();
                                        status.setId(statusObject.getString("statusid"));
                                        status.setStatus(statusObject.getString("statusdesc"));
                                        mStatusList.add(status);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that does not parse leaves the cached lists in place.
                                mTaskList = mDbHelper.getTasks();
                                mStatusList = mDbHelper.getStatusList();
                            }

                            // Clear cached tasks and statuses
                            mDbHelper.deleteTasks();
                            // The cache is cleared and then holds exactly what the in-memory lists
                            // hold: the reply's lists, or the cached ones if it did not parse.
                            mDbHelper.deleteStatus();

                            // The adapter is built from the fields as they stand now, which after
                            // a parse failure are the lists just read back from the cache.
                            TaskListAdapter adapter = new TaskListAdapter(ScheduledTaskActivity.this, mTaskList, mStatusList, ScheduledTaskActivity.this);
                            mListView.setAdapter(adapter);

                            // The empty view is shown only on this online path; offline with an
                            // empty cache, an alert is shown instead.
                            if (mTaskList.isEmpty()) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            }

                            /* Cache tasks and statuses in the database */

                            for (int i = 0; i < mTaskList.size(); i++) {
                                // Rows are written in list order, one per task, after the delete
                                // above, so the cache does not accumulate duplicates across
                                // requests.
                                mDbHelper.insertTasks(mTaskList.get(i).getId(),
                                        mTaskList.get(i).getTaskName(),
                                        mTaskList.get(i).getDesc(),
                                        mTaskList.get(i).getLatitude(),
                                        mTaskList.get(i).getLongitude(),
                                        mTaskList.get(i).getDate(),
                                        mTaskList.get(i).getStatus(),
                                        mTaskList.get(i).getLocation(),
                                        mTaskList.get(i).getPersonName(),
                                        mTaskList.get(i).getContactNo()
                                );
                            }
                            for (int j = 0; j < mStatusList.size(); j++) {
                                mDbHelper.insertStatus(mStatusList.get(j).getId(),
                                        mStatusList.get(j).getStatus());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoading.stopAnim();
                        handleError(error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields sent with the POST: the user name and mobile number saved in default
                // preferences (null if never saved) and the device's ANDROID_ID.
                Map<String, String> params = new HashMap<>();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String userName = preferences.getString("user_name", null);
                String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                String mobileNumber = preferences.getString("mobile_number", null);
                params.put("username", userName);
                params.put("device_id", androidId);
                params.put("mobile_no", mobileNumber);
                return params;
            }
        };

        // Offline, the cache decides: an empty task cache gives an alert, otherwise the cached
        // tasks and statuses are shown and the cache is left as it is.
        if (mCheck.isNetworkAvailable(this)) {
            mLoading.startAnim(ScheduledTaskActivity.this);
            mRequestQueue.add(mStringRequestTask);
        } else {
            if (mDbHelper.getTasks().isEmpty()) {
                mDisplay.displayAlert(this, "Network connection unavailable!!!\nPlease check your network connection...");
            } else {
                mTaskList.clear();
                mStatusList.clear();
                // The fields are replaced by the lists the helper returns, so the adapter below
                // works on those.
                mTaskList = mDbHelper.getTasks();
                mStatusList = mDbHelper.getStatusList();
                if (!mStatusList.isEmpty()) {
                    Log.d("status", mStatusList.get(0).getStatus());
                }
                TaskListAdapter adapter = new TaskListAdapter(this, mTaskList, mStatusList, this);
                mListView.setAdapter(adapter);
            }
        }
    }

    private void initializeViews(){
        mListView = findViewById(R.id.activity_schedule_task_listview);
        mEmptyView = findViewById(R.id.activity_schedule_task_textview_empty);
        mTaskList = new ArrayList<>();
        mStatusList = new ArrayList<>();

        mCheck = new CheckNetworkConnection();
        mDisplay = new DisplayAlert();
        mRequestQueue = Volley.newRequestQueue(this);
        mLoading = new LoadingAnimation(this);
        mDbHelper = new DatabaseHelper(this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        mBaseUrl = preferences.getString("server_name", null);
    }

    /**
     * The first matching Volley error type in the order written picks the message, and any type
     * not listed gets the general one.
     */
    private  void handleError(VolleyError error){
        String jsonErrorMsg;
        if (error instanceof NetworkError) {
            jsonErrorMsg = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ServerError) {
            jsonErrorMsg = "The server could not be found. Please try again after some time!!";
        } else if (error instanceof AuthFailureError) {
            jsonErrorMsg = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ParseError) {
            jsonErrorMsg = "Parsing error! Please try again after some time!!";
        } else if (error instanceof NoConnectionError) {
            jsonErrorMsg = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof TimeoutError) {
            jsonErrorMsg = "Connection TimeOut! Please check your internet connection.";
        } else{
            jsonErrorMsg = "Some error occurred! Please try again after some time!!";
        }
        mDisplay.displayAlert(ScheduledTaskActivity.this,jsonErrorMsg);
    }

    /**
     * Either fine or coarse permission lets updates start. It relies on mGoogleApiClient and
     * mLocationRequest having been set by showLocationDialog.
     */
    protected void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED )
        {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);

            // The dialog cannot be cancelled by back or by touching outside, so only a fix or a
            // revoked permission in onLocationChanged removes it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Fetching location, please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Creates and connects the client only once, then asks the settings API whether the
     * high-accuracy request can be met.
     */
    private void showLocationDialog() {

        if (mGoogleApiClient == null){
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mGoogleApiClient.connect();
        }

        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates arrive every 30 000 ms (30 s) by default, but are accepted as often as every 5
        // 000 ms (5 s) when other sources provide them sooner.
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final com.google.android.gms.common.api.Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        startLocationUpdates();
                        break;
                    // The answer to the resolution dialog comes back in onActivityResult under
                    // request code 1000.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(ScheduledTaskActivity.this, 1000);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    //--------- Start of google API client overriding methods-------------------------

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {

        // Permission can be revoked while updates run, so it is checked again for each fix.
        // Without it the fix is ignored and the user is told to enable it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)
        {
            progressDialog.dismiss();
            Toast.makeText(
                    this,
                    "You need to allow the application to access your location\nPlease enable it in your App Settings...",
                    Toast.LENGTH_LONG).show();
        }
        else {
            mLocation = location;
            mLat = String.valueOf(location.getLatitude());
            mLong = String.valueOf(location.getLongitude());

            //GETTING CURRENT DATE AND TIME[FORMATTING TIMESTAMP]
            long value = location.getTime();
            // getTime() is milliseconds since the epoch, formatted here in the device's default
            // time zone to minute precision.
            Date date = new Date(value);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            mDateTime = dateFormat.format(date);
            Log.d("latitude", mLat);
            Log.d("longitude", mLong);
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        switch (requestCode) {
            // 1000 matches the request code passed to startResolutionForResult in
            // showLocationDialog.
            case 1000:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        String result=data.getStringExtra("result");
                        // Updates start only if the client has finished connecting by the time the
                        // user accepts; otherwise nothing starts here.
                        if (mGoogleApiClient.isConnected()){
                            startLocationUpdates();
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        // Declining to turn location on closes the screen.
                        finish();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 0 matches the permission request made in onCreate and the one repeated below.
            case 0:{
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission is checked again before the settings check. If it is still
                    // missing, the same request is made again and comes back here.
                    if (ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                0);
                    }
                    else
                    {
                        showLocationDialog();
                    }
                } else {
                    Toast.makeText(
                            this,
                            "You need to allow the application to access your location...",
                            Toast.LENGTH_LONG).show();
                    // Refusing location permission closes the screen after the toast.
                    finish();
                }
                break;
            }
        }
    }

    public double getLatitude(){
        // return latitude, or 0 when no location is known
        return mLocation != null ? mLocation.getLatitude() : 0.0;
    }

    public double getLongitude(){
        // return longitude, or 0 when no location is known
        return mLocation != null ? mLocation.getLongitude() : 0.0;
    }

    /**
     * Formats the fix time the same way as onLocationChanged and stores it in mDateTime as well.
     * It returns null when there is no fix yet.
     */
    public String getTime() {
        if(mLocation != null){
            //GETTING CURRENT DATE AND TIME[FORMATTING TIMESTAMP]
            long value = mLocation.getTime();
            Date date = new Date(value);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            mDateTime = dateFormat.format(date);
            return mDateTime;
        }
        return null;
    }

    public String getAddress(){

        String addr = "";

        if (mLocation != null){

            mGeoCoder = new Geocoder(this, Locale.getDefault());
            StringBuilder str = new StringBuilder();
            try {

                // Asks for at most one address. getFromLocation blocks the calling thread until
                // the geocoder answers.
                List<Address> addresses = mGeoCoder.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    int maxLines = addresses.get(0).getMaxAddressLineIndex();
                    for (int i=0; i<=maxLines; i++) {
                        String addressStr = addresses.get(0).getAddressLine(i);
                        str.append(addressStr);
                        str.append(" ");
                    }
                }

                // An empty string comes back when the geocoder finds no address or throws
                // IOException. Only a missing fix gives null.
                addr = str.toString();

            } catch (IOException e) {
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }else {
            addr = null;
        }
        return addr;
    }

    /**
     * Rotation and other exits do not pass through onBackPressed, so the updates are removed and
     * the client disconnected here too.
     */
    @Override
    protected void onDestroy() {
        // The client exists only if showLocationDialog ran, so the removal is skipped otherwise.
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Stops the fused updates before leaving. onDestroy removes them again and also
        // disconnects the client.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);
        finish();
    }
}
