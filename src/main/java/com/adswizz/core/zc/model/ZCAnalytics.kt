/*
 * Parses the analytics section of the remote config into groups, connectors and a default level,
 * falling back to empty maps and INFO for anything absent. Levels are matched by enum name through
 * toLevel, and each connector entry is handed to ZCAnalyticsConnector.fromJson.
 */
package com.adswizz.core.zc.model

import com.ad.core.analytics.AnalyticsLevels.AnalyticsSeverity
import org.json.JSONObject

/**
 * Analytics part of the remote config: the default level, per-group overrides and the connectors
 * events are sent to.
 */
class ZCAnalytics(
    val groups: Map<String, Group> = emptyMap(),
    val connectors: Map<String, ZCAnalyticsConnector> = emptyMap(),
    val level: AnalyticsSeverity = AnalyticsSeverity.INFO
) {
    /** A group of events: the events to skip and the level that overrides the default. */
    class Group(val skip: List<String> = emptyList(), val level: AnalyticsSeverity? = null)

    companion object {
        fun fromJson(json: JSONObject?): ZCAnalytics {
            // A null section yields all defaults.
            if (json == null) return ZCAnalytics()
            val groups = mutableMapOf<String, Group>()
            json.optJSONObject("groups")?.let { groupsJson ->
                groupsJson.keys().forEach { key ->
                    val group = groupsJson.getJSONObject(key)
                    val skip = group.optJSONArray("skip")?.let { skipJson -> List(skipJson.length()) { skipJson.getString(it) } } ?: emptyList()
                    // A missing level reads as "", which matches no enum name, so the group gets
                    // null and keeps the default level.
                    groups[key] = Group(skip, group.optString("level").toLevel())
                }
            }
            val connectors = mutableMapOf<String, ZCAnalyticsConnector>()
            json.optJSONObject("connectors")?.let { connectorsJson ->
                connectorsJson.keys().forEach { key -> connectors[key] = ZCAnalyticsConnector.fromJson(connectorsJson.getJSONObject(key)) }
            }
            // Both "info" and "INFO" resolve to INFO; an unknown or absent value also ends at
            // INFO.
            return ZCAnalytics(groups, connectors, json.optString("level").toLevel() ?: AnalyticsSeverity.INFO)
        }

        /**
         * Compares against each enum name ignoring case and returns null when none matches.
         */
        private fun String.toLevel(): AnalyticsSeverity? =
            AnalyticsSeverity.values().firstOrNull { it.name.equals(this, ignoreCase = true) }
    }
}
