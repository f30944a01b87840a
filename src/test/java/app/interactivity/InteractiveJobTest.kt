/*
 * Exercises the interactive-ad parts under Robolectric: the shake, speech and in-app dialog
 * detectors, the browse, extend-media and permission actions they trigger, and the manager that
 * links them to a playing ad. Method and action descriptions are parsed from JSON with the
 * module's own Moshi adapters. Ads are silence media files whose vendor string carries the
 * interactive config. A do-nothing AdManager and a fake IPC client let each test control the
 * foreground state and capture played media. Recorder and inline listeners turn callbacks into
 * strings, so a whole callback sequence can be compared at once.
 */
package app.interactivity

import vast.types.AdBreakInfo
import ad.callback.AdCompletionCallback
import ad.manager.AdManagerObserver
import ad.media.mediafile.SilenceAdMediaFile
import ad.player.TrackingUrlResolver
import ad.manager.AdEvent
import ad.manager.TrackerData
import ad.manager.AdManager
import ad.manager.VastAd
import ad.player.AdEvents.AdEventType
import analytics.sink.AnalyticsLifecycle
import analytics.sink.AnalyticsListener
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Looper
import app.ipc.api.ProcessIpcClientApi
import com.ad.core.analytics.AnalyticsEvent
import com.adswizz.interactivead.config.ConfigInteractiveAd
import com.adswizz.interactivead.internal.model.ActionTypeData
import com.adswizz.interactivead.internal.model.MethodTypeData
import com.adswizz.interactivead.internal.model.helper.ActionAdapter
import com.adswizz.interactivead.internal.model.helper.DataToStringAdapter
import com.adswizz.interactivead.internal.model.helper.MethodAdapter
import com.squareup.moshi.Moshi
import ad.interactive.action.BrowseAction
import ad.interactive.action.ExtendMediaAction
import app.shake.ShakeDetector
import interactive.manager.InteractiveManager
import sensor.DetectorSettings
import detection.Detector
import android.app.Activity
import app.inapp.dialog.ForegroundActivity
import app.inapp.dialog.InAppDialogDetector
import app.inapp.dialog.InAppNotificationDialog
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertFalse
import ad.interactive.action.PermissionAction
import com.adswizz.interactivead.internal.action.ActionDispatcher
import com.adswizz.interactivead.internal.action.PermissionActivity
import android.content.pm.PackageManager
import android.graphics.Color
import android.widget.Button
import app.speech.SpeechRecognizerWrapper
import com.adswizz.interactivead.internal.model.InAppNotificationParams
import org.robolectric.Robolectric
import detection.algorithm.DetectorAlgorithm
import speech.detection.SpeechDetector
import ad.media.mediafile.ActionContext
import java.lang.ref.WeakReference
import org.junit.Assert.assertNull
import context.AppContextHolder
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * Jobs of the interactive module end to end. Kept out of the build until context.AppContextHolder
 * (through AnalyticsEvent, which needs AdManager.player) compiles; move it to src/test/java then.
 */
@RunWith(RobolectricTestRunner::class)
class InteractiveJobTest {

    /**
     * The server starts on loopback when the instance is built, so its URL exists before a test
     * writes vendor JSON. JUnit creates a new instance for each test, giving each test its own
     * server, which tearDown shuts down.
     */
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Only the vendor string varies between tests; every other constructor argument is fixed.
     */
    private fun ad(vendor: String?): VastAd = SilenceAdMediaFile(vendor, null, null, null, null, true, emptyList())

    /**
     * An AdManager that does nothing and exposes no player or ads. Tests delegate to it and
     * override only the calls they want to observe.
     */
    private class Manager : AdManager {
        override val analyticsLifecycle: AnalyticsLifecycle? = null
        override val adProviderRef: WeakReference<TrackingUrlResolver?>? = null
        override val adBreakInfo: AdBreakInfo? = null
        override val vastAds: List<VastAd> = emptyList()
        override val videoViewId: Int? = null
        override val completionCallback: AdCompletionCallback? = null
        override val player: ad.player.AdPlayer? = null
        override val trackingDispatcher = adplayer.AdTrackingDispatcher()
        override fun play() {}
        override fun addAd(adData: VastAd) {}
        override fun skipAd() {}
        override fun playMediaFile(adData: VastAd) {}
        override fun buildReport() = AdBreakInfo()
        override fun addListener(listener: AdManagerObserver) {}
        override fun release() {}
    }

