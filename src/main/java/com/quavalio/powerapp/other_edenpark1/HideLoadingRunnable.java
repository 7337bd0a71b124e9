/*
 * Hides the loading bar. LoginCodeCallback hands it to runOnUiThread so the view change happens on
 * the UI thread.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.view.View;

class HideLoadingRunnable implements Runnable {
    final LoginCodeCallback parent;

    HideLoadingRunnable(LoginCodeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.activity.loadingBar.setVisibility(View.GONE);
    }
}
