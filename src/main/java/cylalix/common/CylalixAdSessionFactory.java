package cylalix.common;

import android.content.Context;

import java.util.List;

import h4.AdSession;
import h4.CreativeType;
import h4.VerificationScriptResource;

public final class CylalixAdSessionFactory {
    private final Context context;
    private final CylalixJsLoader omidJsLoader;
    private final h4.k_2 partner;

    public CylalixAdSessionFactory(h4.k_2 partner, CylalixJsLoader omidJsLoader, Context context) {
        this.partner = partner;
        this.omidJsLoader = omidJsLoader;
        // Keeps only the application context, so the factory never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    // Only the defaults selected by the mask are used; the passed content URL and reference data are ignored.
    public static AdSession createAdSession(CylalixAdSessionFactory cylalixAdSessionFactory, List<VerificationScriptResource> list, CreativeType creativeType, h4.i_2 impressionType, String contentUrl, String customReferenceData, int defaultsMask) {
        contentUrl = (defaultsMask & 8) != 0 ? "" : null;
        customReferenceData = (defaultsMask & 16) != 0 ? "" : null;
        // Activation is attempted only while not yet active, so repeated session creation does not
        // re-activate.
        if (!f4.a_2.b()) {
            try {
                f4.a_2.a(cylalixAdSessionFactory.context);
            } catch (Exception e) {
                // a failed activation does not stop the session from being created
            }
        }
        // The fourth argument is NONE for HTML_DISPLAY and NATIVE_DISPLAY and NATIVE for every
        // other creative type.
        h4.c_2 configuration = h4.c_2.a(creativeType, impressionType, h4.j_2.NATIVE, (creativeType == CreativeType.HTML_DISPLAY || creativeType == CreativeType.NATIVE_DISPLAY) ? h4.j_2.NONE : h4.j_2.NATIVE, false);
        // Any failure here, including loading the JS, returns null instead of throwing, so callers
        // must check for null.
        try {
            return AdSession.a(configuration, h4.d_2.a(cylalixAdSessionFactory.partner, cylalixAdSessionFactory.omidJsLoader.loadCylalixJs(), list, contentUrl, customReferenceData));
        } catch (Exception e) {
            return null;
        }
    }
}
