package com.adswizz.datacollector.config

/** Device status: sent every interval seconds; a send taking longer than timeout seconds fails. */
data class ConfigPolling(
    val enabled: Boolean = false,
    val format: DataFormatEnum = DataFormatEnum.PROTOBUF,
    val interval: Double = 5.0,
    val timeout: Double = 10.0
)
