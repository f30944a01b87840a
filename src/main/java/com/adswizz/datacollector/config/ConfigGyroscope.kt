package com.adswizz.datacollector.config

/** Readings taken per sampling; 0 leaves the sensor off. */
data class ConfigGyroscope(val samples: Int = 0)
