package com.quavalio.powerapp.other_edenpark1;

/**
 * Told by SettingsLoadTask whether the shop settings were loaded.
 */
public interface LoadCallback {
    /**
     * Called when loading ends; false means the shop settings were not loaded.
     */
    void onLoaded(boolean success);
}
