/*
 * Starts the activity class that the registry names for the board screen, with request code 1000,
 * so the result returns to MainActivity's onActivityResult under that code.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.content.Intent;

import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;

class OpenActivityRunnable implements Runnable {
    final MainActivity activity;

    OpenActivityRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry ar = ActivityRegistry.getInstance();
        Intent it = new Intent(activity, ar.getBoardActivityClass());
        activity.startActivityForResult(it, 1000);
    }
}
