/*
 * Stand-in for com.iab.omid.library.<partner>.adsession.Partner of the IAB Open Measurement SDK for Android (1.3 API), which is not served.
 * The partner package segment is a placeholder. Only the members the app calls.
 */
package com.iab.omid.library.partner.adsession;

public final class Partner {
    private final String name;
    private final String version;

    private Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static Partner createPartner(String name, String version) {
        if (name == null || name.trim().isEmpty() || version == null || version.trim().isEmpty()) {
            throw new IllegalArgumentException("Partner name and version must be set");
        }
        return new Partner(name, version);
    }

    @Override
    public String toString() {
        return name + "/" + version;
    }
}
