/*
 * Builds one connector's settings from its JSON object, using batch size 10 and a delay of 30
 * seconds when those keys are absent.
 */
package com.adswizz.core.zc.model

import org.json.JSONObject

/**
 * Settings of one analytics connector: credentials, region or endpoint, batch size and the delay
 * in seconds after which a partial batch is sent.
 */
class ZCAnalyticsConnector(
    val accessKey: String? = null,
    val batchSize: Int = 10,
    val delay: Double = 30.0,
    val projectId: String? = null,
    val region: String? = null,
    val secretKey: String? = null,
    val endpoint: String? = null
) {
    companion object {
        /**
         * optString gives "" for absent keys, and ifEmpty turns that and any explicit empty string
         * into null, so callers only check null. The arguments are positional and must follow the
         * constructor's order.
         */
        fun fromJson(json: JSONObject) = ZCAnalyticsConnector(
            json.optString("accessKey").ifEmpty { null },
            json.optInt("batchSize", 10),
            json.optDouble("delay", 30.0),
            json.optString("projectId").ifEmpty { null },
            json.optString("region").ifEmpty { null },
            json.optString("secretKey").ifEmpty { null },
            json.optString("endpoint").ifEmpty { null }
        )
    }
}
