/*
 * Stand-in for com.iab.omid.library.<partner>.adsession.AdSessionConfiguration of the IAB Open Measurement SDK for Android (1.3 API), which is not served.
 * The partner package segment is a placeholder. Only the members the app calls.
 */
package com.iab.omid.library.partner.adsession;

public final class AdSessionConfiguration {
    final CreativeType creativeType;
    final ImpressionType impressionType;
    final Owner impressionOwner;
    final Owner mediaEventsOwner;

    private AdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType, Owner impressionOwner, Owner mediaEventsOwner) {
        this.creativeType = creativeType;
        this.impressionType = impressionType;
        this.impressionOwner = impressionOwner;
        this.mediaEventsOwner = mediaEventsOwner;
    }

    public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType, Owner impressionOwner, Owner mediaEventsOwner, boolean isolateVerificationScripts) {
        if (impressionOwner == Owner.NONE) {
            throw new IllegalArgumentException("Impression owner is none");
        }
        // isolateVerificationScripts is ignored here, while the real SDK keeps it in the
        // configuration.
        return new AdSessionConfiguration(creativeType, impressionType, impressionOwner, mediaEventsOwner);
    }
}
