package eg

import android.content.Context
import android.view.View
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd
import fh.AdSettings
import wg.Ad
import wg.AdRequest

/**
 * An ad-manager interstitial, shown full screen once loaded.
 */
class AdManagerInterstitialAd(context: Context) : Ad {

    private val interstitial = PublisherInterstitialAd(context)

    override val view: View?
        get() = null

    fun load(request: AdRequest, settings: AdSettings?) {
        interstitial.adUnitId = request.params["ad_unit_id"] as String?
        settings?.let { interstitial.setImmersiveMode(it.immersiveMode) }
        interstitial.loadAd(AdManagerRequests.build(request))
    }

    override fun destroy() {
    }
}
