package cylalix.common;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ad.manager.VastAd;
import com.iab.omid.library.partner.adsession.VerificationScriptResource;
import logging.AppLogger;
import kotlin.collections.CollectionsKt;
import vast.JavaScriptResource;
import vast.Verification;

public final class VerificationResourceMapper {
    public static final VerificationResourceMapper INSTANCE = new VerificationResourceMapper();

    private VerificationResourceMapper() {
    }

    /**
     * Builds one resource per JavaScript resource of each verification; a failing verification is
     * logged and skipped, but resources already added from it stay.
     */
    public final List<VerificationScriptResource> toVerificationResources(List<Verification> verifications) {
        List<JavaScriptResource> resources;
        Set<JavaScriptResource> uniqueResources;
        ArrayList verificationScriptResources = new ArrayList();

        for (Verification verification : verifications) {
            try {
                String vendor = verification.getVendor();
                String verificationParameters = verification.getVerificationParameters();
                List<JavaScriptResource> javaScriptResources = verification.getJavaScriptResources();
                // A null resource list adds nothing for this verification.
                if (javaScriptResources == null || (uniqueResources = CollectionsKt.toSet(javaScriptResources)) == null) {
                    resources = null;
                } else {
                    resources = CollectionsKt.toList(uniqueResources);
                }
                if (resources != null) {
                    for (JavaScriptResource javaScriptResource : resources) {
                        VerificationScriptResource resource;
                        // The vendor-and-parameters form is used only when both vendor and
                        // parameters pass isNullOrBlank; otherwise only the URL is used.
                        if (verificationParameters == null || VastAd.VastUtils.isEmptyOrBlank(verificationParameters) || VastAd.VastUtils.isEmptyOrBlank(vendor)) {
                            AppLogger.log(AppLogger.INSTANCE, "CylalixUtil", "toVerificationScriptResources(): Creating verificationScriptResourceWithoutParams [vendor = " + vendor + "][url = " + javaScriptResource + ']', false, 4);
                            resource = VerificationScriptResource.createVerificationScriptResourceWithoutParameters(new URL(javaScriptResource.getValue()));
                        } else {
                            AppLogger.log(AppLogger.INSTANCE, "CylalixUtil", "toVerificationScriptResources(): Creating verificationScriptResourceWithParams [vendor = " + vendor + "][url = " + javaScriptResource + "][params = " + verificationParameters, false, 4);
                            resource = VerificationScriptResource.createVerificationScriptResourceWithParameters(vendor, new URL(javaScriptResource.getValue()), verificationParameters);
                        }
                        verificationScriptResources.add(resource);
                    }
                }
            } catch (MalformedURLException e) {
                AppLogger.INSTANCE.logError("CylalixUtil", "toVerificationScriptResources() called with: Verification = [" + verification + ']', e);
            } catch (Exception e) {
                AppLogger.INSTANCE.logError("CylalixUtil", "toVerificationScriptResources() called with: Verification = [" + verification + ']', e);
            }
        }
        // Never null; empty when the input is empty or nothing converts.
        return verificationScriptResources;
    }
}
