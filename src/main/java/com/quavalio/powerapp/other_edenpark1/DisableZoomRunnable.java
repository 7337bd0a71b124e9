/*
 * Hides the web view's on-screen zoom buttons when run; other zoom settings are left as they are.
 */
package com.quavalio.powerapp.other_edenpark1;

class DisableZoomRunnable implements Runnable {
    final MainActivity activity;

    DisableZoomRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.webView.getSettings().setDisplayZoomControls(false);
    }
}
