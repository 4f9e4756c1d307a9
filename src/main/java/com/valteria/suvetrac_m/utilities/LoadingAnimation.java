/*
 * Shows a modal, untitled dialog with a transparent background that holds the loading_animation
 * layout, and hides it again. startAnim builds a new Dialog on each call and keeps it in mDialog.
 * stopAnim dismisses whatever dialog mDialog holds, so it must only be called after startAnim has
 * run at least once.
 */
package com.valteria.suvetrac_m.utilities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.RotateAnimation;

import com.valteria.suvetrac_m.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingAnimation {

    private Context mContext;
    private Dialog mDialog;
    private RotateAnimation mRotate;
    private AVLoadingIndicatorView avLoadingIndicatorView;



    public LoadingAnimation(Context context) {
        mContext = context;

    }

    public void startAnim(Context context){
        // The dialog is built from this argument rather than from the context given to the
        // constructor.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.loading_animation);
        avLoadingIndicatorView = mDialog.findViewById(R.id.loading_animation_avi);
        // The back button and taps outside the dialog cannot close it, so only stopAnim removes
        // it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();


    }

    public void stopAnim(){

        mDialog.dismiss();
    }



}
