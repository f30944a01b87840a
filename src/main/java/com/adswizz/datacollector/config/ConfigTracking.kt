package com.adswizz.datacollector.config

/** Location: the last known fix is sent every interval seconds. */
data class ConfigTracking(
    val enabled: Boolean = false,
    val format: DataFormatEnum = DataFormatEnum.PROTOBUF,
    val interval: Double = 10.0
)
