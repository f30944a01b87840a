package wg

/** An ad format a provider makes, e.g. banner or interstitial. */
interface AdFormatType
