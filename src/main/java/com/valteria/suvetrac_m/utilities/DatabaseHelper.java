/*
 * Keeps the app's offline records in one SQLite database: attendance entries, task updates,
 * downloaded tasks and statuses, snapshots, tracking, distance and location points, form lists,
 * form hints and filled form values. Most tables have three methods. An insert method opens the
 * writable database, writes one row from its string arguments and closes the handle. A read method
 * loads every row into a model bean list. A delete method empties the table; snapshots can also be
 * removed by key, and hints are removed by form id. Each method opens and closes its own handle,
 * so no database state is shared between calls. Tables are created on first open, and a version
 * change drops and rebuilds them all.
 */
package com.valteria.suvetrac_m.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valteria.suvetrac_m.models.Attendance;
import com.valteria.suvetrac_m.models.FormHintsBean;
import com.valteria.suvetrac_m.models.FormsListOfflineBean;
import com.valteria.suvetrac_m.models.OfflineFormValuesBean;
import com.valteria.suvetrac_m.models.Snapshot;
import com.valteria.suvetrac_m.models.Status;
import com.valteria.suvetrac_m.models.Task;
import com.valteria.suvetrac_m.models.TaskUpdates;
import com.valteria.suvetrac_m.models.TrackingOfflineBean;

import java.util.ArrayList;

