package com.quavalio.powerapp.other_edenpark1.adapter;

import android.view.View;

/**
 * Hides the loading indicator after a cancelled load.
 */
class HideLoadingRunnable implements Runnable{
    final ImageLoadListener listener;
    
    HideLoadingRunnable(ImageLoadListener listener){
        super();
        this.listener = listener;
    }
    
    @Override
    public void run() {
        this.listener.adapter.holder.loadingLayout.setVisibility(View.GONE);
    }
}
