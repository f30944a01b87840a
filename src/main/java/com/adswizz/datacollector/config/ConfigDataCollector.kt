package com.adswizz.datacollector.config

import ad.manager.AdModuleConfig

/**
 * Remote config of the data-collector module. Each endpoint is posted to at baseURL followed by
 * the endpoint's name (profile, dynamic, tracking, polling, selfDeclared).
 */
data class ConfigDataCollector(
    val enabled: Boolean = false,
    val baseURL: String = "",
    val endpoints: ConfigEndpoints = ConfigEndpoints()
) : AdModuleConfig
