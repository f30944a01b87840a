/*
 * Holds fixed integer identifiers for three dimension resources as compile-time constants.
 */
package app.resources2;

public final class DimenIds {

    public static final int dimenOne = 0x7f07010b;
    public static final int dimenThree = 0x7f07010c;
    public static final int dimenTwo = 0x7f07010d;
}
