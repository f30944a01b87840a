package cylalix.common;

import com.iab.omid.library.partner.adsession.AdEvents;
import com.iab.omid.library.partner.adsession.media.VastProperties;
import logging.AppLogger;

/**
 * Each call logs, then forwards to the wrapped AdEvents; the reference is used without a null
 * check, so it must be non-null.
 */
public class CylalixAdEvents {
    private AdEvents adEvents;

    public CylalixAdEvents(AdEvents adEvents) {
        this.adEvents = adEvents;
        AppLogger.INSTANCE.log("CylalixAdEvents", "CylalixAdEvents created with: adEvents = [" + adEvents + ']');
    }

    public final void impressionOccurred() {
        AppLogger.INSTANCE.log("CylalixAdEvents", "impressionOccurred called with: adEvents = [" + this.adEvents + ']');
        this.adEvents.impressionOccurred();
    }

    public final void loaded(VastProperties vastProperties) {
        AppLogger.INSTANCE.log("CylalixAdEvents", "loaded() called with: vastProperties = [" + vastProperties + ']');
        this.adEvents.loaded(vastProperties);
    }
}
