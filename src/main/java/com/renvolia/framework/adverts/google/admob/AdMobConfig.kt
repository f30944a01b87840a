/*
 * Holds the optional ad settings for the AdMob provider; the shared default carries null settings.
 */
package com.renvolia.framework.adverts.google.admob

import fh.AdSettings
import wg.MediaEvents

class AdMobConfig(val settings: AdSettings?) : MediaEvents() {

  companion object {
    val default: AdMobConfig
      get() = defaultConfig

    private var defaultConfig: AdMobConfig = AdMobConfig(
      settings = null
    )
  }
}
