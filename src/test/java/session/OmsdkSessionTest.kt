package session

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import app.measurement.SessionRegistry
import cylalix.common.CylalixTestParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import vast.Ad
import vast.JavaScriptResource
import vast.Verification
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class OmsdkSessionTest {

    // Serves a placeholder for the OM SDK script (raw resource cylalix_v1), which the app lacks.
    private class JsContext(base: Context) : ContextWrapper(base) {
        private val resources = object : Resources(base.assets, base.resources.displayMetrics, base.resources.configuration) {
            override fun getIdentifier(name: String, defType: String, defPackage: String) = if (name == "cylalix_v1") 1 else 0
            override fun openRawResource(id: Int): InputStream = "/* omid */".byteInputStream()
        }
        override fun getResources() = resources
        override fun getApplicationContext() = this
    }

    @Test
    fun audioAdIsMeasuredFromStartToEnd() {
        val session = OmsdkSession(JsContext(RuntimeEnvironment.getApplication()))
        session.init()
        session.activate()
        session.onManagerCreated()
        val verification = Verification(listOf(JavaScriptResource(value = "https://verify.example/omid.js")))

        session.startSession(listOf(verification), Ad.AdType.AUDIO, "ad-1", 5.0, 30.0, 0.8f, CylalixTestParams(), null)
        assertEquals(listOf(session), SessionRegistry.getInstance().active.toList())
        session.firstQuartile()
        session.endSession()
        ShadowLooper.idleMainLooper()

        assertEquals(emptyList<AdSession>(), SessionRegistry.getInstance().active.toList())
        assertEquals(
            listOf(
                "createAdSession AUDIO [https://verify.example/omid.js]", "start AUDIO",
                "loaded VastProperties(skippable=true, skipOffset=5.0, autoPlay=true, position=STANDALONE)",
                "impressionOccurred", "media start 30.0 0.8", "media firstQuartile", "finish"
            ),
            ShadowLog.getLogsForTag("OMSDK").map { it.msg }
        )
    }
}
