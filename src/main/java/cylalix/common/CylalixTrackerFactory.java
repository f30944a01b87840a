package cylalix.common;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import app.cylalix.audio.CylalixAudioTrackerImpl;
import app.cylalix.video.CylalixVideoTrackerImpl;
import com.iab.omid.library.partner.adsession.CreativeType;
import com.iab.omid.library.partner.adsession.VerificationScriptResource;
import logging.AppLogger;

public final class CylalixTrackerFactory {
    private final CylalixAdSessionFactory sessionFactory;
    private final CylalixAdEventsFactory adEventsFactory;
    private final CreativeType creativeType;
    private final CylalixMediaEventsFactory mediaEventsFactory;

    /**
     * Test scripts are appended to the caller's list in place, so the list must be mutable; that
     * same list is handed to the tracker.
     */
    public final CylalixTracker createTracker(List<VerificationScriptResource> verificationScriptResources, CylalixTrackerData cylalixTrackerData, CylalixTestParams cylalixTestParams) {
        if (cylalixTestParams.getAddVerificationScript()) {
            try {
                // A malformed URL only logs an error; tracker creation continues without this
                // script.
                VerificationScriptResource verificationResource = VerificationScriptResource.createVerificationScriptResourceWithoutParameters(new URL("https://ads.example/static/ads/cylalix-v1_3/omid-validation-verification-script-v1-pinglocal.js"));
                verificationScriptResources.add(verificationResource);
                AppLogger.INSTANCE.log("CylalixUtil", "toVerificationScriptResources() adding verificationScriptResource = [" + verificationResource.getResourceUrl() + ']');
            } catch (MalformedURLException e) {
                AppLogger.INSTANCE.logError("CylalixUtil", "CylalixTracker called with bad VALIDATION_VERIFICATION_URL??? = [https://ads.example/static/ads/cylalix-v1_3/omid-validation-verification-script-v1-pinglocal.js]", e);
            }
        }
        if (cylalixTestParams.getAddComplianceScript()) {
            try {
                // When both flags are set, this is added after the validation script, so list
                // order follows flag order.
                VerificationScriptResource complianceResource = VerificationScriptResource.createVerificationScriptResourceWithParameters("iabtechlab.com-omid", new URL("https://s3-us-west-2.amazonaws.com/cylalix-files/compliance-js/omid-validation-verification-script-v1.js"), "iabtechlab-partner");
                verificationScriptResources.add(complianceResource);
            } catch (MalformedURLException e) {
                AppLogger.INSTANCE.logError("CylalixUtil", "CylalixTracker called with bad CERTIFICATION_URL??? = [https://s3-us-west-2.amazonaws.com/cylalix-files/compliance-js/omid-validation-verification-script-v1.js]", e);
            }
        }
        // the tracker is picked by the creative type's ordinal
        int ordinal = this.creativeType.ordinal();
        // Ordinal 3 builds the video tracker and 4 the audio tracker; reordering CreativeType
        // constants changes which tracker is built.
        if (ordinal == 3) {
            return new CylalixVideoTrackerImpl(verificationScriptResources, this.sessionFactory, this.adEventsFactory, this.mediaEventsFactory, cylalixTrackerData);
        }
        if (ordinal == 4) {
            return new CylalixAudioTrackerImpl(verificationScriptResources, this.sessionFactory, this.adEventsFactory, this.mediaEventsFactory, cylalixTrackerData);
        }
        // Every other creative type fails here, after any test scripts were already added to the
        // caller's list.
        throw new UnsupportedOperationException("Unsupported creative type: " + this.creativeType);
    }

    public CylalixTrackerFactory(final CylalixAdSessionFactory cylalixAdSessionFactory, final CylalixAdEventsFactory cylalixAdEventsFactory, final CylalixMediaEventsFactory cylalixMediaEventsFactory, final CreativeType creativeType) {
        this.sessionFactory = cylalixAdSessionFactory;
        this.adEventsFactory = cylalixAdEventsFactory;
        this.mediaEventsFactory = cylalixMediaEventsFactory;
        this.creativeType = creativeType;
    }
}
