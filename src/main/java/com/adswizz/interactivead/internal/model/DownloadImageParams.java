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

    public String c() {
        return url;
    }

    public String b() {
        return title;
    }

    public String a() {
        return description;
    }
}
