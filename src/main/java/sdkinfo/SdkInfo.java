/*
 * An immutable pair of SDK name and version. The private constructor makes create the only way to
 * build one, and the getters return the values as given, nulls included.
 */
package sdkinfo;

/**
 * Name and version of an SDK.
 */
public final class SdkInfo {
    private final String name;
    private final String version;

    private SdkInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static SdkInfo create(String name, String version) {
        return new SdkInfo(name, version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
