/*
 * Describes one advert campaign as read from JSON. A post-processing hook turns the date strings
 * into epoch milliseconds and fills in defaults for limits the JSON leaves out.
 */
package app.adverts

import dateutil.toDate
import postprocessing.PostProcessable

class Campaign : PostProcessable {
    var adId: String? = null
        private set
    var adExitUrl: String? = null
        private set
    var adImageUrl: String? = null
        private set
    var adTrackingUrl: String? = null
        private set
    var adTitle: String? = null
        private set
    var displayUntilMillis: Long? = null
        private set
    var startDate: String? = null
        private set
    var endDate: String? = null
        private set
    var frequencyCap: Long? = null
        private set
    var expiryMillis: Long? = null
        private set

    /**
     * Overwritten by gsonPostProcess from startDate and endDate.
     */
    var startTimeMillis: Long? = null
        private set
    var endTimeMillis: Long? = null
        private set

    /**
     * A missing date becomes 0. A missing display-until or expiry becomes Long.MAX_VALUE, and a
     * missing frequency cap becomes 30.
     */
    override fun gsonPostProcess() {
        startTimeMillis = startDate?.toDate()?.time ?: 0L
        endTimeMillis = endDate?.toDate()?.time ?: 0L
        displayUntilMillis = displayUntilMillis ?: Long.MAX_VALUE
        frequencyCap = frequencyCap ?: 30L
        expiryMillis = expiryMillis ?: Long.MAX_VALUE
    }
}
