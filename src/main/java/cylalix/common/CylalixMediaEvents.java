package cylalix.common;

import com.iab.omid.library.partner.adsession.media.InteractionType;
import com.iab.omid.library.partner.adsession.media.MediaEvents;
import com.iab.omid.library.partner.adsession.media.PlayerState;

import logging.AppLogger;

/**
 * Logs every media event and forwards it only while the wrapped MediaEvents is set; after
 * release() each call is a logged no-op.
 */
public final class CylalixMediaEvents {
    private MediaEvents mediaEvents;

    /**
     * A null mediaEvents is accepted; every event call then only logs.
     */
    public CylalixMediaEvents(MediaEvents mediaEvents) {
        this.mediaEvents = mediaEvents;
        AppLogger.log(AppLogger.INSTANCE, "P:CylalixMediaEvents", "CylalixMediaEvents() called with: mediaEvents = [" + mediaEvents + ']', false, 4);
    }

    public final void adUserInteraction(InteractionType interactionType) {
        AppLogger.log(AppLogger.INSTANCE, "P:CylalixMediaEvents", "adUserInteraction() called with: interactionType = [" + interactionType + ']', false, 4);
        // The field is read once into a local, so the checked value is the one called even if
        // release() runs in between.
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.adUserInteraction(interactionType);
        }
    }

    public final void complete() {
        AppLogger.log(AppLogger.INSTANCE, "P:CylalixMediaEvents", "complete() called", false, 4);
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.complete();
        }
    }

    public final void firstQuartile() {
        AppLogger.log(AppLogger.INSTANCE, "P:CylalixMediaEvents", "firstQuartile() called", false, 4);
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.firstQuartile();
        }
    }

    public final void midpoint() {
        AppLogger.log(AppLogger.INSTANCE, "P:CylalixMediaEvents", "midpoint() called", false, 4);
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.midpoint();
        }
    }

    public final void pause() {
        AppLogger.log(AppLogger.INSTANCE, "P:CylalixMediaEvents", "pause() called", false, 4);
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.pause();
        }
    }

    public final void playerStateChange(PlayerState playerState) {
        AppLogger.log(AppLogger.INSTANCE, "P:CylalixMediaEvents", "playerStateChange() called with: playerState = [" + playerState + ']', false, 4);
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.playerStateChange(playerState);
        }
    }

    /**
     * Clears the reference so later events never reach a finished session; unlike the event
     * methods, this writes no log.
     */
    public final void release() {
        this.mediaEvents = null;
    }

    public final void resume() {
        AppLogger.log(AppLogger.INSTANCE, "P:CylalixMediaEvents", "resume() called", false, 4);
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.resume();
        }
    }

    public final void skipped() {
        AppLogger.log(AppLogger.INSTANCE, "P:CylalixMediaEvents", "skipped() called", false, 4);
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.skipped();
        }
    }

    /**
     * Duration and volume are passed through unchanged; no range check is done here.
     */
    public final void start(float duration, float audioPlayerVolume) {
        AppLogger.log(AppLogger.INSTANCE, "P:CylalixMediaEvents", "start() called with: duration = [" + duration + "], audioPlayerVolume = [" + audioPlayerVolume + ']', false, 4);
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.start(duration, audioPlayerVolume);
        }
    }

    public final void thirdQuartile() {
        AppLogger.log(AppLogger.INSTANCE, "P:CylalixMediaEvents", "thirdQuartile() called", false, 4);
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.thirdQuartile();
        }
    }

    public final void volumeChange(float audioPlayerVolume) {
        AppLogger.log(AppLogger.INSTANCE, "P:CylalixMediaEvents", "volumeChange() called with: audioPlayerVolume = [" + audioPlayerVolume + ']', false, 4);
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.volumeChange(audioPlayerVolume);
        }
    }
}
