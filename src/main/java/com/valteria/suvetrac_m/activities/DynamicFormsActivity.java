/*
 * Shows a data-entry form whose fields come from the server or, without a network, from field
 * descriptions saved in the local database, and submits the entered values with a device location
 * fix. onCreate builds the field views in one of two ways: from the callDynamicFormApi response
 * through parseDynamicFormJSON, which also refreshes the stored descriptions, or straight from the
 * database. The submit button's onClick checks mandatory fields, then goes through permission,
 * location settings and location updates; the first fix that reaches onLocationChanged runs
 * getFieldValues. getFieldValues either posts a JSON payload holding the current form plus every
 * row saved earlier or, when offline, saves the current values as a row for a later submission.
 * Views are found by child index, so a field's tag, its stored input position and its place in the
 * layout must agree.
 */
package com.valteria.suvetrac_m.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.valteria.suvetrac_m.R;
import com.valteria.suvetrac_m.models.DynamicFieldsBean;
import com.valteria.suvetrac_m.models.FormHintsBean;
import com.valteria.suvetrac_m.models.OfflineFormValuesBean;
import com.valteria.suvetrac_m.utilities.CheckNetworkConnection;
import com.valteria.suvetrac_m.utilities.DatabaseHelper;
import com.valteria.suvetrac_m.utilities.DisplayAlert;
import com.valteria.suvetrac_m.utilities.LoadingAnimation;
import com.valteria.suvetrac_m.utilities.Singleton;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener of the generated submit button, as the fused-location listener that
 * receives the fix, and as the callback target of the GoogleApiClient it builds on demand. The
 * three connection callbacks at the end do no work, so no step of the flow waits for them.
 */
