package com.journeyapps.barcodescanner.camera;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.Size;

import java.util.Collections;
import java.util.List;

/**
 * Holds the rotation and the wanted (viewfinder) size, and picks and places
 * a preview size for it.
 */
public class DisplayConfiguration
{
	private static final String TAG = DisplayConfiguration.class.getSimpleName();
	
	private int rotation;
	private Size viewfinderSize;
	private boolean center = false;
	
	
    
	/**
	 * viewfinderSize may be null for getBestPreviewSize, but scalePreview needs it set.
	 */
	public DisplayConfiguration(int rotation, Size viewfinderSize)
	{
		this.rotation = rotation;
		this.viewfinderSize = viewfinderSize;
	}

	
	public int getRotation() {
		return rotation;
	}

	/**
	 * Get the viewfinder size. 
	 * 
	 * @param rotate if set, the viewfinder size rotated is returned
	 * @return null if no size is set
	 */
	public Size getDesiredPreviewSize(boolean rotate) {
		if(viewfinderSize == null) {
			return null;
		}
		if(rotate) {
			return viewfinderSize.rotate();
		}
		return viewfinderSize;
	}
	
	/**
	 * Sort the list by preference against the viewfinder size and return the first entry.
	 * 
	 * @param list the available preview sizes
	 */
	public Size getBestPreviewSize(List<Size> list, boolean isRotated) {
		// With no wanted size the list stays unsorted and its first entry wins; an empty list
		// throws IndexOutOfBoundsException on both paths.
		Size wanted = getDesiredPreviewSize(isRotated);
		if(wanted == null) {
			// Everything is allowed
			return list.get(0);
		}
		
		// Sorts the caller's list in place, so the caller also sees the preference order.
		Collections.sort(list, new PreviewSizeComparator(wanted));
		
		Log.i(TAG, "Viewfinder size: " + wanted);
		Log.i(TAG, "Preview in order of preference: " + list);
		
		return list.get(0);
	}
	
	
	/**
	 * Scale outerSize step by step until it matches innerSize.
	 * 
	 * @param outerSize the size to be scaled 
	 * @param innerSize the size to match
	 * @return the scaled size
	 */
	public static Size scale(Size outerSize, Size innerSize) {
		// Example: outer 640x480, inner 900x700 gives 960x720; outer 1920x1080, inner 800x480
		// gives 960x540.
		Size best = outerSize;
		
		// outerSize needs positive width and height here; doubling a zero dimension never lets
		// innerSize fit.
		if(!innerSize.fitsIn(best)) {
			// Step by 3/2 and 2/1 until innerSize fits in the result
			do {
				// Both candidates come from the same previous best and 3/2 is checked first, so a
				// 1.5x step wins whenever it is enough.
				Size next3_2 = best.scale(3, 2);
				best = best.scale(2, 1);
				
				if(innerSize.fitsIn(next3_2)) {
					return next3_2;
				}
			} while(!innerSize.fitsIn(best));
			
			return best;
		}
		
		// Step by 1/2 while innerSize still fits in the result, then try 2/3 once
		while(true) {
			
			// Every accepted size still contains innerSize, so the result always does too.
			Size next2_3 = best.scale(2, 3);
			Size best2 = best.scale(1, 2);
			
			if(!innerSize.fitsIn(best2)) {
				if(innerSize.fitsIn(next2_3)) {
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
	 * The preview is scaled with scale(Size, Size) and centered on the wanted size.
	 * @param previewSize the size of the preview frame
	 * @return a Rect containing the preview rect, scaled and centered. This rect could be larger than the wanted size. Coordinates are in pixels
	 */
	public Rect scalePreview(Size previewSize) {
		
		// The scaled size contains viewfinderSize in both dimensions, so dx and dy below are never
		// negative.
		Size scaledPreview = scale(previewSize, viewfinderSize);
		
		Log.i(TAG, "Preview: " + previewSize + "; Scaled: " + scaledPreview + "; Want: " + viewfinderSize);
		
		// Calculate an offset, so that preview rect extends around equally from the center 
		int dx = (scaledPreview.width - viewfinderSize.width) / 2;
		int dy = (scaledPreview.height - viewfinderSize.height) / 2;
		
		// Example: scaled 960x720 with wanted 900x700 gives dx 30, dy 10 and Rect(-30, -10, 930,
		// 710); an odd difference drops the half pixel.
		return new Rect(
				-dx,
				-dy,
				scaledPreview.width - dx,
				scaledPreview.height - dy
		);
		
	}

}
