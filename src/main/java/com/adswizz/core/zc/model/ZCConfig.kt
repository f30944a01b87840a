package com.adswizz.core.zc.model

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
        fun fromJson(json: JSONObject) = ZCConfig(
            ZCModules(json.optJSONObject("modules") ?: JSONObject()),
            ZCAnalytics.fromJson(json.optJSONObject("analytics"))
        )
    }
}

/**
 * The modules' parts of the remote config.
 */
class ZCModules(private val parts: JSONObject = JSONObject()) {
    /** The raw part of the module with this id, null when the config has none. */
    operator fun get(moduleId: String): JSONObject? = parts.optJSONObject(moduleId)
}
