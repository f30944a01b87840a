/*
 * Base for detector params, extended by InAppNotificationParams. extraTime is a nullable Long so
 * an absent value stays null, while threshold is primitive and always has a value.
 */
package com.adswizz.interactivead.internal.model;

/**
 * Params every detector understands: the time in milliseconds it keeps detecting after the ad
 * has completed, and the milliseconds of ad play before it starts.
 */
public class DetectorParams extends Params {
    private Long extraTime;
    private long threshold;

    public DetectorParams(Long extraTime, long threshold) {
        this.extraTime = extraTime;
        this.threshold = threshold;
    }

    public Long getExtraTime() {
        return extraTime;
    }

    public long getThreshold() {
        return threshold;
    }
}
