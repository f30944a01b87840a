package ad.manager

import ad.callback.AdCompletionCallback
import ad.player.AdEvents.AdEventType.CommonEventTypes
import ad.player.AdEvents.AdEventType.OtherEvents
import ad.player.TrackingUrlResolver
import adplayer.AdTrigger
import analytics.sink.AnalyticsLifecycle
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import vast.types.AdBreakInfo

class TrackerDataTest {

    private class StreamManager : AdManager {
        var observer: AdManagerObserver? = null
        override val analyticsLifecycle: AnalyticsLifecycle? = null
        override val adProviderRef: WeakReference<TrackingUrlResolver?>? = null
        override val adBreakInfo: AdBreakInfo? = null
        override val vastAds: List<VastAd> = emptyList()
        override val videoViewId: Int? = null
        override val completionCallback: AdCompletionCallback? = null
        override fun play() {}
        override fun addAd(adData: VastAd) {}
        override fun buildReport() = AdBreakInfo()
        override fun addListener(listener: AdManagerObserver) { observer = listener }
        override fun release() {}
    }

    @Test
    fun registeredManagerEventsReachListeners() {
        val managers = mutableListOf<AdManager>()
        val events = mutableListOf<AdEvent>()
        val listener = object : AdEventListener {
            override fun onAdManager(adManager: AdManager) { managers.add(adManager) }
            override fun onAdEvent(event: AdEvent) { events.add(event) }
        }
        val ad = Proxy.newProxyInstance(VastAd::class.java.classLoader, arrayOf(VastAd::class.java)) { proxy, method, args ->
            if (method.name == "equals") proxy === args[0] else if (method.name == "hashCode") 1 else null
        } as VastAd
        val manager = StreamManager()
        TrackerData.addListener(listener)
        try {
            TrackerData.register(manager)
            assertEquals(listOf<AdManager>(manager), managers)
            val observer = manager.observer!!

            observer.onAdEvent(manager, AdTrigger(CommonEventTypes.ImpressionEvent, ad, mapOf("delay" to 5L)))
            assertEquals(AdEvent(CommonEventTypes.ImpressionEvent, manager, ad, mapOf("delay" to 5L)), events[0])

            val error = Error("playback")
            observer.onAdError(manager, ad, error)
            assertEquals(AdEvent(OtherEvents.Error, manager, ad, error = error), events[1])

            val added = AdEvent(OtherEvents.AdAdded, manager, ad)
            observer.onAdManagerEvent(manager, added)
            assertSame(added, events[2])
        } finally {
            TrackerData.removeListener(listener)
        }
    }
}
