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
        AppLogger.log(AppLogger.INSTANCE, "CylalixAdEvents", "CylalixAdEvents created with: adEvents = [" + adEvents + ']', false, 4);
    }

    public final void impressionOccurred() {
        AppLogger.log(AppLogger.INSTANCE, "CylalixAdEvents", "impressionOccurred called with: adEvents = [" + this.adEvents + ']', false, 4);
        this.adEvents.impressionOccurred();
    }

    public final void loaded(VastProperties vastProperties) {
        AppLogger.log(AppLogger.INSTANCE, "CylalixAdEvents", "loaded() called with: vastProperties = [" + vastProperties + ']', false, 4);
        this.adEvents.loaded(vastProperties);
    }
}
