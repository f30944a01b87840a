package com.adswizz.interactivead.config

import ad.manager.AdModuleConfig

/**
 * Config of the interactive-ad module. thresholdSeconds is how long a speech detector of an
 * extended ad waits (InteractivityManager.parseConfig keeps it within 5..30 s); disableTimeouts
 * leaves the recognizer's own silence timeouts unset.
 */
class ConfigInteractiveAd @JvmOverloads constructor(
    val disableTimeouts: Boolean = false,
    val thresholdSeconds: Double = 10.0
) : AdModuleConfig
