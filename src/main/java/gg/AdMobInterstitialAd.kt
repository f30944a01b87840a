/*
 * Wraps an AdMob InterstitialAd as an Ad with no view. load takes the unit id from the request's
 * "ad_unit_id" param and, when settings are given, the immersive flag, then starts the load.
 * destroy does nothing.
 */
package gg

import android.content.Context
import android.view.View
import com.google.android.gms.ads.InterstitialAd
import fh.AdSettings
import wg.Ad
import wg.AdRequest

/**
 * An AdMob interstitial, shown full screen once loaded.
 */
class AdMobInterstitialAd(context: Context) : Ad {

    private val interstitial = InterstitialAd(context)

    override val view: View?
        get() = null

    fun load(request: AdRequest, settings: AdSettings?) {
        interstitial.adUnitId = request.params["ad_unit_id"] as String?
        settings?.let { interstitial.setImmersiveMode(it.immersiveMode) }
        interstitial.loadAd(com.google.android.gms.ads.AdRequest.Builder().build())
    }

    override fun destroy() {
    }
}
