/*
 * Fourteen constants, each paired with a lower-camel key. Lookups by key are case-sensitive, for
 * example NOT_DETECTED matches only "notDetected". Nothing in this enum maps a key back to a
 * constant.
 */
package ad.media.mediafile;

/**
 * An event of an interactive detector or action. The key indexes the notifications and tracking
 * URLs of its JSON and is sent as the analytics "event".
 */
public enum ActionContext {
    DETECTED("detected"),
    NOT_DETECTED("notDetected"),
    NO_SPEECH("noSpeech"),
    STARTED("started"),
    STOPPED("stopped"),
    PRESENTED("presented"),
    DIALED("dialed"),
    DOWNLOADED("downloaded"),
    FAILED("failed"),
    FALLBACK("fallback"),
    GRANTED("granted"),
    DENIED("denied"),
    SEND_TO_SETTINGS("sendToSettings"),
    ERROR("error");

    private final String key;

    ActionContext(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
