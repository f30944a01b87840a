/*
 * Holds the URL, length and id of a media file that an action plays; the fields are set by the
 * constructor and only read afterwards.
 */
package com.adswizz.interactivead.internal.model;

/**
 * A media file played after the ad.
 */
public final class PlayMediaFileParams extends Params {
    private String url;
    /**
     * Milliseconds in a primitive long, so it is never null and defaults to 0.
     */
    private long durationMillis;
    private String mediaId;

    public PlayMediaFileParams(String url, long durationMillis, String mediaId) {
        this.url = url;
        this.durationMillis = durationMillis;
        this.mediaId = mediaId;
    }

    public String getUrl() {
        return url;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public String getMediaId() {
        return mediaId;
    }
}