    /**
     * The fake client's isForeground reads this field, so flipping it controls the foreground
     * state the interactive code sees.
     */
    private var foreground = true
    private val ipcClient = object : ProcessIpcClientApi {
        override fun addListener(listener: ProcessIpcClientApi.ProcessIpcListener) {}
        override fun removeListener(listener: ProcessIpcClientApi.ProcessIpcListener) {}
        override fun isForeground() = foreground
        override fun start() {}
        override fun stop() {}
    }

    /**
     * Wraps type and params into the JSON that ActionTypeData expects. The params argument must
     * already be a JSON value, and the !! fails the test if the adapter returns null.
     */
    private fun action(type: String, params: String) = moshi.adapter(ActionTypeData::class.java)
        .fromJson("""{"type":"$type","params":$params}""")!!

    /**
     * Registers the module's action, method and data adapters so the JSON strings in these tests
     * parse into its model types.
     */
    private val moshi = Moshi.Builder().add(ActionAdapter()).add(MethodAdapter()).add(DataToStringAdapter()).build()

    @Test
    fun backgroundDetectionsWaitForTheForegroundExceptExtend() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        AppContextHolder.ipcClient = ipcClient
        // Both detections below happen in the background, because the flag is cleared after the
        // client is installed and before any onDetected call.
        foreground = false
        val played = mutableListOf<VastAd>()
        // Delegates everything to Manager except playMediaFile, which records the ad played by the
        // extend action.
        val manager = object : AdManager by Manager() {
            override fun playMediaFile(ad: VastAd) { played += ad }
        }
        val method = moshi.adapter(MethodTypeData::class.java).fromJson("""{"type":"shake"}""")!!
        val browse = BrowseAction(action("browse", """{"url":"https://example.com/a"}"""))
        val extend = ExtendMediaAction(action("extendMediaFile", """{"url":"https://example.com/b.mp3"}"""))
        val detector = ShakeDetector(method, DetectorSettings(13.0, 0.5, 0.25, 4, 30.0, null))
        // Action ids 0 and 1 map to browse and extend, matching the ids passed to onDetected
        // below.
        val interactive = InteractiveManager(manager, ad(null), detector, mapOf(0 to browse, 1 to extend))

        interactive.onDetected(detector, 0)
        interactive.onDetected(detector, 1)
        // The browse detection is held back, so no activity has started. The extend detection
        // plays its media at once, and only the held browse action waits in activeActions.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(1, played.size)
        assertEquals(listOf(browse), InteractivityManager.activeActions)

