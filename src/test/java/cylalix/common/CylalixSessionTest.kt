package cylalix.common

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import com.iab.omid.library.partner.Omid
import com.iab.omid.library.partner.adsession.CreativeType
import com.iab.omid.library.partner.adsession.ImpressionType
import com.iab.omid.library.partner.adsession.Partner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import vast.JavaScriptResource
import vast.Verification
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class CylalixSessionTest {

    // The OM SDK script (raw resource cylalix_v1) is not in the app's resources: this context
    // serves a placeholder under its name.
    private class JsContext(base: Context) : ContextWrapper(base) {
        private val resources = object : Resources(base.assets, base.resources.displayMetrics, base.resources.configuration) {
            override fun getIdentifier(name: String, defType: String, defPackage: String) = if (name == "cylalix_v1") 1 else 0
            override fun openRawResource(id: Int): InputStream = "/* omid */".byteInputStream()
        }
        override fun getResources() = resources
    }

    @Test
    fun adWithAVerificationGetsAnActivatedSessionCarryingItsScript() {
        val context = JsContext(RuntimeEnvironment.getApplication())
        val verifications = listOf(
            Verification(listOf(JavaScriptResource(value = "https://verify.example/omid.js")), verificationParameters = "id=7", vendor = "vendor"),
            Verification(listOf(JavaScriptResource(value = "not a url")), vendor = "broken")
        )

        val resources = VerificationResourceMapper.INSTANCE.toVerificationResources(verifications)
        assertEquals(listOf("https://verify.example/omid.js"), resources.map { it.resourceUrl.toString() })

        val factory = CylalixAdSessionFactory(Partner.createPartner("sdk", "7.5.0"), CylalixJsLoader(context), context)
        val session = factory.createAdSession(resources, CreativeType.AUDIO, ImpressionType.BEGIN_TO_RENDER)!!
        assertTrue(Omid.isActive())
        session.start()
        CylalixAdEventsFactory.INSTANCE.createCylalixAdEvents(session).impressionOccurred()
        CylalixMediaEventsFactory.INSTANCE.createMediaEvents(session).firstQuartile()

        assertEquals(
            listOf("createAdSession AUDIO [https://verify.example/omid.js]", "start AUDIO", "impressionOccurred", "media firstQuartile"),
            ShadowLog.getLogsForTag("OMSDK").map { it.msg }
        )
    }
}
