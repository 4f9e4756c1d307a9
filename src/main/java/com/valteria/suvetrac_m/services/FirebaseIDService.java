package com.valteria.suvetrac_m.services;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Called by Firebase with a new push token. It keeps the token as "gcm_id", which the login sends,
 * and tells a waiting LoginPageActivity through the local broadcast "registrationComplete".
 */
public class FirebaseIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("gcm_id", FirebaseInstanceId.getInstance().getToken())
                .commit();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
