/*
 * Builds a banner ad request for Ad Manager (DFP) or AdMob, chosen by the advert's source. Both
 * providers get the same four sizes, the ad unit id and a list of key-value parameters.
 * buildAdRequest then attaches a single shared listener, which stores the disposer the ad
 * framework hands over and lets ad events handle themselves. destroy disposes that disposer.
 */
package com.renvolia.templateapp.viewmodel.view.advert

import adrequests.AdRequestEvent
import adverts.AdEvents
import adverts.AdListener
import com.renvolia.framework.adverts.google.admanager.AdManagerProvider
import com.renvolia.framework.adverts.google.admob.AdMobProvider
import com.renvolia.templateapp.core.resolveAdParam
import com.renvolia.templateapp.core.startup.Startup
import disposables.Disposer
import mvvm.BaseViewModel
import wg.AdRequest

class MPUAdvertVM : BaseViewModel<Any>() {

    /**
     * Only the most recent disposer is kept, because each onDisposer call overwrites it.
     */
    private var disposable: Disposer? = null

    var adRequest: AdRequest? = null
        private set

    val listener = object : AdListener {
        override fun onDisposer(disposer: Disposer) {
            disposable = disposer
        }

        // Request lifecycle events are deliberately ignored.
        override fun onRequestEvent(event: AdRequestEvent) =
            Unit

        override fun onAdEvent(events: AdEvents?) {
            // A null event batch is skipped.
            events?.handle()
        }
    }

    fun buildAdRequest(advert: Startup.Advert, index: Int) {
        when (advert.source) {
            Startup.AdvertSource.DFP ->
                adRequest = AdRequest(AdManagerProvider, AdManagerProvider.AdFormat.BANNER, listOf(
                    AdManagerProvider.AdSize.BANNER,
                    AdManagerProvider.AdSize.MEDIUM_RECTANGLE,
                    AdManagerProvider.AdSize.LARGE_BANNER,
                    // 300x600; 300x250 is MEDIUM_RECTANGLE above. CUSTOM is one shared entry, so it
                    // carries a single custom size.
                    AdManagerProvider.AdSize.CUSTOM.apply {
                        x = 300
                        y = 600
                    }
                ), hashMapOf(
                    "ad_unit_id" to advert.publisherId,
                    "ad_params" to ArrayList<AdManagerProvider.CustomParam>()
                        .apply {
                            // A null parameter list yields an empty list. Null keys or values
                            // become empty strings. #LIST_AD_INDEX# becomes the 1-based index, so
                            // with index 0 the value "slot#LIST_AD_INDEX#" turns into "slot1"
                            // before it passes through resolveAdParam.
                            advert.customParameters?.forEach {
                                add(AdManagerProvider.CustomParam(
                                    it.key ?: "",
                                    (it.value ?: "").replace("#LIST_AD_INDEX#", "${index + 1}").resolveAdParam()
                                ))
                            }
                        }
                ))
            Startup.AdvertSource.ADMOB ->
                adRequest =  AdRequest(AdMobProvider, AdMobProvider.AdFormat.BANNER, listOf(
                    AdMobProvider.AdSize.BANNER,
                    AdMobProvider.AdSize.MEDIUM_RECTANGLE,
                    AdMobProvider.AdSize.LARGE_BANNER,
                    // 300x600; 300x250 is MEDIUM_RECTANGLE above. CUSTOM is one shared entry, so it
                    // carries a single custom size.
                    AdMobProvider.AdSize.CUSTOM.apply {
                        x = 300
                        y = 600
                    }
                ), hashMapOf(
                    "ad_unit_id" to advert.publisherId,
                    "ad_params" to ArrayList<AdMobProvider.CustomParam>()
                        .apply {
                            // Same parameter building as the DFP branch, but with AdMob's
                            // CustomParam type.
                            advert.customParameters?.forEach {
                                add(AdMobProvider.CustomParam(
                                    it.key ?: "",
                                    (it.value ?: "").replace("#LIST_AD_INDEX#", "${index + 1}").resolveAdParam()
                                ))
                            }
                        }
                ))
            // With no source, adRequest keeps whatever value it already had.
            null -> Unit
        }
        // Runs after either branch, so whichever request was built gets the shared listener.
        adRequest?.listener = listener
    }

    override fun destroy() {
        super.destroy()
        disposable?.dispose()
        // Clearing the field stops a repeated destroy from disposing twice.
        disposable = null
    }

}
