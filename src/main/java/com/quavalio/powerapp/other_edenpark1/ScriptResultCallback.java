/*
 * Receives the string produced by an evaluated script and forwards it to onResult, whose body here
 * is empty, so the value is dropped.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.webkit.ValueCallback;

class ScriptResultCallback implements ValueCallback<String> {
    final PushHistoryActivity activity;

    ScriptResultCallback(PushHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String value) {
        onResult(value);
    }

    public void onResult(String token) {
    }
}
