package cylalix.common;

import java.util.Objects;

public final class CylalixTrackerData {
    private final String adId;
    private final float skipDelaySeconds;
    /**
     * The only non-final field, though nothing here changes it; equals and hashCode both include
     * it.
     */
    private Integer videoViewId;

    public CylalixTrackerData(String adId, float skipDelaySeconds, Integer videoViewId) {
        this.adId = adId;
        this.skipDelaySeconds = skipDelaySeconds;
        this.videoViewId = videoViewId;
    }

    public final float getSkipDelaySeconds() {
        return this.skipDelaySeconds;
    }

    public final Integer getVideoViewId() {
        return this.videoViewId;
    }

    @Override
    public int hashCode() {
        String id = this.adId;
        int videoViewIdHash = 0;
        // Uses a 31-multiplier hash over adId, the float's bit pattern and videoViewId, with null
        // counting as 0.
        int hashCode = (((id != null ? id.hashCode() : 0) * 31) + Float.floatToIntBits(this.skipDelaySeconds)) * 31;
        Integer viewId = this.videoViewId;
        if (viewId != null) {
            videoViewIdHash = viewId.hashCode();
        }
        return hashCode + videoViewIdHash;
    }

    @Override
    public String toString() {
        return "CylalixTrackerData(adId=" + this.adId + ", skipDelaySeconds=" + this.skipDelaySeconds + ", videoViewId=" + this.videoViewId + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CylalixTrackerData) {
                CylalixTrackerData cylalixTrackerData = (CylalixTrackerData) obj;
                // Float.compare agrees with floatToIntBits in hashCode, so NaN equals NaN and 0.0
                // differs from -0.0.
                if (Objects.equals(this.adId, cylalixTrackerData.adId) && Float.compare(this.skipDelaySeconds, cylalixTrackerData.skipDelaySeconds) == 0 && Objects.equals(this.videoViewId, cylalixTrackerData.videoViewId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
