/*
 * Runs the whole app under Robolectric with native graphics against a feed server on port 8080.
 * Before the class, it starts a Python stub server when nothing listens there yet, and afterwards
 * it stops only a process it started itself. The test repeats the start-up steps the platform
 * would perform and records player states as they change. It then prints the screen's texts and a
 * player summary and writes the window out as a PNG.
 */
package com.renvolia.templateapp.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaFormat
import androidx.startup.InitializationProvider
import com.renvolia.templateapp.core.PlayerCore
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import playback.PlayerEvent
import playback.StateListener
import player.PlaybackManager
import java.io.File
import java.net.Socket

/**
 * Starts the app as Android would (its Application, the manifest's androidx.startup provider, then
 * the launcher Activity) against the stub feed server on 127.0.0.1:8080, prints the text on screen
 * and the player's states, and saves a screenshot to target/app-start.png.
 * Run with: mvn -B test -Dtest=AppStartRunner
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TemplateApp::class)
class AppStartRunner {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as TemplateApp
        // Android creates the manifest's providers as the app starts; Robolectric does not.
        // androidx.startup's runs PlayerInitializer, which gives the stream player its context.
        Robolectric.setupContentProvider(InitializationProvider::class.java, app.packageName + ".androidx-startup")
        // A device's raw PCM decoder, which the host lacks, for WAV streams.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.google.raw.decoder")
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createAudioFormat("audio/raw", 8000, 1)).build()).build())
        // The host plays a stream as fast as it arrives, so each state is recorded as it comes.
        val states = ArrayList<String>()
        PlaybackManager.addStateListener(object : StateListener {
            override fun playerEventReceived(event: PlayerEvent) {
                // Playback events are recorded by state name and other events by type name, and a
                // repeat of the last entry is skipped, so the printout reads as a sequence of
                // changes.
                val state = if (event.type == PlayerEvent.Type.PLAYBACK) event.state.name else event.type.name
                if (states.lastOrNull() != state) states.add(state)
            }
        })
        // Any non-null started value means start-up has finished, whichever way it went.
        awaitMain { app.started.value != null }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The sleep gives the player's threads time to deliver. The following awaitMain, whose
        // condition is always true, then idles the main looper once to run what they posted.
        Thread.sleep(1000)
        awaitMain { true }

        val decor = activity.window.decorView
        println("---- on screen ----\n" + shownTexts(decor).joinToString("\n") + "\n-------------------")
        println("player: ${PlaybackManager.currentService?.title} ${PlaybackManager.playbackState} (states: ${states.joinToString()})")
        // The bitmap matches the laid-out window's size, and the window draws itself into it.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        PlayerCore.clearDown()
    }

    companion object {
        private var server: Process? = null

        /** Starts stubs/feedserver unless something already listens on 8080. */
        @JvmStatic
        @BeforeClass
        fun startFeedServer() {
            // An existing listener is reused and server stays null, so stopFeedServer leaves that
            // listener running.
            if (listening()) return
            server = ProcessBuilder("python3", "stubs/feedserver/feedserver.py").inheritIO().start()
            val end = System.currentTimeMillis() + 10_000
            // Waits up to 10 seconds for the port to open, checking every 100 ms; the test goes on
            // even if it never opens.
            while (!listening() && System.currentTimeMillis() < end) Thread.sleep(100)
        }

        @JvmStatic
        @AfterClass
        fun stopFeedServer() {
            server?.destroy()
        }

        /**
         * A connection that succeeds means something listens on 8080, and any I/O failure is taken
         * to mean nothing does.
         */
        private fun listening() = try {
            Socket("127.0.0.1", 8080).close()
            true
        } catch (e: java.io.IOException) {
            false
        }
    }
}
