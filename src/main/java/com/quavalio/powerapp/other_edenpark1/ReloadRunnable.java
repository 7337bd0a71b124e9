/*
 * Loads the activity's directLink into the main web view when run.
 */
package com.quavalio.powerapp.other_edenpark1;

class ReloadRunnable implements Runnable {
    final MainActivity activity;

    ReloadRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl(activity.directLink);
    }
}
