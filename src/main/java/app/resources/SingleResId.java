/*
 * Holds one fixed int identifier, inlined by callers as a constant.
 */
package app.resources;

public final class SingleResId {
	public static final int resId = 0x7f050008;
}
