package com.adswizz.datacollector.config

/** Readings taken per sampling; 0 leaves the sensor off. */
data class ConfigAccelerometer(val samples: Int = 0)
