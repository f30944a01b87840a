/*
 * Stand-in for com.iab.omid.library.<partner>.adsession.AdSessionContext of the IAB Open Measurement SDK for Android (1.3 API), which is not served.
 * The partner package segment is a placeholder. Only the members the app calls.
 */
package com.iab.omid.library.partner.adsession;

import java.util.ArrayList;
import java.util.List;

public final class AdSessionContext {
    final Partner partner;
    final String omidJsScriptContent;
    final List<VerificationScriptResource> verificationScriptResources;

    private AdSessionContext(Partner partner, String omidJsScriptContent, List<VerificationScriptResource> resources) {
        this.partner = partner;
        this.omidJsScriptContent = omidJsScriptContent;
        this.verificationScriptResources = new ArrayList<>(resources);
    }

    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent, List<VerificationScriptResource> verificationScriptResources, String contentUrl, String customReferenceData) {
        if (partner == null || omidJsScriptContent == null || verificationScriptResources == null) {
            throw new IllegalArgumentException("Partner, OM SDK JS and verification resources must be set");
        }
        // contentUrl and customReferenceData are dropped, whereas the real SDK keeps both in the
        // context.
        return new AdSessionContext(partner, omidJsScriptContent, verificationScriptResources);
    }
}
