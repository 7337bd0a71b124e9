/*
 * Orders preview sizes for a target. Sizes that DisplayConfiguration.scale leaves at their own
 * width come first, smallest area first. Sizes it shrinks come next, smallest area first, and
 * sizes it enlarges come last, largest area first.
 */
package com.journeyapps.barcodescanner.camera;

import com.journeyapps.barcodescanner.Size;

import java.util.Comparator;

/**
 * Compares two sizes against a target size, using DisplayConfiguration.scale(Size, Size).
 */
class PreviewSizeComparator implements Comparator<Size> {

	final Size target;
	
	PreviewSizeComparator(Size target) {
		this.target = target;
	}
	
	@Override
	public int compare(Size s1, Size s2) {
		
		// Only widths are compared, and a zero diff means no scaling step applied. For example, a
		// target of 600x400 turns 320x240 into 640x480, a diff of 320.
		int diff1 = DisplayConfiguration.scale(s1, target).width - s1.width;
		int diff2 = DisplayConfiguration.scale(s2, target).width - s2.width;
		
		if(diff1 == 0 && diff2 == 0) {
			return s1.compareTo(s2);
		} else if(diff1 != 0) {
			if(diff2 == 0) {
				return 1;
			} else if(diff1 < 0 && diff2 < 0) {
				return s1.compareTo(s2);
			} else if(diff1 > 0 && diff2 > 0) {
				return - s1.compareTo(s2);
			} else if(diff1 < 0){
				return -1;
			} else {
				return 1;
			}
		} else {
			return -1;
		}
		
	}

}
