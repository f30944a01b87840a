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
        AppLogger.INSTANCE.log("P:CylalixMediaEvents", "CylalixMediaEvents() called with: mediaEvents = [" + mediaEvents + ']');
    }

    public final void adUserInteraction(InteractionType interactionType) {
        AppLogger.INSTANCE.log("P:CylalixMediaEvents", "adUserInteraction() called with: interactionType = [" + interactionType + ']');
        // The field is read once into a local, so the checked value is the one called even if
        // release() runs in between.
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.adUserInteraction(interactionType);
        }
    }

    public final void complete() {
        AppLogger.INSTANCE.log("P:CylalixMediaEvents", "complete() called");
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.complete();
        }
    }

    public final void firstQuartile() {
        AppLogger.INSTANCE.log("P:CylalixMediaEvents", "firstQuartile() called");
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.firstQuartile();
        }
    }

    public final void midpoint() {
        AppLogger.INSTANCE.log("P:CylalixMediaEvents", "midpoint() called");
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.midpoint();
        }
    }

    public final void pause() {
        AppLogger.INSTANCE.log("P:CylalixMediaEvents", "pause() called");
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.pause();
        }
    }

    public final void playerStateChange(PlayerState playerState) {
        AppLogger.INSTANCE.log("P:CylalixMediaEvents", "playerStateChange() called with: playerState = [" + playerState + ']');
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
        AppLogger.INSTANCE.log("P:CylalixMediaEvents", "resume() called");
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.resume();
        }
    }

    public final void skipped() {
        AppLogger.INSTANCE.log("P:CylalixMediaEvents", "skipped() called");
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.skipped();
        }
    }

    /**
     * Duration and volume are passed through unchanged; no range check is done here.
     */
    public final void start(float duration, float audioPlayerVolume) {
        AppLogger.INSTANCE.log("P:CylalixMediaEvents", "start() called with: duration = [" + duration + "], audioPlayerVolume = [" + audioPlayerVolume + ']');
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.start(duration, audioPlayerVolume);
        }
    }

    public final void thirdQuartile() {
        AppLogger.INSTANCE.log("P:CylalixMediaEvents", "thirdQuartile() called");
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.thirdQuartile();
        }
    }

    public final void volumeChange(float audioPlayerVolume) {
        AppLogger.INSTANCE.log("P:CylalixMediaEvents", "volumeChange() called with: audioPlayerVolume = [" + audioPlayerVolume + ']');
        MediaEvents events = this.mediaEvents;
        if (events != null) {
            events.volumeChange(audioPlayerVolume);
        }
    }
}
