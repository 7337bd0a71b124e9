package com.quavalio.powerapp.other_edenpark1;

import android.webkit.ValueCallback;

class ScriptResultCallback implements ValueCallback {
    final PushHistoryActivity activity;

    ScriptResultCallback(PushHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(Object value) {
        // The cast assumes the script returns a String; any other value type throws
        // ClassCastException.
        onResult((String) value);
    }

    public void onResult(String token) {
    }
}
