/*
 * Checks that TreeWalker, driven as the viewability code drives it, reports view state only for
 * views of ad sessions held in SessionRegistry. walk builds a fresh RootViewCollector and root
 * state on every call and has the collector traverse with a new TreeWalker. The test lays out a
 * real Activity and walks it before a session is registered, after, and once the ad view's
 * container is transparent.
 */
package walker

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import app.measurement.SessionRegistry
import app.visibility.ChildViewWalker
import app.visibility.RootViewCollector
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import session.AdSession

@RunWith(RobolectricTestRunner::class)
class TreeWalkerTest {

    /**
     * optJSONArray gives null when no childViews key exists, which is how an empty walk shows.
     */
    private fun JSONObject.children() = optJSONArray("childViews")

    // As the viewability code walks: the root collector hands each root view to the walker.
    private fun walk(): JSONObject {
        val collector = RootViewCollector(ChildViewWalker())
        val rootState = collector.getViewInfo(null)
        collector.traverse(null, rootState, TreeWalker(), true)
        return rootState
    }

    @Test
    fun walksTheViewTreesOfActiveSessionsOnly() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        val adView = View(activity)
        container.addView(adView, FrameLayout.LayoutParams(120, 80))
        container.addView(View(activity), FrameLayout.LayoutParams(10, 10))
        activity.setContentView(container)
        // Runs the setup's posted work so the views are laid out before they are walked.
        ShadowLooper.idleMainLooper()
        val session = object : AdSession {
            override fun getAdView() = adView
        }

        assertNull(walk().children())

        SessionRegistry.getInstance().add(session)
        val roots = walk().children()
        assertEquals(1, roots.length())
        // The ad view's state is found below the window's root view
        fun find(state: JSONObject): JSONObject? =
            if (state.optInt("width") == 120 && state.optInt("height") == 80) state
            else state.children()?.let { c -> (0 until c.length()).firstNotNullOfOrNull { find(c.getJSONObject(it)) } }
        assertEquals(0, find(roots.getJSONObject(0))!!.optInt("x"))

        // A fully transparent ancestor hides the ad view
        container.alpha = 0f
        assertNull(walk().children())
        // SessionRegistry is one shared instance, so the session is removed to keep it out of
        // other tests.
        SessionRegistry.getInstance().remove(session)
    }
}
