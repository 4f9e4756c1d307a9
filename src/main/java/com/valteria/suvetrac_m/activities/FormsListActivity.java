/*
 * Shows the forms available to the user and opens the chosen one in DynamicFormsActivity. When a
 * network is present, callFormsListApi posts the account and device values. parseFormsListJSON
 * then turns the returned list into beans and replaces the forms cached in DatabaseHelper. Without
 * a network, onCreate shows the forms cached there instead. The item click handler picks whichever
 * of the two bean lists is in use and passes the form's id and name as extras. Failures hide the
 * list, show the empty-state text and, for transport errors, show an alert chosen by error type.
 */
package com.valteria.suvetrac_m.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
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
import com.valteria.suvetrac_m.R;
import com.valteria.suvetrac_m.adapters.FormsListAdapter;
import com.valteria.suvetrac_m.adapters.FormsOfflineAdapter;
import com.valteria.suvetrac_m.models.FormsListOfflineBean;
import com.valteria.suvetrac_m.models.FormsNameBean;
import com.valteria.suvetrac_m.utilities.CheckNetworkConnection;
import com.valteria.suvetrac_m.utilities.DatabaseHelper;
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

public class FormsListActivity extends AppCompatActivity {
    private ListView mListViewForms;
    /**
     * Adapter for forms fetched from the server; it is set only after a successful response.
     */
    private FormsListAdapter mFormsListAdapter;
    /**
     * Adapter for cached forms; it is set only on the offline path in onCreate.
     */
    private FormsOfflineAdapter mFormsOfflineAdapter;

    /**
     * This list starts empty and only parseFormsListJSON fills it. The click handler reads a
     * non-empty list as meaning that the server list is the one shown.
     */
    private List<FormsNameBean> mFormsNameBeanList;
    /**
     * Filled from the database only when no network is available at creation.
     */
    private List<FormsListOfflineBean> mFormsListOfflineBeanList;
    /**
     * Local cache of forms, read when offline and rewritten after each successful fetch.
     */
    private DatabaseHelper mDbHelper;

    private RequestQueue mRequestQueue;
    private String mBaseUrl;

