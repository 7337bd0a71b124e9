/*
 * Runnable that holds a JsBridge reference and does nothing when run.
 */
package com.quavalio.powerapp.other_edenpark1;

class EmptyRunnable implements Runnable {
    final MainActivity.JsBridge bridge;

    EmptyRunnable(MainActivity.JsBridge jsBridge) {
        bridge = jsBridge;
    }

    @Override
    public void run() {
    }
}
