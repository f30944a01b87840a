package datacollector.profile

import app.proto.HeaderMessage
import com.adswizz.datacollector.config.ConfigDataCollector

/**
 * Sends the ad-request URI handed over by the urlDecorate message (a HeaderMessage) to the
 * selfDeclared endpoint. The advertising id and the limit-ad-tracking flag go into the header of
 * this and every later message.
 */
class SelfDeclaredCollector {

    private var config: ConfigDataCollector? = null

    fun start(config: ConfigDataCollector) {
        this.config = config
    }

    fun sendWithoutCallback(uriString: String, advertisingId: String?, limitAdTracking: Boolean) {
        TelemetrySender.advertisingId = advertisingId
        TelemetrySender.limitAdTracking = limitAdTracking
        val config = config ?: return
        if (!config.enabled || !config.endpoints.selfDeclared.enabled) return
        val message = HeaderMessage.newBuilder()
            .setHeaderFields(TelemetrySender.header())
            .setSelfDeclared(uriString)
            .build()
        TelemetrySender.send(config.baseURL, NAME, message.toByteArray())
    }

    companion object {
        private const val NAME = "selfDeclared"
    }
}
