/*
 * Kinds of ad media file, as returned by AdMediaFile.getType.
 */
package ad.player;

public enum AdExtensionType {
    NORMAL,
    EXTENSION,
    SILENCE_EXTENSION_FOR_VOICE_AD,
}
