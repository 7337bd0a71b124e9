/*
 * Opens the board activity class that ActivityRegistry supplies and waits for its result. Request
 * code 1000 lets MainActivity's onActivityResult tell this result apart.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.content.Intent;

import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;

class StartActivityForResultRunnable implements Runnable {
    final MainActivity activity;

    StartActivityForResultRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, ActivityRegistry.getInstance().getBoardActivityClass());
        activity.startActivityForResult(intent, 1000);
    }
}
