/*
 * On a dialog click, shows a loading dialog, puts the main activity into coupon mode, and has
 * DelayedLoadRunnable load the coupon page two seconds later.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.content.DialogInterface;
import android.os.Handler;

import com.quavalio.powerapp.other_edenpark1.util.LoadingDialog;

class CouponOfferClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    final String url;

    CouponOfferClickListener(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The loading dialog is created only once; later clicks reuse it.
        if(activity.progressDialog == null) {
            activity.progressDialog = LoadingDialog.createDialog(activity, "", "", true, false, null);
        }


        activity.couponMode = true;
        // A Handler created here uses the looper of the clicking thread, which is the UI thread,
        // so the web view load runs there after 2000 ms.
        new Handler().postDelayed(new DelayedLoadRunnable(this), 2000);
    }

}
