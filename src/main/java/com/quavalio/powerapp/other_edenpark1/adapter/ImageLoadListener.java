/*
 * Receives the image loader's callbacks for a row whose image size is still unknown. Each outcome
 * posts a runnable onto the loading layout so the view change runs on the UI thread: start shows
 * the spinner, failure clears the image, success records the size, and cancel hides the spinner.
 */
package com.quavalio.powerapp.other_edenpark1.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadListener implements ImageLoadingListener {
	final PushHistoryAdapter adapter;
	final int position;
	
	ImageLoadListener(PushHistoryAdapter adapter, int position){
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		adapter.holder.loadingLayout.post(new ShowLoadingRunnable(this));
	}

	
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		adapter.holder.loadingLayout.post(new ClearImageRunnable(this));
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// a bitmap has successfully loaded
		adapter.holder.loadingLayout.post(new ImageLoadedRunnable(this, loadedImage));
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		adapter.holder.loadingLayout.post(new HideLoadingRunnable(this));
	}

}
