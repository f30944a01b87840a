package fh

/**
 * Settings for interstitial loads.
 */
class AdSettings(val immersiveMode: Boolean = false)
