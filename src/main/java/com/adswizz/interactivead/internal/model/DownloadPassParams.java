/*
 * Params of a pass download: the pass file URL, its MIME type and a fallback URL, each kept as
 * given; nothing here chooses between the file and the fallback.
 */
package com.adswizz.interactivead.internal.model;

public final class DownloadPassParams extends Params {
    private String passFileUrl;
    private String mimeType;
    private String fallbackUrl;

    public DownloadPassParams(String passFileUrl, String mimeType, String fallbackUrl) {
        this.passFileUrl = passFileUrl;
        this.mimeType = mimeType;
        this.fallbackUrl = fallbackUrl;
    }

    public String getPassFileUrl() {
        return passFileUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }
}
