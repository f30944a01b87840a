/*
 * Pairs optional custom data with a lifecycle id, and compares, hashes and prints instances by
 * both fields. Every constructor ends in the two-argument one, which rejects a null id. Callers
 * get a random UUID id either by passing flag bit 2 or by using the one-argument form.
 */
package analytics.sink;

import java.util.Objects;
import java.util.UUID;

public final class AnalyticsLifecycle {
    public final CustomData getCustomData() {
        return customData;
    }

    private final CustomData customData;

    public final String getLifecycleId() {
        return lifecycleId;
    }

    private final String lifecycleId;

    public AnalyticsLifecycle(final CustomData customData, final String id) {
        super();
        // customData may be null but the id may not. A null id with bit 2 of defaults clear
        // reaches this check and throws NullPointerException.
        Objects.requireNonNull(id, "id");
        this.customData = customData;
        this.lifecycleId = id;
    }

    // Bit 2 of defaults asks for a random id; otherwise the given id is kept.
    public AnalyticsLifecycle(final CustomData customData, String id, final int defaults) {
        // With defaults 3, 3 & 2 is 2, so a random id is used and the given id is ignored. With
        // defaults 1, 1 & 2 is 0, so the given id is kept.
        this(customData, (defaults & 2) != 0 ? UUID.randomUUID().toString() : id);
    }

    /**
     * A new lifecycle with a random id.
     */
    public AnalyticsLifecycle(final CustomData customData) {
        // The null id never reaches requireNonNull, because flag 2 replaces it first.
        this(customData, null, 2);
    }

    @Override
    public boolean equals(final Object other) {
        if (this != other) {
            if (other instanceof AnalyticsLifecycle) {
                final AnalyticsLifecycle that = (AnalyticsLifecycle) other;
                if (Objects.equals(this.customData, that.customData)) {
                    if (Objects.equals(this.lifecycleId, that.lifecycleId)) {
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
        // A null field counts as 0, and customData is weighted by 31. Equal objects get equal
        // hashes, which matches equals.
        return (customData != null ? customData.hashCode() : 0) * 31 + (id != null ? id.hashCode() : 0);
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
