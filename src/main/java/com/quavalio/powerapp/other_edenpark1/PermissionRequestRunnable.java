/*
 * Asks for phone-state and external-storage write permissions. The activity's permission result
 * callback gets request code 128, which ties the answer to this request.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.Manifest;

class PermissionRequestRunnable implements Runnable {
    final DelayedPermissionListener parent;

    PermissionRequestRunnable(DelayedPermissionListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.requestPermissions(new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 128);
    }
}
