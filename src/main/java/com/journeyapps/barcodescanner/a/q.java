package com.journeyapps.barcodescanner.a;

import com.journeyapps.barcodescanner.y;

/**
 * Callback that receives a y.
 */
public interface q {
	public void a(y value);
}
