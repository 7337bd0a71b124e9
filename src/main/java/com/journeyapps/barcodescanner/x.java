package com.journeyapps.barcodescanner;

/**
 * A size in pixels: a is the width, b the height.
 */
public class x {
	public final int a;
	public final int b;

	public x(int width, int height) {
		this.a = width;
		this.b = height;
	}

	/**
	 * @return this size rotated by 90 degrees (width and height swapped)
	 */
	public x a() {
		return new x(b, a);
	}

	/**
	 * @return true if this size fits inside other
	 */
	public boolean a(x other) {
		return a <= other.a && b <= other.b;
	}

	/**
	 * @return this size scaled by n/d
	 */
	public x a(int n, int d) {
		return new x(a * n / d, b * n / d);
	}

	/**
	 * Compare by area.
	 *
	 * @return negative, zero or positive as this area is smaller than, equal to or larger than other's
	 */
	public int b(x other) {
		return Integer.compare(a * b, other.a * other.b);
	}

	@Override
	public String toString() {
		return a + "x" + b;
	}
}
