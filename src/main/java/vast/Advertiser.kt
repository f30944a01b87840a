/*
 * Holds advertiser text, advertiser identifier and XML string, all nullable.
 */
package vast

data class Advertiser(
        var value: String? = null,
        var advertiserId: String? = null,
        var xmlString: String? = null)
