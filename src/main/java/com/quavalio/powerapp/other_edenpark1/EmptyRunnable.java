package com.quavalio.powerapp.other_edenpark1;

class EmptyRunnable implements Runnable {
    final MainActivity.JsBridge holder;

    EmptyRunnable(MainActivity.JsBridge jsBridge) {
        holder = jsBridge;
    }

    @Override
    public void run() {
    }
}
