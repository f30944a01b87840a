/*
 * Builds the remote config from its JSON root. The modules object is kept raw as a map from module
 * id to its value, and the analytics object is parsed by ZCAnalytics.fromJson. Module configs are
 * read from that map on demand, as getDataCollector does.
 */
package com.adswizz.core.zc.model

import app.syrofen.DataCollectorModuleConfig
import org.json.JSONObject

/**
 * The remote config of an installation: one raw part per module, keyed by module id, and the
 * analytics settings.
 */
class ZCConfig(
    private val modules: ZCModules = ZCModules(),
    val analytics: ZCAnalytics = ZCAnalytics()
) {
    fun getModules(): ZCModules = modules

    companion object {
        /**
         * A missing modules object gives an empty map rather than null.
         */
        fun fromJson(json: JSONObject) = ZCConfig(
            ZCModules(json.optJSONObject("modules") ?: JSONObject()),
            ZCAnalytics.fromJson(json.optJSONObject("analytics"))
        )
    }
}

/**
 * The modules' parts of the remote config: the raw section of each module, keyed by module id.
 */
class ZCModules(parts: Map<String, Any> = emptyMap()) : Map<String, Any> by parts {
    /**
     * Each top-level key maps to its value as org.json returns it, so nested objects stay
     * JSONObject for module readers to parse.
     */
    constructor(json: JSONObject) : this(json.keys().asSequence().associateWith { json.get(it) })

    /** The data collector's part; its defaults where the config has none. */
    fun getDataCollector(): DataCollectorModuleConfig =
        (get("dataCollector") as? JSONObject)?.let { DataCollectorModuleConfig(it.optInt("activityMaxItems", 10)) }
            ?: DataCollectorModuleConfig()
}
