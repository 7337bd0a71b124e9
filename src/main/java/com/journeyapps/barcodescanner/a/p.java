package com.journeyapps.barcodescanner.a;

import com.journeyapps.barcodescanner.x;

import java.util.Comparator;

/**
 * Compares two sizes against a target size, using o.a(x, x).
 */
class p implements Comparator {

	final o b;
	final x a;
	
	p(o owner, x target) {
		this.b = owner;
		this.a = target;
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		x s1 = (x) o1;
		x s2 = (x) o2;
		
		return a(s1, s2);
	}
	
	public int a(x s1, x s2) {
		
		int diff1 = o.a(s1, a).a - s1.a;
		int diff2 = o.a(s2, a).a - s2.a;
		
		if(diff1 == 0 && diff2 == 0) {
			return s1.b(s2);
		} else if(diff1 != 0) {
			if(diff2 == 0) {
				return 1;
			} else if(diff1 < 0 && diff2 < 0) {
				return s1.b(s2);
			} else if(diff1 > 0 && diff2 > 0) {
				return - s1.b(s2);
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
