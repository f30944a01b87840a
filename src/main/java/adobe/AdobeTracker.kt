/*
 * Forwards tracking events to the Adobe Mobile SDK: page views go to Analytics.trackState under
 * their screen name, and every other event goes to Analytics.trackAction under its event name.
 * setConfig() points the SDK at the context in AdobeContextHolder, turns on debug logging and
 * registers a data callback. AdobeContextHolder.init() must therefore come before setConfig(), or
 * reading its lateinit context throws.
 */
package adobe

import com.adobe.mobile.Analytics
import com.adobe.mobile.Config
import tracking.Tracker
import tracking.TrackingEvent.Param
import tracking.TrackingEvent.EventType
import tracking.TrackingEvent.CommonParam
import tracking.TrackingEvent.CommonEvent

class AdobeTracker : Tracker<AdobeConfig>() {

    override fun getName(): String = "adobe"

    init {
        AdobeConfig.instance
    }

    private fun configureAdobe(config: AdobeConfig) {
        Config.setContext(AdobeContextHolder.context.get())
        Config.setDebugLogging(true)
        // The callback hands each mobile data event to onMobileEvent(), where every case is empty.
        Config.registerAdobeDataCallback { event, contextData ->
            onMobileEvent(
                event,
                contextData
            )
        }
    }

    // Mobile data events are received but not handled
    private fun onMobileEvent(event: Config.MobileDataEvent?, contextData: Map<String, Any>?) {
        when (event) {
            Config.MobileDataEvent.MOBILE_EVENT_LIFECYCLE -> {}
            Config.MobileDataEvent.MOBILE_EVENT_ACQUISITION_INSTALL -> {}
            Config.MobileDataEvent.MOBILE_EVENT_ACQUISITION_LAUNCH -> {}
            else -> {}
        }
    }

    override fun setConfig(config: AdobeConfig) {
        configureAdobe(config)
    }

    override fun trackEvent(eventName: String,
                            eventType: EventType,
                            values: HashMap<Param, String>,
                            mappedParams: HashMap<String, String>) {
        // A page view without a SCREEN_NAME value is dropped, not sent as an action.
        if (eventType == CommonEvent.PAGE_VIEW) {
            val screenName = values[CommonParam.SCREEN_NAME]

            if (screenName != null) {
                // Copies the mapped params into a HashMap<String, Any>, the map type the SDK call
                // takes.
                Analytics.trackState(screenName, HashMap<String, Any>(mappedParams))
            }
        } else {
            Analytics.trackAction(eventName, HashMap<String, Any>(mappedParams))
        }
    }
}
