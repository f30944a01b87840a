package eg

import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.renvolia.framework.adverts.google.admanager.AdManagerProvider
import wg.AdRequest

/**
 * The SDK request of an ad request: its "ad_params" become custom targeting.
 */
internal object AdManagerRequests {
    fun build(request: AdRequest): PublisherAdRequest =
        PublisherAdRequest.Builder().apply {
            (request.params["ad_params"] as List<*>?)?.forEach {
                if (it is AdManagerProvider.CustomParam) addCustomTargeting(it.key, it.value)
            }
        }.build()
}
