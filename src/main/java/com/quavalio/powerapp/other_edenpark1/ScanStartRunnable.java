package com.quavalio.powerapp.other_edenpark1;

import com.google.a.e.a.a;

class ScanStartRunnable implements Runnable {
    final MainActivity activity;

    ScanStartRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new a(this.activity).c();
    }
}
