/*
 * Static checks: a null check that throws NullPointerException naming the parameter, and null-safe
 * equality.
 */
package lang;

import java.util.Objects;

/**
 * Argument and equality checks shared by the companion classes.
 */
public final class Checks {
    private Checks() {
    }

    /** Throws NullPointerException naming the parameter when value is null. */
    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    public static boolean areEqual(Object first, Object second) {
        // Objects.equals gives true for two nulls, false when only one is null, and otherwise
        // first.equals(second).
        return Objects.equals(first, second);
    }
}
