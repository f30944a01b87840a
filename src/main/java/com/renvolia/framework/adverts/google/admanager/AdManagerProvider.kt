/*
 * Turns ad requests into Ad Manager banner or interstitial ad objects, choosing the builder by the
 * request's format. A banner takes its sizes from the AdSize entries in the request extras, each
 * mapped to a Google Mobile Ads size. An interstitial is loaded at once with the current config's
 * settings. Assigning config stores the new value and then calls onUpdate on each entry of the
 * listeners list.
 */
package com.renvolia.framework.adverts.google.admanager

import android.content.Context
import eg.AdManagerBannerAd
import eg.AdManagerInterstitialAd
import java.util.concurrent.CopyOnWriteArrayList
import com.google.android.gms.ads.AdSize as AdSizeSpec
import wg.Ad
import wg.AdFormatType
import wg.AdLoader
import wg.AdRequest
import wg.AdSessionFactory
import wg.MediaEventsFactory
import wg.MessageEvent

object AdManagerProvider : AdSessionFactory<AdManagerConfig>() {

  /**
   * A copy-on-write list, so the config setter can iterate it while other threads change it
   * without a ConcurrentModificationException.
   */
  private val listeners: MutableList<MediaEventsFactory> = CopyOnWriteArrayList(ArrayList())

  data class CustomParam(val key: String, val value: String)

  /**
   * Only CUSTOM reads x and y, as the width and height of the size it builds; both default to 0.
   * Enum entries are singletons, so a value set on CUSTOM stays for every later request.
   */
  enum class AdSize(var x: Int = 0, var y: Int = 0) : MessageEvent {
    BANNER,
    FULL_BANNER,
    LARGE_BANNER,
    LEADERBOARD,
    MEDIUM_RECTANGLE,
    WIDE_SKYSCRAPER,
    SMART_BANNER,
    FLUID,
    SEARCH,
    CUSTOM
  }

  enum class AdFormat : AdFormatType {
    BANNER,
    INTERSTITIAL
  }

  /**
   * The value is stored before any listener runs, so a listener that reads config sees the
   * replacement.
   */
  override var config: AdManagerConfig = AdManagerConfig.default
    set(value) {
      field = value
      listeners.forEach {
        it.onUpdate()
      }
    }

  /**
   * Any format that is not one of this provider's AdFormat entries yields null.
   */
  override fun createAd(context: Context, request: AdRequest): Ad? =
    when (request.format) {
      AdFormat.BANNER -> createBannerAd(context, request)
      AdFormat.INTERSTITIAL -> createInterstitialAd(context, request)
      else -> null
    }

  /**
   * No loader is offered here; every request gets null.
   */
  override fun createAdLoader(request: AdRequest): AdLoader? {
    return null
  }

  /**
   * Returns null when the extras hold no AdSize, so a banner is built only when at least one size
   * is given.
   */
  private fun createBannerAd(context: Context, request: AdRequest): Ad? {

    val adSizes = mutableListOf<AdSize>()
    // Other extras are skipped and order and duplicates are kept, e.g. extras BANNER, a
    // CustomParam, LEADERBOARD give [BANNER, LEADERBOARD].
    request.extras.forEach {
      if (it is AdSize)
        adSizes.add(it)
    }

    if (adSizes.isNotEmpty()) {

      val ad = AdManagerBannerAd(context)
      val adSizeSpecs = mutableListOf<AdSizeSpec>()
      adSizes.forEach {
        // Each entry maps to the Google constant of the same name; for CUSTOM with x=320 and y=50
        // the result is AdSizeSpec(320, 50).
        when (it) {
          AdSize.BANNER -> adSizeSpecs.add(AdSizeSpec.BANNER)
          AdSize.FULL_BANNER -> adSizeSpecs.add(AdSizeSpec.FULL_BANNER)
          AdSize.LARGE_BANNER -> adSizeSpecs.add(AdSizeSpec.LARGE_BANNER)
          AdSize.LEADERBOARD -> adSizeSpecs.add(AdSizeSpec.LEADERBOARD)
          AdSize.MEDIUM_RECTANGLE -> adSizeSpecs.add(AdSizeSpec.MEDIUM_RECTANGLE)
          AdSize.WIDE_SKYSCRAPER -> adSizeSpecs.add(AdSizeSpec.WIDE_SKYSCRAPER)
          AdSize.SMART_BANNER -> adSizeSpecs.add(AdSizeSpec.SMART_BANNER)
          AdSize.FLUID -> adSizeSpecs.add(AdSizeSpec.FLUID)
          AdSize.SEARCH -> adSizeSpecs.add(AdSizeSpec.SEARCH)
          AdSize.CUSTOM -> adSizeSpecs.add(AdSizeSpec(it.x, it.y))
        }
      }

      ad.setAdSizes(request, adSizeSpecs)
      return ad
    }

    return null
  }

  /**
   * Needs no extras; load gets config.settings, which is null under the default config.
   */
  private fun createInterstitialAd(context: Context, request: AdRequest): Ad? {
    val ad = AdManagerInterstitialAd(context)
    ad.load(request, config.settings)
    return ad
  }
}
