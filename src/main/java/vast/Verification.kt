/*
 * Collects script and executable resources, verification tracking events, parameters and a vendor
 * string.
 */
package vast

data class Verification(
    var javaScriptResources: List<JavaScriptResource>? = null,
    var executableResources: List<ExecutableResource>? = null,
    var trackingEvents: List<TrackingVerification>? = null,
    var verificationParameters: String? = null,
    var vendor: String = "",

    var xmlString: String? = null
) {
    /**
     * This empty companion allows extensions on Verification.Companion.
     */
    companion object {}
}
