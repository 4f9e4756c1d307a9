package com.valteria.suvetrac_m;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valteria.server.SuvetracServer;
import com.valteria.suvetrac_m.activities.DynamicFormsActivity;
import com.valteria.suvetrac_m.activities.FormsListActivity;
import com.valteria.suvetrac_m.activities.LoginPageActivity;
import com.valteria.suvetrac_m.activities.MainActivity;
import com.valteria.suvetrac_m.services.FirebaseIDService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Robolectric is the device: location permissions granted, an ANDROID_ID, the GPS provider on and
 * the network up. The app's server (stubs/) runs on a free port of 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected SuvetracServer server;
    protected Application app;
    private NetworkInfo network;

    @Before
    public void startDeviceAndServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        server = SuvetracServer.start(0, new File("stubs/server-data.json"), folder.newFolder("uploads"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected String serverName() {
        return "127.0.0.1:" + server.getPort();
    }

    protected LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    protected void networkOff() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    protected void networkOn() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /** Runs the main looper until the condition holds, while Volley and loopj answer. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Runs Firebase's part: the app's token service gets a push token. */
    protected void tokenArrives() {
        Robolectric.buildService(FirebaseIDService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Logs in as ravi on a fresh install, through the login screen: the login waits for the push
     * token, which Firebase hands to the app's token service. Returns the main screen it opens.
     */
    protected MainActivity login() throws Exception {
        final LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        type(login, R.id.activity_login_page_edittext_phone, "9876543210");
        type(login, R.id.activity_login_page_edittext_password, "ravi@123");
        type(login, R.id.activity_login_page_edittext_server_name, serverName());
        login.findViewById(R.id.activity_login_page_button_login).performClick();
        tokenArrives();
        waitFor(() -> login.isFinishing());
        return (MainActivity) launchNext(login);
    }

    /** Opens the screen that the activity last started, as Android would. */
    @SuppressWarnings("unchecked")
    protected static Activity launchNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Clicks the main screen's entry and opens the screen it starts. */
    protected static Activity open(MainActivity main, int entry) throws Exception {
        main.findViewById(entry).performClick();
        return launchNext(main);
    }

    /** Builds the list's row as its adapter does and clicks it. */
    protected static View clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        return row;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the latest alert shown (the location spinner aside). */
    protected static String latestAlert() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                return shadowOf((AlertDialog) shown.get(i)).getMessage().toString();
            }
        }
        return null;
    }

    protected FormsListActivity openForms(MainActivity main) throws Exception {
        final FormsListActivity forms = (FormsListActivity) open(main, R.id.activity_main_button_forms);
        waitFor(() -> ((ListView) forms.findViewById(R.id.activity_forms_list)).getAdapter() != null);
        return forms;
    }

    /** Opens the form at the list's position and waits for its fields. */
    protected DynamicFormsActivity openForm(FormsListActivity forms, int position) throws Exception {
        clickRow(forms.findViewById(R.id.activity_forms_list), position);
        final DynamicFormsActivity form = (DynamicFormsActivity) launchNext(forms);
        waitFor(() -> fields(form).getChildCount() > 0);
        return form;
    }

    protected static LinearLayout fields(DynamicFormsActivity form) {
        return form.findViewById(R.id.activity_dynamic_forms_linear_layout);
    }

    /** Types the values into the form's fields in order; null leaves a field empty. */
    protected static void fill(DynamicFormsActivity form, String... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                ((EditText) fields(form).getChildAt(i)).setText(values[i]);
            }
        }
    }

    /** Clicks the form's submit button, the last of its views. */
    protected static void clickSubmit(DynamicFormsActivity form) {
        LinearLayout fields = fields(form);
        fields.getChildAt(fields.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String pref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    protected static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setAccuracy(5);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** The device reports a GPS fix. */
    protected void giveFix(double latitude, double longitude) {
        shadowOf(locationManager()).simulateLocation(fix(latitude, longitude));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
