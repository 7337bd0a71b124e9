/*
 * Starts the activity class that ActivityRegistry reports as its detail activity, using the
 * popup's context. FLAG_ACTIVITY_NEW_TASK is set because that context need not be an activity, and
 * starting an activity from a non-activity context requires the flag.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.content.Intent;

import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;

class OpenSourceLaunchRunnable implements Runnable {
    final OpenSourceClickListener clickListener;

    OpenSourceLaunchRunnable(OpenSourceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        ActivityRegistry registry = ActivityRegistry.getInstance();
        Intent settingIntent = new Intent();
        settingIntent.setClass(clickListener.popup.context, registry.getDetailActivityClass());
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        clickListener.popup.context.startActivity(settingIntent);
    }
}
