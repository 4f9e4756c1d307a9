/*
 * Uploads the offline data held by DatabaseHelper to the server named in preferences, one stage at
 * a time: task status updates, then attendance, form values, tracking points and last snapshots.
 * synchronize starts the chain. Each stage skips to the next when its table is empty; otherwise it
 * posts one payload and, only when the reply's status is "yes", deletes the sent rows and calls
 * the next stage from the response callback. Volley carries the first four stages, and a static
 * loopj client uploads the snapshots one image per request. A refusal, an unreadable reply, a
 * request error or a lost network ends the chain, and the rows of that stage and of every later
 * stage stay stored for a later run.
 */
package com.valteria.suvetrac_m.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valteria.suvetrac_m.models.OfflineFormValuesBean;
import com.valteria.suvetrac_m.models.TrackingOfflineBean;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps its own Volley queue, database helper and loading animation, so the
 * animation a stage stops is the one that synchronize started on the same instance.
 */
public class Synchronize {

    private Context mContext;
    /**
     * Volley.newRequestQueue starts its own dispatcher threads, and Volley delivers listener
     * callbacks on the main thread, which is where the deletes, toasts and next stages below run.
     */
    private RequestQueue mRequestQueue;
    private CheckNetworkConnection mCheck;
    private LoadingAnimation2 mLoading;
    private DatabaseHelper mDbHelper;
    private DisplayAlert mDisplay;
    /**
     * Read once in the constructor from the "server_name" preference and put in front of every
     * endpoint path taken from Singleton, so a later change to that preference is not seen by this
     * instance.
     */
    private String mBaseUrl;

    /**
     * Static, so every instance shares one loopj client. updateSnaps sets its timeout again before
     * each post.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Each is rebuilt every time its stage runs and holds the last request built for that stage.
     */
    private StringRequest mStringRequestUpdateStatus, mStringRequestUpdateForms, mStringRequestUpdateTrackingData,mStringRequestAttendance;

    /**
     * Both lists start empty and are replaced wholesale by the database lists in updateForms and
     * updateTrackingData.
     */
    private List<OfflineFormValuesBean> mOfflineFormValuesBeanList;
    private List<TrackingOfflineBean> mTrackingOfflineBeanList;

    /**
     * Request bodies that are filled just before queuing. The getParams overrides read them only
     * when Volley sends the request, so each must be assigned before the matching add call.
     */
    private String mUpdatesJson,mAttendanceJson;
    /**
     * Form payload reused by updateForms on every call rather than recreated. Its user keys and
     * form_details are overwritten each time, and the forms request serialises it only when sent.
     */
    JSONObject jsonObject = new JSONObject();


