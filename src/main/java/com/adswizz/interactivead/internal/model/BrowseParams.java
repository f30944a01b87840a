/*
 * Action params holding one URL, stored and returned unchanged.
 */
package com.adswizz.interactivead.internal.model;

public final class BrowseParams extends Params {
    private String url;

    public BrowseParams(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
