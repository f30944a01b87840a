/*
 * Records physical-activity transitions (still, walking, running, cycling, in a vehicle, each on
 * enter and exit) from Play services activity recognition and buffers them as ActivityData
 * entries. The constructor stores an optional listener weakly and builds the ten transitions.
 * start() must be called afterwards: it needs the context from AppContextHolder, checks
 * permission, sends an analytics event, requests updates through a broadcast PendingIntent and
 * registers the receiver for that same action. The receiver appends to activityData, and
 * takeActivityData() hands out the newest entries and trims the buffer.
 */
package activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.ad.core.analytics.AnalyticsEvent
import com.ad.core.analytics.AnalyticsLevels
import com.adswizz.datacollector.internal.model.ActivityData
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import context.AppContextHolder
import permission.PermissionChecker
import app.syrofen.SyroFenManager
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

class ActivityTracker @JvmOverloads constructor(
    listener: TrackerListener? = null,
    aMax: Int = SyroFenManager.getConfig().getModules().getDataCollector().getActivityMaxItems()
) {

    /**
     * Caps how many entries takeActivityData() returns. start() overwrites it from config, so a
     * constructor value only holds until then.
     */
    private var maxItems = aMax

    /**
     * The receiver appends here in arrival order, so the newest entries sit at the end; nothing
     * limits its size until takeActivityData() trims it.
     */
    private val activityData: MutableList<ActivityData> = ArrayList()

    /**
     * Held weakly so this tracker never keeps a listener alive; the copy-on-write list lets
     * addListener() remove entries while it iterates.
     */
    private var listeners: CopyOnWriteArrayList<WeakReference<TrackerListener>> =
        CopyOnWriteArrayList()

    private var pendingIntent: PendingIntent? = null

    private val isAndroidQOrLater: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * Filled once by buildTransitions() during construction and turned into the request in
     * start().
     */
    private val transitions: MutableList<ActivityTransition> = ArrayList()

    init {

        if (listener != null) {
            addListener(listener)
        }

        // Must run before start(), which builds the ActivityTransitionRequest from this list.
        buildTransitions()
    }

    /**
     * Prunes cleared references first, then ignores a listener that is already registered, so each
     * live listener appears once.
     */
    fun addListener(listener: TrackerListener) {

        for (ref in listeners) {
            // Removing inside the loop is allowed because the copy-on-write iterator walks a
            // snapshot.
            if (ref.get() == null) {
                listeners.remove(ref)
            }
        }

        for (ref in listeners) {
            // Kotlin == calls equals(), so an equal listener counts as a duplicate.
            if (ref.get() == listener) {
                return
            }
        }

        listeners.add(WeakReference(listener))
    }

    @SuppressLint("MissingPermission")
    fun start() {
        // Re-read on every start, so a config change takes effect on the next start.
        maxItems = SyroFenManager.getConfig().getModules().getDataCollector().getActivityMaxItems()

        val context = AppContextHolder.getContext()

        // Before AppContextHolder.init() this is null, and start() then does nothing and sends no
        // event.
        if (context != null) {
            // setPackage makes the broadcast explicit, so only this app's receiver gets it.
            val intent = Intent(TRANSITIONS_RECEIVER_ACTION).setPackage(context.packageName)
            // From API 31 a PendingIntent must declare its mutability. It must be mutable, because
            // Play services adds the transition result to it as extras.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                pendingIntent = PendingIntent.getBroadcast(context, 123, intent, PendingIntent.FLAG_MUTABLE)
            } else {
                // Before API 31 a flag value of 0 leaves the PendingIntent mutable, which is the
                // default there.
                pendingIntent = PendingIntent.getBroadcast(context, 123, intent, 0)
            }
            // Falls back to false when the context is gone, which leads to the not-authorised
            // event.
            val permitted: Boolean = AppContextHolder.getContext()?.let {
                if (isAndroidQOrLater) {
                    PermissionChecker
                        .checkPermission(it, Manifest.permission.ACTIVITY_RECOGNITION) ==
                            PackageManager.PERMISSION_GRANTED
                } else {
                    // Before Android Q the permission is Play services' own, not the platform's
                    // ACTIVITY_RECOGNITION.
                    PermissionChecker
                        .checkPermission(it, "com.google.android.gms.permission.ACTIVITY_RECOGNITION") ==
                            PackageManager.PERMISSION_GRANTED
                }
            } ?: false
            if (permitted) { // check if permitted
                // Sent as soon as permission passes, before the request's outcome is known; the
                // success and failure listeners get that outcome.
                sendStartEvent()
                val request = ActivityTransitionRequest(transitions)
                AppContextHolder.getContext()?.let { aContext ->
                    val task =
                        ActivityRecognition.getClient(aContext)
                            .requestActivityTransitionUpdates(request, pendingIntent!!)
                    // Both listeners receive this tracker and the request, so they can act on the
                    // tracker once Play services answers.
                    task.addOnSuccessListener(ActivityTransitionSuccessListener(this, request))
                    task.addOnFailureListener(ActivityTransitionFailureListener(this, request))
                }
                // From API 33 the receiver is registered as not exported, so other apps cannot
                // send it this action; the PendingIntent broadcast still reaches it because it is
                // sent on behalf of this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(
                        transitionReceiver,
                        IntentFilter(TRANSITIONS_RECEIVER_ACTION),
                        Context.RECEIVER_NOT_EXPORTED
                    )
                } else {
                    context.registerReceiver(
                        transitionReceiver,
                        IntentFilter(TRANSITIONS_RECEIVER_ACTION)
                    )
                }
            } else {
                sendNotAuthorisedEvent()
            }
        }
    }

    private fun buildTransitions() {
        // Enter and exit for each of five activity types give ten transitions; Play services
        // reports only these.
        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.STILL)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build()
        )
        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.STILL)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build()
        )
        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.WALKING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build()
        )
        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.WALKING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build()
        )
        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.RUNNING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build()
        )
        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.RUNNING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build()
        )
        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.ON_BICYCLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build()
        )
        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.ON_BICYCLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build()
        )
        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.IN_VEHICLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build()
        )
        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.IN_VEHICLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build()
        )
    }

    private fun sendStartEvent() {
        val event = AnalyticsEvent(
            "start-motion-activity-ok", "INTEGRATION",
            AnalyticsLevels.AnalyticsSeverity.ERROR, emptyMap()
        )
        // Dropped silently while no analytics listener is set.
        AppContextHolder.analyticsListener?.trackEvent(event)
    }

    private fun sendNotAuthorisedEvent() {
        val event = AnalyticsEvent(
            "motion-activity-not-authorised", "INTEGRATION",
            AnalyticsLevels.AnalyticsSeverity.ERROR, emptyMap()
        )
        AppContextHolder.analyticsListener?.trackEvent(event)
    }

    private var transitionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(aContext: Context?, intent: Intent?) {
            // TextUtils.equals treats a null action as unequal, so a null intent or action is
            // logged and ignored.
            if (!TextUtils.equals(TRANSITIONS_RECEIVER_ACTION, intent?.action)) {
                Log.d("ActivityTransition", "Unsupported action... Returning")
            } else {
                if (intent != null) {
                    if (ActivityTransitionResult.hasResult(intent)) {
                        val result = ActivityTransitionResult.extractResult(intent)
                        // One wall-clock time in milliseconds, taken at receipt, is shared by
                        // every event in this broadcast.
                        val timeStamp = Date().time
                        result?.transitionEvents?.let {
                            for (event in it) {
                                activityData.add(
                                    ActivityData(
                                        timeStamp, getActivityString(
                                            event.activityType
                                        ),
                                        getTransitionString(event.transitionType)
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // Encodes the activity type as a five-character flag string
    private fun getActivityString(activityType: Int): String {
        // Each known type sets one position: STILL 0, RUNNING 1, WALKING 2, ON_BICYCLE 3,
        // IN_VEHICLE 4. For example WALKING gives "00100", and any other type stays "00000".
        val res = StringBuilder("00000")
        when (activityType) {
            DetectedActivity.IN_VEHICLE -> {
                res.setCharAt(4, '1')
            }
            DetectedActivity.ON_BICYCLE -> {
                res.setCharAt(3, '1')
            }
            DetectedActivity.WALKING -> {
                res.setCharAt(2, '1')
            }
            DetectedActivity.RUNNING -> {
                res.setCharAt(1, '1')
            }
            DetectedActivity.STILL -> {
                res.setCharAt(0, '1')
            }
        }
        return res.toString()
    }

    private fun getTransitionString(transitionType: Int): String {
        return when(transitionType) {
            ActivityTransition.ACTIVITY_TRANSITION_ENTER -> "ENTER"
            ActivityTransition.ACTIVITY_TRANSITION_EXIT -> "EXIT"
            else -> "UNKNOWN"
        }
    }

    /**
     * Returns the live buffer, not a copy, so a caller's changes alter what takeActivityData()
     * later sees.
     */
    fun getActivityData(): MutableList<ActivityData> {
        return activityData
    }

    fun takeActivityData(): List<ActivityData> {
        // With five entries and maxItems 3 this returns entries 3 to 5; a maxItems of 0 returns an
        // empty list.
        val listToReturn = activityData.takeLast(maxItems)
        // Removes, by equals(), every entry matching one of all but the last, so the most recent
        // entry normally stays behind.
        activityData.removeAll(activityData.dropLast(1))
        return listToReturn
    }

    /**
     * The live list, so callers see pruning done by addListener().
     */
    fun getListeners(): CopyOnWriteArrayList<WeakReference<TrackerListener>> {
        return listeners
    }

    interface TrackerListener {
        fun onError(exception: Exception)
        fun onReady()
    }

    companion object {
        /**
         * The PendingIntent and the receiver's IntentFilter both use this action, so they must
         * stay the same string.
         */
        private const val TRANSITIONS_RECEIVER_ACTION =
            "com.adswizz.datacollector.TRANSITIONS_RECEIVER_ACTION"
    }
}
