package com.quavalio.powerapp.other_edenpark1;

class RefreshRunnable implements Runnable {
    final MainActivity.PowerWebViewClient holder;

    RefreshRunnable(MainActivity.PowerWebViewClient powerWebViewClient) {
        holder = powerWebViewClient;
    }

    @Override
    public void run() {
        holder.mainActivity.applyKitkatUploadWorkaround();
    }
}
