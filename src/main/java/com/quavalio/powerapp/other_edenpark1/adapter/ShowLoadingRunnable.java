package com.quavalio.powerapp.other_edenpark1.adapter;

import android.view.View;

/**
 * Shows the loading indicator on the last bound row.
 */
class ShowLoadingRunnable implements Runnable{

	final ImageLoadListener listener;
	
	ShowLoadingRunnable(ImageLoadListener listener){
		super();
		this.listener = listener;
	}
	
	@Override
	public void run() {
		this.listener.adapter.holder.loadingLayout.setVisibility(View.VISIBLE);
	}
}
