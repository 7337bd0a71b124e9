/*
 * Stores the loaded bitmap's size on the item and refreshes the list, so bindView can choose the
 * small or full image view.
 */
package com.quavalio.powerapp.other_edenpark1.adapter;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadedRunnable implements Runnable{
	final ImageLoadListener holder;
	final Bitmap bitmap;
	
	ImageLoadedRunnable(ImageLoadListener holder, Bitmap bitmap){
		super();
		this.holder = holder;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		this.holder.adapter.holder.loadingLayout.setVisibility(View.GONE);
		this.holder.adapter.items.get(this.holder.position).setImageWidth(bitmap.getWidth());
		this.holder.adapter.items.get(this.holder.position).setImageHeight(bitmap.getHeight());
		
		// A zero width would make bindView start another size-only load, so there is no refresh in
		// that case.
		if (bitmap.getWidth() > 0) {
			this.holder.adapter.notifyDataSetChanged();
		}
	}
}
