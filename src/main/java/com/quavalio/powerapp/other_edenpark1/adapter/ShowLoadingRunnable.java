/*
 * Posted when an image load starts; shows the row's loading layout on the UI thread.
 */
package com.quavalio.powerapp.other_edenpark1.adapter;

import android.view.View;

class ShowLoadingRunnable implements Runnable{

	final ImageLoadListener holder;
	
	ShowLoadingRunnable(ImageLoadListener holder){
		super();
		this.holder = holder;
	}
	
	@Override
	public void run() {
		this.holder.adapter.holder.loadingLayout.setVisibility(View.VISIBLE);
	}
}
