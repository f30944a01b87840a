package cylalix.common;

import android.content.Context;

import java.util.List;

import com.iab.omid.library.partner.Omid;
import com.iab.omid.library.partner.adsession.AdSession;
import com.iab.omid.library.partner.adsession.AdSessionConfiguration;
import com.iab.omid.library.partner.adsession.AdSessionContext;
import com.iab.omid.library.partner.adsession.CreativeType;
import com.iab.omid.library.partner.adsession.ImpressionType;
import com.iab.omid.library.partner.adsession.Owner;
import com.iab.omid.library.partner.adsession.Partner;
import com.iab.omid.library.partner.adsession.VerificationScriptResource;

public final class CylalixAdSessionFactory {
    private final Context context;
    private final CylalixJsLoader omidJsLoader;
    private final Partner partner;

    public CylalixAdSessionFactory(Partner partner, CylalixJsLoader omidJsLoader, Context context) {
        this.partner = partner;
        this.omidJsLoader = omidJsLoader;
        // Keeps only the application context, so the factory never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    // The content URL and reference data default to empty.
    public AdSession createAdSession(List<VerificationScriptResource> verificationScriptResources, CreativeType creativeType, ImpressionType impressionType) {
        return createAdSession(this, verificationScriptResources, creativeType, impressionType, null, null, 24);
    }

    // The defaults selected by the mask replace the passed content URL and reference data.
    public static AdSession createAdSession(CylalixAdSessionFactory cylalixAdSessionFactory, List<VerificationScriptResource> verificationScriptResources, CreativeType creativeType, ImpressionType impressionType, String contentUrl, String customReferenceData, int defaultsMask) {
        contentUrl = (defaultsMask & 8) != 0 ? "" : contentUrl;
        customReferenceData = (defaultsMask & 16) != 0 ? "" : customReferenceData;
        // Activation is attempted only while not yet active, so repeated session creation does not
        // re-activate.
        if (!Omid.isActive()) {
            try {
                Omid.activate(cylalixAdSessionFactory.context);
            } catch (Exception e) {
                // a failed activation does not stop the session from being created
            }
        }
        // The fourth argument is NONE for HTML_DISPLAY and NATIVE_DISPLAY and NATIVE for every
        // other creative type.
        AdSessionConfiguration configuration = AdSessionConfiguration.createAdSessionConfiguration(creativeType, impressionType, Owner.NATIVE, (creativeType == CreativeType.HTML_DISPLAY || creativeType == CreativeType.NATIVE_DISPLAY) ? Owner.NONE : Owner.NATIVE, false);
        // Any failure here, including loading the JS, returns null instead of throwing, so callers
        // must check for null.
        try {
            return AdSession.createAdSession(configuration, AdSessionContext.createNativeAdSessionContext(cylalixAdSessionFactory.partner, cylalixAdSessionFactory.omidJsLoader.loadCylalixJs(), verificationScriptResources, contentUrl, customReferenceData));
        } catch (Exception e) {
            return null;
        }
    }
}
