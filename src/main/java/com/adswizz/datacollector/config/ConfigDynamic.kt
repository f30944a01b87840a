package com.adswizz.datacollector.config

/**
 * Motion sensors: every samplingIntervalMin..samplingIntervalMax seconds each sensor is sampled;
 * the readings are sent once internalBufferSize of them are buffered. The defaults sit at the
 * lower bounds DataCollector.parseConfig allows.
 */
data class ConfigDynamic(
    val enabled: Boolean = false,
    val format: DataFormatEnum = DataFormatEnum.PROTOBUF,
    val internalBufferSize: Int = 225,
    val samplingIntervalMin: Double = 10.0,
    val samplingIntervalMax: Double = 10.0,
    val accelerometer: ConfigAccelerometer = ConfigAccelerometer(),
    val gyroscope: ConfigGyroscope = ConfigGyroscope()
)
