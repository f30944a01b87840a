/*
 * Holds the fixed integer identifier of the player layout resource.
 */
package app.resources2;

public final class PlayerLayoutIds {

    public final static int playerLayout = 0x7f040337;

}
