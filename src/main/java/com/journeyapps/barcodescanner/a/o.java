package com.journeyapps.barcodescanner.a;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.x;

import java.util.Collections;
import java.util.List;

/**
 * Holds the rotation and the wanted (viewfinder) size, and picks and places
 * a preview size for it.
 */
public class o
{
	private static final String a = o.class.getSimpleName();
	
	private int c;
	private x b;
	private boolean d = false;
	
	
    
	public o(int rotation, x desiredSize)
	{
		this.c = rotation;
		this.b = desiredSize;
	}

	
	public int a() {
		return c;
	}

	/**
	 * Get the viewfinder size. 
	 * 
	 * @param clamp if set, b.a() is returned instead of b
	 * @return null if no size is set
	 */
	public x a(boolean clamp) {
		if(b == null) {
			return null;
		}
		if(clamp) {
			return b.a();
		}
		return b;
	}
	
	/**
	 * Sort the list by preference against the viewfinder size and return the first entry.
	 * 
	 * @param list the available preview sizes
	 */
	public x a(List<x> list, boolean clamp) {
		x wanted = a(clamp);
		if(wanted == null) {
			// Everything is allowed
			return list.get(0);
		}
		
		Collections.sort(list, new p(this, wanted));
		
		Log.i(a, "Viewfinder size: " + wanted);
		Log.i(a, "Preview in order of preference: " + list);
		
		return list.get(0);
	}
	
	
	/**
	 * Scale outerSize step by step until it matches innerSize.
	 * 
	 * @param outerSize the size to be scaled 
	 * @param innerSize the size to match
	 * @return the scaled size
	 */
	public static x a(x outerSize, x innerSize) {
		x best = outerSize;
		
		if(!innerSize.a(best)) {
			// Step by 3/2 and 2/1 until innerSize.a(...) holds
			do {
				x next3_2 = best.a(3, 2);
				best = best.a(2, 1);
				
				if(innerSize.a(next3_2)) {
					return next3_2;
				}
			} while(!innerSize.a(best));
			
			return best;
		}
		
		// Step by 1/2 while innerSize.a(...) still holds, then try 2/3 once
		while(true) {
			
			x next2_3 = best.a(2, 3);
			x best2 = best.a(1, 2);
			
			if(!innerSize.a(best2)) {
				if(innerSize.a(next2_3)) {
					best = next2_3;
				}
				break;
			}
			
			best = best2;
		}
		
		return best;
	}
	
	/**
	 * Get the preview rect in pixels.
	 * 
	 * The preview is scaled with a(x, x) and centered on the wanted size.
	 * @param previewSize the size of the preview frame
	 * @return a Rect containing the preview rect, scaled and centered. This rect could be larger than the wanted size. Coordinates are in pixels
	 */
	public Rect a(x previewSize) {
		
		x scaledPreview = a(previewSize, b);
		
		Log.i(a, "Preview: " + previewSize + "; Scaled: " + scaledPreview + "; Want: " + b);
		
		// Calculate an offset, so that preview rect extends around equally from the center 
		int dx = (scaledPreview.a - b.a) / 2;
		int dy = (scaledPreview.b - b.b) / 2;
		
		return new Rect(
				-dx,
				-dy,
				scaledPreview.a - dx,
				scaledPreview.b - dy
		);
		
	}

}
