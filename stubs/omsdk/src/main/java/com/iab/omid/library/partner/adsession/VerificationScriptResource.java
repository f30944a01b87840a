/*
 * Stand-in for com.iab.omid.library.<partner>.adsession.VerificationScriptResource of the IAB Open Measurement SDK for Android (1.3 API), which is not served.
 * The partner package segment is a placeholder. Only the members the app calls.
 */
package com.iab.omid.library.partner.adsession;

import java.net.URL;

public final class VerificationScriptResource {
    private final String vendorKey;
    private final URL resourceUrl;
    private final String verificationParameters;

    private VerificationScriptResource(String vendorKey, URL resourceUrl, String verificationParameters) {
        this.vendorKey = vendorKey;
        this.resourceUrl = resourceUrl;
        this.verificationParameters = verificationParameters;
    }

    public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendorKey, URL resourceUrl, String verificationParameters) {
        if (vendorKey == null || vendorKey.trim().isEmpty() || resourceUrl == null || verificationParameters == null || verificationParameters.trim().isEmpty()) {
            throw new IllegalArgumentException("Vendor key, URL and parameters must be set");
        }
        return new VerificationScriptResource(vendorKey, resourceUrl, verificationParameters);
    }

    public static VerificationScriptResource createVerificationScriptResourceWithoutParameters(URL resourceUrl) {
        if (resourceUrl == null) {
            throw new IllegalArgumentException("URL must be set");
        }
        return new VerificationScriptResource(null, resourceUrl, null);
    }

    public URL getResourceUrl() {
        return resourceUrl;
    }

    @Override
    public String toString() {
        return resourceUrl.toString();
    }
}
