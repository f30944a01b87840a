/*
 * Holds helpers shared by the view tests: an app that points itself at the test's feed server, a
 * wait that runs the main looper until a condition holds, and a walk that collects the visible
 * texts of a view tree.
 */
package com.renvolia.templateapp.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvolia.templateapp.core.feedServer
import config.AppConfig
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The app pointed at sample feeds served on 127.0.0.1 by the test's own server. */
class FeedServerApp : TemplateApp() {
    override fun onCreate() {
        // The base URL is stored before super.onCreate, so the app starts against this server; the
        // lazy server is started on first use and shared by later ones.
        getSharedPreferences(SETTINGS, MODE_PRIVATE).edit()
            .putString(AppConfig.BASE_URL_SETTING, server.url("/").toString()).commit()
        super.onCreate()
    }

    companion object {
        val server: MockWebServer by lazy { feedServer() }
    }
}

/** Runs the main looper until condition holds (10 s at most). */
fun awaitMain(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** The texts of the shown text views under view, in layout order. */
fun shownTexts(view: View): List<String> = when {
    // A view that is not visible hides its whole subtree, so its children are never visited, and
    // empty texts are dropped.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}
