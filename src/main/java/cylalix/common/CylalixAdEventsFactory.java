package cylalix.common;

import com.iab.omid.library.partner.adsession.AdEvents;
import com.iab.omid.library.partner.adsession.AdSession;

public final class CylalixAdEventsFactory {
    public static final CylalixAdEventsFactory INSTANCE = new CylalixAdEventsFactory();

    private CylalixAdEventsFactory() {
    }

    /**
     * Each call creates a new AdEvents for the given session and wraps it.
     */
    public final CylalixAdEvents createCylalixAdEvents(AdSession adSession) {
        AdEvents adEvents = AdEvents.createAdEvents(adSession);
        return new CylalixAdEvents(adEvents);
    }
}