    private LoadingAnimation mLoading;
    private CheckNetworkConnection mCheckNetworkConnection;
    private DisplayAlert mDisplayAlert;
    private TextView mTextViewEmpty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forms_list);

        initializeViews();

        // Network availability is checked once at creation, and the choice of data source is not
        // revisited afterwards.
        if(mCheckNetworkConnection.isNetworkAvailable(this)){
            callFormsListApi();
        }else{
            // Offline: fall back to the forms cached in the local database
            mFormsListOfflineBeanList = mDbHelper.getAllForms();
            if(!mFormsListOfflineBeanList.isEmpty()) {
                mFormsOfflineAdapter = new FormsOfflineAdapter(this, mFormsListOfflineBeanList);
                mListViewForms.setAdapter(mFormsOfflineAdapter);
            }else{
                // With nothing cached and no network, the empty-state text takes the list's place.
                mListViewForms.setVisibility(View.GONE);
                mTextViewEmpty.setVisibility(View.VISIBLE);
                mDisplayAlert.displayAlert(this,
                        "Network connection unavailable. Please check your network connection...");
            }
        }

        mListViewForms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FormsListActivity.this, DynamicFormsActivity.class);
                // The position indexes whichever list backs the adapter: the server list when it
                // has entries, otherwise the cached list from the offline path.
                if(!mFormsNameBeanList.isEmpty()) {
                    intent.putExtra("id", mFormsNameBeanList.get(position).getFormId());
                    intent.putExtra("name", mFormsNameBeanList.get(position).getFormsName());
                }else{
                    intent.putExtra("id", mFormsListOfflineBeanList.get(position).getFormID());
                    intent.putExtra("name", mFormsListOfflineBeanList.get(position).getFormName());
                }
                startActivity(intent);
            }
        });
    }

    private void initializeViews(){
        mListViewForms = findViewById(R.id.activity_forms_list);
        mTextViewEmpty = findViewById(R.id.activity_forms_list_textview_empty);

        mRequestQueue = Volley.newRequestQueue(this);

        mCheckNetworkConnection = new CheckNetworkConnection();
        mDisplayAlert = new DisplayAlert();
        mLoading = new LoadingAnimation(this);
        // Both lists start empty here, and the click handler relies on the server list staying
        // empty on the offline path.
        mFormsNameBeanList = new ArrayList<>();
        mFormsListOfflineBeanList = new ArrayList<>();
        mDbHelper = new DatabaseHelper(this);
        mBaseUrl = PreferenceManager.getDefaultSharedPreferences(this).
                getString("server_name", null);
    }

    private void callFormsListApi(){
        // Started here and stopped in both listeners, so it stays up for the whole request,
        // including retries.
        mLoading.startAnim(FormsListActivity.this);
        final StringRequest formsListRequest = new StringRequest(Request.Method.POST,
                mBaseUrl + Singleton.getInstance().getUrlFormsList(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoading.stopAnim();
                Log.d("Forms List Response ==>", response);
                parseFormsListJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoading.stopAnim();
                VolleyLog.d("Forms List Error==>", error.toString());
                handleError(error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> formsParams = new HashMap<>();
                formsParams.put("username", PreferenceManager.
                        getDefaultSharedPreferences(FormsListActivity.this).
                        getString("user_name", null));
                formsParams.put("mobile_no", PreferenceManager.
                        getDefaultSharedPreferences(FormsListActivity.this).
                        getString("mobile_number", null));
                formsParams.put("device_id", Settings.Secure.
                        getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID));
                return formsParams;
            }
        };

        // The first attempt waits up to 50000 ms (50 seconds) before timing out. Volley's default
        // retry count and backoff multiplier govern later attempts.
        formsListRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mRequestQueue.add(formsListRequest);
    }

    /**
     * Success needs status "yes" and a non-empty "list" array. A missing key throws JSONException,
     * which lands in the catch, hides the list and shows no message.
     */
    private void parseFormsListJSON(String response){
        try {
            JSONObject jsonObjectForms = new JSONObject(response);
            if(jsonObjectForms!=null){
                if(jsonObjectForms.getString("status").equals("yes")){
                    JSONArray jsonArrayForms = jsonObjectForms.getJSONArray("list");
                    // An empty array counts as a failure and shows the generic toast instead of an
                    // empty list.
                    if(jsonArrayForms!=null && jsonArrayForms.length()>0){
                        mListViewForms.setVisibility(View.VISIBLE);
                        mTextViewEmpty.setVisibility(View.GONE);

                        // Replace the cached forms with the fresh list from the server
                        mDbHelper.deleteAllFormList();
                        for(int i=0;i<jsonArrayForms.length();i++){
                            JSONObject jsonObjectFormsDetails = jsonArrayForms.getJSONObject(i);
                            FormsNameBean formsNameBean = new FormsNameBean();
                            formsNameBean.setFormId(jsonObjectFormsDetails.getString("id"));
                            formsNameBean.setFormsName(jsonObjectFormsDetails.getString("form_name"));

                            mFormsNameBeanList.add(formsNameBean);
                            // Because the list starts empty and this runs once per screen, get(i)
                            // returns the bean added just above. For example, with two entries,
                            // i=0 adds and stores the first and i=1 the second.
                            mDbHelper.insertFormList(mFormsNameBeanList.get(i).getFormId(),
                                    mFormsNameBeanList.get(i).getFormsName());
                        }
                        mFormsListAdapter = new FormsListAdapter(this, mFormsNameBeanList);
                        mListViewForms.setAdapter(mFormsListAdapter);
                    }else{
                        mListViewForms.setVisibility(View.GONE);
                        mTextViewEmpty.setVisibility(View.VISIBLE);

                        Toast.makeText(this, "Some error occurred, please try later.",
                                Toast.LENGTH_LONG).show();
                    }
                }else{
                    mListViewForms.setVisibility(View.GONE);
                    mTextViewEmpty.setVisibility(View.VISIBLE);

                    // A status other than "yes" shows the server's "msg". If that key is missing,
                    // getString throws and the catch path runs instead.
                    Toast.makeText(this, jsonObjectForms.getString("msg"),
                            Toast.LENGTH_LONG).show();
                }
            }else{
                mListViewForms.setVisibility(View.GONE);
                mTextViewEmpty.setVisibility(View.VISIBLE);

                Toast.makeText(this, "Some error occurred, please try later.",
                        Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            mListViewForms.setVisibility(View.GONE);
            mTextViewEmpty.setVisibility(View.VISIBLE);

            e.printStackTrace();
        }
    }

    /**
     * The list is hidden before the alert, so the empty-state text is what stays behind it. The
     * checks run in order and the first matching error type picks the message; unmatched types get
     * the generic text.
     */
    private void handleError(VolleyError error){
        mListViewForms.setVisibility(View.GONE);
        mTextViewEmpty.setVisibility(View.VISIBLE);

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
        mDisplayAlert.displayAlert(this, message);
    }
}
