package eg

import android.content.Context
import android.view.View
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView
import wg.Ad
import wg.AdRequest

/**
 * An ad-manager banner: loads the request's ad unit with its sizes and custom params.
 */
class AdManagerBannerAd(context: Context) : Ad {

    private val adView = PublisherAdView(context)

    override val view: View
        get() = adView

    fun setAdSizes(request: AdRequest, sizes: List<AdSize>) {
        adView.adUnitId = request.params["ad_unit_id"] as String?
        adView.setAdSizes(*sizes.toTypedArray())
        adView.loadAd(AdManagerRequests.build(request))
    }

    override fun destroy() {
        adView.destroy()
    }
}
