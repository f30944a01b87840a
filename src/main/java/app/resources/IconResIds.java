/*
 * Holds four fixed int resource identifiers as compile-time constants that callers inline.
 */
package app.resources;

public final class IconResIds {
	public static final int iconFirst = 0x7f0802de;

	public static final int iconSecond = 0x7f0802e0;

	public static final int iconThird = 0x7f0802e8;

	public static final int iconFourth = 0x7f0802e9;
}
