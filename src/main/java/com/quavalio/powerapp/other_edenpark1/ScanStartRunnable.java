/*
 * Starts a ZXing barcode scan from MainActivity; the scan result comes back through the activity's
 * onActivityResult.
 */
package com.quavalio.powerapp.other_edenpark1;

import com.google.zxing.integration.android.IntentIntegrator;

class ScanStartRunnable implements Runnable {
    final MainActivity activity;

    ScanStartRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new IntentIntegrator(this.activity).initiateScan();
    }
}
