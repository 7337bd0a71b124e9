/*
 * On click, schedules PermissionRequestRunnable to ask for runtime permissions 100 ms later.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.os.Handler;
import android.view.View;

class DelayedPermissionListener implements View.OnClickListener {
    final IntroActivity activity;

    DelayedPermissionListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The Handler is bound to the looper of the thread handling the click, so the request runs
        // on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new PermissionRequestRunnable(this), 100L);
    }
}
