/*
 * Shake detector params: the extra time and threshold kept by DetectorParams, plus a boxed vibrate
 * flag that may be null.
 */
package com.adswizz.interactivead.internal.model;

public final class ShakeParams extends DetectorParams {
    private Boolean vibrate;

    public ShakeParams(Long extraTime, long threshold, Boolean vibrate) {
        super(extraTime, threshold);
        this.vibrate = vibrate;
    }

    public Boolean getVibrate() {
        return vibrate;
    }
}
