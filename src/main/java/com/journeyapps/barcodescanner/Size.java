package com.journeyapps.barcodescanner;

/**
 * A size in pixels.
 */
public class Size implements Comparable<Size> {
	/**
	 * Width and height are not checked, so zero or negative values are kept as given.
	 */
	public final int width;
	public final int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * @return this size rotated by 90 degrees (width and height swapped)
	 */
	public Size rotate() {
		return new Size(height, width);
	}

	/**
	 * @return true if this size fits inside other
	 */
	public boolean fitsIn(Size other) {
		// Both dimensions must fit and equal counts as fitting, so 10x5 does not fit in 20x4.
		return width <= other.width && height <= other.height;
	}

	/**
	 * @return this size scaled by n/d
	 */
	public Size scale(int n, int d) {
		// Multiplication comes before division, so rounding happens once per dimension; 5x3 scaled
		// by 3/2 gives 7x4.
		return new Size(width * n / d, height * n / d);
	}

	/**
	 * Compare by area.
	 *
	 * @return negative, zero or positive as this area is smaller than, equal to or larger than other's
	 */
	@Override
	public int compareTo(Size other) {
		// Only the area counts, so 2x8 and 4x4 compare as equal.
		return Integer.compare(width * height, other.width * other.height);
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
