package wg

import adverts.AdListener

/**
 * What to ask a provider for: the format, extras such as sizes, and params such as "ad_unit_id"
 * and "ad_params".
 */
class AdRequest(
    val provider: AdSessionFactory<*>,
    val format: AdFormatType,
    val extras: List<MessageEvent>,
    val params: Map<String, Any?>
) {
    /** Hears the request's progress, e.g. a failed load. */
    var listener: AdListener? = null
}
