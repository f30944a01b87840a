/*
 * Tap-tap detector params: the extra time and threshold kept by DetectorParams, plus a boxed
 * vibrate flag that may be null.
 */
package com.adswizz.interactivead.internal.model;

public final class TapTapParams extends DetectorParams {
    private Boolean vibrate;

    public TapTapParams(Long extraTime, long threshold, Boolean vibrate) {
        super(extraTime, threshold);
        this.vibrate = vibrate;
    }

    public Boolean getVibrate() {
        return vibrate;
    }
}
