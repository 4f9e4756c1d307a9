package com.valteria.suvetrac_m.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows the screens' error and offline messages.
 */
public class DisplayAlert {

    /**
     * Shows the message in an alert dialog whose OK button closes it.
     */
    public void displayAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
