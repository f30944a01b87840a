package consent;

public enum PermissionStatus {
    NOT_APPLICABLE("NOT_APPLICABLE"),
    NOT_ASKED("NOT_ASKED"),
    GRANTED("GRANTED"),
    DENIED("DENIED");

    private final String rawValue;

    PermissionStatus(String rawValue) {
        this.rawValue = rawValue;
    }

    public final String getRawValue() {
        return this.rawValue;
    }

    /**
     * Only GRANTED and DENIED map to "true" and "false"; NOT_APPLICABLE and NOT_ASKED return null,
     * so callers must handle null.
     */
    public final String stringValue() {
        switch (this) {
            case GRANTED:
                return "true";
            case DENIED:
                return "false";
            default:
                return null;
        }
    }
}
