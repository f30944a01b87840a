/*
 * Holds four consecutive int identifiers; quadThird is declared last even though its value falls
 * between quadSecond and quadFourth.
 */
package app.resources;

public final class QuadResIds {
	public static final int quadFirst = 0x7f12024a;

	public static final int quadSecond = 0x7f12024b;

	public static final int quadFourth = 0x7f12024d;

	public static final int quadThird = 0x7f12024c;
}
