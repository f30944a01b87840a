/*
 * Params of an image download: the image URL with a title and description, stored as given with no
 * check that the URL is present or well formed.
 */
package com.adswizz.interactivead.internal.model;

public final class DownloadImageParams extends Params {
    private String url;
    private String title;
    private String description;

    public DownloadImageParams(String url, String title, String description) {
        this.url = url;
        this.title = title;
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
