/*
 * Tracks the resumed activity through application lifecycle callbacks and holds it only weakly, so
 * the activity can still be collected. A resume stores the activity. A pause clears it only if the
 * pausing activity is the stored one, so a late pause from the previous activity cannot wipe out
 * the new one.
 */
package app.inapp.dialog

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * The activity in front, which the in-app notification dialog is shown on. Registered once with
 * the application when the interactive module starts.
 */
object ForegroundActivity : Application.ActivityLifecycleCallbacks {
    private var registered = false
    private var current: WeakReference<Activity>? = null

    fun register(context: Context) {
        // Repeat calls are ignored. If applicationContext isn't an Application, registered stays
        // false, so a later call can try again.
        if (registered) return
        (context.applicationContext as? Application)?.let {
            it.registerActivityLifecycleCallbacks(this)
            registered = true
        }
    }

    fun get(): Activity? = current?.get()?.takeUnless { it.isFinishing }

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (current?.get() === activity) current = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
