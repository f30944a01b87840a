package com.adswizz.datacollector.config

/** Device profile, sent once when the module starts. */
data class ConfigProfile(
    val enabled: Boolean = false,
    val format: DataFormatEnum = DataFormatEnum.PROTOBUF
)
