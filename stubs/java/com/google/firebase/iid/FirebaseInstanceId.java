/*
 * Stand-in for Firebase's instance id, whose tokens come from Google's servers, which no machine
 * here reaches: a token made once per install and kept in a preferences file of its own. It is
 * known once FirebaseInstanceIdService has started; until then getToken returns null.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private SharedPreferences mPreferences;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    void attach(Context context) {
        mPreferences = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
    }

    public String getToken() {
        if (mPreferences == null) {
            return null;
        }
        if (!mPreferences.contains("token")) {
            mPreferences.edit().putString("token", UUID.randomUUID().toString()).commit();
        }
        return mPreferences.getString("token", null);
    }
}
