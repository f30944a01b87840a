/*
 * Wraps an AdMob AdView as an Ad. loadWithSizes takes the unit id from the request's "ad_unit_id"
 * param and the size, connects the request's listener, and then starts the load. destroy releases
 * the view.
 */
package gg

import adrequests.AdRequestEvent
import android.content.Context
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdSize
import wg.Ad
import wg.AdRequest

/**
 * An AdMob banner. AdMob banners take one size: the first given.
 */
class AdMobBannerAd(context: Context) : Ad {

    private val adView = AdView(context)

    override val view: View
        get() = adView

    /**
     * Throws NoSuchElementException when sizes is empty, because first() is used; sizes after the
     * first are ignored.
     */
    fun loadWithSizes(request: AdRequest, sizes: List<AdSize>) {
        adView.adUnitId = request.params["ad_unit_id"] as String?
        adView.adSize = sizes.first()
        // The request's listener hears whether the banner filled or failed.
        request.listener?.let { listener ->
            adView.setAdListener(object : AdListener() {
                override fun onAdLoaded() = listener.onRequestEvent(AdRequestEvent(request, AdRequestEvent.Type.FILLED))
                override fun onAdFailedToLoad(errorCode: Int) =
                    listener.onRequestEvent(AdRequestEvent(request, AdRequestEvent.Type.FAILED))
            })
        }
        // The listener is set before the load starts, so the fill or failure is reported to it.
        // With no request listener, nothing is reported. The SDK's own request is built empty;
        // only the unit id comes from the wg request.
        adView.loadAd(com.google.android.gms.ads.AdRequest.Builder().build())
    }

    override fun destroy() {
        adView.destroy()
    }
}
