package analytics.sink;

import java.util.UUID;

import zw.k_2;

/**
 * Holds a lifecycle id. Equality compares both customData and the id, and toString prints both.
 */
public final class AnalyticsLifecycle {
    public final CustomData getCustomData() {
        return customData;
    }

    // Never assigned, so it stays null.
    private CustomData customData;

    public final String getLifecycleId() {
        return lifecycleId;
    }

    private final String lifecycleId;

    /**
     * The customData argument is not stored, so getCustomData always returns null.
     */
    public AnalyticsLifecycle(final CustomData customData, final String id) {
        super();
        k_2.g(id, "id");
        this.lifecycleId = id;
    }

    // Bit 2 of defaults asks for a random id; otherwise no id is passed on.
    public AnalyticsLifecycle(final CustomData customData, String id, final int defaults) {
        this(customData, (defaults & 2) != 0 ? UUID.randomUUID().toString() : null);
    }

    @Override
    public boolean equals(final Object other) {
        if (this != other) {
            if (other instanceof AnalyticsLifecycle) {
                final AnalyticsLifecycle that = (AnalyticsLifecycle) other;
                if (k_2.b(this.customData, that.customData)) {
                    if (k_2.b(this.lifecycleId, that.lifecycleId)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        final String id = this.lifecycleId;
        // Only the id feeds the hash. customData is always null here, so objects that are equal
        // still hash alike.
        return 0 * 31 + (id != null ? id.hashCode() : 0);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("AnalyticsLifecycle(customData=");
        builder.append(this.customData);
        builder.append(", id=");
        builder.append(this.lifecycleId);
        builder.append(")");
        return builder.toString();
    }
}
