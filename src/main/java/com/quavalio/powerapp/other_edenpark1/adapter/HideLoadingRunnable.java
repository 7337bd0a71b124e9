/*
 * Posted when an image load is cancelled; hides the row's loading layout on the UI thread.
 */
package com.quavalio.powerapp.other_edenpark1.adapter;

import android.view.View;

class HideLoadingRunnable implements Runnable{
    final ImageLoadListener holder;
    
    HideLoadingRunnable(ImageLoadListener holder){
        super();
        this.holder = holder;
    }
    
    @Override
    public void run() {
        this.holder.adapter.holder.loadingLayout.setVisibility(View.GONE);
    }
}
