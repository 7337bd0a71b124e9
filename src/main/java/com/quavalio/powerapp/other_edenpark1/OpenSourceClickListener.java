/*
 * On click, posts an OpenSourceLaunchRunnable on a Handler for the calling thread's looper, so the
 * activity launch happens 100 ms later, after onClick has returned.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.os.Handler;
import android.view.View;

class OpenSourceClickListener implements View.OnClickListener {
    final AlarmSettingPopup popup;

    OpenSourceClickListener(AlarmSettingPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        Handler handler = new Handler();
        handler.postDelayed(new OpenSourceLaunchRunnable(this), 100L);
    }
}
