/*
 * Compares and hashes doubles through Double boxing, so NaN equals NaN, 0.0 differs from -0.0, and
 * equal values hash alike.
 */
package app.util;

public final class DoubleBoxes {
	public static boolean doubleEquals(double d1, double d2) {
		return new Double(d1).equals(new Double(d2));
	}

	public static int doubleHashCode(double d) {
		return new Double(d).hashCode();
	}
}
