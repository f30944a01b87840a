/*
 * Stand-in for com.iab.omid.library.<partner>.adsession.media.MediaEvents of the IAB Open Measurement SDK for Android (1.3 API), which is not served.
 * The partner package segment is a placeholder. Only the members the app calls; each logs the event it sends.
 */
package com.iab.omid.library.partner.adsession.media;

import android.util.Log;

import com.iab.omid.library.partner.adsession.AdSession;

public final class MediaEvents {
    private static final String TAG = "OMSDK";

    private MediaEvents() {
    }

    public static MediaEvents createMediaEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        // Only the null check is made; the real SDK also rejects sessions whose media events are
        // not owned by native code.
        return new MediaEvents();
    }

    public void start(float duration, float mediaPlayerVolume) {
        if (duration <= 0) {
            throw new IllegalArgumentException("Invalid Media duration");
        }
        // mediaPlayerVolume is not range-checked here, unlike the real SDK, which rejects values
        // outside 0 to 1.
        Log.d(TAG, "media start " + duration + " " + mediaPlayerVolume);
    }

    public void firstQuartile() {
        Log.d(TAG, "media firstQuartile");
    }

    public void midpoint() {
        Log.d(TAG, "media midpoint");
    }

    public void thirdQuartile() {
        Log.d(TAG, "media thirdQuartile");
    }

    public void complete() {
        Log.d(TAG, "media complete");
    }

    public void pause() {
        Log.d(TAG, "media pause");
    }

    public void resume() {
        Log.d(TAG, "media resume");
    }

    public void skipped() {
        Log.d(TAG, "media skipped");
    }

    public void volumeChange(float mediaPlayerVolume) {
        Log.d(TAG, "media volumeChange " + mediaPlayerVolume);
    }

    public void playerStateChange(PlayerState playerState) {
        Log.d(TAG, "media playerStateChange " + playerState);
    }

    public void adUserInteraction(InteractionType interactionType) {
        Log.d(TAG, "media adUserInteraction " + interactionType);
    }
}
