/*
 * Resolves a version string once, at class load, by reflectively reading a static VERSION_NAME
 * field from com.ad.core.BuildConfig, then from the imported BuildConfig, and otherwise using
 * "NA"; the singleton exposes that string and an SdkInfo built from it.
 */
package app.cylalix.plugin;

import com.adswizz.sdk.BuildConfig;

import sdkinfo.SdkInfo;

public final class BuildVersion {
    public static final BuildVersion instance;
    private static final String version;
    private static SdkInfo sdkInfo;

    public final String getVersion() {
        return version;
    }

    public final SdkInfo getSdkInfo() {
        return sdkInfo;
    }

    static {
        instance = new BuildVersion();

        // Prefers the core SDK version and falls back to the adswizz SDK version.
        String coreVersion;
        try {
            // Loading by name means a missing class or field, an access error or a non-String
            // value each yields null and falls through to the next source.
            Object value = Class.forName("com.ad.core.BuildConfig").getDeclaredField("VERSION_NAME").get((Object)null);
            coreVersion = value instanceof String ? (String)value : null;
        } catch (Exception e) {
            coreVersion = null;
        }

        String resolvedVersion;
        if (coreVersion != null) {
            resolvedVersion = coreVersion;
        } else {
            try {
                Object value = BuildConfig.class.getDeclaredField("VERSION_NAME").get((Object)null);
                resolvedVersion = value instanceof String ? (String)value : null;
            } catch (Exception e) {
                resolvedVersion = null;
            }
        }

        version = resolvedVersion != null ? resolvedVersion : "NA";
        sdkInfo = SdkInfo.create("adswizz", version);
    }

    private BuildVersion() {
    }
}
