package com.adswizz.datacollector.config

/** Ad-request URIs handed over by the urlDecorate message. */
data class ConfigSelfDeclared(
    val enabled: Boolean = false,
    val format: DataFormatEnum = DataFormatEnum.PROTOBUF
)