/**
 * The framework calls onCreate the first time the file is opened and onUpgrade when the version
 * passed to super is higher than the stored one. Every public method gets its handle through
 * getWritableDatabase and closes it before returning, so methods may be called in any order.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Name of the database file in the app's private database directory; changing it opens a
     * different, empty database.
     */
    private static final String DATABASE_NAME = "suvetracm.db";

    /**
     * Splits a stored form column of "value|name" entries: an entry ends at the first comma after
     * its pipe, so a value may hold commas.
     */
    public static final String FORM_ENTRY_SEPARATOR = "(?<=\\|[^,|]{0,1000}),";

    /**
     * Names of the first five tables; each has one insert method, one delete-all method and one
     * read-all method below.
     */
    private static final String ATTENDANCE_TABLE_NAME = "attendance";
    private static final String TASK_UPDATES_TABLE_NAME = "task_updates";
    private static final String TASKS_TABLE_NAME = "tasks";
    private static final String STATUS_TABLE_NAME = "status";
    private static final String SNAPS_TABLE_NAME = "snapshots";

    /**
     * Key column of the tracking, distance and location tables. Because the formsList, dynamicForm
     * and formFields keys are also named "id", getAllForms and getAllHints can read their keys
     * through this constant too. The att_ columns and type belong to the attendance table.
     */
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_DATE_TIME = "att_date_time";
    private static final String COLUMN_ATT_ID = "att_id";
    private static final String COLUMN_LAT = "att_latitude";
    private static final String COLUMN_LONG = "att_longitude";
    private static final String COLUMN_ADDRESS = "att_address";
    private static final String COLUMN_TYPE = "type";

    /**
     * Columns of task_updates; update_id is its autoincrement key and every other column is
     * declared text.
     */
    private static final String COLUMN_UPDATE_ID = "update_id";
    private static final String COLUMN_UPDATE_TIME = "update_time";
    private static final String COLUMN_UPDATE_LAT = "update_lat";
    private static final String COLUMN_UPDATE_LON = "update_lon";
    private static final String COLUMN_UPDATE_ADDRESS = "update_address";
    private static final String COLUMN_UPDATE_TASK_ID = "update_task_id";
    private static final String COLUMN_UPDATE_TASK_STATUS = "update_task_status";
    private static final String COLUMN_UPDATE_REMARKS = "update_remarks";

    /**
     * task_list_id is the local autoincrement key and is never read back, while task_id holds the
     * id passed to insertTasks and is what getTasks puts into each Task's id.
     */
    private static final String COLUMN_TASK_LIST_ID = "task_list_id";
    private static final String COLUMN_TASK_ID = "task_id";
    private static final String COLUMN_TASK_NAME = "task_name";
    private static final String COLUMN_TASK_DESC = "task_desc";
    private static final String COLUMN_TASK_LATITUDE = "task_latitude";
    private static final String COLUMN_TASK_LONGITUDE = "task_longitude";
    private static final String COLUMN_TASK_DATE = "task_date";
    private static final String COLUMN_LOCATION_NAME = "location_name";
    private static final String COLUMN_STATUS_DESC = "status_desc";
    private static final String COLUMN_TASK_CONTACT_PERSON = "contact_person";
    private static final String COLUMN_TASK_CONTACT_NO = "contact_no";

    /**
     * status_list_id is the local key; status_id is the supplied id that getStatusList returns as
     * each Status id.
     */
    private static final String COLUMN_STATUS_LIST_ID = "status_list_id";
    private static final String COLUMN_STATUS_ID = "status_id";
    private static final String COLUMN_STATUS = "status";

    /**
     * snap_id is the autoincrement key of snapshots; getSnaps returns it as text, and deleteSnap
     * takes it as an int.
     */
    private static final String COLUMN_SNAP_ID = "snap_id";
    private static final String COLUMN_SNAP_LATITUDE = "snap_latitude";
    private static final String COLUMN_SNAP_LONGITUDE = "snap_longitude";
    private static final String COLUMN_SNAP_ADDRESS = "snap_address";
    private static final String COLUMN_SNAP_IMAGE_PATH = "snap_path";
    private static final String COLUMN_SNAP_TIME = "snap_time";

    /**
     * Autoincrement key of the attendance table; getAttendances reads it as an int and hands it to
     * the bean as a string.
     */
    private static final String COLUMN_ATTENDANCE_ID = "attendance_id";

    /**
     * Tracking rows are keyed by COLUMN_ID, and every value column is text.
     */
    private static final String TRACKING_TABLE_NAME = "tracking";
    private static final String COLUMN_TRACKING_LAT = "tracking_lat";
    private static final String COLUMN_TRACKING_LANG = "tracking_lang";
    private static final String COLUMN_TRACKING_DISTANCE = "tracking_distance";
    private static final String COLUMN_TRACKING_DATE_TIME = "tracking_date_time";
    private static final String COLUMN_TRACKING_LOCATION = "tracking_location";

    /**
     * formsList, formFields and dynamicForm each name their key column "id" through a separate
     * constant, so they share the same string as COLUMN_ID.
     */
    private static final String FORMS_LIST_TABLE_NAME = "formsList";
    private static final String COLUMN_FORM_ID = "id";
    private static final String COLUMN_FORM_LIST_ID = "form_id";
    private static final String COLUMN_FORM_NAME = "form_name";

    private static final String FORMS_FIELD_TABLE_NAME = "formFields";
    private static final String COLUMN_FORM_FIELD_ID = "id";
    private static final String COLUMN_FIELD_FORM_ID = "field_form_id";
    private static final String COLUMN_FIELD_FORM_NAME = "field_form_name";
    private static final String COLUMN_FIELD_TEXT = "field_text";
    private static final String COLUMN_FIELD_NUMBER = "field_number";
    private static final String COLUMN_FIELD_DATE = "field_date";
    private static final String COLUMN_FIELD_TIME = "field_time";
    private static final String COLUMN_FIELD_DATE_TIME = "field_date_time";
    private static final String COLUMN_FIELD_EMAIL = "field_email";
    private static final String COLUMN_FIELD_TEXT_AREA = "field_text_area";
    private static final String COLUMN_FIELD_REPORT = "field_report";
    private static final String COLUMN_FIELD_LAT = "field_lat";
    private static final String COLUMN_FIELD_LANG = "field_lang";
    private static final String COLUMN_FIELD_LOCATION = "field_location";

    /**
     * Several rows can share one d_form_id, and deleteHint removes all rows with the given value
     * at once.
     */
    private static final String DYNAMIC_FORMS_TABLE_NAME = "dynamicForm";
    private static final String COLUMN_ID_FORM_LIST = "id";
    private static final String COLUMN_DYNAMIC_FORM_ID = "d_form_id";
    private static final String COLUMN_DYNAMIC_FORM_NAME = "d_form_name";
    private static final String COLUMN_DYNAMIC_MANDATORY = "mandatory";
    private static final String COLUMN_DYNAMIC_INPUT_POSITION = "input_position";
    private static final String COLUMN_DYNAMIC_TEXT_HINT = "hint";
    /**
     * Same column name as COLUMN_TYPE, but the two live in different tables, so they do not clash.
     */
    private static final String COLUMN_DYNAMIC_TEXT_TYPE = "type";


    /**
     * The distance and location tables have the same layout and are read into the same bean type,
     * but each is inserted into and cleared on its own.
     */
    private static final String DISTANCE_TABLE_NAME = "distance_data";
    private static final String COLUMN_DIST_LAT = "dist_lat";
    private static final String COLUMN_DIST_LON = "dist_lon";
    private static final String COLUMN_DIST = "dist_distance";
    private static final String COLUMN_DIST_TIME = "dist_time";

    private static final String LOCATION_TABLE_NAME = "location_data";
    private static final String COLUMN_LOC_LAT = "loc_lat";
    private static final String COLUMN_LOC_LON = "loc_lon";
    private static final String COLUMN_LOC_DIST = "loc_distance";
    private static final String COLUMN_LOC_TIME = "loc_time";



    /**
     * Passes version 1 and a null cursor factory, so default cursors are used; raising this number
     * makes the framework run onUpgrade on the next open, which discards every stored row.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Runs when the database file does not yet exist. The "if not exists" clauses also let
     * onUpgrade call this method again after its drops without failing on a table that is still
     * present.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table gets an integer autoincrement primary key, and nearly every other column is
        // text, so coordinates, distances and times come back as the exact strings callers passed
        // in. AUTOINCREMENT also means ids of deleted rows are not handed out again, so a key read
        // earlier cannot later name a different row.
        db.execSQL("create table if not exists " + ATTENDANCE_TABLE_NAME +" ("
                + COLUMN_ATTENDANCE_ID + " integer primary key autoincrement, "
                + COLUMN_ATT_ID + " text, "
                + COLUMN_DATE_TIME + " text, "
                + COLUMN_LAT + " text, "
                + COLUMN_LONG + " text, "
                + COLUMN_ADDRESS + " text, "
                + COLUMN_TYPE + " text)");

        db.execSQL("create table if not exists " + TASK_UPDATES_TABLE_NAME +" ("
                + COLUMN_UPDATE_ID + " integer primary key autoincrement, "
                + COLUMN_UPDATE_TASK_ID + " text, "
                + COLUMN_UPDATE_TASK_STATUS + " text, "
                + COLUMN_UPDATE_TIME + " text, "
                + COLUMN_UPDATE_LAT + " text, "
                + COLUMN_UPDATE_LON + " text, "
                + COLUMN_UPDATE_ADDRESS + " text, "
                + COLUMN_UPDATE_REMARKS + " text)");

        // Nothing here makes task_id unique, so calling insertTasks twice with one task_id stores
        // two rows, and getTasks returns both.
        db.execSQL("create table if not exists " + TASKS_TABLE_NAME +" ("
                + COLUMN_TASK_LIST_ID + " integer primary key autoincrement, "
                + COLUMN_TASK_ID + " text, "
                + COLUMN_TASK_NAME + " text, "
                + COLUMN_TASK_DESC + " text, "
                + COLUMN_TASK_LATITUDE + " text, "
                + COLUMN_TASK_LONGITUDE + " text, "
                + COLUMN_TASK_DATE + " text, "
                + COLUMN_STATUS_DESC + " text, "
                + COLUMN_LOCATION_NAME + " text, "
                + COLUMN_TASK_CONTACT_PERSON + " text, "
                + COLUMN_TASK_CONTACT_NO + " text)");

        // As with tasks, status_id is not unique; duplicate inserts show up twice in
        // getStatusList.
        db.execSQL("create table if not exists " + STATUS_TABLE_NAME +" ("
                + COLUMN_STATUS_LIST_ID + " integer primary key autoincrement, "
                + COLUMN_STATUS_ID + " text, "
                + COLUMN_STATUS + " text)");

        // Stores only the image path and where and when the snapshot was taken, not the image
        // bytes.
        db.execSQL("create table if not exists " + SNAPS_TABLE_NAME +" ("
                + COLUMN_SNAP_ID + " integer primary key autoincrement, "
                + COLUMN_SNAP_LATITUDE + " text, "
                + COLUMN_SNAP_LONGITUDE + " text, "
                + COLUMN_SNAP_ADDRESS + " text, "
                + COLUMN_SNAP_IMAGE_PATH + " text, "
                + COLUMN_SNAP_TIME + " text)");

        db.execSQL("create table if not exists " + TRACKING_TABLE_NAME +" ("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_TRACKING_LAT + " text, "
                + COLUMN_TRACKING_LANG + " text, "
                + COLUMN_TRACKING_DISTANCE + " text, "
                + COLUMN_TRACKING_DATE_TIME + " text, "
                + COLUMN_TRACKING_LOCATION + " text)");

        // One row per form entry; form_id is the supplied id and "id" is the local key.
        db.execSQL("create table if not exists " + FORMS_LIST_TABLE_NAME +" ("
                + COLUMN_FORM_ID + " integer primary key autoincrement, "
                + COLUMN_FORM_LIST_ID + " text, "
                + COLUMN_FORM_NAME + " text)");

        // Each row describes one form input: its form, whether it is mandatory, its position, hint
        // text and type, all as text.
        db.execSQL("create table if not exists " + DYNAMIC_FORMS_TABLE_NAME +" ("
                + COLUMN_ID_FORM_LIST + " integer primary key autoincrement, "
                + COLUMN_DYNAMIC_FORM_ID + " text, "
                + COLUMN_DYNAMIC_FORM_NAME + " text, "
                + COLUMN_DYNAMIC_MANDATORY + " text, "
                + COLUMN_DYNAMIC_INPUT_POSITION + " text, "
                + COLUMN_DYNAMIC_TEXT_HINT + " text, "
                + COLUMN_DYNAMIC_TEXT_TYPE + " text)");

        // One row per filled form, with one column per input kind plus coordinates and location;
        // values the caller leaves null stay NULL.
        db.execSQL("create table if not exists " + FORMS_FIELD_TABLE_NAME +" ("
                + COLUMN_FORM_FIELD_ID + " integer primary key autoincrement, "
                + COLUMN_FIELD_FORM_ID + " text, "
                + COLUMN_FIELD_FORM_NAME + " text, "
                + COLUMN_FIELD_TEXT + " text, "
                + COLUMN_FIELD_NUMBER + " text, "
                + COLUMN_FIELD_DATE + " text, "
                + COLUMN_FIELD_TIME + " text, "
                + COLUMN_FIELD_DATE_TIME + " text, "
                + COLUMN_FIELD_EMAIL + " text, "
                + COLUMN_FIELD_TEXT_AREA + ", "
                + COLUMN_FIELD_REPORT + " text, "
                + COLUMN_FIELD_LAT + " text, "
                + COLUMN_FIELD_LANG + " text, "
                + COLUMN_FIELD_LOCATION + " text)");

        // The distance and location tables share one shape: latitude, longitude, distance and
        // time, all as text.
        db.execSQL("create table if not exists " + DISTANCE_TABLE_NAME +" ("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_DIST_LAT + " text, "
                + COLUMN_DIST_LON + " text, "
                + COLUMN_DIST + " text, "
                + COLUMN_DIST_TIME + " text)");

        db.execSQL("create table if not exists " + LOCATION_TABLE_NAME +" ("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_LOC_LAT + " text, "
                + COLUMN_LOC_LON + " text, "
                + COLUMN_LOC_DIST + " text, "
                + COLUMN_LOC_TIME + " text)");
    }

    /**
     * Both version numbers are ignored. All eleven tables are dropped and then rebuilt, so any
     * upgrade loses every stored row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+ ATTENDANCE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ TASK_UPDATES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ TASKS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ STATUS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ SNAPS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ TRACKING_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ FORMS_LIST_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ DYNAMIC_FORMS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ FORMS_FIELD_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ DISTANCE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ LOCATION_TABLE_NAME);
        // Runs after the drops. Without them, the "if not exists" clauses would keep the old table
        // layouts instead of creating new ones.
        onCreate(db);

    }

    /**
     * Writes one attendance row with the values as given; a null argument is stored as SQL NULL,
     * and the key comes from autoincrement. The returned true does not depend on what db.insert
     * reports.
     */
    public boolean insertAttendance(String dateTime,String attId, String latitude, String longitude, String address, String type){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_DATE_TIME,dateTime);
        contentValues.put(COLUMN_ATT_ID,attId);
        contentValues.put(COLUMN_LAT,latitude);
        contentValues.put(COLUMN_LONG,longitude);
        contentValues.put(COLUMN_ADDRESS,address);
        contentValues.put(COLUMN_TYPE,type);

        // db.insert returns the new row id, or -1 on failure, and that value is dropped here. The
        // null second argument only matters for an empty ContentValues, which cannot occur because
        // six keys are always put, even when their values are null.
        db.insert(ATTENDANCE_TABLE_NAME,null,contentValues);
        // Closing the handle here is why every method starts with its own getWritableDatabase
        // call.
        db.close();

        return true;

    }
    /**
     * The argument order (task id, status, time, latitude, longitude, address, remarks) differs
     * from the column order in onCreate. Since every parameter is a String, the compiler cannot
     * catch swapped arguments.
     */
    public boolean insertTaskUpdates(String taskId, String status, String dateTime, String latitude, String longitude, String address, String remarks){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_UPDATE_TASK_ID,taskId);
        contentValues.put(COLUMN_UPDATE_TASK_STATUS,status);
        contentValues.put(COLUMN_UPDATE_TIME,dateTime);
        contentValues.put(COLUMN_UPDATE_LAT,latitude);
        contentValues.put(COLUMN_UPDATE_LON,longitude);
        contentValues.put(COLUMN_UPDATE_ADDRESS,address);
        contentValues.put(COLUMN_UPDATE_REMARKS,remarks);

        db.insert(TASK_UPDATES_TABLE_NAME,null,contentValues);
        db.close();

        return true;

    }
    /**
     * Takes ten strings in the order id, name, description, latitude, longitude, date, status,
     * location name, contact person, contact number. The compiler cannot flag a swapped pair, so a
     * caller change must keep this order. Returns true in every case.
     */
    public boolean insertTasks(String taskId, String taskName, String taskDesc, String lat, String lon, String taskDate, String statusDesc, String locationName, String contactPerson, String contactNo){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_TASK_ID,taskId);
        contentValues.put(COLUMN_TASK_NAME,taskName);
        contentValues.put(COLUMN_TASK_DESC,taskDesc);
        contentValues.put(COLUMN_TASK_LATITUDE,lat);
        contentValues.put(COLUMN_TASK_LONGITUDE,lon);
        contentValues.put(COLUMN_TASK_DATE,taskDate);
        contentValues.put(COLUMN_STATUS_DESC,statusDesc);
        contentValues.put(COLUMN_LOCATION_NAME,locationName);
        contentValues.put(COLUMN_TASK_CONTACT_PERSON,contactPerson);
        contentValues.put(COLUMN_TASK_CONTACT_NO,contactNo);

        db.insert(TASKS_TABLE_NAME,null,contentValues);
        db.close();

        return true;

    }
    /**
     * Stores one status pair; statusDesc goes into the "status" column that getStatusList reads
     * back as the status text.
     */
    public boolean insertStatus(String statusId, String statusDesc){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STATUS_ID,statusId);
        contentValues.put(COLUMN_STATUS,statusDesc);


        db.insert(STATUS_TABLE_NAME,null,contentValues);
        db.close();

        return true;

    }
    /**
     * Adds one snapshot row. Its snap_id is assigned here, and deleteSnap later removes the row by
     * that id.
     */
    public boolean insertSnaps(String lat, String lon, String address, String path, String time){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_SNAP_LATITUDE,lat);
        contentValues.put(COLUMN_SNAP_LONGITUDE,lon);
        contentValues.put(COLUMN_SNAP_ADDRESS,address);
        contentValues.put(COLUMN_SNAP_IMAGE_PATH,path);
        contentValues.put(COLUMN_SNAP_TIME,time);


        db.insert(SNAPS_TABLE_NAME,null,contentValues);
        db.close();

        return true;

    }
    /**
     * Writes one tracking point. The five strings are stored unchanged, so units and formats are
     * whatever the caller used.
     */
    public boolean insertTrackingItem(String trackingLat, String trackingLang, String trackingDistance, String trackingDateTime, String trackingLocation){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_TRACKING_LAT,trackingLat);
        contentValues.put(COLUMN_TRACKING_LANG,trackingLang);
        contentValues.put(COLUMN_TRACKING_DISTANCE,trackingDistance);
        contentValues.put(COLUMN_TRACKING_DATE_TIME,trackingDateTime);
        contentValues.put(COLUMN_TRACKING_LOCATION,trackingLocation);



        db.insert(TRACKING_TABLE_NAME,null,contentValues);
        db.close();

        return true;

    }

    /**
     * Appends a form entry without checking for an existing form_id, so reloading the list without
     * deleteAllFormList first duplicates it.
     */
    public boolean insertFormList(String formId, String formName){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValuesFormList = new ContentValues();
        contentValuesFormList.put(COLUMN_FORM_LIST_ID,formId);
        contentValuesFormList.put(COLUMN_FORM_NAME,formName);


        db.insert(FORMS_LIST_TABLE_NAME,null,contentValuesFormList);
        db.close();

        return true;

    }

    /**
     * Adds one hint row for a form; all hints for that form can later be removed together with
     * deleteHint(formId).
     */
    public boolean insertFormHint(String formId, String formName, String mandatory, String inputPosition, String hint, String type){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValuesFormHint = new ContentValues();
        contentValuesFormHint.put(COLUMN_DYNAMIC_FORM_ID,formId);
        contentValuesFormHint.put(COLUMN_DYNAMIC_FORM_NAME,formName);
        contentValuesFormHint.put(COLUMN_DYNAMIC_MANDATORY,mandatory);
        contentValuesFormHint.put(COLUMN_DYNAMIC_INPUT_POSITION,inputPosition);
        contentValuesFormHint.put(COLUMN_DYNAMIC_TEXT_HINT,hint);
        contentValuesFormHint.put(COLUMN_DYNAMIC_TEXT_TYPE,type);


        db.insert(DYNAMIC_FORMS_TABLE_NAME,null,contentValuesFormHint);
        db.close();

        return true;

    }



    /**
     * Stores one filled form as a single row of thirteen text values; the form id and name come
     * first, followed by the input kinds, then latitude, longitude and location.
     */
    public boolean storeOffline(String fieldFormId, String fieldFormName, String fieldText, String fieldNumber, String fieldDate, String fieldTime,
                                String fieldDateTime, String fieldEmail, String fieldTextArea, String fieldReport, String fieldLat, String fieldLang, String fieldLocation){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValuesFields = new ContentValues();
        contentValuesFields.put(COLUMN_FIELD_FORM_ID,fieldFormId);
        contentValuesFields.put(COLUMN_FIELD_FORM_NAME,fieldFormName);
        contentValuesFields.put(COLUMN_FIELD_TEXT,fieldText);
        contentValuesFields.put(COLUMN_FIELD_NUMBER,fieldNumber);
        contentValuesFields.put(COLUMN_FIELD_DATE,fieldDate);
        contentValuesFields.put(COLUMN_FIELD_TIME,fieldTime);
        // SQLite matches column names without regard to case, so this key fills the
        // field_date_time column that getAllFields reads through COLUMN_FIELD_DATE_TIME.
        contentValuesFields.put("field_Date_time",fieldDateTime);
        contentValuesFields.put(COLUMN_FIELD_EMAIL,fieldEmail);
        contentValuesFields.put(COLUMN_FIELD_TEXT_AREA,fieldTextArea);
        contentValuesFields.put(COLUMN_FIELD_REPORT,fieldReport);
        contentValuesFields.put(COLUMN_FIELD_LAT,fieldLat);
        contentValuesFields.put(COLUMN_FIELD_LANG,fieldLang);
        contentValuesFields.put(COLUMN_FIELD_LOCATION,fieldLocation);


        db.insert(FORMS_FIELD_TABLE_NAME,null,contentValuesFields);
        db.close();

        return true;

    }

    /**
     * The tracking-prefixed parameter names are reused, but the values go into the distance
     * table's dist_ columns.
     */
    public boolean insertDistanceItem(String trackingLat, String trackingLang, String trackingDistance, String trackingDateTime){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_DIST_LAT,trackingLat);
        contentValues.put(COLUMN_DIST_LON,trackingLang);
        contentValues.put(COLUMN_DIST,trackingDistance);
        contentValues.put(COLUMN_DIST_TIME,trackingDateTime);

        db.insert(DISTANCE_TABLE_NAME,null,contentValues);
        db.close();

        return true;

    }
    /**
     * Same shape as insertDistanceItem, but writes into the location table's loc_ columns, so the
     * two tables can be filled and cleared independently.
     */
    public boolean insertLocationItem(String trackingLat, String trackingLang, String trackingDistance, String trackingDateTime){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_LOC_LAT,trackingLat);
        contentValues.put(COLUMN_LOC_LON,trackingLang);
        contentValues.put(COLUMN_LOC_DIST,trackingDistance);
        contentValues.put(COLUMN_LOC_TIME,trackingDateTime);

        db.insert(LOCATION_TABLE_NAME,null,contentValues);
        db.close();

        return true;

    }

    /**
     * A DELETE with no WHERE clause empties the table but keeps it and its AUTOINCREMENT counter,
     * so rows added later get ids above the removed ones. Each delete-all method below works the
     * same way on its own table.
     */
    public void deleteAttendances(){
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("delete from "+ ATTENDANCE_TABLE_NAME);
        db.close();

    }
    public void deleteTaskUpdates(){
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("delete from "+ TASK_UPDATES_TABLE_NAME);
        db.close();

    }
    public void deleteTasks(){
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("delete from "+ TASKS_TABLE_NAME);
        db.close();

    }
    public void deleteStatus(){
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("delete from "+ STATUS_TABLE_NAME);
        db.close();

    }

    public void deleteSnaps(){
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("delete from "+ SNAPS_TABLE_NAME);
        db.close();

    }
    /**
     * Removes at most one snapshot, the row whose key equals id; an id with no row leaves the
     * table unchanged.
     */
    public void deleteSnap(int id){
        SQLiteDatabase db = getWritableDatabase();

        // id is an int, so it is written into the SQL as plain decimal digits.
        db.execSQL("delete from "+ SNAPS_TABLE_NAME + " where " + COLUMN_SNAP_ID + " = " + id);
        db.close();

    }
    public void deleteAllTrackingData(){
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("delete from "+ TRACKING_TABLE_NAME );
        db.close();

    }

    public void deleteAllFormList(){
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("delete from "+ FORMS_LIST_TABLE_NAME );
        db.close();

    }
    public void deleteAllFields(){
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("delete from "+ FORMS_FIELD_TABLE_NAME );
        db.close();

    }
    /**
     * Removes every dynamicForm row whose d_form_id equals formId; if no row matches, the table is
     * unchanged.
     */
    public void deleteHint(String formId){
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DYNAMIC_FORMS_TABLE_NAME + " where " + COLUMN_DYNAMIC_FORM_ID + "=?", new String[]{formId});
        cursor.moveToFirst();

        // formId is passed as a bound argument, so it is compared as a value and not parsed as
        // SQL.
        db.execSQL("delete from "+ DYNAMIC_FORMS_TABLE_NAME + " where " + COLUMN_DYNAMIC_FORM_ID + "=?", new Object[]{formId});
        cursor.close();
        db.close();

    }

    public void deleteAllDistanceData(){
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("delete from "+ DISTANCE_TABLE_NAME );
        db.close();

    }
    public void deleteAllLocationData(){
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("delete from "+ LOCATION_TABLE_NAME );
        db.close();

    }

    /**
     * On an empty table, moveToFirst leaves the cursor after the last row, so the loop body never
     * runs and an empty list is returned. Every read method below follows this same loop.
     */
    public ArrayList<Attendance> getAttendances(){
        ArrayList<Attendance> attendanceList = new ArrayList<Attendance>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + ATTENDANCE_TABLE_NAME,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            Attendance attendance = new Attendance();
            // The integer key is read with getInt and turned into text, because the bean's id is a
            // String.
            attendance.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex(COLUMN_ATTENDANCE_ID))));
            attendance.setDateTime(cursor.getString(cursor.getColumnIndex(COLUMN_DATE_TIME)));
            attendance.setAttId(cursor.getString(cursor.getColumnIndex(COLUMN_ATT_ID)));
            attendance.setLatitude(cursor.getString(cursor.getColumnIndex(COLUMN_LAT)));
            attendance.setLongitude(cursor.getString(cursor.getColumnIndex(COLUMN_LONG)));
            attendance.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS)));
            attendance.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));

            attendanceList.add(attendance);
            cursor.moveToNext();
        }
        db.close();
        cursor.close();

        return attendanceList;
    }

    /**
     * Reads every pending task update back into TaskUpdates beans, with all fields taken unchanged
     * from the text columns.
     */
    public ArrayList<TaskUpdates> getTaskUpdates(){
        ArrayList<TaskUpdates> updateList = new ArrayList<TaskUpdates>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TASK_UPDATES_TABLE_NAME,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            TaskUpdates taskUpdates = new TaskUpdates();
            // getString on the integer key returns its decimal text.
            taskUpdates.setId(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATE_ID)));
            taskUpdates.setUpdateTime(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATE_TIME)));
            taskUpdates.setLatitude(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATE_LAT)));
            taskUpdates.setLongitude(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATE_LON)));
            taskUpdates.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATE_ADDRESS)));
            taskUpdates.setTaskId(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATE_TASK_ID)));
            taskUpdates.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATE_TASK_STATUS)));
            taskUpdates.setRemarks(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATE_REMARKS)));

            updateList.add(taskUpdates);
            cursor.moveToNext();
        }
        db.close();
        cursor.close();

        return updateList;
    }

    /**
     * Only the supplied task_id becomes the Task id, so two rows stored with the same task_id
     * produce two Tasks with equal ids.
     */
    public ArrayList<Task> getTasks(){
        ArrayList<Task> taskList = new ArrayList<Task>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TASKS_TABLE_NAME,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            Task task = new Task();
            task.setId(cursor.getString(cursor.getColumnIndex(COLUMN_TASK_ID)));
            task.setTaskName(cursor.getString(cursor.getColumnIndex(COLUMN_TASK_NAME)));
            task.setDesc(cursor.getString(cursor.getColumnIndex(COLUMN_TASK_DESC)));
            task.setDate(cursor.getString(cursor.getColumnIndex(COLUMN_TASK_DATE)));
            task.setLatitude(cursor.getString(cursor.getColumnIndex(COLUMN_TASK_LATITUDE)));
            task.setLongitude(cursor.getString(cursor.getColumnIndex(COLUMN_TASK_LONGITUDE)));
            task.setLocation(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_NAME)));
            task.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS_DESC)));
            task.setPersonName(cursor.getString(cursor.getColumnIndex(COLUMN_TASK_CONTACT_PERSON)));
            task.setContactNo(cursor.getString(cursor.getColumnIndex(COLUMN_TASK_CONTACT_NO)));
            taskList.add(task);
            cursor.moveToNext();
        }
        db.close();
        cursor.close();

        return taskList;
    }

    /**
     * Returns one Status per stored row, using the supplied id and text and not the local key.
     */
    public ArrayList<Status> getStatusList(){
        ArrayList<Status> statusList = new ArrayList<Status>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + STATUS_TABLE_NAME,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            Status status = new Status();

            status.setId(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS_ID)));
            status.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)));
            statusList.add(status);
            cursor.moveToNext();
        }
        db.close();
        cursor.close();

        return statusList;
    }

    /**
     * snapId comes back as the text of the integer key, for example "7", so a caller must parse it
     * to an int before passing it to deleteSnap.
     */
    public ArrayList<Snapshot> getSnaps(){
        ArrayList<Snapshot> snapList = new ArrayList<Snapshot>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + SNAPS_TABLE_NAME,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            Snapshot snapshot = new Snapshot();
            snapshot.setSnapId(cursor.getString(cursor.getColumnIndex(COLUMN_SNAP_ID)));
            snapshot.setLatitude(cursor.getString(cursor.getColumnIndex(COLUMN_SNAP_LATITUDE)));
            snapshot.setLongitude(cursor.getString(cursor.getColumnIndex(COLUMN_SNAP_LONGITUDE)));
            snapshot.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_SNAP_ADDRESS)));
            snapshot.setPath(cursor.getString(cursor.getColumnIndex(COLUMN_SNAP_IMAGE_PATH)));
            snapshot.setTime(cursor.getString(cursor.getColumnIndex(COLUMN_SNAP_TIME)));


            snapList.add(snapshot);
            cursor.moveToNext();
        }
        db.close();
        cursor.close();

        return snapList;
    }

    /**
     * Unlike the distance and location readers, this one also sets the bean's integer id and
     * location from the tracking row.
     */
    public ArrayList<TrackingOfflineBean> getAllTrackingItems(){
        ArrayList<TrackingOfflineBean> itemList = new ArrayList<TrackingOfflineBean>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TRACKING_TABLE_NAME,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            TrackingOfflineBean item = new TrackingOfflineBean();
            item.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            item.setLat(cursor.getString(cursor.getColumnIndex(COLUMN_TRACKING_LAT)));
            item.setLang(cursor.getString(cursor.getColumnIndex(COLUMN_TRACKING_LANG)));
            item.setDistance(cursor.getString(cursor.getColumnIndex(COLUMN_TRACKING_DISTANCE)));
            item.setDateTime(cursor.getString(cursor.getColumnIndex(COLUMN_TRACKING_DATE_TIME)));
            item.setLocation(cursor.getString(cursor.getColumnIndex(COLUMN_TRACKING_LOCATION)));

            itemList.add(item);
            cursor.moveToNext();
        }
        db.close();
        cursor.close();

        return itemList;
    }

    /**
     * COLUMN_ID and COLUMN_FORM_ID are both "id", so setId receives this table's autoincrement
     * key.
     */
    public ArrayList<FormsListOfflineBean> getAllForms(){
        ArrayList<FormsListOfflineBean> formList = new ArrayList<FormsListOfflineBean>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + FORMS_LIST_TABLE_NAME,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            FormsListOfflineBean item = new FormsListOfflineBean();
            item.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            item.setFormID(cursor.getString(cursor.getColumnIndex(COLUMN_FORM_LIST_ID)));
            item.setFormName(cursor.getString(cursor.getColumnIndex(COLUMN_FORM_NAME)));

            formList.add(item);
            cursor.moveToNext();
        }
        db.close();
        cursor.close();

        return formList;
    }

    /**
     * Returns the hints for every form id together; the query sets no order and no filter.
     */
    public ArrayList<FormHintsBean> getAllHints(){
        ArrayList<FormHintsBean> hintList = new ArrayList<FormHintsBean>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + DYNAMIC_FORMS_TABLE_NAME,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            FormHintsBean item = new FormHintsBean();
            // COLUMN_ID equals COLUMN_ID_FORM_LIST, so this reads the dynamicForm key.
            item.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            item.setFormId(cursor.getString(cursor.getColumnIndex(COLUMN_DYNAMIC_FORM_ID)));
            item.setFormName(cursor.getString(cursor.getColumnIndex(COLUMN_DYNAMIC_FORM_NAME)));
            item.setMandatory(cursor.getString(cursor.getColumnIndex(COLUMN_DYNAMIC_MANDATORY)));
            item.setInputPosition(cursor.getString(cursor.getColumnIndex(COLUMN_DYNAMIC_INPUT_POSITION)));
            item.setHint(cursor.getString(cursor.getColumnIndex(COLUMN_DYNAMIC_TEXT_HINT)));
            item.setType(cursor.getString(cursor.getColumnIndex(COLUMN_DYNAMIC_TEXT_TYPE)));


            hintList.add(item);
            cursor.moveToNext();
        }
        db.close();
        cursor.close();

        return hintList;
    }

    /**
     * Reads each stored form back with its local key, as the bean's int id, and all thirteen text
     * values.
     */
    public ArrayList<OfflineFormValuesBean> getAllFields(){
        ArrayList<OfflineFormValuesBean> formFieldsList = new ArrayList<OfflineFormValuesBean>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + FORMS_FIELD_TABLE_NAME,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            OfflineFormValuesBean item = new OfflineFormValuesBean();
            item.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_FORM_FIELD_ID)));
            item.setFieldFormId(cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_FORM_ID)));
            item.setFieldFormName(cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_FORM_NAME)));
            item.setFieldText(cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_TEXT)));
            item.setFieldNumber(cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_NUMBER)));
            item.setFieldDate(cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_DATE)));
            item.setFieldTime(cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_TIME)));
            item.setFieldDateTime(cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_DATE_TIME)));
            item.setFieldEmail(cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_EMAIL)));
            item.setFieldTextArea(cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_TEXT_AREA)));
            item.setFieldReport(cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_REPORT)));
            item.setFieldLat(cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_LAT)));
            item.setFieldLang(cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_LANG)));
            item.setFieldLocation(cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_LOCATION)));


            formFieldsList.add(item);
            cursor.moveToNext();
        }
        db.close();
        cursor.close();

        return formFieldsList;
    }

    /**
     * Sets only latitude, longitude, time and distance, so each bean's id and location keep
     * whatever defaults TrackingOfflineBean gives them.
     */
    public ArrayList<TrackingOfflineBean> getAllDistanceData(){
        ArrayList<TrackingOfflineBean> distanceList = new ArrayList<TrackingOfflineBean>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + DISTANCE_TABLE_NAME,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            TrackingOfflineBean item = new TrackingOfflineBean();
            item.setLat(cursor.getString(cursor.getColumnIndex(COLUMN_DIST_LAT)));
            item.setLang(cursor.getString(cursor.getColumnIndex(COLUMN_DIST_LON)));
            item.setDateTime(cursor.getString(cursor.getColumnIndex(COLUMN_DIST_TIME)));
            item.setDistance(cursor.getString(cursor.getColumnIndex(COLUMN_DIST)));
            distanceList.add(item);
          cursor.moveToNext();
        }
        db.close();
        cursor.close();

        return distanceList;
    }
    /**
     * Reads the location table into the same bean type as getAllDistanceData; the loc_distance
     * value goes into the bean's distance field.
     */
    public ArrayList<TrackingOfflineBean> getAllLocationData(){
        ArrayList<TrackingOfflineBean> locationList = new ArrayList<TrackingOfflineBean>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + LOCATION_TABLE_NAME,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            TrackingOfflineBean item = new TrackingOfflineBean();
            item.setLat(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_LAT)));
            item.setLang(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_LON)));
            item.setDateTime(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_TIME)));
            item.setDistance(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_DIST)));
            locationList.add(item);
            cursor.moveToNext();
        }
        db.close();
        cursor.close();

        return locationList;
    }


}
