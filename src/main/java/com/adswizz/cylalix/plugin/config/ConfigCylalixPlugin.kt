package com.adswizz.cylalix.plugin.config

import ad.manager.AdModuleConfig

/**
 * Config of the OM SDK plugin.
 */
data class ConfigCylalixPlugin @JvmOverloads constructor(
    val enabled: Boolean = true
) : AdModuleConfig
