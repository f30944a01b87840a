/*
 * Stand-in for com.iab.omid.library.<partner>.adsession.media.VastProperties of the IAB Open Measurement SDK for Android (1.3 API), which is not served.
 * The partner package segment is a placeholder. Only the members the app calls.
 */
package com.iab.omid.library.partner.adsession.media;

public final class VastProperties {
    private final boolean isSkippable;
    private final Float skipOffset;
    private final boolean isAutoPlay;
    private final Position position;

    private VastProperties(boolean isSkippable, Float skipOffset, boolean isAutoPlay, Position position) {
        this.isSkippable = isSkippable;
        this.skipOffset = skipOffset;
        this.isAutoPlay = isAutoPlay;
        this.position = position;
    }

    public static VastProperties createVastPropertiesForSkippableMedia(float skipOffset, boolean isAutoPlay, Position position) {
        return new VastProperties(true, skipOffset, isAutoPlay, position);
    }

    public static VastProperties createVastPropertiesForNonSkippableMedia(boolean isAutoPlay, Position position) {
        return new VastProperties(false, null, isAutoPlay, position);
    }

    @Override
    public String toString() {
        return "VastProperties(skippable=" + isSkippable + ", skipOffset=" + skipOffset + ", autoPlay=" + isAutoPlay + ", position=" + position + ")";
    }
}
