/*
 * Builds ad metadata the way AdDataParser reads it, a title item holding adwData= and
 * comma-separated base64 entries that are each key=value, then checks the AdBreakMetadata passed
 * to the callback. The ctx value is itself base64 of a segment string. With a gzip_ prefix it is
 * instead base64 of base64 of the gzip bytes. Both forms decode to the context "IMP".
 */
package vallano

import ad.breaks.AdBreakMetadata
import ad.player.AdPlayer
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdDataParserTest {

    /**
     * NO_WRAP keeps the output on one line, so no newline ends up inside the comma-separated list.
     */
    private fun b64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    private fun b64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)

    @Test
    fun parserReadsPlainAndGzipContextsAndSkipsBadData() {
        val parser = AdDataParser()
        val segments = "ad1^|i:${b64("IMP")}"
        fun parse(vararg entries: String): List<AdBreakMetadata> {
            val found = mutableListOf<AdBreakMetadata>()
            parser.parseAdData(mutableListOf(AdPlayer.MetadataItem("title", "adwData=" + entries.joinToString(",") { b64(it) }))) { found.add(it) }
            return found
        }

        // duration 15000 becomes 15.0, a division by 1000, and the raw ctx text is kept alongside
        // the decoded context.
        val plain = parse("duration=15000", "adId=A", "czid=Z", "ctx=${b64(segments)}").single()
        assertEquals(AdBreakMetadata(15.0, "A", "Z", "IMP", b64(segments), true), plain)

        val zipped = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(segments.toByteArray()) } }
        val gzip = parse("duration=15000", "ctx=gzip_${b64(b64(zipped.toByteArray()))}").single()
        assertEquals("IMP" to true, gzip.context to gzip.isValid)

        // Undecodable context: no context and not valid; an entry that is no base64 is dropped
        val bad = mutableListOf<AdBreakMetadata>()
        parser.parseAdData(mutableListOf(AdPlayer.MetadataItem("title", "adwData=${b64("ctx=%%%")},%%%,${b64("adId=B")}"))) { bad.add(it) }
        // With no duration entry the first field is 0.0, and the undecodable ctx text "%%%" is
        // still kept as given.
        assertEquals(AdBreakMetadata(0.0, "B", null, null, "%%%", false), bad.single())
        // Metadata with no break in it calls nothing
        parser.parseAdData(mutableListOf(AdPlayer.MetadataItem("title", "Song - Artist"))) { bad.add(it) }
        // bad still holds only the earlier break.
        assertEquals(1, bad.size)
    }
}
