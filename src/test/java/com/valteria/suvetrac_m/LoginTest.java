/*
 * Checks login against the local test server: no push token exists before login, the token sent in
 * the login request is the one saved, session values land in shared preferences, and a second
 * start of the login page goes straight to the main screen. Refusals cover an empty field, a wrong
 * password, no network, and HTTP errors from a separate throwaway server, ending with the test
 * server stopped so its host cannot be reached. Each case is judged by the toast or alert text the
 * app shows.
 */
package com.valteria.suvetrac_m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;
import com.valteria.suvetrac_m.activities.LoginPageActivity;
import com.valteria.suvetrac_m.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;

public class LoginTest extends AppTest {

    @Test
    public void loginWaitsForThePushTokenKeepsTheSessionAndOpensTheMainScreen() throws Exception {
        assertNull(pref(app, "gcm_id"));
        login();
        assertEquals("true", pref(app, "is_logged_in"));
        assertEquals("ravi", pref(app, "user_name"));
        assertEquals("9876543210", pref(app, "mobile_number"));
        assertEquals("http://" + serverName() + "/", pref(app, "server_name"));
        assertEquals(pref(app, "gcm_id"), server.stored("login").get(0).getString("gcm_id"));
        assertEquals("device-42", server.stored("login").get(0).getString("device_id"));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("global"));

        // A new login page with a stored session forwards to MainActivity and finishes itself.
        LoginPageActivity again = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /**
     * Builds a fresh login page on each call, types the three fields and clicks login without
     * waiting, so callers wait for the toast or alert themselves.
     */
    private LoginPageActivity tryLogin(String phone, String password, String serverName) {
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        type(login, R.id.activity_login_page_edittext_phone, phone);
        type(login, R.id.activity_login_page_edittext_password, password);
        type(login, R.id.activity_login_page_edittext_server_name, serverName);
        login.findViewById(R.id.activity_login_page_button_login).performClick();
        return login;
    }

    @Test
    public void loginRefusals() throws Exception {
        tokenArrives();

        // The empty-password refusal is read right after the click, without waiting, while the
        // wrong-password case needs a server round trip and so is waited for.
        LoginPageActivity login = tryLogin("9876543210", "", serverName());
        assertEquals("Please enter all the details.", latestToast());

        login = tryLogin("9876543210", "wrong", serverName());
        waitFor(() -> "Invalid mobile number or password.".equals(latestToast()));
        assertFalse(login.isFinishing());
        assertNull(pref(app, "is_logged_in"));

        // With the network off the alert appears at once and no login request reaches the server.
        networkOff();
        tryLogin("9876543210", "ravi@123", serverName());
        assertEquals("Network connection unavailable. Please check your network connection...", latestAlert());
        assertTrue(server.stored("login").isEmpty());
    }

    @Test
    public void volleyErrorsShowTheirAlerts() throws Exception {
        tokenArrives();
        // Port 0 lets the system pick a free port; the handler answers 401 when the path contains
        // "401" and 500 otherwise, always with a short body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "failed".getBytes();
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("401") ? 401 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        try {
            String host = "127.0.0.1:" + failing.getAddress().getPort();
            tryLogin("9876543210", "ravi@123", host);
            waitFor(() -> latestAlert() != null);
            // A 500 response leads to the "server could not be found" alert, and a 401 to the
            // "Cannot connect" one.
            assertEquals("The server could not be found. Please try again after some time!!", latestAlert());

            tryLogin("9876543210", "ravi@123", host + "/401");
            waitFor(() -> latestAlert().startsWith("Cannot connect"));
            assertEquals("Cannot connect to Internet...Please check your connection!", latestAlert());
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            failing.stop(0);
        }

        // With the main test server stopped, a login to its name gives the "Server not found"
        // alert.
        server.stop();
        LoginPageActivity login = tryLogin("9876543210", "ravi@123", serverName());
        waitFor(() -> latestAlert().startsWith("Server not found"));
        assertEquals("Server not found. Please check your server name", latestAlert());
        assertNotNull(login);
    }
}