public class DynamicFormsActivity extends AppCompatActivity implements View.OnClickListener,LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private TextView mTextViewFormName;
    private LinearLayout mLinearLayoutDynamicForms;
    /**
     * Each holds the most recent field of its kind and is overwritten when the next one is added.
     * The picker listeners reach the tapped field through its tag instead, so these references are
     * never used to fill in a value.
     */
    private EditText mEditTextDynamicDate, mEditTextDynamicTime, mEditTextDynamicDateTime;
    private RequestQueue mRequestQueue;
    /**
     * mSelectedDate carries the picked date from the date dialog to the time dialog of a date-time
     * field. The location-derived strings are filled from mLocation in getFieldValues. mBaseUrl is
     * the server_name preference and prefixes both request URLs.
     */
    private String mSelectedDate, mId, mFormName, mLatitude, mLongitude, mReportDateTime, mLocationName, mBaseUrl;
    private LoadingAnimation mLoading;
    private DisplayAlert mDisplayAlert;
    private CheckNetworkConnection mCheckNetworkConnection;
    /**
     * Filled only by parseDynamicFormJSON, so it stays empty when the form was built from the
     * database. getFieldValues uses that emptiness to choose between server field names and hint
     * text, and indexes it by child index.
     */
    private List<DynamicFieldsBean> mDynamicFieldsBeanList;
    /**
     * Next tag for a generated field. It starts at 0 and is incremented after every field view is
     * added, so a field's tag equals its child index in mLinearLayoutDynamicForms.
     */
    private int viewsCount;
    /**
     * Fixed id given to the generated submit button; it is the only case handled in onClick.
     */
    private static final int SUBMIT_BUTTON_ID = 9000;
    /**
     * Start hour and minute of the time pickers. Nothing in this class assigns them, so they keep
     * the int default 0 and every time dialog opens at 00:00.
     */
    private int mHourStart;
    private int mMinuteStart;
    private Geocoder geocoder;
    private LocationManager locationManager;
    private GoogleApiClient mGoogleApiClient;
    /**
     * isAvailable turns true in the offline path of onCreate once a stored description matches
     * this form. isChecked stays true after the first passing validation, so later taps on the
     * submit button skip validation and go straight to the location steps.
     */
    private boolean isAvailable = false, isChecked = false;
    private LocationRequest mLocationRequest;
    /**
     * Latest fix from onLocationChanged. getFieldValues reads its timestamp and coordinates, and a
     * null value ends a submission with a toast.
     */
    private Location mLocation;
    private DatabaseHelper mDbHelper;
    /**
     * Stored field descriptions. onCreate reads them when offline, and getFieldValues reloads them
     * before mapping each description to a view through its input position.
     */
    private List<FormHintsBean> mFormHintsBeanList;
    private List<OfflineFormValuesBean> mOfflineFormValuesBeanList;
    /**
     * Per-type accumulators, one for each field type code 1 to 7, of "value|name" entries joined
     * by commas. getFieldValues rebuilds them at its start, and they are reset after an offline
     * save and after a failed request.
     */
    private StringBuilder mInputText, mInputNumber, mInputDate, mInputTime, mInputDateTime, mInputEmail, mInputTextArea;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_forms);

        // Must run first: it creates the database helper, network checker, request queue and
        // loading animation that both branches below use.
        initializeViews();

        // mId and mFormName are set only when both extras are present. mId is the key for the
        // server request and for every database lookup below.
        if (getIntent().getStringExtra("id") != null && getIntent().getStringExtra("name") != null) {
            mId = getIntent().getStringExtra("id");
            mFormName = getIntent().getStringExtra("name");
            mTextViewFormName.setText(mFormName);
        }

        // With a network the description is fetched asynchronously and the views are built later
        // in parseDynamicFormJSON; without one the views are built here from the stored
        // descriptions.
        if (mCheckNetworkConnection.isNetworkAvailable(DynamicFormsActivity.this)) {
            callDynamicFormApi();
         } else {
            // Descriptions of every form come back. Only those whose form id equals mId produce
            // views, in the order the database returns them, each through the adder for its type
            // code "1" to "7". Codes outside that range add no view.
            mFormHintsBeanList = mDbHelper.getAllHints();
            if(!mFormHintsBeanList.isEmpty()) {
                for (int k = 0; k < mFormHintsBeanList.size(); k++) {
                    if (mId.equals(mFormHintsBeanList.get(k).getFormId())) {
                        isAvailable = true;
                        if (mFormHintsBeanList.get(k).getType().equals("1")) {
                            addInputTextView(mFormHintsBeanList.get(k).getHint(),mFormHintsBeanList.get(k).getMandatory());
                        } else if (mFormHintsBeanList.get(k).getType().equals("2")) {
                            addInputNumberView(mFormHintsBeanList.get(k).getHint(),mFormHintsBeanList.get(k).getMandatory());
                        } else if (mFormHintsBeanList.get(k).getType().equals("3")) {
                            addDateView(mFormHintsBeanList.get(k).getHint(),mFormHintsBeanList.get(k).getMandatory());
                        } else if (mFormHintsBeanList.get(k).getType().equals("4")) {
                            addTimeView(mFormHintsBeanList.get(k).getHint(),mFormHintsBeanList.get(k).getMandatory());
                        } else if (mFormHintsBeanList.get(k).getType().equals("5")) {
                            addDateTimeView(mFormHintsBeanList.get(k).getHint(),mFormHintsBeanList.get(k).getMandatory());
                        } else if (mFormHintsBeanList.get(k).getType().equals("6")) {
                            addEmailIdView(mFormHintsBeanList.get(k).getHint(),mFormHintsBeanList.get(k).getMandatory());
                        } else if (mFormHintsBeanList.get(k).getType().equals("7")) {
                            addTextAreaView(mFormHintsBeanList.get(k).getHint(),mFormHintsBeanList.get(k).getMandatory());
                        }
                    }
                }
                // The submit button is appended only if at least one stored description matched
                // this form, so a form never fetched online leaves an empty screen with the
                // network alert.
                if (isAvailable) {
                    addButtonView();
                } else {
                    mDisplayAlert.displayAlert(DynamicFormsActivity.this, "Network connection unavailable. Please check your network connection...");
                }
            } else {
                // No descriptions stored at all: the same alert as when none matched this form.
                mDisplayAlert.displayAlert(DynamicFormsActivity.this, "Network connection unavailable. Please check your network connection...");
            }
        }
    }

    private void callDynamicFormApi() {

        // The animation runs until one of the two callbacks stops it.
        mLoading.startAnim(DynamicFormsActivity.this);
        // Posts to the stored server name followed by the form-fields path held by the Singleton.
        StringRequest stringRequestDynamic = new StringRequest(Request.Method.POST, mBaseUrl+Singleton.getInstance().getUrlFormFields(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        mLoading.stopAnim();
                        Log.d("Dynamic Response ==>", response);
                        // Volley delivers responses on the main thread, so parsing and view
                        // building can add views to the layout directly.
                        parseDynamicFormJSON(response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoading.stopAnim();
                        VolleyLog.d("Dynamic Error==>", error.toString());
                        handleError(error);
                    }
                }) {

            // Sent as the form-encoded POST body: user name and mobile number saved in default
            // preferences, the device's ANDROID_ID and the requested form id. A preference that
            // was never written is put as null.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> formsParams = new HashMap<String, String>();
                formsParams.put("username", PreferenceManager.getDefaultSharedPreferences(DynamicFormsActivity.this).getString("user_name", null));
                formsParams.put("mobile_no", PreferenceManager.getDefaultSharedPreferences(DynamicFormsActivity.this).getString("mobile_number", null));
                formsParams.put("device_id", Secure.getString(getApplicationContext().getContentResolver(), Secure.ANDROID_ID));
                formsParams.put("form_id", mId);
                return formsParams;
            }
        };
        // Each attempt may wait 50000 ms (50 s) before timing out; retry count and backoff use
        // Volley's defaults.
        stringRequestDynamic.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        mRequestQueue.add(stringRequestDynamic);

    }

    private void initializeViews() {

        mTextViewFormName = findViewById(R.id.activity_dynamic_forms_textview_name);
        mLinearLayoutDynamicForms = findViewById(R.id.activity_dynamic_forms_linear_layout);
        // One Volley queue per activity instance; the field request and the submission both go
        // through it.
        mRequestQueue = Volley.newRequestQueue(DynamicFormsActivity.this);
        mCheckNetworkConnection = new CheckNetworkConnection();
        mDisplayAlert = new DisplayAlert();
        mLoading = new LoadingAnimation(DynamicFormsActivity.this);
        mDynamicFieldsBeanList = new ArrayList<>();
        // Starting the tag counter at 0 ties the first generated field to child index 0 of the
        // layout.
        viewsCount = 0;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mDbHelper = new DatabaseHelper(DynamicFormsActivity.this);
        mFormHintsBeanList = new ArrayList<>();
        mOfflineFormValuesBeanList = new ArrayList<>();
        mInputText = new StringBuilder("");
        mInputNumber = new StringBuilder("");
        mInputDate = new StringBuilder("");
        mInputTime = new StringBuilder("");
        mInputDateTime = new StringBuilder("");
        mInputEmail = new StringBuilder("");
        mInputTextArea = new StringBuilder("");
        // Read once here and reused to build both request URLs.
        mBaseUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("server_name", null);
    }

    private void parseDynamicFormJSON(String response) {
        try {
            JSONObject jsonObjectDynamic = new JSONObject(response);
            if (jsonObjectDynamic != null) {
                // Only status "yes" leads to views; any other status shows the server's msg text.
                // A missing key throws JSONException, which is only printed, so the screen stays
                // without fields or a message.
                if (jsonObjectDynamic.getString("status").equals("yes")) {

                    JSONArray jsonArrayDynamic = jsonObjectDynamic.getJSONArray("fields");

                    if (jsonArrayDynamic != null && jsonArrayDynamic.length() > 0) {

                        // Each entry needs name, type and mandatory as strings. All entries are
                        // collected before any view is built, so one bad entry throws before
                        // anything is shown or stored.
                        for (int i = 0; i < jsonArrayDynamic.length(); i++) {
                            JSONObject objectDynamic = jsonArrayDynamic.getJSONObject(i);

                            DynamicFieldsBean dynamicFieldsBean = new DynamicFieldsBean();
                            dynamicFieldsBean.setName(objectDynamic.getString("name"));
                            dynamicFieldsBean.setType(objectDynamic.getString("type"));
                            dynamicFieldsBean.setMandatory(objectDynamic.getString("mandatory"));
                            mDynamicFieldsBeanList.add(dynamicFieldsBean);

                        }

                        // replace the stored hints of this form
                        mDbHelper.deleteHint(mId);

                        // Views and stored descriptions are written in the same pass, and the
                        // stored input position is the list index j as a string. onClick and
                        // getFieldValues later use that position as a child index, which matches
                        // the adders' tags as long as every earlier entry had a type from 1 to 7.
                        // Example: [Name type 1, Age type 2] gives an EditText tagged 0 stored
                        // with position "0" and one tagged 1 stored with "1".
                        for (int j = 0; j < mDynamicFieldsBeanList.size(); j++) {

                            if (mDynamicFieldsBeanList.get(j).getType().equals("1")) {

                                addInputTextView(mDynamicFieldsBeanList.get(j).getName(),mDynamicFieldsBeanList.get(j).getMandatory());
                                mDbHelper.insertFormHint(mId, mFormName, mDynamicFieldsBeanList.get(j).getMandatory(), String.valueOf(j), mDynamicFieldsBeanList.get(j).getName(), "1");

                            } else if (mDynamicFieldsBeanList.get(j).getType().equals("2")) {

                                addInputNumberView(mDynamicFieldsBeanList.get(j).getName(),mDynamicFieldsBeanList.get(j).getMandatory());
                                mDbHelper.insertFormHint(mId, mFormName, mDynamicFieldsBeanList.get(j).getMandatory(), String.valueOf(j), mDynamicFieldsBeanList.get(j).getName(), "2");

                            } else if (mDynamicFieldsBeanList.get(j).getType().equals("3")) {

                                addDateView(mDynamicFieldsBeanList.get(j).getName(),mDynamicFieldsBeanList.get(j).getMandatory());
                                mDbHelper.insertFormHint(mId, mFormName, mDynamicFieldsBeanList.get(j).getMandatory(), String.valueOf(j), mDynamicFieldsBeanList.get(j).getName(), "3");

                            } else if (mDynamicFieldsBeanList.get(j).getType().equals("4")) {

                                addTimeView(mDynamicFieldsBeanList.get(j).getName(),mDynamicFieldsBeanList.get(j).getMandatory());
                                mDbHelper.insertFormHint(mId, mFormName, mDynamicFieldsBeanList.get(j).getMandatory(), String.valueOf(j), mDynamicFieldsBeanList.get(j).getName(), "4");

                            } else if (mDynamicFieldsBeanList.get(j).getType().equals("5")) {

                                addDateTimeView(mDynamicFieldsBeanList.get(j).getName(),mDynamicFieldsBeanList.get(j).getMandatory());
                                mDbHelper.insertFormHint(mId, mFormName, mDynamicFieldsBeanList.get(j).getMandatory(), String.valueOf(j), mDynamicFieldsBeanList.get(j).getName(), "5");

                            } else if (mDynamicFieldsBeanList.get(j).getType().equals("6")) {

                                addEmailIdView(mDynamicFieldsBeanList.get(j).getName(),mDynamicFieldsBeanList.get(j).getMandatory());
                                mDbHelper.insertFormHint(mId, mFormName, mDynamicFieldsBeanList.get(j).getMandatory(), String.valueOf(j), mDynamicFieldsBeanList.get(j).getName(), "6");

                            } else if (mDynamicFieldsBeanList.get(j).getType().equals("7")) {

                                addTextAreaView(mDynamicFieldsBeanList.get(j).getName(),mDynamicFieldsBeanList.get(j).getMandatory());
                                mDbHelper.insertFormHint(mId, mFormName, mDynamicFieldsBeanList.get(j).getMandatory(), String.valueOf(j), mDynamicFieldsBeanList.get(j).getName(), "7");

                            }

                        }
                        addButtonView();
                    } else {
                        // An empty fields array shows this toast, and no submit button is added.
                        Toast.makeText(DynamicFormsActivity.this, "Form Not Found", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(DynamicFormsActivity.this, jsonObjectDynamic.getString("msg"), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(DynamicFormsActivity.this, "Some error occurred, please try later.", Toast.LENGTH_LONG).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a three-line free-text field. A mandatory flag of "1" renders the hint with a
     * superscript asterisk; getFieldValues strips that "*" when it falls back to hint text as the
     * field name.
     */
    private void addTextAreaView(String name,String man) {

        EditText et = new EditText(DynamicFormsActivity.this);

        if(man.equals("1")){

            et.setHint(Html.fromHtml(name+" <sup>*</sup>"));

        } else{
            et.setHint(name);

        }
        // The tag is taken before addView, so it equals the index the view takes in the layout;
        // the pickers and getFieldValues rely on that.
        et.setTag(viewsCount);
        et.setTextColor(Color.parseColor("#065A76"));
        et.setHintTextColor(Color.parseColor("#6D8E9F"));
        et.setInputType(InputType.TYPE_CLASS_TEXT);
        // Applied after setInputType, which on its own leaves the field single-line; the IME flag
        // keeps the enter key from being turned into an action button.
        et.setSingleLine(false);
        et.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        // Minimum and maximum of 3 fix the box at three lines high; longer text scrolls inside it.
        et.setMinLines(3);
        et.setMaxLines(3);
        et.setPadding(10, 20, 10, 20);
        et.setGravity(Gravity.TOP | Gravity.LEFT);
        mLinearLayoutDynamicForms.addView(et);
        viewsCount++;
    }

    /**
     * Adds a read-only field that collects a date and then a time through two chained dialogs,
     * both built each time the field is tapped.
     */
    private void addDateTimeView(String name,String man) {

        mEditTextDynamicDateTime = new EditText(DynamicFormsActivity.this);
        mEditTextDynamicDateTime.setTag(viewsCount);
        if(man.equals("1")){

            mEditTextDynamicDateTime.setHint(Html.fromHtml(name+" <sup>*</sup>"));

        } else{

            mEditTextDynamicDateTime.setHint(name);

        }
        mEditTextDynamicDateTime.setTextColor(Color.parseColor("#065A76"));
        mEditTextDynamicDateTime.setHintTextColor(Color.parseColor("#6D8E9F"));
        mEditTextDynamicDateTime.setPadding(10, 20, 10, 20);
        // Not focusable, so no keyboard opens and the text is set only by the pickers; taps still
        // reach the click listener.
        mEditTextDynamicDateTime.setFocusable(false);
        mEditTextDynamicDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag, not mEditTextDynamicDateTime, identifies the tapped view, because that
                // field points at whichever date-time field was added last.
                final int position = (Integer) v.getTag();
                Log.d("position====>", String.valueOf(position));
                // Process to get Current Date
                final Calendar calendarStart = Calendar.getInstance();
                int yearStart = calendarStart.get(Calendar.YEAR);
                int monthStart = calendarStart.get(Calendar.MONTH);
                int dayStart = calendarStart.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(DynamicFormsActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Keep the selected date until a time is picked
                                mSelectedDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

                                // The time dialog opens only after a date is chosen. Cancelling it
                                // leaves the field unchanged, although mSelectedDate has already
                                // been overwritten.
                                TimePickerDialog tpd = new TimePickerDialog(DynamicFormsActivity.this,
                                        new TimePickerDialog.OnTimeSetListener() {

                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                                // The field is looked up by position when the time
                                                // is set. Example: day 7, month index 0, then 14:05
                                                // writes "7-1-" plus the year, a space and "14:05".
                                                View child = mLinearLayoutDynamicForms.getChildAt(position);
                                                if (child instanceof EditText) {
                                                    EditText editTextDynamicDateTime = (EditText)child;
                                                    editTextDynamicDateTime.setText(mSelectedDate + " " + String.format("%02d:%02d", hourOfDay, minute));
                                                }

                                            }
                                        }, mHourStart, mMinuteStart, true);
                                tpd.show();
                            }
                        }, yearStart, monthStart, dayStart);
                dpd.show();


            }
        });
        mEditTextDynamicDateTime.setMaxLines(1);
        mLinearLayoutDynamicForms.addView(mEditTextDynamicDateTime);
        viewsCount++;

    }

    /**
     * Adds a read-only time field filled by a 24-hour time dialog; it uses the tag lookup of the
     * date-time field.
     */
    private void addTimeView(String name,String man) {

        mEditTextDynamicTime = new EditText(DynamicFormsActivity.this);
        mEditTextDynamicTime.setTag(viewsCount);
        if(man.equals("1")){

            mEditTextDynamicTime.setHint(Html.fromHtml(name+" <sup>*</sup>"));

        } else{

            mEditTextDynamicTime.setHint(name);

        }
        mEditTextDynamicTime.setTextColor(Color.parseColor("#065A76"));
        mEditTextDynamicTime.setHintTextColor(Color.parseColor("#6D8E9F"));
        mEditTextDynamicTime.setPadding(10, 20, 10, 20);
        mEditTextDynamicTime.setFocusable(false);
        mEditTextDynamicTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final int position = (Integer) v.getTag();
                Log.d("position====>", String.valueOf(position));

                TimePickerDialog tpd = new TimePickerDialog(DynamicFormsActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                View child = mLinearLayoutDynamicForms.getChildAt(position);
                                if (child instanceof EditText) {
                                    EditText editTextDynamicTime = (EditText)child;
                                    // Hour and minute are zero-padded to two digits: hour 9,
                                    // minute 5 gives "09:05".
                                    editTextDynamicTime.setText(String.format("%02d:%02d", hourOfDay, minute));
                                }
                            }
                        }, mHourStart, mMinuteStart, true);
                tpd.show();


            }
        });
        mEditTextDynamicTime.setMaxLines(1);
        mLinearLayoutDynamicForms.addView(mEditTextDynamicTime);
        viewsCount++;

    }

    /**
     * Must run after every field view has been added. The button is the last child and does not
     * advance viewsCount, so field tags stay equal to their child indices. onClick recognises the
     * button by the id SUBMIT_BUTTON_ID.
     */
    private void addButtonView() {

        Button buttonSubmit = new Button(this);
        buttonSubmit.setText("Submit");
        buttonSubmit.setTextColor(Color.parseColor("#FFFFFF"));
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not density-independent units.
        lparams.topMargin = 30;
        lparams.bottomMargin = 20;
        buttonSubmit.setLayoutParams(lparams);
        buttonSubmit.setId(SUBMIT_BUTTON_ID);
        buttonSubmit.setOnClickListener(this);
        buttonSubmit.setBackgroundResource(R.drawable.button_submit_bg);
        mLinearLayoutDynamicForms.addView(buttonSubmit);

    }

    /**
     * Adds a single-line field using the plain-text keyboard; its value is stored and sent as
     * typed, like the other text fields.
     */
    private void addEmailIdView(String name,String man) {

         EditText et = new EditText(DynamicFormsActivity.this);

        if(man.equals("1")){

            et.setHint(Html.fromHtml(name+" <sup>*</sup>"));

        } else{
            et.setHint(name);

        }
        et.setTag(viewsCount);
        et.setTextColor(Color.parseColor("#065A76"));
        et.setHintTextColor(Color.parseColor("#6D8E9F"));
        et.setInputType(InputType.TYPE_CLASS_TEXT);
        et.setMaxLines(1);
        et.setPadding(10, 20, 10, 20);
        mLinearLayoutDynamicForms.addView(et);
        viewsCount++;
    }

    /**
     * Adds a read-only date field filled through a date dialog that opens on today's date.
     */
    private void addDateView(String name,String man) {

        mEditTextDynamicDate = new EditText(DynamicFormsActivity.this);
        mEditTextDynamicDate.setTag(viewsCount);

        if(man.equals("1")){

            mEditTextDynamicDate.setHint(Html.fromHtml(name+" <sup>*</sup>"));

        } else{

            mEditTextDynamicDate.setHint(name);


        }
        mEditTextDynamicDate.setTextColor(Color.parseColor("#065A76"));
        mEditTextDynamicDate.setHintTextColor(Color.parseColor("#6D8E9F"));
        mEditTextDynamicDate.setPadding(10, 20, 10, 20);
        mEditTextDynamicDate.setFocusable(false);
        mEditTextDynamicDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final int position = (Integer) v.getTag();
                Log.d("position====>", String.valueOf(position));
                // Process to get Current Date
                final Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);
                int currentMonth = calendar.get(Calendar.MONTH);
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(DynamicFormsActivity.this,
                        new DatePickerDialog.OnDateSetListener() {


                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox


                                View child = mLinearLayoutDynamicForms.getChildAt(position);
                                if (child instanceof EditText) {
                                    EditText editTextDynamicDate = (EditText)child;
                                    // The callback's month is zero-based, hence the +1; no part is
                                    // padded, so day 3 of month index 8 gives "3-9-" followed by
                                    // the year.
                                    editTextDynamicDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                }


                            }
                        }, currentYear, currentMonth, currentDay);
                datePickerDialog.show();
            }
        });
        mEditTextDynamicDate.setMaxLines(1);
        mLinearLayoutDynamicForms.addView(mEditTextDynamicDate);
        viewsCount++;

    }

    /**
     * Adds a single-line field whose keyboard is the phone dialpad from TYPE_CLASS_PHONE; the
     * value is read back as plain text.
     */
    private void addInputNumberView(String name,String man) {

         EditText et = new EditText(DynamicFormsActivity.this);

        if(man.equals("1")){

            et.setHint(Html.fromHtml(name+" <sup>*</sup>"));

        } else{

            et.setHint(name);


        }
        et.setTag(viewsCount);
        et.setTextColor(Color.parseColor("#065A76"));
        et.setHintTextColor(Color.parseColor("#6D8E9F"));
        et.setPadding(10, 20, 10, 20);
        et.setMaxLines(1);
        et.setInputType(InputType.TYPE_CLASS_PHONE);
        mLinearLayoutDynamicForms.addView(et);
        viewsCount++;
    }

    /**
     * Adds a single-line plain-text field; like every adder it takes the tag from viewsCount and
     * then advances the counter.
     */
    private void addInputTextView(String name,String man) {

         EditText et = new EditText(DynamicFormsActivity.this);

        if(man.equals("1")){

            et.setHint(Html.fromHtml(name+" <sup>*</sup>"));

        } else{

            et.setHint(name);


        }
        et.setTag(viewsCount);
        et.setTextColor(Color.parseColor("#065A76"));
        et.setHintTextColor(Color.parseColor("#6D8E9F"));
        et.setPadding(10, 20, 10, 20);
        et.setMaxLines(1);
        et.setInputType(InputType.TYPE_CLASS_TEXT);
        mLinearLayoutDynamicForms.addView(et);
        viewsCount++;

    }

    /**
     * Maps a Volley failure to one alert text by testing its class in order; the first matching
     * branch wins and anything unmatched gets the generic text. Network, auth and no-connection
     * failures share one message.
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

        mDisplayAlert.displayAlert(DynamicFormsActivity.this,message);
    }

    /**
     * Submit flow. Validation runs until it first passes, and isChecked then keeps it skipped. A
     * passing tap only starts the location steps: the form is sent or stored later, in
     * getFieldValues, once onLocationChanged receives a fix.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case SUBMIT_BUTTON_ID:


                if (isChecked) {

                    Log.d("Clicked", "yes");
                    // Permission is requested only when coarse and fine are both missing; holding
                    // either one goes on to the location step. The answer arrives in
                    // onRequestPermissionsResult under request code 0.
                    if (ContextCompat.checkSelfPermission(DynamicFormsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(DynamicFormsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DynamicFormsActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);

                    } else {
                        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        // Updates start directly only if GPS is on and the client exists. The
                        // client exists only after showLocationDialog has run, which also set
                        // mLocationRequest, so the first submission always goes through
                        // showLocationDialog.
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && mGoogleApiClient != null) {
                            startLocationUpdates();

                        } else {
                            showLocationDialog();
                        }
                    }

                } else {
                    // Validation passes unless a mandatory field's trimmed text is empty; the
                    // loop stops at the first such field and sets isChecked back to false.
                    isChecked = true;
                    // Descriptions are read from the database whether the form came from the
                    // server or not, since parseDynamicFormJSON stores them. For child i the match
                    // is the description with this form id and input position i; with several
                    // matches the last one wins.
                    List<FormHintsBean> hints = mDbHelper.getAllHints();
                    for (int i = 0; i < mLinearLayoutDynamicForms.getChildCount(); i++) {
                        if (mLinearLayoutDynamicForms.getChildAt(i) instanceof EditText) {
                           // Each field is checked against this form's hint for its position.
                           FormHintsBean formHintsBean = null;
                           for (FormHintsBean hint : hints) {
                               if (mId.equals(hint.getFormId()) && String.valueOf(i).equals(hint.getInputPosition())) {
                                   formHintsBean = hint;
                               }
                           }
                            // Only fields flagged "1" are checked. Example: three fields where the
                            // second is mandatory and blank: at i = 1 the toast shows, isChecked
                            // turns false and the loop ends, so no location step starts.
                            if(formHintsBean.getMandatory().equals("1")){

                                View child = mLinearLayoutDynamicForms.getChildAt(i);
                                if(child instanceof EditText){
                                    EditText editTextDynamic = (EditText)child;
                                    // Trimming makes a field holding only spaces count as empty.
                                    if (editTextDynamic.getText().toString().trim().isEmpty()) {
                                        Toast.makeText(DynamicFormsActivity.this, "All fields with a \"*\" are mandatory!", Toast.LENGTH_LONG).show();
                                        isChecked = false;
                                        break;
                                    } else {
                                        isChecked = true;
                                    }
                                }

                            }


                        }
                    }

                    // Same location steps as the already-validated branch above, reached only when
                    // every mandatory field had text.
                    if (isChecked) {

                        Log.d("Clicked", "yes");
                        if (ContextCompat.checkSelfPermission(DynamicFormsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(DynamicFormsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(DynamicFormsActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);

                        } else {
                            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && mGoogleApiClient != null) {
                                startLocationUpdates();

                            } else {
                                showLocationDialog();
                            }
                        }

                    }
                }

                break;
        }
    }

    /**
     * Handles request code 0 from onClick and startLocationUpdates. Both permissions must come
     * back granted; granting only one shows the toast and ends the flow until the next tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // The settings check comes next; it builds the client if needed and starts
                    // updates when the settings already suffice.
                    showLocationDialog();
                } else {
                    Toast.makeText(getBaseContext(), "Please accept location permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Makes sure a location client exists, then asks Play services whether device settings meet a
     * high-accuracy request. Depending on the answer it starts updates, asks the user to change
     * settings, or shows that they cannot be met.
     */
    private void showLocationDialog() {

        // The client is built once per activity and reused; connect() returns at once, and the
        // settings check below is issued without waiting for onConnected.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(DynamicFormsActivity.this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(DynamicFormsActivity.this)
                    .addOnConnectionFailedListener(DynamicFormsActivity.this).build();
            mGoogleApiClient.connect();
        }
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates every 30000 ms (30 s), or as often as every 5000 ms (5 s). Only the first fix is
        // used, because onLocationChanged removes the updates.
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        // Marks location as required to continue, which affects how the resolution dialog is
        // shown.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    // Settings already suffice: updates start now, and the fix they bring submits
                    // the form without another tap.
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        startLocationUpdates();
                        Toast.makeText(DynamicFormsActivity.this, "Location enabled by user, Click on button to submit the form", Toast.LENGTH_LONG).show();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(DynamicFormsActivity.this, 199);
                        } catch (IntentSender.SendIntentException e) {
                            // If the dialog cannot be launched the exception is only printed and
                            // the flow stops there.
                            e.printStackTrace();
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        Toast.makeText(getApplicationContext(), "Location settings are not satisfied", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }

        });

    }

    /**
     * Receives the answer to the settings dialog launched with request code 199 in
     * showLocationDialog; other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 199:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The user turned location on, so updates start and the next fix submits
                        // the form.
                        startLocationUpdates();
                        Toast.makeText(DynamicFormsActivity.this, "Location enabled by user, Click on button to submit the form", Toast.LENGTH_LONG).show();
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(DynamicFormsActivity.this, "Location not enabled, user cancelled.", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
                break;

        }
    }

    /**
     * Registers this activity for fused location updates using mLocationRequest. It checks
     * permissions again because the settings callbacks also reach it; when both are missing it
     * requests them with code 0 instead.
     */
    protected void startLocationUpdates() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(DynamicFormsActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);

        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, DynamicFormsActivity.this);
        }
    }


    /**
     * Builds the submission from the layout children and mLocation. Online with a fix, it posts
     * one JSON payload holding the current form and every row saved offline. Offline with a fix,
     * it saves the current values as one database row and closes the screen. Without a fix it only
     * stops the animation and shows a toast. The parameter shadows the field, and its only caller
     * passes that same layout.
     */
    private void getFieldValues(LinearLayout mLinearLayoutDynamicForms) {
        // Each call starts the accumulators empty, so entries from an earlier attempt are not
        // repeated.
        mInputText = new StringBuilder("");
        mInputNumber = new StringBuilder("");
        mInputDate = new StringBuilder("");
        mInputTime = new StringBuilder("");
        mInputDateTime = new StringBuilder("");
        mInputEmail = new StringBuilder("");
        mInputTextArea = new StringBuilder("");

        JSONObject jsonObject = new JSONObject();

        try {
            // Identity keys at the top level of the payload: username and userid from default
            // preferences, deviceid from ANDROID_ID.
            jsonObject.put("username",PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("user_name",null));
            jsonObject.put("userid",PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("user_id",null));
            jsonObject.put("deviceid", Secure.getString(getApplicationContext().getContentResolver(), Secure.ANDROID_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // if network connection is available
        if (mCheckNetworkConnection.isNetworkAvailable(DynamicFormsActivity.this)) {

            // if the user's location is known
            if (mLocation != null) {

                // Rows saved by the offline branch of earlier calls. Every row is sent with the
                // current form, whatever form id it holds.
                mOfflineFormValuesBeanList = mDbHelper.getAllFields();

                // form submitted offline values or current values
                if (!mOfflineFormValuesBeanList.isEmpty()) {

                    JSONArray jsonArrayFormDB = new JSONArray();
                    JSONArray jsonArrayFormCurrent = new JSONArray();

                    // 1. each category object should be contained in json array
                    for (int i = 0; i < mOfflineFormValuesBeanList.size(); i++) {

                        JSONObject jsonObjectFormDB;

                        try {
                            // 2. each corresponding field array should be inside each category json object
                            jsonObjectFormDB = new JSONObject();
                            // Each type column of a stored row holds comma-separated "value|name"
                            // entries, in the format the offline branch below writes them. For
                            // example, two text fields stored as "12|Count,abc|Note" become
                            // field_value 12 with field_name Count, and abc with Note. An empty
                            // column splits into one empty string, which the isEmpty check skips.
                            // An entry ends at the first comma after its pipe, so a value may
                            // hold commas; names hold no ',' and neither holds '|'.
                            JSONArray jsonArrayFieldsDB = new JSONArray();

                            // 3. all text type field values in each category separated by ','
                            String[] partsText = mOfflineFormValuesBeanList.get(i).getFieldText().split(DatabaseHelper.FORM_ENTRY_SEPARATOR);
                            if (partsText != null && partsText.length > 0) {
                                // separate individual field value and name
                                for (int k = 0; k < partsText.length; k++) {
                                    JSONObject jsonObjectFieldsDB = new JSONObject();
                                    String splitField = partsText[k];
                                    if (splitField != null && !splitField.isEmpty()) {
                                        // Part 0 is the value and part 1 the name: "42|Age"
                                        // becomes field_value 42 with field_name Age.
                                        String[] separateField = splitField.split("\\|");
                                        System.out.println("Text 0=====>" + separateField[0]);
                                        System.out.println("Text 1=====>" + separateField[1]);
                                        jsonObjectFieldsDB.put("field_name", separateField[1]);
                                        jsonObjectFieldsDB.put("field_value", separateField[0]);
                                        jsonArrayFieldsDB.put(jsonObjectFieldsDB);

                                    }
                                }
                            }


                            // 4. all number type field values in each category separated by ','
                            String[] partsNumber = mOfflineFormValuesBeanList.get(i).getFieldNumber().split(DatabaseHelper.FORM_ENTRY_SEPARATOR);
                            if (partsNumber != null && partsNumber.length > 0) {
                                // separate individual field value and name
                                for (int k = 0; k < partsNumber.length; k++) {
                                    JSONObject jsonObjectFieldsDB = new JSONObject();
                                    String splitField = partsNumber[k];
                                    if (splitField != null && !splitField.isEmpty()) {
                                        String[] separateField = splitField.split("\\|");
                                        jsonObjectFieldsDB.put("field_name", separateField[1]);
                                        jsonObjectFieldsDB.put("field_value", separateField[0]);
                                        jsonArrayFieldsDB.put(jsonObjectFieldsDB);

                                    }
                                }
                            }


                            // 5. all date type field values in each category separated by ','
                            String[] partsDate = mOfflineFormValuesBeanList.get(i).getFieldDate().split(DatabaseHelper.FORM_ENTRY_SEPARATOR);
                            if (partsDate != null && partsDate.length > 0) {
                                // separate individual field value and name
                                for (int k = 0; k < partsDate.length; k++) {
                                    JSONObject jsonObjectFieldsDB = new JSONObject();
                                    String splitField = partsDate[k];
                                    if (splitField != null && !splitField.isEmpty()) {
                                        String[] separateField = splitField.split("\\|");
                                        jsonObjectFieldsDB.put("field_name", separateField[1]);
                                        jsonObjectFieldsDB.put("field_value", separateField[0]);
                                        jsonArrayFieldsDB.put(jsonObjectFieldsDB);

                                    }
                                }
                            }


                            // 6. all time type field values in each category separated by ','
                            String[] partsTime = mOfflineFormValuesBeanList.get(i).getFieldTime().split(DatabaseHelper.FORM_ENTRY_SEPARATOR);
                            if (partsTime != null && partsTime.length > 0) {
                                // separate individual field value and name
                                for (int k = 0; k < partsTime.length; k++) {
                                    JSONObject jsonObjectFieldsDB = new JSONObject();
                                    String splitField = partsTime[k];
                                    if (splitField != null && !splitField.isEmpty()) {
                                        String[] separateField = splitField.split("\\|");
                                        jsonObjectFieldsDB.put("field_name", separateField[1]);
                                        jsonObjectFieldsDB.put("field_value", separateField[0]);
                                        jsonArrayFieldsDB.put(jsonObjectFieldsDB);

                                    }
                                }
                            }


                            // 7. all dateTime type field values in each category separated by ','
                            String[] partsDateTime = mOfflineFormValuesBeanList.get(i).getFieldDateTime().split(DatabaseHelper.FORM_ENTRY_SEPARATOR);
                            if (partsDateTime != null && partsDateTime.length > 0) {
                                // separate individual field value and name
                                for (int k = 0; k < partsDateTime.length; k++) {
                                    JSONObject jsonObjectFieldsDB = new JSONObject();
                                    String splitField = partsDateTime[k];
                                    if (splitField != null && !splitField.isEmpty()) {
                                        String[] separateField = splitField.split("\\|");
                                        jsonObjectFieldsDB.put("field_name", separateField[1]);
                                        jsonObjectFieldsDB.put("field_value", separateField[0]);
                                        jsonArrayFieldsDB.put(jsonObjectFieldsDB);

                                    }
                                }
                            }


                            // 8. all email type field values in each category separated by ','
                            String[] partsEmail = mOfflineFormValuesBeanList.get(i).getFieldEmail().split(DatabaseHelper.FORM_ENTRY_SEPARATOR);
                            if (partsEmail != null && partsEmail.length > 0) {
                                // separate individual field value and name
                                for (int k = 0; k < partsEmail.length; k++) {
                                    JSONObject jsonObjectFieldsDB = new JSONObject();
                                    String splitField = partsEmail[k];
                                    if (splitField != null && !splitField.isEmpty()) {
                                        String[] separateField = splitField.split("\\|");
                                        jsonObjectFieldsDB.put("field_name", separateField[1]);
                                        jsonObjectFieldsDB.put("field_value", separateField[0]);
                                        jsonArrayFieldsDB.put(jsonObjectFieldsDB);

                                    }
                                }
                            }


                            // 9. all textArea type field values in each category separated by ','
                            String[] partsTextArea = mOfflineFormValuesBeanList.get(i).getFieldTextArea().split(DatabaseHelper.FORM_ENTRY_SEPARATOR);
                            if (partsTextArea != null && partsTextArea.length > 0) {
                                // separate individual field value and name
                                for (int k = 0; k < partsTextArea.length; k++) {
                                    JSONObject jsonObjectFieldsDB = new JSONObject();
                                    String splitField = partsTextArea[k];
                                    if (splitField != null && !splitField.isEmpty()) {
                                        String[] separateField = splitField.split("\\|");
                                        jsonObjectFieldsDB.put("field_name", separateField[1]);
                                        jsonObjectFieldsDB.put("field_value", separateField[0]);
                                        jsonArrayFieldsDB.put(jsonObjectFieldsDB);

                                    }
                                }
                            }


                            // get values on current form only at last parsing
                            JSONArray jsonArrayFieldsCurrent = new JSONArray();
                            // Stays empty on every row but the last; its length decides below
                            // whether the current form is added in this iteration.
                            JSONObject jsonObjectFormCurrent = new JSONObject();
                            // The current form is attached once, while the last stored row is
                            // handled. Example: with two stored rows, form_details ends as row 0,
                            // the current form, then row 1, because the current object is put
                            // before the last row's object.
                            if (i == mOfflineFormValuesBeanList.size() - 1) {

                                for (int x = 0; x < mLinearLayoutDynamicForms.getChildCount(); x++) {
                                    JSONObject jsonObjectFieldsCurrent = new JSONObject();
                                    View child = mLinearLayoutDynamicForms.getChildAt(x);
                                    if (child instanceof EditText) {
                                        EditText editTextDynamic = (EditText) child;
                                        // A non-empty bean list means the form came from the
                                        // server, so the bean at the same index gives the field
                                        // name. Otherwise the hint text is used with the asterisk
                                        // removed and trimmed: a mandatory hint shown as "Age *"
                                        // becomes "Age".
                                        if (!mDynamicFieldsBeanList.isEmpty()) {
                                            jsonObjectFieldsCurrent.put("field_name", mDynamicFieldsBeanList.get(x).getName());
                                        } else {
                                            jsonObjectFieldsCurrent.put("field_name", editTextDynamic.getHint().toString().replace("*", "").trim());

                                        }
                                        // The value goes out as typed, without the trimming
                                        // applied to the accumulator entries below.
                                        jsonObjectFieldsCurrent.put("field_value", editTextDynamic.getText().toString());
                                        jsonArrayFieldsCurrent.put(jsonObjectFieldsCurrent);

                                        //adding values to alternate stringBuilder
                                        if (!mDynamicFieldsBeanList.isEmpty()) {
                                            if (mDynamicFieldsBeanList.get(x).getType().equals("1")) {

                                                if (mInputText.length() > 0) {
                                                    mInputText.append("," + editTextDynamic.getText().toString().trim() + "|" +
                                                            mDynamicFieldsBeanList.get(x).getName());
                                                } else {
                                                    mInputText.append(editTextDynamic.getText().toString().trim() + "|" +
                                                            mDynamicFieldsBeanList.get(x).getName());
                                                }

                                            } else if (mDynamicFieldsBeanList.get(x).getType().equals("2")) {

                                                if (mInputNumber.length() > 0) {
                                                    mInputNumber.append("," + editTextDynamic.getText().toString().trim() + "|" +
                                                            mDynamicFieldsBeanList.get(x).getName());
                                                } else {
                                                    mInputNumber.append(editTextDynamic.getText().toString().trim() + "|" +
                                                            mDynamicFieldsBeanList.get(x).getName());
                                                }

                                            } else if (mDynamicFieldsBeanList.get(x).getType().equals("3")) {

                                                if (mInputDate.length() > 0) {

                                                    mInputDate.append("," + editTextDynamic.getText().toString().trim() + "|" +
                                                            mDynamicFieldsBeanList.get(x).getName());
                                                } else {
                                                    mInputDate.append(editTextDynamic.getText().toString().trim() + "|" +
                                                            mDynamicFieldsBeanList.get(x).getName());
                                                }
                                            } else if (mDynamicFieldsBeanList.get(x).getType().equals("4")) {

                                                if (mInputTime.length() > 0) {
                                                    mInputTime.append("," + editTextDynamic.getText().toString().trim() + "|" +
                                                            mDynamicFieldsBeanList.get(x).getName());
                                                } else {
                                                    mInputTime.append(editTextDynamic.getText().toString().trim() + "|" +
                                                            mDynamicFieldsBeanList.get(x).getName());
                                                }
                                            } else if (mDynamicFieldsBeanList.get(x).getType().equals("5")) {

                                                if (mInputDateTime.length() > 0) {
                                                    mInputDateTime.append("," + editTextDynamic.getText().toString().trim() + "|" +
                                                            mDynamicFieldsBeanList.get(x).getName());
                                                } else {
                                                    mInputDateTime.append(editTextDynamic.getText().toString().trim() + "|" +
                                                            mDynamicFieldsBeanList.get(x).getName());

                                                }
                                            } else if (mDynamicFieldsBeanList.get(x).getType().equals("6")) {

                                                if (mInputEmail.length() > 0) {
                                                    mInputEmail.append("," + editTextDynamic.getText().toString().trim() + "|" +
                                                            mDynamicFieldsBeanList.get(x).getName());
                                                } else {
                                                    mInputEmail.append(editTextDynamic.getText().toString().trim() + "|" +
                                                            mDynamicFieldsBeanList.get(x).getName());

                                                }
                                            } else if (mDynamicFieldsBeanList.get(x).getType().equals("7")) {

                                                if (mInputTextArea.length() > 0) {
                                                    mInputTextArea.append("," + editTextDynamic.getText().toString().trim() + "|" +
                                                            mDynamicFieldsBeanList.get(x).getName());
                                                } else {
                                                    mInputTextArea.append(editTextDynamic.getText().toString().trim() + "|" +
                                                            mDynamicFieldsBeanList.get(x).getName());

                                                }
                                            }
                                        } else {

                                            // Form built from stored descriptions: every
                                            // description of this form is mapped to its child by
                                            // input position, and that child's trimmed text is
                                            // appended with the stored hint as the name.
                                            Log.d("New EditText", "DB");
                                            for (int y = 0; y < mFormHintsBeanList.size(); y++) {
                                                if (mId.equals(mFormHintsBeanList.get(y).getFormId())) {
                                                    // The stored position is parsed as a decimal child
                                                    // index, as parseDynamicFormJSON wrote it from its
                                                    // loop index.
                                                    View childNew = mLinearLayoutDynamicForms.getChildAt(Integer.parseInt(mFormHintsBeanList.get(y).getInputPosition()));
                                                    if (childNew instanceof EditText) {
                                                        EditText editTextDynamicNew = (EditText) childNew;
                                                        if (mFormHintsBeanList.get(y).getType().equals("1")) {

                                                            if (mInputText.length() > 0) {
                                                                mInputText.append("," + editTextDynamicNew.getText().toString().trim() + "|" +
                                                                        mFormHintsBeanList.get(y).getHint());
                                                            } else {
                                                                mInputText.append(editTextDynamicNew.getText().toString().trim() + "|" +
                                                                        mFormHintsBeanList.get(y).getHint());
                                                            }

                                                        } else if (mFormHintsBeanList.get(y).getType().equals("2")) {

                                                            if (mInputNumber.length() > 0) {
                                                                mInputNumber.append("," + editTextDynamicNew.getText().toString().trim() + "|" +
                                                                        mFormHintsBeanList.get(y).getHint());
                                                            } else {
                                                                mInputNumber.append(editTextDynamicNew.getText().toString().trim() + "|" +
                                                                        mFormHintsBeanList.get(y).getHint());
                                                            }

                                                        } else if (mFormHintsBeanList.get(y).getType().equals("3")) {

                                                            if (mInputDate.length() > 0) {

                                                                mInputDate.append("," + editTextDynamicNew.getText().toString().trim() + "|" +
                                                                        mFormHintsBeanList.get(y).getHint());
                                                            } else {
                                                                mInputDate.append(editTextDynamicNew.getText().toString().trim() + "|" +
                                                                        mFormHintsBeanList.get(y).getHint());
                                                            }
                                                        } else if (mFormHintsBeanList.get(y).getType().equals("4")) {

                                                            if (mInputTime.length() > 0) {
                                                                mInputTime.append("," + editTextDynamicNew.getText().toString().trim() + "|" +
                                                                        mFormHintsBeanList.get(y).getHint());
                                                            } else {
                                                                mInputTime.append(editTextDynamicNew.getText().toString().trim() + "|" +
                                                                        mFormHintsBeanList.get(y).getHint());
                                                            }
                                                        } else if (mFormHintsBeanList.get(y).getType().equals("5")) {

                                                            if (mInputDateTime.length() > 0) {
                                                                mInputDateTime.append("," + editTextDynamicNew.getText().toString().trim() + "|" +
                                                                        mFormHintsBeanList.get(y).getHint());
                                                            } else {
                                                                mInputDateTime.append(editTextDynamicNew.getText().toString().trim() + "|" +
                                                                        mFormHintsBeanList.get(y).getHint());

                                                            }
                                                        } else if (mFormHintsBeanList.get(y).getType().equals("6")) {

                                                            if (mInputEmail.length() > 0) {
                                                                mInputEmail.append("," + editTextDynamicNew.getText().toString().trim() + "|" +
                                                                        mFormHintsBeanList.get(y).getHint());
                                                            } else {
                                                                mInputEmail.append(editTextDynamicNew.getText().toString().trim() + "|" +
                                                                        mFormHintsBeanList.get(y).getHint());

                                                            }
                                                        } else if (mFormHintsBeanList.get(y).getType().equals("7")) {

                                                            if (mInputTextArea.length() > 0) {
                                                                mInputTextArea.append("," + editTextDynamicNew.getText().toString().trim() + "|" +
                                                                        mFormHintsBeanList.get(y).getHint());
                                                            } else {
                                                                mInputTextArea.append(editTextDynamicNew.getText().toString().trim() + "|" +
                                                                        mFormHintsBeanList.get(y).getHint());

                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }

                                jsonObjectFormCurrent.put("form_id", mId);
                                jsonObjectFormCurrent.put("form_name", mFormName);

                                // The report time is the fix's own timestamp, formatted as
                                // yyyy-MM-dd HH:mm:ss in the device's default time zone.
                                long time = mLocation.getTime();
                                Date date = new Date(time);
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                mReportDateTime = sdf.format(date);
                                mLatitude = String.valueOf(mLocation.getLatitude());
                                mLongitude = String.valueOf(mLocation.getLongitude());
                                jsonObjectFormCurrent.put("report_date", mReportDateTime);
                                jsonObjectFormCurrent.put("latitude", String.valueOf(mLocation.getLatitude()));
                                jsonObjectFormCurrent.put("longitude", String.valueOf(mLocation.getLongitude()));
                                // Reverse geocoding runs synchronously inside this call and gives
                                // an empty string when it fails or finds nothing.
                                mLocationName = getAddress(mLocation.getLatitude(), mLocation.getLongitude());
                                jsonObjectFormCurrent.put("location", mLocationName);
                                jsonArrayFormCurrent.put(jsonObjectFormCurrent);

                            }

                            // Each stored row keeps the id, name, time, coordinates and address
                            // written by storeOffline, so old rows carry their own fix rather than
                            // the current one.
                            jsonObjectFormDB.put("form_id", mOfflineFormValuesBeanList.get(i).getFieldFormId());
                            jsonObjectFormDB.put("form_name", mOfflineFormValuesBeanList.get(i).getFieldFormName());
                            jsonObjectFormDB.put("report_date", mOfflineFormValuesBeanList.get(i).getFieldReport());
                            jsonObjectFormDB.put("latitude", mOfflineFormValuesBeanList.get(i).getFieldLat());
                            jsonObjectFormDB.put("longitude", mOfflineFormValuesBeanList.get(i).getFieldLang());
                            jsonObjectFormDB.put("location", mOfflineFormValuesBeanList.get(i).getFieldLocation());

                            // put field arrays inside corresponding category object
                            if(jsonObjectFormCurrent.length() != 0){
                                jsonObjectFormCurrent.put("form_fields", jsonArrayFieldsCurrent);
                            }
                            jsonObjectFormDB.put("form_fields", jsonArrayFieldsDB);

                            if(jsonObjectFormCurrent.length() != 0){
                                jsonArrayFormDB.put(jsonObjectFormCurrent);
                            }

                            // put category objects inside category json array
                            jsonArrayFormDB.put(jsonObjectFormDB);

                            // The same array is put again on every iteration, so the final payload
                            // holds all entries added so far.
                            jsonObject.put("form_details", jsonArrayFormDB);

                        } catch (JSONException e) {
                            // A JSON error ends work on that row before its object is added; the
                            // loop goes on with the next row.
                            e.printStackTrace();
                        }

                    }

                    // Only logged; the request below sends this same object.
                    Log.d("JSON with DB===>", jsonObject.toString());
                    // will send this json array to server,if internet is available

                } else {

                    // No stored rows: form_details holds just the current form.
                    JSONArray jsonArrayFormDetails = new JSONArray();
                    JSONObject jsonObjectForm = new JSONObject();

                    try {

                        JSONArray jsonArrayFields = new JSONArray();

                        // from current form
                        for (int i = 0; i < mLinearLayoutDynamicForms.getChildCount(); i++) {

                            View child = mLinearLayoutDynamicForms.getChildAt(i);
                            if (child instanceof EditText) {
                                EditText editTextDynamic = (EditText) child;

                                JSONObject jsonObjectFields = new JSONObject();
                                // Names come from hint text here even for a server-built form: a
                                // mandatory hint "Name *" becomes "Name".
                                jsonObjectFields.put("field_name", editTextDynamic.getHint().toString().replace("*", "").trim());

                                jsonObjectFields.put("field_value", editTextDynamic.getText().toString());
                                jsonArrayFields.put(jsonObjectFields);
                            }

                        }

                        jsonObjectForm.put("form_id", mId);
                        jsonObjectForm.put("form_name", mFormName);
                        long time = mLocation.getTime();
                        Date date = new Date(time);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        mReportDateTime = sdf.format(date);
                        jsonObjectForm.put("report_date", mReportDateTime);
                        jsonObjectForm.put("latitude", String.valueOf(mLocation.getLatitude()));
                        jsonObjectForm.put("longitude", String.valueOf(mLocation.getLongitude()));
                        mLocationName = getAddress(mLocation.getLatitude(), mLocation.getLongitude());
                        jsonObjectForm.put("location", mLocationName);
                        jsonObjectForm.put("form_fields", jsonArrayFields);
                        jsonArrayFormDetails.put(jsonObjectForm);
                        jsonObject.put("form_details", jsonArrayFormDetails);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.d("DB empty internet===>", jsonObject.toString());

                }

                // Serialised once; getParams sends this string as the single form_json POST
                // parameter.
                final String jsonForm = jsonObject.toString();
                StringRequest stringRequestSubmit = new StringRequest(Request.Method.POST, mBaseUrl+Singleton.getInstance().getUrlFormSubmit(),
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                mLoading.stopAnim();
                                Log.d("Form Response ==>", response);
                                try {
                                    JSONObject jsonObjectForm = new JSONObject(response);
                                    if (jsonObjectForm != null) {
                                        // Only status "yes" clears the inputs, deletes the stored
                                        // offline rows that went out in this payload, and closes
                                        // the screen. Any other status shows the server's msg and
                                        // keeps the fields and rows.
                                        if (jsonObjectForm.getString("status").equals("yes")) {
                                            Toast.makeText(DynamicFormsActivity.this, "Form Submit Successful.", Toast.LENGTH_LONG).show();

                                            for (int j = 0; j < mLinearLayoutDynamicForms.getChildCount(); j++) {

                                                View child = mLinearLayoutDynamicForms.getChildAt(j);
                                                if (child instanceof EditText) {
                                                    EditText editTextDynamic = (EditText) child;
                                                    editTextDynamic.setText("");
                                                }
                                            }

                                            // clear the stored offline form values after submitting
                                            mDbHelper.deleteAllFields();
                                            // Closes only after the rows are deleted, since the
                                            // response confirmed they arrived with this payload.
                                            DynamicFormsActivity.this.finish();
                                        } else {
                                            Toast.makeText(DynamicFormsActivity.this, jsonObjectForm.getString("msg"), Toast.LENGTH_LONG).show();
                                        }

                                    } else {
                                        Toast.makeText(DynamicFormsActivity.this, "Some error occurred, please try later", Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On failure the fields and stored rows stay as they were, so the
                                // user can tap submit again; the accumulators are emptied and the
                                // alert text comes from handleError.
                                mLoading.stopAnim();
                                VolleyLog.d("Form Error==>", error.toString());
                                mInputText = new StringBuilder("");
                                mInputNumber = new StringBuilder("");
                                mInputDate = new StringBuilder("");
                                mInputTime = new StringBuilder("");
                                mInputDateTime = new StringBuilder("");
                                mInputEmail = new StringBuilder("");
                                mInputTextArea = new StringBuilder("");
                                handleError(error);
                            }
                        }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> formParams = new HashMap<String, String>();
                        formParams.put("form_json", jsonForm);
                        return formParams;
                    }
                };
                stringRequestSubmit.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Adding request to request queue
                mRequestQueue.add(stringRequestSubmit);

            } else {
                // A network but no fix: nothing is sent or stored.
                mLoading.stopAnim();
                Toast.makeText(getBaseContext(), "Location can't be retrieved, Please try again", Toast.LENGTH_LONG).show();
            }
            //start local storage
        } else {

            // Offline with a fix: the values are saved as one database row, which the online
            // branch sends on a later submission.
            if (mLocation != null){

                long time = mLocation.getTime();
                Date date = new Date(time);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                mReportDateTime = sdf.format(date);
                mLatitude = String.valueOf(mLocation.getLatitude());
                mLongitude = String.valueOf(mLocation.getLongitude());
                // No geocoding offline; the stored address stays empty and is sent that way later.
                mLocationName = "";

                // Fresh read of the stored descriptions. Each description of this form points
                // through its input position at a child, whose trimmed text is appended to the
                // accumulator of its type; a position that is not an EditText adds nothing.
                mFormHintsBeanList = mDbHelper.getAllHints();
                Log.d("DB list size===>", String.valueOf(mFormHintsBeanList.size()));

                for (int i = 0; i < mFormHintsBeanList.size(); i++) {

                    Log.d("form id 1===>", mId + "-" + mFormHintsBeanList.get(i).getFormId());
                    Log.d("type==>", mFormHintsBeanList.get(i).getType());
                    Log.d("position==>", mFormHintsBeanList.get(i).getInputPosition());

                    if (mId.equals(mFormHintsBeanList.get(i).getFormId())) {

                        View child = mLinearLayoutDynamicForms.getChildAt(Integer.parseInt(mFormHintsBeanList.get(i).getInputPosition()));

                        // Example: descriptions (position 0, type 1, Colour) and (position 1, type
                        // 2, Age) with texts "Blue" and "30" give mInputText "Blue|Colour" and
                        // mInputNumber "30|Age".
                        if (mFormHintsBeanList.get(i).getType().equals("1")) {

                            if (mInputText.length() > 0) {
                                if(child instanceof EditText) {
                                    EditText editTextDynamic = (EditText) child;
                                    mInputText.append("," + editTextDynamic.getText().toString().trim() + "|" +
                                            mFormHintsBeanList.get(i).getHint());
                                }
                            } else {
                                if(child instanceof EditText) {
                                    EditText editTextDynamic = (EditText) child;
                                    mInputText.append(editTextDynamic.getText().toString().trim() + "|" +
                                            mFormHintsBeanList.get(i).getHint());
                                }
                            }
                        } else if (mFormHintsBeanList.get(i).getType().equals("2")) {

                            if (mInputNumber.length() > 0) {
                                if(child instanceof EditText) {
                                    EditText editTextDynamic = (EditText) child;
                                    mInputNumber.append("," + editTextDynamic.getText().toString().trim() + "|" +
                                            mFormHintsBeanList.get(i).getHint());
                                }
                            } else {
                                if(child instanceof EditText) {
                                    EditText editTextDynamic = (EditText) child;
                                    mInputNumber.append(editTextDynamic.getText().toString().trim() + "|" +
                                            mFormHintsBeanList.get(i).getHint());
                                }
                            }
                        } else if (mFormHintsBeanList.get(i).getType().equals("3")) {

                            if (mInputDate.length() > 0) {

                                if(child instanceof EditText) {
                                    EditText editTextDynamic = (EditText) child;
                                    mInputDate.append("," + editTextDynamic.getText().toString().trim() + "|" +
                                            mFormHintsBeanList.get(i).getHint());
                                }
                            } else {
                                if(child instanceof EditText) {
                                    EditText editTextDynamic = (EditText) child;
                                    mInputDate.append(editTextDynamic.getText().toString().trim() + "|" +
                                            mFormHintsBeanList.get(i).getHint());
                                }
                            }
                        } else if (mFormHintsBeanList.get(i).getType().equals("4")) {

                            if (mInputTime.length() > 0) {
                                if(child instanceof EditText) {
                                    EditText editTextDynamic = (EditText) child;
                                    mInputTime.append("," + editTextDynamic.getText().toString().trim() + "|" +
                                            mFormHintsBeanList.get(i).getHint());
                                }
                            } else {
                                if(child instanceof EditText) {
                                    EditText editTextDynamic = (EditText) child;
                                    mInputTime.append(editTextDynamic.getText().toString().trim() + "|" +
                                            mFormHintsBeanList.get(i).getHint());
                                }
                            }
                        } else if (mFormHintsBeanList.get(i).getType().equals("5")) {

                            if (mInputDateTime.length() > 0) {
                                if(child instanceof EditText) {
                                    EditText editTextDynamic = (EditText) child;
                                    mInputDateTime.append("," + editTextDynamic.getText().toString().trim() + "|" +
                                            mFormHintsBeanList.get(i).getHint());
                                }
                            } else {
                                if(child instanceof EditText) {
                                    EditText editTextDynamic = (EditText) child;
                                    mInputDateTime.append(editTextDynamic.getText().toString().trim() + "|" +
                                            mFormHintsBeanList.get(i).getHint());
                                }
                            }
                        } else if (mFormHintsBeanList.get(i).getType().equals("6")) {

                            if (mInputEmail.length() > 0) {
                                if(child instanceof EditText) {
                                    EditText editTextDynamic = (EditText) child;
                                    mInputEmail.append("," + editTextDynamic.getText().toString().trim() + "|" +
                                            mFormHintsBeanList.get(i).getHint());
                                }
                            } else {
                                if(child instanceof EditText) {
                                    EditText editTextDynamic = (EditText) child;
                                    mInputEmail.append(editTextDynamic.getText().toString().trim() + "|" +
                                            mFormHintsBeanList.get(i).getHint());
                                }
                            }
                        } else if (mFormHintsBeanList.get(i).getType().equals("7")) {

                            if (mInputTextArea.length() > 0) {
                                if(child instanceof EditText) {
                                    EditText editTextDynamic = (EditText) child;
                                    mInputTextArea.append("," + editTextDynamic.getText().toString().trim() + "|" +
                                            mFormHintsBeanList.get(i).getHint());
                                }
                            } else {
                                if(child instanceof EditText) {
                                    EditText editTextDynamic = (EditText) child;
                                    mInputTextArea.append(editTextDynamic.getText().toString().trim() + "|" +
                                            mFormHintsBeanList.get(i).getHint());
                                }
                            }
                        }
                    }

                }

                Log.d("My DB values===>", mId + "-" + mFormName + "-" + mInputText + "-" + mInputNumber + "-" + mInputDate
                        + "-" + mInputTime + "-" + mInputDateTime + "-" + mInputEmail + "-" + mInputTextArea + "-" + "hint-type-"
                        + mReportDateTime + "-" + mLatitude + "-" + mLongitude + "-" + mLocationName);

                // One row per submission: the seven type columns plus id, name, time, coordinates
                // and the empty address. The online branch later splits these columns back into
                // field objects.
                mDbHelper.storeOffline(mId, mFormName, mInputText.toString(), mInputNumber.toString(), mInputDate.toString(),
                        mInputTime.toString(), mInputDateTime.toString(), mInputEmail.toString(),
                        mInputTextArea.toString(), mReportDateTime, mLatitude, mLongitude, mLocationName);

                Toast.makeText(getBaseContext(), "Form details inserted to local storage.", Toast.LENGTH_LONG).show();

                for (int j = 0; j < mLinearLayoutDynamicForms.getChildCount(); j++) {

                    View child = mLinearLayoutDynamicForms.getChildAt(j);
                    if (child instanceof EditText) {
                        EditText editTextDynamic = (EditText) child;
                        editTextDynamic.setText("");
                    }
                }

                // The fields were emptied above; the accumulators are reset before the animation
                // stops and the screen closes.
                mInputText = new StringBuilder("");
                mInputNumber = new StringBuilder("");
                mInputDate = new StringBuilder("");
                mInputTime = new StringBuilder("");
                mInputDateTime = new StringBuilder("");
                mInputEmail = new StringBuilder("");
                mInputTextArea = new StringBuilder("");
                mLoading.stopAnim();
                DynamicFormsActivity.this.finish();

            } else {
                mLoading.stopAnim();
                Toast.makeText(getBaseContext(), "Location can't be retrieved, Please try again", Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Where the submission actually starts. The fix is stored before getFieldValues reads it, and
     * updates are removed afterwards so one fix causes one submission; a later tap on submit
     * starts updates again.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.mLocation = location;
        // Stopped by getFieldValues on its no-fix and offline paths, or by the request callbacks
        // once the submission is sent.
        mLoading.startAnim(DynamicFormsActivity.this);
        getFieldValues(mLinearLayoutDynamicForms);
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    /**
     * Nothing is done on connect: showLocationDialog and startLocationUpdates issue their calls
     * without waiting for this callback.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * A failed connection shows nothing to the user.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Leaving before the first fix would otherwise keep the updates and the client.
     */
    @Override
    protected void onDestroy() {
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Reverse-geocodes the coordinates to the first match and joins its address lines, each
     * followed by a space. Example: lines "L0" and "L1" give "L0 L1 ", trailing space kept.
     */
    private String getAddress(double currLat, double currLang) {

        // A new Geocoder per call, using the device's default locale.
        geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

        StringBuilder builder = new StringBuilder();
        String fullAddress;
        try {
            // Asks for at most one result; the call blocks until the geocoder answers.
            List<Address> address = geocoder.getFromLocation(currLat, currLang, 1);
            if (address != null && !address.isEmpty()) {
                // getMaxAddressLineIndex is -1 when the address has no lines; the loop then adds
                // nothing and the result is empty.
                int maxLines = address.get(0).getMaxAddressLineIndex();
                for (int i = 0; i <= maxLines; i++) {
                    String addressStr = address.get(0).getAddressLine(i);
                    builder.append(addressStr);
                    builder.append(" ");
                }
            }

            fullAddress = builder.toString();
        } catch (IOException e) {
            // Handle IOException
            fullAddress = "";
            // A geocoder I/O failure gives an empty location name instead of stopping the
            // submission.
            e.printStackTrace();
        } catch (NullPointerException e) {
            // Handle NullPointerException
            fullAddress = "";
            e.printStackTrace();
        }

        return fullAddress;
    }
}
