package ads.streaming

import ad.manager.VastAd
import app.notify.PhoneUtils

/**
 * Receives the answer to a stream's ad request: the first ad returned starts in the manager's
 * current ad break; an error, or an answer with no ad, is reported as a load error.
 */
class AdEvents(private val manager: AdStreamManager) :
        (List<VastAd>?, Map<Int, List<String>>?, Error?, String?) -> Unit {

    override fun invoke(ads: List<VastAd>?, noAdUrls: Map<Int, List<String>>?, error: Error?, response: String?) {
        PhoneUtils.launch {
            val ad = ads?.firstOrNull()
            if (error != null || ad == null) {
                manager.sendLoadError(error?.message ?: "unknown")
            } else {
                manager.currentAdBreak?.startAd(ad, null, null, false)
            }
        }
    }
}
