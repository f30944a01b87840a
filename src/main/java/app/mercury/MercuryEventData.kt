package app.mercury

/**
 * One Mercury event, mapped from an analytics event by AnalyticsEventMapper and turned into the
 * MercuryEvent message by VastAd.VastUtils.toMercuryEvent. Every field is a constructor property,
 * so copy keeps them all.
 */
data class MercuryEventData(
    var timestamp: Long,
    var eventType: EventType,
    var sdkVersion: String,
    var adSystem: String? = null,
    var adType: Int? = null,
    var height: Int? = null,
    var width: Int? = null,
    var background: Boolean = false,
    var creativeId: String? = null,
    var adId: String? = null,
    var adCount: Int? = null,
    var adSequence: Int? = null,
    var skipOffset: Int? = null,
    var transactionId: String? = null,
    var volume: Float? = null,
    var errorDetails: String? = null,
    var packageName: String? = null,
    var networkType: String? = null,
    var breakMaxAds: Int? = null,
    var correlationId: String? = null,
    var triggerAction: String? = null,
    var podMaxDuration: Long? = null,
    var meta: Map<String, String>? = null,
    var podSequence: String? = null,
    var podIndex: Int? = null,
    var podAdResponseCount: String? = null,
    var adPlayerName: String? = null,
    var lineId: Int? = null,
    var serverFields: String? = null,
    var clientFields: String? = null,
)
