/*
 * Holds two adjacent int identifiers, inlined by callers as compile-time constants.
 */
package app.resources;

public final class PairResIds {
	public static final int pairFirst = 0x7f0c0007;

	public static final int pairSecond = 0x7f0c0008;
}
