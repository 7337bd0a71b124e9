package com.journeyapps.barcodescanner.camera;

import com.journeyapps.barcodescanner.SourceData;

/**
 * Callback that receives a SourceData.
 */
public interface PreviewCallback {
	/**
	 * Implementations receive the SourceData; nothing is returned to the caller.
	 */
	public void onPreview(SourceData sourceData);
}
