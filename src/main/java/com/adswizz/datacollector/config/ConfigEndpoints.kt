package com.adswizz.datacollector.config

/** One block per collector. */
data class ConfigEndpoints(
    val profile: ConfigProfile = ConfigProfile(),
    val dynamic: ConfigDynamic = ConfigDynamic(),
    val tracking: ConfigTracking = ConfigTracking(),
    val polling: ConfigPolling = ConfigPolling(),
    val selfDeclared: ConfigSelfDeclared = ConfigSelfDeclared()
)
