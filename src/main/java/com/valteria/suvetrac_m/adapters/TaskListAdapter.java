/*
 * Shows each scheduled task as a list row and handles the row's actions: open the task on a map,
 * contact the task's person by phone, SMS or a messaging app, and report a new status. Reporting
 * runs as a chain of callbacks: a status list dialog stores the chosen id in a field, a remarks
 * dialog stores the text, and its submit button reads location, time and address from the hosting
 * activity. Only then is `updateStatus` called. `updateStatus` builds a JSON payload from those
 * fields. It posts the payload to the server when a network is available, and otherwise saves the
 * same values through the database helper. A successful post restarts the scheduled task screen.
 */
package com.valteria.suvetrac_m.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.valteria.suvetrac_m.R;
import com.valteria.suvetrac_m.activities.ScheduledTaskActivity;
import com.valteria.suvetrac_m.activities.TaskMapActivity;
import com.valteria.suvetrac_m.models.Status;
import com.valteria.suvetrac_m.models.Task;
import com.valteria.suvetrac_m.utilities.CheckNetworkConnection;
import com.valteria.suvetrac_m.utilities.DatabaseHelper;
import com.valteria.suvetrac_m.utilities.DisplayAlert;
import com.valteria.suvetrac_m.utilities.LoadingAnimation;
import com.valteria.suvetrac_m.utilities.Singleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskListAdapter extends BaseAdapter {


    private CheckNetworkConnection mCheck;
    private Context mContext;
    private DatabaseHelper mDbHelper;
    private DisplayAlert mDisplay;
    private LayoutInflater mLayoutInflater;
    private LoadingAnimation mLoading;
    private List<Status> mStatusList;
    private List<Task> mTaskList;
    private RequestQueue mRequestQueue;
    private ScheduledTaskActivity mActivity;
    /**
     * Rebuilt on every `updateStatus` call, so it only ever holds the most recent status request.
     */
    private StringRequest mStringRequestUpdateStatus;

    /**
     * Read once in the constructor from the "server_name" preference and prefixed to the update
     * path; it is null if that preference was never written.
     */
    private String mBaseUrl;

    /**
     * Serialized update payload. It is assigned after the request object is built but before the
     * request is queued, because `getParams` only reads it when the request is sent.
     */
    private String mUpdatesJson;
    /**
     * Chosen status id and trimmed remarks, filled in by the dialog chain and cleared again only
     * after a successful server reply.
     */
    private String mStatus = "", mRemarks = "";
    /**
     * Coordinates and report time copied from the activity when remarks are submitted; the contact
     * sheet also reads the coordinates, which stay null until a first submit.
     */
    private String mLat,mLong,mDateTime ;
    private String mAddress;


    /**
     * The context is later cast to `ScheduledTaskActivity` for inflating the contact sheet and for
     * finishing after an update, so it must be that activity; `activity` is used separately for
     * location data.
     */
    public TaskListAdapter(Context context, List<Task> taskList, List<Status> statusList, ScheduledTaskActivity activity){
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mTaskList = taskList;
        mActivity = activity;
        mStatusList = statusList;
        // Each adapter instance creates its own Volley queue instead of sharing one.
        mRequestQueue = Volley.newRequestQueue(mContext);
        mLoading = new LoadingAnimation(mContext);
        mCheck = new CheckNetworkConnection();
        mDisplay = new DisplayAlert();
        mDbHelper = new DatabaseHelper(mContext);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        mBaseUrl = preferences.getString("server_name",null);

    }


    @Override
    public int getCount() {
        return mTaskList.size();
    }

    @Override
    public Task getItem(int i) {
        return mTaskList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids shift whenever the task list changes order or
        // size.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        final HViewHolder holder;

        // Reuses a recycled row when one is given; the holder is attached as the tag so later
        // calls can retrieve it.
        if(convertView==null){
            convertView = mLayoutInflater.inflate(R.layout.list_item_scheduled_task,null);
            holder = new HViewHolder();
            convertView.setTag(holder);
        }
        else{
            holder = (HViewHolder) convertView.getTag();
        }
        // Views are looked up again on every call, even for recycled rows, so the holder only
        // groups them for this call.
        holder.txtDetails = convertView.findViewById(R.id.list_item_scheduled_task_textview_details);
        holder.txtDate = convertView.findViewById(R.id.list_item_scheduled_task_date);
        holder.txtTime = convertView.findViewById(R.id.list_item_scheduled_task_time);
        holder.txtView = convertView.findViewById(R.id.list_item_scheduled_task_textview_view);
        holder.btnView = convertView.findViewById(R.id.list_item_scheduled_task_button_view);
        holder.btnUpdate = convertView.findViewById(R.id.list_item_scheduled_task_button_update);
        holder.layoutView = convertView.findViewById(R.id.list_item_scheduled_task_layout_map_view);
        holder.txtContact = convertView.findViewById(R.id.list_item_scheduled_task_textview_contact);

        holder.txtDetails.setText("Task   - " + mTaskList.get(position).getTaskName()+ "\nPlace  - " +  mTaskList.get(position).getLocation()+"\nStatus - "+mTaskList.get(position).getStatus());
        holder.txtContact.setText( "Contact Person - " + mTaskList.get(position).getPersonName() + "\nContact No. - " + mTaskList.get(position).getContactNo());

        // Task dates arrive as "yy-MM-dd HH:mm:ss" and are split into a "dd-MM-yy" date label and
        // an "HH:mm" time label.
        SimpleDateFormat timestampFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        try {

            // If parsing fails, the stack trace is printed and both labels keep whatever text the
            // row view already had.
            Date date = timestampFormat.parse(mTaskList.get(position).getDate());

            holder.txtDate.setText(dateFormat.format(date));
            holder.txtTime.setText(timeFormat.format(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Tapping the contact text opens a bottom sheet with call, SMS and messaging-app options
        // for this row's contact number.
        holder.txtContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext);
                View sheetView  = ((ScheduledTaskActivity)mContext).getLayoutInflater().inflate(R.layout.bottom_sheet_dialog_task,null);
                bottomSheetDialog.setContentView(sheetView);
                bottomSheetDialog.show();
                String latitude = mLat;
                String longitude = mLong;
                String msg = "Hello, \n\nhttp://maps.apple.com/?z=18&q="+latitude+","+longitude+"\n\nClick on this link to see my location.";
                TextView txtCall = sheetView.findViewById(R.id.bottom_sheet_dialog_task_textview_call);
                TextView txtSms = sheetView.findViewById(R.id.bottom_sheet_dialog_task_textview_sms);
                TextView txtWhatsapp = sheetView.findViewById(R.id.bottom_sheet_dialog_task_textview_whatsapp);

                txtCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                        // `ACTION_DIAL` only opens the dialer with the number filled in, so the
                        // user still has to place the call.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + mTaskList.get(position).getContactNo()));
                        mContext.startActivity(callIntent);
                    }
                });
                txtSms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                        // An "sms:" URI with `ACTION_VIEW` opens the default messaging app
                        // addressed to the contact.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("sms:" + mTaskList.get(position).getContactNo()));
                        mContext.startActivity(intent);

                    }
                });
                txtWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                        PackageManager pm = mContext.getPackageManager();
                        try {

                            Uri uri = Uri.parse("smsto:" + mTaskList.get(position).getContactNo());
                            Intent whatsappIntent = new Intent(Intent.ACTION_SENDTO, uri);
                            whatsappIntent.setPackage("com.whatsapp");
                            // `getPackageInfo` throws `NameNotFoundException` when that package is
                            // not installed, which skips `startActivity` and shows the toast
                            // instead.
                            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);

                            mContext.startActivity(whatsappIntent);
                        }
                        catch (PackageManager.NameNotFoundException e){
                            Toast.makeText(mContext, "WhatsApp not Installed", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });

            }
        });

        //Update button click code
        holder.btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // First step of the update flow: a dialog listing every status through
                // `DialogBoxAdapter`; picking one stores its id and opens the remarks dialog.
                DialogBoxAdapter mAdapter = new DialogBoxAdapter(mContext,mStatusList);
                final Dialog dialog = new Dialog(mContext);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_box_status_list);

                final ListView listView = dialog.findViewById(R.id.dialog_box_status_list_listview);
                listView.setAdapter(mAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, final View view1, int i, long l) {
                        // The list position maps directly to `mStatusList`, so the dialog adapter
                        // must show statuses in the same order.
                        mStatus = mStatusList.get(i).getId();
                        dialog.dismiss();
                        final Dialog remarksDialog = new Dialog(mContext);
                        remarksDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        remarksDialog.setContentView(R.layout.dialog_box_remarks);
                        final EditText editText = remarksDialog.findViewById(R.id.dialog_box_remarks_edittext);
                        Button btnSubmit = remarksDialog.findViewById(R.id.dialog_box_remarks_button_submit);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                remarksDialog.dismiss();


                                // Location data is read from the activity at submit time rather
                                // than when the row was drawn, so each update carries the latest
                                // fix.
                                mRemarks = editText.getText().toString().trim();

                                mLat = String.valueOf(mActivity.getLatitude());
                                mLong = String.valueOf(mActivity.getLongitude());

                                mDateTime = mActivity.getTime();
                                mAddress = mActivity.getAddress();


                                // A null address or time, or either coordinate rendering as "0.0",
                                // stops the update with a toast; nothing is sent or saved in that
                                // case.
                                if(mAddress== null || mDateTime == null || mLat.equals("0.0") || mLong.equals("0.0") )
                                    Toast.makeText(mContext, "Could not get location...", Toast.LENGTH_SHORT).show();
                                else{

                                    updateStatus(position);
                                }

                            }
                        });
                        remarksDialog.show();
                    }
                });
                dialog.show();

            }
        });


        // The map layout, the "view" text and the view button all open the same map screen for
        // this row.
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openTaskMap(position);
            }
        });

        holder.txtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openTaskMap(position);
            }
        });

        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openTaskMap(position);
            }
        });

        return convertView;
    }

    /**
     * Passes the task's name, location, raw date string, status and stored coordinates as extras;
     * the key names must match what `TaskMapActivity` reads.
     */
    private void openTaskMap(int position) {
        Intent intent = new Intent(mContext,TaskMapActivity.class);
        intent.putExtra("task_name",mTaskList.get(position).getTaskName());
        intent.putExtra("location",mTaskList.get(position).getLocation());
        intent.putExtra("time",mTaskList.get(position).getDate());
        intent.putExtra("status",mTaskList.get(position).getStatus());
        intent.putExtra("lat",mTaskList.get(position).getLatitude());
        intent.putExtra("lon",mTaskList.get(position).getLongitude());
        mContext.startActivity(intent);
    }

    /**
     * Reads the shared fields set by the dialog chain, so it must run after status, remarks and
     * location have been filled in for this position.
     */
    private void updateStatus(final int pos) {

        // The endpoint is the preference base URL joined to the path from the singleton, with no
        // separator added here.
        mStringRequestUpdateStatus = new StringRequest(Request.Method.POST, mBaseUrl + Singleton.getInstance().getUrlUpdateStatus(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stops the loading animation started before queuing, on both the success
                        // and the error path.
                        mLoading.stopAnim();
                        if(response != null) {

                            Log.d("json",response);
                            try {
                                JSONObject root = new JSONObject(response);
                                // Only a "status" of "yes" counts as success; any other value
                                // leaves the screen unchanged, with no message and with the chosen
                                // status and remarks still stored.
                                if(root.getString("status").equals("yes")){
                                    Toast.makeText(mContext, "Status updated successfully.", Toast.LENGTH_SHORT).show();
                                    // On success the fields are cleared and the activity finishes
                                    // and starts itself again, reloading the task list rather than
                                    // patching this row.
                                    notifyDataSetChanged();
                                    mStatus = "";
                                    mRemarks = "";
                                    ((ScheduledTaskActivity)mContext).finish();
                                    mContext.startActivity(new Intent(mContext,ScheduledTaskActivity.class));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoading.stopAnim();
                handleError(error);
            }
        }){
            // Sends the whole payload as one form field named "tasks_json"; Volley calls this when
            // it builds the body, so it sees the value assigned just before queuing.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("tasks_json",mUpdatesJson);


                return params;
            }
        };



        // Root object carries user name, user id, device id and mobile number from preferences and
        // settings, plus an "updates" array that here holds exactly one entry.
        JSONObject root = new JSONObject();
        try {
            root.put("username",(PreferenceManager.getDefaultSharedPreferences(mContext).getString("user_name",null)));
            root.put("userid",(PreferenceManager.getDefaultSharedPreferences(mContext).getString("user_id",null)));
            root.put("deviceid",(Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID)));
            root.put("mobile_no",(PreferenceManager.getDefaultSharedPreferences(mContext).getString("mobile_number",null)));

            JSONArray updates = new JSONArray();
            JSONObject object = new JSONObject();
            // The task's id fills both "sqlite_id" and "task_id".
            object.put("sqlite_id",mTaskList.get(pos).getId());
            object.put("task_id",mTaskList.get(pos).getId());
            object.put("status",mStatus);
            object.put("report_time",mDateTime);
            object.put("latitude",mLat);
            object.put("longitude",mLong);
            object.put("location_name",mAddress);
            object.put("remarks",mRemarks);
            updates.put(object);
            root.put("updates",updates);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mUpdatesJson = root.toString();
        // With no network, the same values go to local storage through the database helper, and
        // the status and remarks fields are not cleared.
        if(mCheck.isNetworkAvailable(mContext)){
            mLoading.startAnim(mContext);
            mRequestQueue.add(mStringRequestUpdateStatus);
        }
        else{
            mDbHelper.insertTaskUpdates(mTaskList.get(pos).getId(),mStatus,mDateTime,mLat,mLong,mAddress,mRemarks);
            Toast.makeText(mContext, "Data saved to local storage...", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Turns a Volley error into a user message by checking types in order, so the first matching
     * branch wins; network, auth and no-connection errors all share the same connection message.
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
        mDisplay.displayAlert(mContext,message);
    }

    /**
     * Holds the row's views for one `getView` call; every field is reassigned each time the row is
     * bound.
     */
    class HViewHolder {
        TextView txtDetails,txtDate , txtTime , txtView,txtContact;
        Button btnView, btnUpdate;
        LinearLayout layoutView;
    }
}
