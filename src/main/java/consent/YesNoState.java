package consent;

/**
 * getRawValue returns the one-character code stored for each constant; NOT_APPLICABLE uses a dash.
 */
public enum YesNoState {
    NOT_APPLICABLE("-"),
    YES("Y"),
    NO("N");

    private final String rawValue;

    YesNoState(String rawValue) {
        this.rawValue = rawValue;
    }

    public final String getRawValue() {
        return this.rawValue;
    }
}
