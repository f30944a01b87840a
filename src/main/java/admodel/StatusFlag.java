/*
 * Enumerates the state flags an ad player reports when asked.
 */
package admodel;

/**
 * Player states at the moment of asking, as reported by AdPlayer.getStatusFlags.
 */
public enum StatusFlag {
    FULLSCREEN,
    MUTED,
    FOREGROUND,
    BACKGROUND
}
