/*
 * Stand-in for Tray's AppPreferences (net.grandcentrix.tray), which the registry does not serve:
 * a preference store of the app's own, kept in a SharedPreferences file, so values survive new
 * instances and restarts.
 */
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private final SharedPreferences mPreferences;

    public AppPreferences(Context context) {
        mPreferences = context.getSharedPreferences("tray_app_preferences", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    public boolean contains(String key) {
        return mPreferences.contains(key);
    }
}
