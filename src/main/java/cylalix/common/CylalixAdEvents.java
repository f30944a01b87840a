package cylalix.common;

import com.adswizz.obfuscated.T.e_2;

import h4.AdEvents;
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
        this.adEvents.b();
    }

    public final void loaded(e_2 vastProperties) {
        AppLogger.INSTANCE.log("CylalixAdEvents", "loaded() called with: vastProperties = [" + vastProperties + ']');
        this.adEvents.c(vastProperties);
    }
}
