/*
 * Runs the login screen: if a stored flag says the user is already logged in, it forwards straight
 * to MainActivity, otherwise it shows a form for server name, phone number and password. A tap on
 * the login button checks the fields and the network, then callLoginApi posts the credentials, the
 * Android device ID and a stored push token to the login path on the typed server. If no token is
 * stored yet, the post waits until a local broadcast reports that push registration is complete.
 * parseLoginJSON stores the returned profile and settings in default shared preferences and in
 * Tray preferences, then opens MainActivity, and every failure path ends in an alert built by
 * handleError.
 */
package com.valteria.suvetrac_m.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valteria.suvetrac_m.R;
import com.valteria.suvetrac_m.utilities.CheckNetworkConnection;
import com.valteria.suvetrac_m.utilities.DisplayAlert;
import com.valteria.suvetrac_m.utilities.LoadingAnimation;
import com.valteria.suvetrac_m.utilities.Singleton;

import java.util.HashMap;
import java.util.Map;

import net.grandcentrix.tray.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPageActivity extends Activity {
    private EditText mEditTextPhoneNumber, mEditTextPassword, mEditTextUserID,mEditTextServerName;
    private Button mButtonLogin;
    private LoadingAnimation mLoading;
    /**
     * Set only when a login has to wait for the push token, and kept so it can be unregistered on
     * a later tap, after a response, or in onDestroy.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private AppPreferences mAppPreferences;
    private RequestQueue mRequestQueue;
    private CheckNetworkConnection mCheckNetworkConnection;
    private DisplayAlert mDisplayAlert;
    /**
     * Filled in onCreate and logged there, while the request parameters read ANDROID_ID again when
     * they are built.
     */
    private String mDeviceID;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
       // The flag is written as the string "true" by parseLoginJSON after a successful login, and
       // a missing key defaults to "", so a first launch falls through to the form.
       if(PreferenceManager.getDefaultSharedPreferences(LoginPageActivity.this).getString("is_logged_in","").equals("true"))
       {
           Intent intent=new Intent(LoginPageActivity.this,MainActivity.class);
           startActivity(intent);
           // finish removes the login screen so that Back from MainActivity does not return to it.
           finish();
       }
        else {
           setContentView(R.layout.activity_login_page);
           // Must run before the server-name prefill and the click listener below, because both
           // use the views and helpers it assigns.
           initializeViews();

           if(PreferenceManager.getDefaultSharedPreferences(LoginPageActivity.this).contains("server_name")){
               String serverName=PreferenceManager.getDefaultSharedPreferences(LoginPageActivity.this).getString("server_name",null);
               serverName=serverName.replace("http://","");
               // This removes every slash, not just the trailing one.
               serverName=serverName.replace("/","");
               mEditTextServerName.setText(serverName);
           }

           mDeviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
           Log.d("Unique id====>",mDeviceID);
           mButtonLogin.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Only phone, password and server name are required after trimming; the user ID
                   // field is never checked or sent.
                   if (!mEditTextPhoneNumber.getText().toString().trim().isEmpty() && !mEditTextPassword.getText().toString().trim().isEmpty() &&
                           !mEditTextServerName.getText().toString().trim().isEmpty()) {
                       if (mCheckNetworkConnection.isNetworkAvailable(LoginPageActivity.this))
                           callLoginApi();
                       else
                           mDisplayAlert.displayAlert(LoginPageActivity.this, "Network connection unavailable. Please check your network connection...");
                   } else
                       Toast.makeText(LoginPageActivity.this, "Please enter all the details.", Toast.LENGTH_LONG).show();
               }
           });
       }    }

    /**
     * Binds the form views and creates the per-activity helpers, including a Volley queue that
     * belongs to this activity only.
     */
    private void initializeViews() {
        mEditTextUserID = findViewById(R.id.activity_login_page_edittext_user_id);
        mEditTextPassword = findViewById(R.id.activity_login_page_edittext_password);
        mEditTextPhoneNumber = findViewById(R.id.activity_login_page_edittext_phone);
        mEditTextServerName=findViewById(R.id.activity_login_page_edittext_server_name);
        mButtonLogin = findViewById(R.id.activity_login_page_button_login);
        mRequestQueue = Volley.newRequestQueue(this);
        mCheckNetworkConnection=new CheckNetworkConnection();
        mDisplayAlert=new DisplayAlert();
        mLoading = new LoadingAnimation(this);
        mAppPreferences=new AppPreferences(getApplicationContext());
    }

    /**
     * Starts the loading animation, which stays up until a login response, a login error or a
     * failed-registration broadcast stops it. With a stored gcm_id the request goes out at once;
     * without one, the same request is deferred into a receiver that fires on the
     * "registrationComplete" broadcast.
     */
    private void callLoginApi(){
        mLoading.startAnim(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this
                .getApplicationContext());
       // A null here means no push token has been saved yet, which selects the deferred path
       // below.
       String gcmId=preferences.getString("gcm_id",null);
        if(gcmId!=null){
            Log.d("gcm id",gcmId);
            Log.d("Shared Pref===>","not empty");
            StringRequest stringRequestLogin = new StringRequest(Request.Method.POST,"http://"+mEditTextServerName.getText().toString().trim()+"/"+ Singleton.getInstance().getUrlLogin(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mLoading.stopAnim();
                    Log.d("Login Response ==>",response);
                    parseLoginJSON(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoading.stopAnim();
                    VolleyLog.d("Login Error==>",error.toString());
                    handleError(error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Posting parameters to login url
                    Map<String, String> loginParams = new HashMap<String, String>();
                    loginParams.put("password", mEditTextPassword.getText().toString().trim());
                    loginParams.put("mobile_no", mEditTextPhoneNumber.getText().toString().trim());
                    loginParams.put("device_id",Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LoginPageActivity.this);
                    String gcmId=pref.getString("gcm_id",null);
                    loginParams.put("gcm_id",gcmId);
                    return loginParams;
                }
            };
            // Raises the initial socket timeout to 50000 ms and keeps Volley's default retry count
            // and backoff multiplier.
            stringRequestLogin.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            mRequestQueue.add(stringRequestLogin);
        }else{
            Log.d("Shared Pref===>","empty");
            // A receiver from an earlier tap would log in a second time.
            if (mRegistrationBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
            }

            // The request inside this receiver mirrors the immediate path, except that it also
            // subscribes to the push topic and unregisters itself once the login call finishes.
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("registrationComplete"))
                    {
                        Log.d("GCM===>","GCM successfully registered");
                        // Subscribes this device to the "global" messaging topic before logging
                        // in, only on this deferred path.
                        FirebaseMessaging.getInstance().subscribeToTopic("global");
                        StringRequest stringRequestLogin = new StringRequest(Request.Method.POST,"http://"+mEditTextServerName.getText().toString().trim()+"/"+Singleton.getInstance().getUrlLogin(), new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                mLoading.stopAnim();
                                // Unregistering here stops any later "registrationComplete"
                                // broadcast from posting the login again.
                                LocalBroadcastManager.getInstance(LoginPageActivity.this).unregisterReceiver(mRegistrationBroadcastReceiver);
                                Log.d("Login Response ==>",response);
                                parseLoginJSON(response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mLoading.stopAnim();
                                // Also unregistered on error, so a retry starts with a fresh
                                // receiver from callLoginApi.
                                LocalBroadcastManager.getInstance(LoginPageActivity.this).unregisterReceiver(mRegistrationBroadcastReceiver);
                                VolleyLog.d("Login Error==>",error.toString());
                                handleError(error);
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                // Posting parameters to login url
                                Map<String, String> loginParams = new HashMap<String, String>();
                                loginParams.put("password", mEditTextPassword.getText().toString().trim());
                                loginParams.put("mobile_no", mEditTextPhoneNumber.getText().toString().trim());
                                Log.d("device id",Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                                loginParams.put("device_id",Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LoginPageActivity.this);
                                String gcmId=pref.getString("gcm_id",null);
                                loginParams.put("gcm_id",gcmId);
                                return loginParams;
                            }
                        };
                        stringRequestLogin.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                        mRequestQueue.add(stringRequestLogin);
                    }else
                    {
                        Log.d("GCM===>","GCM failed");
                        mLoading.stopAnim();
                    }
                }
            };
            // Local broadcasts stay inside this app process, and the filter admits only the
            // "registrationComplete" action.
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
        }
    }

    /**
     * Acts only when "status" is "yes" and "details" holds at least one object, and it uses only
     * the first element. Any other status shows the server's "msg" text, and a missing key or bad
     * JSON throws JSONException, which ends in the parse-error alert.
     */
    private void parseLoginJSON(String response){
        try {
            JSONObject jsonObjectLogin = new JSONObject(response);
            if(jsonObjectLogin != null){
                Log.d("login_response",response);
                if(jsonObjectLogin.getString("status").equals("yes")){
                    JSONArray jsonArrayLogin = jsonObjectLogin.getJSONArray("details");
                    if(jsonArrayLogin != null && jsonArrayLogin.length()>0){
                        // Clears the typed credentials before the screen closes.
                        mEditTextUserID.setText("");
                        mEditTextPassword.setText("");
                        mEditTextPhoneNumber.setText("");
                        JSONObject jsonObject=jsonArrayLogin.getJSONObject(0);
                        // commit writes synchronously, so is_logged_in and the profile are on disk
                        // before MainActivity starts; the server is stored with scheme and
                        // trailing slash, the form that onCreate strips and NotificationActivity
                        // uses as its base URL.
                        PreferenceManager.getDefaultSharedPreferences(LoginPageActivity.this).edit()
                                .putString("user_id", jsonObject.getString("userId"))
                                .putString("unit_id",jsonObject.getString("unitId"))
                                .putString("user_name",jsonObject.getString("username"))
                                .putString("mobile_number",jsonObject.getString("mobile_no"))
                                .putString("company_id",jsonObject.getString("companyid"))
                                .putString("schedule_task",jsonObject.getString("uschedule_task"))
                                .putString("attendance",jsonObject.getString("uattendance"))
                                .putString("location_snapshot",jsonObject.getString("ulocation_snapshot"))
                                .putString("forms",jsonObject.getString("uforms"))
                                .putString("logout",jsonObject.getString("ulogout"))
                                .putString("is_logged_in","true")
                                .putString("server_name","http://"+mEditTextServerName.getText().toString().trim()+"/")
                                .commit();
                        // These two intervals go only to the Tray store, not to the default shared
                        // preferences.
                        mAppPreferences.put("update_interval",jsonObject.getString("server_updateTime"));
                        mAppPreferences.put("distance_interval",jsonObject.getString("calculate_distance"));

                        // last_distance is seeded only when absent, so a repeat login keeps the
                        // value already stored; each store is checked and seeded separately.
                        if(!(PreferenceManager.getDefaultSharedPreferences(LoginPageActivity.this.getApplicationContext())).contains("last_distance")){
                            PreferenceManager.getDefaultSharedPreferences(LoginPageActivity.this).edit()
                                    .putString("last_distance", jsonObject.getString("distance"))
                                    .commit();
                        }
                        if(!mAppPreferences.contains("last_distance")){
                            mAppPreferences.put("last_distance",jsonObject.getString("distance"));
                        }

                        Toast.makeText(LoginPageActivity.this, "Login Successful.", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(LoginPageActivity.this, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the task's back stack, so
                        // MainActivity becomes its only screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    }else{
                        Toast.makeText(LoginPageActivity.this, "Some error occurred, please try later.", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(LoginPageActivity.this, jsonObjectLogin.getString("msg"), Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(LoginPageActivity.this, "Some error occurred, please try later.", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Wrapping the exception as a ParseError routes it through handleError's parsing-error
            // message.
            handleError(new ParseError(e));
        }

    }

    @Override
    protected void onDestroy() {
        // A token that arrives after this screen is gone must not log in from it.
        if (mRegistrationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Maps the Volley error type to a message and shows it as an alert. The first matching
     * instanceof branch wins, so a subclass placed after its parent class never reaches its own
     * branch.
     */
    private void handleError(VolleyError error) {
        String errorString;
                    if (error instanceof NetworkError) {
                        errorString = "Server not found. Please check your server name";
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
            mDisplayAlert.displayAlert(this, errorString);
    }

}
