package com.quavalio.powerapp.other_edenpark1.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Image loader callbacks for a row whose image size is unknown; each posts its UI work to the main
 * thread through the loading layout.
 */
class ImageLoadListener implements ImageLoadingListener {
	final PushHistoryAdapter adapter;
	final int position;
	
	ImageLoadListener(PushHistoryAdapter adapter, int position){
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		// Loading started.
		adapter.holder.loadingLayout.post(new ShowLoadingRunnable(this));
	}

	
	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		// Loading failed.
		adapter.holder.loadingLayout.post(new ClearImageRunnable(this));
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		// a bitmap has successfully loaded
		adapter.holder.loadingLayout.post(new ImageLoadedRunnable(this, arg2));
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
		// Loading cancelled.
		adapter.holder.loadingLayout.post(new HideLoadingRunnable(this));
	}

}
