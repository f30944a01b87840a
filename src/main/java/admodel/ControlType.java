/*
 * Enumerates the ad controls a player can report offering.
 */
package admodel;

/**
 * Controls a player offers for an ad (its capabilities), as reported by AdPlayer.getControls.
 */
public enum ControlType {
    SKIP,
    MUTE,
    AUTOPLAY,
    MAUTOPLAY,
    FULLSCREEN
}