    /**
     * Builds every helper up front. Nothing is read from the tables or sent until synchronize is
     * called.
     */
    public Synchronize(Context context) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(mContext);
        mCheck = new CheckNetworkConnection();
        mLoading = new LoadingAnimation2(mContext);
        mDbHelper = new DatabaseHelper(context);
        mDisplay = new DisplayAlert();
        mOfflineFormValuesBeanList = new ArrayList<>();
        mTrackingOfflineBeanList = new ArrayList<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        mBaseUrl = preferences.getString("server_name", null);

    }

    /**
     * Checks all five offline tables first, so with nothing stored the user gets the "no offline
     * data" alert without any network check. Connectivity is checked only when there is something
     * to send.
     */
    public void synchronize(){
        if (mDbHelper.getTaskUpdates().isEmpty() && mDbHelper.getSnaps().isEmpty()
                && mDbHelper.getAllTrackingItems().isEmpty() && mDbHelper.getAttendances().isEmpty() && mDbHelper.getAllFields().isEmpty()){
            mDisplay.displayAlert(mContext,"No offline data found...");
            return;
        }else {
            if (!mCheck.isNetworkAvailable(mContext)) {
                mDisplay.displayAlert(mContext, "Network connection unavailable!\nPlease check your network connection...");
                return;
            } else {
                // This animation is stopped by the snapshot step at the end, by every error
                // listener, by every refusal or unreadable reply, and by every check that finds
                // the network gone.
                mLoading.startAnim(mContext);
                // This call returns before anything is uploaded. Every later stage runs from a
                // response callback.
                updateStatus();
            }
        }
    }

    /**
     * First stage. With no task updates it goes straight to attendance. Otherwise it posts every
     * stored update in a single request as the tasks_json form field.
     */
    private void updateStatus(){

        if(mDbHelper.getTaskUpdates().isEmpty()){
            updateAttendance();
        }else {
            // The request is built before its body. getParams reads mUpdatesJson only when Volley
            // sends the request, which is after the assignment further down.
            mStringRequestUpdateStatus = new StringRequest(Request.Method.POST,
                    mBaseUrl + Singleton.getInstance().getUrlUpdateStatus(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                Log.d("json", response);
                                try {
                                    JSONObject jsonResponse = new JSONObject(response);
                                    String status = jsonResponse.getString("status");
                                    // Only "yes" deletes the sent rows and moves on. Any other
                                    // status, or a reply that is not JSON, leaves the rows stored,
                                    // stops the chain and tells the user why.
                                    if (status.equals("yes")) {
                                        // Rows are deleted only after the server accepts them, so
                                        // a run that fails at any point sends the same updates
                                        // again next time.
                                        mDbHelper.deleteTaskUpdates();
                                        updateAttendance();
                                    } else {
                                        mLoading.stopAnim();
                                        Toast.makeText(mContext, "Upload failed!\n" + jsonResponse.getString("msg"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mLoading.stopAnim();
                                    // Wraps the JSON failure in a ParseError so handleError shows
                                    // the parsing message.
                                    handleError(new ParseError(e));
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley calls this on timeouts, HTTP error codes and connection
                            // failures. The concrete VolleyError subclass picks the message in
                            // handleError.
                            mLoading.stopAnim();
                            handleError(error);
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("tasks_json", mUpdatesJson);
                    return params;
                }
            };

            // A local object, separate from the jsonObject field that the forms stage uses.
            JSONObject jsonObject = new JSONObject();
            try {
                // The preference values default to null. JSONObject.put with a null value removes
                // the key, so a missing preference leaves that key out of the payload.
                jsonObject.put("username", PreferenceManager.getDefaultSharedPreferences(mContext).getString("user_name",null));
                jsonObject.put("userid", PreferenceManager.getDefaultSharedPreferences(mContext).getString("user_id",null));
                jsonObject.put("deviceid", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
                jsonObject.put("mobile_no",PreferenceManager.getDefaultSharedPreferences(mContext).getString("mobile_number",null));

                JSONArray jsonArray = new JSONArray();
                // Each stored update becomes one object in the updates array, in the order
                // getTaskUpdates returns them.
                for(int i=0; i<mDbHelper.getTaskUpdates().size(); i++) {
                    JSONObject jObj = new JSONObject();
                    jObj.put("task_id", mDbHelper.getTaskUpdates().get(i).getTaskId());
                    jObj.put("status", mDbHelper.getTaskUpdates().get(i).getStatus());
                    jObj.put("report_time", mDbHelper.getTaskUpdates().get(i).getUpdateTime());
                    jObj.put("latitude", mDbHelper.getTaskUpdates().get(i).getLatitude());
                    jObj.put("longitude", mDbHelper.getTaskUpdates().get(i).getLongitude());
                    jObj.put("location_name", mDbHelper.getTaskUpdates().get(i).getAddress());
                    jObj.put("remarks", mDbHelper.getTaskUpdates().get(i).getRemarks());
                    jsonArray.put(jObj);
                }

                jsonObject.put("updates",jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mUpdatesJson = jsonObject.toString();

            // Checked again because this stage can also be reached from the attendance-free path
            // right after synchronize, and later stages from callbacks. The request is queued only
            // when the network is up at this moment.
            if (mCheck.isNetworkAvailable(mContext)) {
                mRequestQueue.add(mStringRequestUpdateStatus);
            } else {
                mLoading.stopAnim();
                mDisplay.displayAlert(mContext, "Network connection unavailable!\nPlease check your network connection...");
            }
        }

    }



    /**
     * Last stage. Uploads only the first stored snapshot per call as a multipart POST through the
     * static client. On success it deletes that row and calls itself again, so images go one
     * request at a time until the table is empty, and then it reports completion. An empty table
     * on entry reports completion straight away.
     */
    private void updateSnaps(){

        if(mDbHelper.getSnaps().size() > 0) {

            RequestParams params = new RequestParams();
            try {
                // The image is read from the file path stored with the snapshot row.
                File fileImage = new File(mDbHelper.getSnaps().get(0).getPath());
                Log.d("file_size", String.valueOf(fileImage.length() / 1024));
                params.put("username", PreferenceManager.getDefaultSharedPreferences(mContext).getString("user_name", null));
                params.put("device_id", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
                params.put("mobile_no", PreferenceManager.getDefaultSharedPreferences(mContext).getString("mobile_number", null));
                // Sizes are whole kilobytes by integer division. A file of 615,424 bytes (601 KB)
                // is downscaled, while one of 614,400 bytes (600 KB) is sent as it is. Downscaling
                // overwrites the stored file in place.
                if (fileImage.length() / 1024 > 600) {
                    // saveBitmapToFile returns this same file, or null if it hit an exception.
                    params.put("files", saveBitmapToFile(fileImage));
                } else {
                    params.put("files", fileImage);
                }
                params.put("report_date", mDbHelper.getSnaps().get(0).getTime());
                params.put("latitude", mDbHelper.getSnaps().get(0).getLatitude());
                params.put("longitude", mDbHelper.getSnaps().get(0).getLongitude());
                params.put("location_name", mDbHelper.getSnaps().get(0).getAddress());
            } catch (FileNotFoundException e) {
                Log.d("file", "file not found!!!");
            }

            // Set on each call because the client is static and shared by all instances.
            client.setTimeout(30 * 1000);
            client.post(mBaseUrl + Singleton.getInstance().getUrlSnapshot(), params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mLoading.stopAnim();
                    Log.d("Async upload", "uploadFile ERROR!" + responseString);
                    mDisplay.displayAlert(mContext, "File upload failed! Please try again...");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.d("Async upload", "uploadFile response: " + responseString);
                    try {

                        JSONObject jsonObject = new JSONObject(responseString);
                        String status = jsonObject.getString("status");
                        if (status.equals("yes")) {
                            // Deletes by the id of the first row at reply time, which must still
                            // be the row that was sent. The snap id is stored as a string and
                            // parsed here.
                            mDbHelper.deleteSnap(Integer.parseInt(mDbHelper.getSnaps().get(0).getSnapId()));
                            if(mDbHelper.getSnaps().size() > 0){
                                // Uploads the next image. The chain ends in the else branch once
                                // none remain.
                                updateSnaps();
                            }else {
                                mLoading.stopAnim();
                                Toast.makeText(mContext, "Synchronization complete.", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            mLoading.stopAnim();
                            Toast.makeText(mContext, "Upload failed!\n" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mLoading.stopAnim();
                        handleError(new ParseError(e));
                    }
                }
            });
        }else {
            mLoading.stopAnim();
            Toast.makeText(mContext, "Synchronization complete.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Second stage. Posts every stored attendance record in one request as attendance_json. On
     * "yes" it deletes them and moves on to the forms stage.
     */
    private void updateAttendance(){
        if(mDbHelper.getAttendances().isEmpty()){
            updateForms();
        }else {
            mStringRequestAttendance = new StringRequest(Request.Method.POST,
                    mBaseUrl + Singleton.getInstance().getUrlAttendance(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                Log.d("json", response);
                                try {
                                    JSONObject jsonResponse = new JSONObject(response);
                                    String status = jsonResponse.getString("status");
                                    if (status.equals("yes")) {
                                        mDbHelper.deleteAttendances();
                                        updateForms();
                                    } else {
                                        mLoading.stopAnim();
                                        Toast.makeText(mContext, "Upload failed!\n" + jsonResponse.getString("msg"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mLoading.stopAnim();
                                    handleError(new ParseError(e));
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
                    Map<String, String> params = new HashMap<>();
                    params.put("attendance_json", mAttendanceJson);
                    return params;
                }
            };

            // mAttendanceJson is assigned only after every put has succeeded. A JSONException
            // leaves it holding the value from this instance's previous run, or null on the first
            // run.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("username", PreferenceManager.getDefaultSharedPreferences(mContext).getString("user_name",null));
                jsonObject.put("userid", PreferenceManager.getDefaultSharedPreferences(mContext).getString("user_id",null));
                jsonObject.put("deviceid", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
                jsonObject.put("mobile_no",PreferenceManager.getDefaultSharedPreferences(mContext).getString("mobile_number",null));

                JSONArray jsonArray = new JSONArray();
                for(int i=0; i<mDbHelper.getAttendances().size(); i++) {
                    Log.d("data","lat: "+mDbHelper.getAttendances().get(i).getLatitude()+"  long: "+ mDbHelper.getAttendances().get(i).getLongitude());
                    JSONObject jObj = new JSONObject();
                    jObj.put("att_id", mDbHelper.getAttendances().get(i).getAttId());
                    jObj.put("type", mDbHelper.getAttendances().get(i).getType());
                    jObj.put("report_time", mDbHelper.getAttendances().get(i).getDateTime());
                    jObj.put("latitude", mDbHelper.getAttendances().get(i).getLatitude());
                    jObj.put("longitude", mDbHelper.getAttendances().get(i).getLongitude());
                    // The key here is "location", while the task stage sends the address as
                    // "location_name".
                    jObj.put("location",mDbHelper.getAttendances().get(i).getAddress());

                    jsonArray.put(jObj);
                }

                jsonObject.put("attendance",jsonArray);
                mAttendanceJson = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (mCheck.isNetworkAvailable(mContext)) {
                mRequestQueue.add(mStringRequestAttendance);
            } else {
                mLoading.stopAnim();
                mDisplay.displayAlert(mContext, "Network connection unavailable!\nPlease check your network connection...");
            }
        }

    }

    /**
     * Third stage. Flattens each stored form's typed field strings into one form_fields array,
     * wraps the forms with the user details in the jsonObject field and posts it as form_json. On
     * "yes" it deletes every stored form and moves on to tracking.
     */
    private void updateForms(){
        if(mDbHelper.getAllFields().isEmpty()){
            updateTrackingData();
        }else {
            try {
                // The same keys are overwritten on each call of this shared object. A null
                // preference removes its key instead of leaving the old value.
                jsonObject.put("username", PreferenceManager.getDefaultSharedPreferences(mContext).getString("user_name", null));
                jsonObject.put("userid", PreferenceManager.getDefaultSharedPreferences(mContext).getString("user_id", null));
                jsonObject.put("deviceid", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The payload is built from this read. Rows stored after it are not in this request.
            mOfflineFormValuesBeanList = mDbHelper.getAllFields();
            JSONObject jsonObjectFormDB;
            JSONArray jsonArrayFieldsDB;
            String splitField;
            JSONObject jsonObjectFieldsDB;
            JSONArray jsonArrayFormDB;
            String[] separateField;

            if(!mOfflineFormValuesBeanList.isEmpty()){
                jsonArrayFormDB = new JSONArray();
                for(int i=0; i<mOfflineFormValuesBeanList.size(); i++){
                    jsonObjectFormDB = new JSONObject();
                    try {
                        String text =  mOfflineFormValuesBeanList.get(i).getFieldText();
                        // All seven field types of a form go into this one array, in the order
                        // text, number, date, time, date-time, email and text area.
                        jsonArrayFieldsDB = new JSONArray();
                        // each entry is "value|name", entries separated by commas. An entry
                        // ends at the first comma after its pipe, so a value may hold commas;
                        // names hold no ',' and neither holds '|'. An empty field string splits
                        // into a single empty element, and the isEmpty check below skips it.
                        String[] partsText = text.split(DatabaseHelper.FORM_ENTRY_SEPARATOR);
                        if(partsText!=null && partsText.length>0){
                            for(int k=0;k<partsText.length; k++){
                                jsonObjectFieldsDB = new JSONObject();
                                 splitField = partsText[k];
                                if(splitField!=null && !splitField.isEmpty()){
                                    // The name part must not be empty. split drops trailing empty
                                    // strings, so "12|" gives a one-element array and index 1 does
                                    // not exist. "|age" gives an empty value and the name "age".
                                    separateField =  splitField.split("\\|");
                                    // Each entry has the form "value|name". For example "12|age"
                                    // gives field_value "12" and field_name "age".
                                    jsonObjectFieldsDB.put("field_name",separateField[1]);
                                    jsonObjectFieldsDB.put("field_value",separateField[0]);
                                    jsonArrayFieldsDB.put(jsonObjectFieldsDB);
                                }
                            }
                        }

                        // Number, date, time, date-time, email and text-area strings use the same
                        // value|name encoding and the same separator as text fields. Each getter
                        // must return a non-null string, since split is called on the result
                        // directly.
                        String[] partsNumber = mOfflineFormValuesBeanList.get(i).getFieldNumber().split(DatabaseHelper.FORM_ENTRY_SEPARATOR);
                        if(partsNumber!=null && partsNumber.length>0){
                            for(int k=0;k<partsNumber.length; k++){
                                jsonObjectFieldsDB = new JSONObject();
                                splitField = partsNumber[k];
                                if(splitField!=null && !splitField.isEmpty()) {
                                    separateField = splitField.split("\\|");
                                    jsonObjectFieldsDB.put("field_name",separateField[1]);
                                    jsonObjectFieldsDB.put("field_value",separateField[0]);
                                    jsonArrayFieldsDB.put(jsonObjectFieldsDB);
                                }
                            }
                        }

                        String[] partsDate = mOfflineFormValuesBeanList.get(i).getFieldDate().split(DatabaseHelper.FORM_ENTRY_SEPARATOR);
                        if(partsDate!=null && partsDate.length>0){
                            for(int k=0;k<partsDate.length; k++){
                                jsonObjectFieldsDB = new JSONObject();
                                splitField = partsDate[k];
                                if(splitField!=null && !splitField.isEmpty()) {
                                    separateField = splitField.split("\\|");
                                    jsonObjectFieldsDB.put("field_name",separateField[1]);
                                    jsonObjectFieldsDB.put("field_value",separateField[0]);
                                    jsonArrayFieldsDB.put(jsonObjectFieldsDB);
                                }
                            }
                        }

                        String[] partsTime = mOfflineFormValuesBeanList.get(i).getFieldTime().split(DatabaseHelper.FORM_ENTRY_SEPARATOR);
                        if(partsTime!=null && partsTime.length>0){
                            for(int k=0;k<partsTime.length; k++){
                                jsonObjectFieldsDB = new JSONObject();
                                splitField = partsTime[k];
                                if(splitField!=null && !splitField.isEmpty()) {
                                    separateField = splitField.split("\\|");
                                    jsonObjectFieldsDB.put("field_name",separateField[1]);
                                    jsonObjectFieldsDB.put("field_value",separateField[0]);
                                    jsonArrayFieldsDB.put(jsonObjectFieldsDB);
                                }
                            }
                        }

                        String[] partsDateTime= mOfflineFormValuesBeanList.get(i).getFieldDateTime().split(DatabaseHelper.FORM_ENTRY_SEPARATOR);
                        if(partsDateTime!=null && partsDateTime.length>0){
                            for(int k=0;k<partsDateTime.length; k++){
                                jsonObjectFieldsDB = new JSONObject();
                                splitField = partsDateTime[k];
                                if(splitField!=null && !splitField.isEmpty()) {
                                    separateField = splitField.split("\\|");
                                    jsonObjectFieldsDB.put("field_name",separateField[1]);
                                    jsonObjectFieldsDB.put("field_value",separateField[0]);
                                    jsonArrayFieldsDB.put(jsonObjectFieldsDB);
                                }
                            }
                        }

                        String[] partsEmail = mOfflineFormValuesBeanList.get(i).getFieldEmail().split(DatabaseHelper.FORM_ENTRY_SEPARATOR);
                        if(partsEmail!=null && partsEmail.length>0){
                            for(int k=0;k<partsEmail.length; k++){
                                jsonObjectFieldsDB = new JSONObject();
                                splitField = partsEmail[k];
                                if(splitField!=null && !splitField.isEmpty()) {
                                    separateField = splitField.split("\\|");
                                    jsonObjectFieldsDB.put("field_name",separateField[1]);
                                    jsonObjectFieldsDB.put("field_value",separateField[0]);
                                    jsonArrayFieldsDB.put(jsonObjectFieldsDB);
                                }
                            }
                        }

                        String[] partsTextArea = mOfflineFormValuesBeanList.get(i).getFieldTextArea().split(DatabaseHelper.FORM_ENTRY_SEPARATOR);
                        if(partsTextArea!=null && partsTextArea.length>0){
                            for(int k=0;k<partsTextArea.length; k++){
                                jsonObjectFieldsDB = new JSONObject();
                                splitField = partsTextArea[k];
                                if(splitField!=null && !splitField.isEmpty()) {
                                    separateField = splitField.split("\\|");
                                    jsonObjectFieldsDB.put("field_name",separateField[1]);
                                    jsonObjectFieldsDB.put("field_value",separateField[0]);
                                    jsonArrayFieldsDB.put(jsonObjectFieldsDB);
                                }
                            }
                        }

                        jsonObjectFormDB.put("form_id",mOfflineFormValuesBeanList.get(i).getFieldFormId());
                        jsonObjectFormDB.put("form_name",mOfflineFormValuesBeanList.get(i).getFieldFormName());
                        jsonObjectFormDB.put("report_date",mOfflineFormValuesBeanList.get(i).getFieldReport());
                        jsonObjectFormDB.put("latitude",mOfflineFormValuesBeanList.get(i).getFieldLat());
                        jsonObjectFormDB.put("longitude",mOfflineFormValuesBeanList.get(i).getFieldLang());
                        jsonObjectFormDB.put("location",mOfflineFormValuesBeanList.get(i).getFieldLocation());
                        jsonObjectFormDB.put("form_fields",jsonArrayFieldsDB);

                        // A form is added only after all of its puts have succeeded, so a form
                        // whose build throws is left out of form_details.
                        jsonArrayFormDB.put(jsonObjectFormDB);
                        // Put again on each pass with the same growing array. After the loop,
                        // form_details holds every form that built.
                        jsonObject.put("form_details",jsonArrayFormDB);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                Log.d("Sync form json===>", jsonObject.toString());

                // Built after the payload, unlike the other Volley stages. getParams still
                // serialises jsonObject only at send time.
                mStringRequestUpdateForms = new StringRequest(Request.Method.POST,
                        mBaseUrl + Singleton.getInstance().getUrlFormSubmit(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (response != null) {
                                    try {
                                        Log.d("sync response",response);
                                        JSONObject jsonObject = new JSONObject(response);
                                        if(jsonObject.getString("status").equals("yes")){
                                            // deleteAllFields runs only when the server accepts
                                            // the forms. A refusal keeps every form for the next
                                            // run.
                                            mDbHelper.deleteAllFields();
                                            updateTrackingData();
                                        } else {
                                            mLoading.stopAnim();
                                            Toast.makeText(mContext, "Upload failed!\n" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        mLoading.stopAnim();
                                        handleError(new ParseError(e));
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
                        Map<String, String> params = new HashMap<>();
                        // Serialises the shared field at send time, so the field must not change
                        // between queuing and sending.
                        params.put("form_json",jsonObject.toString());
                        return params;
                    }
                };

                if (mCheck.isNetworkAvailable(mContext)) {
                    mRequestQueue.add(mStringRequestUpdateForms);
                } else {
                    mLoading.stopAnim();
                    mDisplay.displayAlert(mContext, "Network connection unavailable!\nPlease check your network connection...");
                }
            }

        }
    }

    /**
     * Fourth stage. Sends every stored tracking point in one request, repeats the position and
     * time of the last point in the list at the top level, then moves on to snapshots. With no
     * points it checks the network and goes straight to snapshots.
     */
    private void updateTrackingData(){

        if(mDbHelper.getAllTrackingItems().isEmpty()){
            if (mCheck.isNetworkAvailable(mContext)) {
                updateSnaps();
            } else {
                mLoading.stopAnim();
                mDisplay.displayAlert(mContext, "Network connection unavailable!\nPlease check your network connection...");
            }
        }else{
            mTrackingOfflineBeanList = mDbHelper.getAllTrackingItems();

            // Final so the getParams override below can capture it.
            final JSONObject  jsonObjectTracking= new JSONObject();
            try {
            JSONArray jsonArrayDB = new JSONArray();

                for(int i=0;i<mTrackingOfflineBeanList.size();i++){
                    JSONObject jsonObjectDB = new JSONObject();
                    jsonObjectDB.put("latitude",mTrackingOfflineBeanList.get(i).getLat());
                    jsonObjectDB.put("longitude",mTrackingOfflineBeanList.get(i).getLang());
                    jsonObjectDB.put("date",mTrackingOfflineBeanList.get(i).getDateTime());
                    jsonObjectDB.put("distance",mTrackingOfflineBeanList.get(i).getDistance());
                    jsonObjectDB.put("location",mTrackingOfflineBeanList.get(i).getLocation());

                    jsonArrayDB.put(jsonObjectDB);

                }

                jsonObjectTracking.put("username", PreferenceManager.getDefaultSharedPreferences(mContext).getString("user_name", null));
                jsonObjectTracking.put("userid", PreferenceManager.getDefaultSharedPreferences(mContext).getString("user_id", null));
                jsonObjectTracking.put("deviceid",Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
                // total_distance comes from the "last_distance" preference, not from adding up the
                // points' distance values.
                jsonObjectTracking.put("total_distance",PreferenceManager.getDefaultSharedPreferences(mContext).getString("last_distance", null));
                // The top-level position is the last list item. With three points, size()-1 gives
                // index 2. The list is non-empty here because the empty case took the other
                // branch.
                jsonObjectTracking.put("latitude",mTrackingOfflineBeanList.get(mTrackingOfflineBeanList.size()-1).getLat());
                jsonObjectTracking.put("longitude",mTrackingOfflineBeanList.get(mTrackingOfflineBeanList.size()-1).getLang());
                jsonObjectTracking.put("report_time",mTrackingOfflineBeanList.get(mTrackingOfflineBeanList.size()-1).getDateTime());
                jsonObjectTracking.put("location_name",mTrackingOfflineBeanList.get(mTrackingOfflineBeanList.size()-1).getLocation());
                jsonObjectTracking.put("tracking_data",jsonArrayDB);

            } catch (JSONException e) {
                e.printStackTrace();
            }


            mStringRequestUpdateTrackingData = new StringRequest(Request.Method.POST,
                    mBaseUrl + Singleton.getInstance().getUrlTracking(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                if (response != null) {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if(jsonObject.getString("status").equals("yes")){
                                        // If the network dropped after the server accepted the
                                        // points, the rows are kept and are sent again on the next
                                        // run.
                                        if (mCheck.isNetworkAvailable(mContext)) {
                                            mDbHelper.deleteAllTrackingData();
                                            updateSnaps();
                                        } else {
                                            mLoading.stopAnim();
                                            mDisplay.displayAlert(mContext, "Network connection unavailable!\nPlease check your network connection...");
                                        }

                                    } else {
                                        mLoading.stopAnim();
                                        Toast.makeText(mContext, "Upload failed!\n" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mLoading.stopAnim();
                                handleError(new ParseError(e));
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
                    Map<String, String> params = new HashMap<>();
                    // Of the Volley stages, only this one sends mobile_no and unitId as separate
                    // form fields next to its JSON.
                    params.put("tracking_json",jsonObjectTracking.toString());
                    params.put("mobile_no",PreferenceManager.getDefaultSharedPreferences(mContext).getString("mobile_number", null));
                    params.put("unitId",PreferenceManager.getDefaultSharedPreferences(mContext).getString("unit_id", null));
                    return params;
                }

            };

            if (mCheck.isNetworkAvailable(mContext)) {
                mRequestQueue.add(mStringRequestUpdateTrackingData);
            } else {
                mLoading.stopAnim();
                mDisplay.displayAlert(mContext, "Network connection unavailable!\nPlease check your network connection...");
            }



        }

    }
    /**
     * Overwrites the given file with a downscaled JPEG and returns that same File object. A file
     * that does not decode as an image is returned unchanged. Any exception returns null, and the
     * file may then already be partly rewritten.
     */
    public File saveBitmapToFile(File file){
        try {

            // BitmapFactory options to downsize the image
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            // This first decode reads only the image bounds into outWidth and outHeight, and no
            // pixels are allocated.
            boundsOptions.inJustDecodeBounds = true;
            // factor of downsizing the image
            boundsOptions.inSampleSize = 6;

            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, boundsOptions);
            inputStream.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE=75;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Doubles scale while both halved dimensions stay at 75 or more. For bounds of 4000 by
            // 3000, scale goes 2, 4, 8, 16, 32, and then 4000/32/2 = 62 fails, so scale ends at
            // 32. If the bounds can't be read, both are -1 and scale stays 1.
            while(boundsOptions.outWidth / scale / 2 >= REQUIRED_SIZE &&
                    boundsOptions.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
            // The decoder keeps about one pixel in scale along each direction. The loop yields
            // powers of two, which the decoder uses as they are.
            scaleOptions.inSampleSize = scale;
            // A fresh stream is needed because the first one was read and closed.
            inputStream = new FileInputStream(file);

            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, scaleOptions);
            inputStream.close();

            // An image that cannot be decoded is sent as it is, before anything overwrites it.
            if (selectedBitmap == null) {
                return file;
            }

            // here i override the original image file
            file.createNewFile();
            // Try-with-resources closes the stream even if compress throws. Quality 100 keeps the
            // JPEG at full quality, so the size drop comes only from the smaller pixel dimensions.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100 , outputStream);
            }

            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps the Volley error subclass to a user message and shows it as an alert. The instanceof
     * checks run in order, so an error that matches more than one branch gets the first matching
     * message.
     */
    private void handleError(VolleyError error){
        String errorMessage;
        if(error instanceof NetworkError) {
            errorMessage = "Cannot connect to Internet...Please check your " +
                    "connection!";
        } else if(error instanceof ServerError) {
            errorMessage = "The server could not be found. Please try again" +
                    " after some time!!";
        } else if(error instanceof AuthFailureError) {
            errorMessage = "Cannot connect to Internet...Please check your " +
                    "connection!";
        } else if(error instanceof ParseError) {
            // The response listeners route malformed JSON replies here by wrapping the
            // JSONException in a ParseError.
            errorMessage = "Parsing error! Please try again after some time!!";
        } else if(error instanceof NoConnectionError) {
            errorMessage = "Cannot connect to Internet...Please check your " +
                    "connection!";
        } else if(error instanceof TimeoutError) {
            errorMessage = "Connection TimeOut! Please check your internet " +
                    "connection.";
        }  else {
            errorMessage = "Some error occurred! Please try again after some " +
                    "time!!";
        }

        // Shown as an alert rather than a toast, so the user must dismiss it.
        mDisplay.displayAlert(mContext, errorMessage );
    }
}
