package cylalix.common;

import com.iab.omid.library.partner.adsession.AdSession;
import com.iab.omid.library.partner.adsession.media.MediaEvents;

public final class CylalixMediaEventsFactory {
    public static final CylalixMediaEventsFactory INSTANCE = new CylalixMediaEventsFactory();

    private CylalixMediaEventsFactory() {
    }

    /**
     * Creates a fresh MediaEvents for the given session on every call and wraps it.
     */
    public final CylalixMediaEvents createMediaEvents(AdSession adSession) {
        MediaEvents mediaEvents = MediaEvents.createMediaEvents(adSession);
        return new CylalixMediaEvents(mediaEvents);
    }
}
