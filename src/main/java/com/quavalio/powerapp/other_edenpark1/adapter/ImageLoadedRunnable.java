package com.quavalio.powerapp.other_edenpark1.adapter;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Stores the measured size so the next bind picks the small or large image view.
 */
class ImageLoadedRunnable implements Runnable{
	final ImageLoadListener listener;
	final Bitmap bitmap;
	
	ImageLoadedRunnable(ImageLoadListener listener, Bitmap bitmap){
		super();
		this.listener = listener;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		this.listener.adapter.holder.loadingLayout.setVisibility(View.GONE);
		this.listener.adapter.items.get(this.listener.position).setImageWidth(bitmap.getWidth());
		this.listener.adapter.items.get(this.listener.position).setImageHeight(bitmap.getHeight());
		
		// Rebinding only on positive width avoids a loop, since width 0 would trigger another
		// load.
		if (bitmap.getWidth() > 0) {
			this.listener.adapter.notifyDataSetChanged();
		}
	}
}
