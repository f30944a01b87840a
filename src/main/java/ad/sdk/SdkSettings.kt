package ad.sdk

/**
 * Settings given to the SDK at start; a null or empty value is read from the app manifest's
 * meta-data instead.
 */
class SdkSettings(
    val playerId: String? = null,
    val installationId: String? = null
)