        foreground = true
        // Reporting the foreground change replays the held browse action, which starts a view
        // activity for its URL and empties the queue.
        InteractivityManager.onForegroundStatusChanged(true)
        assertEquals("https://example.com/a", shadowOf(app).nextStartedActivity.dataString)
        assertTrue(InteractivityManager.activeActions.isEmpty())
    }

    /**
     * Turns each detector callback into a short string so one list equality can check the full
     * callback order; pause and resume are ignored.
     */
    private class Recorder(val events: MutableList<String>) : Detector.DetectorCallback {
        override fun onDetectorStarted(detector: Detector) { events += "started" }
        override fun onDetectorPaused(detector: Detector) {}
        override fun onDetectorResumed(detector: Detector) {}
        override fun onDetectorStopped(detector: Detector) { events += "stopped" }
        override fun onDetectorFinished(detector: Detector) { events += "finished" }
        override fun onDetected(detector: Detector, actionId: Int) { events += "detected $actionId" }
        override fun onEventTriggered(detector: Detector, trackingKey: ActionContext, urlParams: Map<String, String>?) {
            // The event string carries the triggerKeyword URL parameter when one is present, and
            // trim drops the trailing space when it is absent.
            events += "event ${trackingKey.key} ${urlParams?.get("aw_0_awz.triggerKeyword") ?: ""}".trim()
        }
        override fun onDetectorError(detector: Detector, error: Error) { events += "error" }
        override fun onDetectorNotDetected(detector: Detector) { events += "not detected" }
    }

    @Test
    fun speechKeywordsPickTheirGroupOrReportNoMatch() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        val method = moshi.adapter(MethodTypeData::class.java).fromJson(
            """{"type":"speech","params":{"keywords":["yes"],"keywordGroups":[{"id":2,"keywords":["tell me more"]}],"vibrate":false}}"""
        )!!
        val algorithm = object : DetectorAlgorithm {}
        // Three recognizer outputs: one holding the group phrase in different letter case, one
        // holding the bare keyword inside a longer phrase, and an empty list.
        val results = listOf(listOf("hello", "Tell Me More"), listOf("yes please"), emptyList())
        // Each result gets a fresh detector and recorder, so callbacks from one result cannot leak
        // into the next.
        val outcomes = results.map { heard ->
            Recorder(mutableListOf()).also { recorder ->
                SpeechDetector(method).apply {
                    setListener(WeakReference(recorder))
                    onDetectionResult(algorithm, heard)
                }
            }.events
        }
        // "Tell Me More" still selects group 2, so the match ignores case and reports the group's
        // keyword as it was configured.
        assertEquals(listOf("detected 2", "event detected tell me more"), outcomes[0])
        assertEquals(listOf("not detected", "event notDetected"), outcomes[1])
        // The phrase "yes please" yields the same not-detected outcome as hearing nothing at all.
        assertEquals(outcomes[1], outcomes[2])
    }

    @Test
    fun theDialogDetectorShowsOnTheActivityInFrontAndDetectsTheClickedButton() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        // Registering lets the dialog detector find the activity in front; the next line creates
        // that activity and brings it to the resumed state.
        ForegroundActivity.register(app)
        Robolectric.buildActivity(Activity::class.java).setup()
        val method = moshi.adapter(MethodTypeData::class.java).fromJson(
            """{"type":"inAppNotification","params":{"buttons":[{"id":7,"label":"Yes","textColor":"#FFFFFF"},{"id":3,"label":"No","textColor":"#FFFFFF"}],
              "style":{"backgroundColor":"#000000","containerColor":"#FFFFFF","borderColor":"#CCCCCC","cornerRadius":8}}}"""
        )!!
        val recorder = Recorder(mutableListOf())
        val detector = InAppDialogDetector(method)
        detector.setListener(WeakReference(recorder))
        detector.setReady(true)
        // The view event starts the detector, which shows its dialog, so ShadowDialog's latest
        // dialog is that one.
        detector.onStateChanged(AdEventType.CommonEventTypes.ViewEvent)
        val dialog = ShadowDialog.getLatestDialog() as InAppNotificationDialog
        // Child index 1 is the second button, whose id is 3. The click reports detected 3, then
        // stops and finishes the detector and dismisses the dialog.
        dialog.buttonContainer.getChildAt(1).performClick()
        assertEquals(listOf("started", "detected 3", "event detected", "stopped", "finished"), recorder.events)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aShortHexColourColoursTheDialog() {
        // Only an activity is needed here, because the dialog is built straight from the parsed
        // params rather than through a detector.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val method = moshi.adapter(MethodTypeData::class.java).fromJson(
            """{"type":"inAppNotification","params":{"buttons":[{"id":1,"label":"Ok","textColor":"#F80"}],
              "style":{"backgroundColor":"#000","containerColor":"#FFFFFF","borderColor":"#CCCCCC","cornerRadius":8}}}"""
        )!!
        val dialog = InAppNotificationDialog(activity, method.params as InAppNotificationParams).apply { show() }
        // The three-digit colour #F80 expands each digit to give #FF8800, and the button's text
        // colour must equal that parsed value.
        assertEquals(Color.parseColor("#FF8800"), (dialog.buttonContainer.getChildAt(0) as Button).currentTextColor)
    }

    @Test
    fun browsingAUrlThatNoAppOpensReportsAnError() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        // checkActivities makes startActivity throw when no activity resolves the intent, which
        // drives the browse action into its error path.
        shadowOf(app).checkActivities(true)
        val events = mutableListOf<String>()
        val listener = object : ActionDispatcher.ActionListener {
            override fun onActionEvent(action: ActionDispatcher, key: ActionContext, urlParams: Map<String, String>?) { events += key.key }
            override fun onInteractivityEvent(action: ActionDispatcher, interactivityEvent: SkipOption) {}
            override fun onActionFinished(action: ActionDispatcher) { events += "finished" }
            override fun shouldInterceptUrl(uri: Uri) = false
        }
        val browse = BrowseAction(action("browse", """{"url":"https://example.com/a"}"""))
        browse.setListenerRef(WeakReference(listener))
        browse.execute()
        // The failure is reported as an error event, and the action still finishes afterwards.
        assertEquals(listOf("error", "finished"), events)
        // The action holds the listener only through a WeakReference. The fence keeps the listener
        // reachable until the asserts are done, so a garbage collection cannot drop events.
        java.lang.ref.Reference.reachabilityFence(listener)
    }

    @Test
    fun aSpeechRecognizerRecreatedWithinItsTimeoutKeepsRunning() {
        val events = mutableListOf<String>()
        val listener = object : DetectorAlgorithm.DetectorListener {
            override fun onDetectorStarted(detectorAlgorithm: DetectorAlgorithm) { events += "started" }
            override fun onDetectorPaused(detectorAlgorithm: DetectorAlgorithm) {}
            override fun onDetectorResumed(detectorAlgorithm: DetectorAlgorithm) {}
            override fun onDetectorStopped(detectorAlgorithm: DetectorAlgorithm) { events += "stopped" }
            override fun onDetectorFinished(detectorAlgorithm: DetectorAlgorithm) { events += "finished" }
            override fun onDetectionResult(detectorAlgorithm: DetectorAlgorithm, results: List<String>?) {}
            override fun onDetectorError(detectorAlgorithm: DetectorAlgorithm, error: Any?) {}
        }
        // A timeout of 10_000 ms gives the window in which a recreate must happen for the
        // recognizer to keep running.
        val recognizer = SpeechRecognizerWrapper(RuntimeEnvironment.getApplication(), "en-US", 10_000L, null, false, false)
        recognizer.setListenerRef(WeakReference(listener))
        recognizer.stopWithTimeout()
        recognizer.recreate()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        // After the full 10 seconds have elapsed, only stopped and then started are seen, with no
        // finished. The recreate inside the window therefore kept the recognizer alive past its
        // timeout.
        assertEquals(listOf("stopped", "started"), events)
        java.lang.ref.Reference.reachabilityFence(listener)
    }

    @Test
    fun aFirstPermissionRequestGetsTheSystemPrompt() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        val events = mutableListOf<String>()
        val permission = PermissionAction(action("permission", """{"types":["calendar"]}"""))
        val listener = object : ActionDispatcher.ActionListener {
            override fun onActionEvent(action: ActionDispatcher, key: ActionContext, urlParams: Map<String, String>?) { events += key.key }
            override fun onInteractivityEvent(action: ActionDispatcher, interactivityEvent: SkipOption) {}
            override fun onActionFinished(action: ActionDispatcher) { events += "finished" }
            override fun shouldInterceptUrl(uri: Uri) = false
        }
        permission.setListenerRef(WeakReference(listener))
        permission.execute()
        // The first request goes through a started PermissionActivity. Robolectric only records
        // started activities, so the test creates that activity itself below.
        assertEquals(PermissionActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val activity = Robolectric.buildActivity(PermissionActivity::class.java).create().get()
        val request = shadowOf(activity).lastRequestedPermission
        // The calendar type asks only for WRITE_CALENDAR.
        assertEquals(listOf(android.Manifest.permission.WRITE_CALENDAR), request.requestedPermissions.toList())
        // Denying that one permission reports denied and then finished to the listener, and closes
        // the activity.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(listOf("denied", "finished"), events)
        assertTrue(activity.isFinishing)
        java.lang.ref.Reference.reachabilityFence(listener)
    }

    @Test
    fun aNegativeExtraTimeKeepsTheDetectorRunningAfterTheAd() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        // Registering an accelerometer gives the shake detector a sensor to listen on; no sensor
        // events are sent in this test.
        shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val method = moshi.adapter(MethodTypeData::class.java).fromJson("""{"type":"shake","params":{"threshold":0,"extraTime":-1}}""")!!
        val events = mutableListOf<String>()
        val detector = ShakeDetector(method, DetectorSettings(13.0, 0.5, 0.25, 4, 30.0, null))
        val recorder = Recorder(events)
        detector.setListener(WeakReference(recorder))
        detector.setReady(true)
        detector.onStateChanged(AdEventType.CommonEventTypes.ViewEvent)
        detector.onStateChanged(AdEventType.CommonEventTypes.CompletedEvent)
        // Ten minutes of looper time would run any end-of-ad timer, yet the events stay at started
        // alone, so with extraTime -1 no stop or finish ever fires.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(10))
        assertEquals(listOf("started"), recorder.events)
    }

    @Test
    fun shakingALoadedAdOpensItsBrowseActionAndReportsIt() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        val analytics = mutableListOf<AnalyticsEvent>()
        // Captures analytics so the test can wait on detector lifecycle events and assert on them.
        AppContextHolder.analyticsListener = object : AnalyticsListener {
            override fun trackEvent(event: AnalyticsEvent) { analytics += event }
        }
        AppContextHolder.ipcClient = ipcClient
        val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { shadowOf(sensorManager).addSensor(it) }
        var initialized = false
        // The assert right after shows that initialize runs its completion before returning.
        InteractivityManager.initialize(ConfigInteractiveAd()) { initialized = true }
        assertTrue(initialized)

        // The tracking pixel points at the mock server, so the detected event produces a request
        // the test can take.
        val pixel = server.url("/detected").toString()
        // URI-encoded JSON for one shake-triggered browse event, with a detected tracking pixel
        // and notifications for both the detection and the action's start.
        val vendor = Uri.encode("""{"events":[{"method":{"type":"shake","params":{"threshold":0,"vibrate":false},
            "tracking":{"detected":["$pixel"]},"notifications":{"detected":{"title":"Shaken","text":"Shake detected"}}},
            "action":{"type":"browse","params":{"url":"https://example.com/offer"},"notifications":{"started":{"title":"Offer","text":"Opened"}}}}]}""")
        val manager = Manager()
        val ad = ad(vendor)
        // Sends the loaded, starting and view events, in that order, for the same ad and manager.
        listOf(AdEventType.CommonEventTypes.Loaded, AdEventType.CommonEventTypes.Starting, AdEventType.CommonEventTypes.ViewEvent).forEach { type ->
            TrackerData.onAdManagerEvent(manager, AdEvent(type, manager, ad))
        }
        // The detector starts once the watch lookup has finished.
        for (i in 0 until 300) {
            // Up to 300 rounds of idling plus 50 ms sleeps, about 15 seconds in all. The sleeps
            // give work running off the main thread time to finish before the next idle.
            shadowOf(Looper.getMainLooper()).idle()
            if (analytics.any { it.id == "interactive-manager-detector-started" }) break
            Thread.sleep(50)
        }

        repeat(4) {
            // Sends four identical accelerometer readings, 270 ms apart in wall-clock time, to
            // every registered listener.
            shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(15f, 0f, 9.8f)).build()
            )
            Thread.sleep(270)
        }
        // Runs the main-thread work the detection queued before the browse activity and
        // notifications are checked.
        shadowOf(Looper.getMainLooper()).idle()

        val browse = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("https://example.com/offer", browse.dataString)
        // The pixel request arrives with a shakeTimeOffset query appended to the configured
        // tracking URL.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS)!!.path!!.startsWith("/detected?shakeTimeOffset="))
        assertTrue(analytics.any { it.id == "interactive-manager-detector-detected" && it.params["action"] == "browse" })
        assertTrue(analytics.any { it.id == "interactive-manager-detector-action-event-fire" && it.params["event"] == "started" })
        // One detection stops the detector once and tears its manager down.
        assertEquals(1, analytics.count { it.id == "interactive-manager-detector-stopped" })
        assertTrue(analytics.any { it.id == "interactive-manager-detector-finished" })
        // The detection's and the action's notifications both show (on a channel that exists),
        // after the detector's end, each with the app's icon as its small icon
        val notificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Keeps only notifications whose channel was actually created, so a post to a missing
        // channel cannot satisfy the title check.
        val shown = shadowOf(notificationManager).allNotifications.filter { notificationManager.getNotificationChannel(it.channelId) != null }
        assertEquals(setOf("Shaken", "Offer"), shown.map { it.extras.getString(Notification.EXTRA_TITLE) }.toSet())
        // A resource id of zero, or no small icon at all, fails this check.
        assertTrue(shown.all { (it.smallIcon?.resId ?: 0) != 0 })
    }
}
