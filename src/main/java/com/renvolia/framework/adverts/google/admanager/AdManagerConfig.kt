/*
 * Holds the optional ad settings for the Ad Manager provider, with a shared default whose settings
 * are null.
 */
package com.renvolia.framework.adverts.google.admanager

import fh.AdSettings
import wg.MediaEvents

class AdManagerConfig(val settings: AdSettings?) : MediaEvents() {

  companion object {
    val default: AdManagerConfig
      get() = defaultConfig

    private var defaultConfig: AdManagerConfig = AdManagerConfig(
      settings = null
    )
  }
}
