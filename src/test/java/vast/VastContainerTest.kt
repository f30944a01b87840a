/*
 * Checks that VastContainer.Builder turns VAST or DAAST XML text into an ad tree, and that
 * VastAd.VastUtils and Tracking parse the smaller values inside it. Each test parses a document
 * through the parse helper and walks the result: InLine and Wrapper ads, creatives with Linear or
 * VallaNo content, tracking events, extensions and verifications. Other cases pin down rejection:
 * a document yielding neither an ad nor an error gives null, and a missing required child drops
 * its parents up to the Ad while root-level errors survive.
 */
package vast

import ad.manager.VastAd
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VastContainerTest {

    /**
     * Gives null when no container can be built, so tests expecting one use !!.
     */
    private fun parse(xml: String) = VastContainer.Builder().withVastXml(xml).build()

    @Test
    fun buildsInLineAdTreeFromVast4Document() {
        val vast = parse(
            """<?xml version="1.0" encoding="UTF-8"?>
<VAST version="4.0">
  <Ad id="ad1" sequence="2" adType="audio">
    <InLine>
      <AdSystem version="1.2">Sys</AdSystem>
      <AdTitle>Title</AdTitle>
      <Impression id="imp1"><![CDATA[ https://t.test/imp ]]></Impression>
      <Error>https://t.test/err</Error>
      <Creatives>
        <Creative id="c1" sequence="1">
          <UniversalAdId idRegistry="reg">U1</UniversalAdId>
          <Linear skipoffset="00:00:05">
            <Duration>00:00:30.5</Duration>
            <TrackingEvents>
              <Tracking event="firstQuartile">https://t.test/q1</Tracking>
              <Tracking event="progress" offset="00:00:10">https://t.test/p10</Tracking>
            </TrackingEvents>
            <VideoClicks><ClickThrough>https://t.test/click</ClickThrough></VideoClicks>
            <MediaFiles>
              <MediaFile delivery="progressive" type="audio/mpeg" bitrate="128">https://m.test/a.mp3</MediaFile>
              <MediaFile delivery="progressive" type="video/mp4" width="640" height="360">https://m.test/v.mp4</MediaFile>
            </MediaFiles>
          </Linear>
          <CreativeExtensions>
            <CreativeExtension type="data" name="n">{"k":
1}</CreativeExtension>
          </CreativeExtensions>
        </Creative>
        <Creative id="c2">
          <VallaNo required="any">
            <Companion width="300" height="250">
              <StaticResource creativeType="image/png">https://c.test/i.png</StaticResource>
              <CompanionClickThrough>https://c.test/go</CompanionClickThrough>
              <TrackingEvents><Tracking event="creativeView">https://c.test/view</Tracking></TrackingEvents>
            </Companion>
          </VallaNo>
        </Creative>
      </Creatives>
    </InLine>
  </Ad>
</VAST>"""
        )!!

        val ad = vast.getAds()!!.single()
        assertEquals("ad1", ad.id)
        assertEquals(2, ad.sequence)
        // The lowercase attribute value audio is mapped to AdType.AUDIO.
        assertEquals(Ad.AdType.AUDIO, ad.parsedAdType)
        // xmlString holds the Ad element's own markup, from its opening tag through its closing
        // tag.
        assertTrue(ad.xmlString!!.startsWith("<Ad id=\"ad1\"") && ad.xmlString!!.endsWith("</Ad>"))
        val inLine = ad.inLine!!
        assertEquals("Sys", inLine.adSystem!!.value)
        assertEquals("1.2", inLine.adSystem!!.version)
        assertEquals("Title", inLine.adTitle)
        assertEquals(listOf("https://t.test/err"), inLine.errors)
        // value drops the CDATA markers and the spaces around the URL, while xmlString keeps the
        // element exactly as written.
        assertEquals("https://t.test/imp", inLine.impressions.single().value)
        assertEquals("<Impression id=\"imp1\"><![CDATA[ https://t.test/imp ]]></Impression>", inLine.impressions.single().xmlString)

        val linearCreative = inLine.creatives[0]
        assertEquals("c1", linearCreative.creativeId)
        val linear = linearCreative.linear!!
        assertEquals("00:00:05", linear.skipoffset)
        // 00:00:30.5 becomes 30.5 seconds; a delta of 0.0 demands that exact double.
        assertEquals(30.5, linear.duration!!, 0.0)
        // Media files keep document order, and both the audio and the video file are kept.
        assertEquals(listOf("https://m.test/a.mp3", "https://m.test/v.mp4"), linear.mediaFiles!!.mediaFileList!!.map { it.value })
        assertEquals(360, linear.mediaFiles!!.mediaFileList!![1].height)
        assertEquals("https://t.test/click", linear.videoClicks!!.clickThrough!!.getValue())
        // Destructuring a List needs at least two tracking events, else component2 throws.
        val (quartile, progress) = linear.trackingEvents!!
        assertEquals("firstQuartile", quartile.getEvent())
        // An event without an offset attribute parses to a null offset.
        assertNull(quartile.getParsedOffset())
        assertEquals("https://t.test/p10", progress.getValue())
        // 00:00:10 becomes an absolute offset of 10 seconds.
        assertEquals(10.0, (progress.getParsedOffset() as Tracking.Offset.AbsoluteOffset).value, 0.0)
        val extension = linearCreative.creativeExtensions!!.single()
        assertEquals("data", extension.type)
        // type has its own property, so the attributes map holds only the other attribute, name.
        assertEquals(mapOf("name" to "n"), extension.attributes)
        // The line break inside the body turns into one space: {"k": newline 1} reads back as
        // {"k": 1}.
        assertEquals("{\"k\": 1}", extension.value)

        // The second creative has no Linear; its VallaNo element is read with its required
        // attribute and raw markup.
        val vallaNo = inLine.creatives[1].vallaNo!!
        assertEquals("any", vallaNo.required)
        assertNotNull(vallaNo.xmlString)
        val companion = vallaNo.companionList!!.single()
        assertEquals(300, companion.width)
        assertEquals("https://c.test/i.png", companion.staticResources!!.single().value)
        // The companion click-through is a plain string, unlike the Linear's clickThrough, which
        // is read through getValue.
        assertEquals("https://c.test/go", companion.companionClickThrough)
        assertEquals("creativeView", companion.trackingEvents!!.single().getEvent())
    }

    @Test
    fun buildsWrapperAd() {
        val vast = parse(
            "<VAST version=\"3.0\"><Ad id=\"w1\"><Wrapper followAdditionalWrappers=\"false\">" +
                "<AdSystem>S</AdSystem><VASTAdTagURI><![CDATA[https://next.test/vast]]></VASTAdTagURI>" +
                "<Impression>https://t.test/imp</Impression><Error></Error>" +
                "<Creatives><Creative><Linear><TrackingEvents>" +
                "<Tracking event=\"start\">https://t.test/start</Tracking></TrackingEvents></Linear></Creative></Creatives>" +
                "<Extensions><Extension type=\"AdVerifications\"><AdVerifications><Verification vendor=\"v1\">" +
                "<JavaScriptResource apiFramework=\"omid\"><![CDATA[https://v.test/a.js]]></JavaScriptResource>" +
                "<VerificationParameters>p=1</VerificationParameters></Verification></AdVerifications></Extension></Extensions>" +
                "</Wrapper></Ad>" +
                // A wrapper without an ad tag URI is rejected, and so is its Ad
                "<Ad id=\"w2\"><Wrapper><AdSystem>S</AdSystem></Wrapper></Ad></VAST>"
        )!!

        // getAds holds only w1, so the rejected w2 leaves no empty entry behind.
        val wrapper = vast.getAds()!!.single().wrapper!!
        assertEquals("https://next.test/vast", wrapper.vastAdTagUri)
        assertFalse(wrapper.followAdditionalWrappers!!)
        // An empty Error element is kept as an empty string, not skipped.
        assertEquals(listOf(""), wrapper.errors)
        assertEquals("https://t.test/imp", wrapper.impressions!!.single().value)
        // Outside an InLine a Linear needs no duration or media files
        assertEquals("start", wrapper.creatives!!.single().linear!!.trackingEvents!!.single().getEvent())
        // The Extension of type AdVerifications is read into verifications: vendor from its
        // attribute, parameters as text and the script URL out of CDATA.
        val verification = wrapper.extensions!!.single().getAdVerifications()!!.single()
        assertEquals("v1", verification.vendor)
        assertEquals("p=1", verification.verificationParameters)
        assertEquals("https://v.test/a.js", verification.javaScriptResources!!.single().value)
    }

    @Test
    fun extensionsTakeTheirOwnContent() {
        // The wrapper's creative extension is not read, so it must not shift the InLine ad's value
        val ads = parse(
            "<VAST version=\"4.0\"><Ad id=\"w\"><Wrapper><AdSystem>S</AdSystem><VASTAdTagURI>https://next.test/vast</VASTAdTagURI>" +
                "<Creatives><Creative><CreativeExtensions><CreativeExtension>wrapper</CreativeExtension></CreativeExtensions>" +
                "</Creative></Creatives></Wrapper></Ad><Ad id=\"i\"><InLine><Impression>https://t.test/imp</Impression>" +
                "<Creatives><Creative><Linear><Duration>00:00:15</Duration><MediaFiles><MediaFile delivery=\"progressive\" " +
                "type=\"audio/mpeg\">https://m.test/a.mp3</MediaFile></MediaFiles></Linear><CreativeExtensions>" +
                "<CreativeExtension>inline</CreativeExtension></CreativeExtensions></Creative></Creatives></InLine></Ad></VAST>"
        )!!.getAds()!!
        assertEquals("inline", ads[1].inLine!!.creatives.single().creativeExtensions!!.single().value)

        // The AdVerifications extension ends at its own closing tag, not at an earlier extension's
        val extensions = "<Extensions><Extension type=\"other\">x</Extension><Extension type=\"AdVerifications\"><AdVerifications/></Extension></Extensions>"
        // with(VastAd.VastUtils) brings the String extension into scope; the result starts at the
        // AdVerifications Extension, leaving out the one of type other.
        assertEquals("<Extension type=\"AdVerifications\"><AdVerifications/></Extension>",
            with(VastAd.VastUtils) { extensions.getExtensionStringForAdVerifications() })
    }

    @Test
    fun fallsBackToDaast() {
        val vast = parse(
            "<DAAST version=\"1.0\"><Ad id=\"d1\"><InLine><Impression>https://t.test/imp</Impression>" +
                "<Creatives><Creative><Linear><Duration>00:00:15</Duration><MediaFiles>" +
                "<MediaFile delivery=\"progressive\" type=\"audio/mpeg\">https://m.test/a.mp3</MediaFile>" +
                "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></DAAST>"
        )!!

        val ad = vast.getAds()!!.single()
        assertEquals("d1", ad.id)
        assertEquals(15.0, ad.inLine!!.creatives.single().linear!!.duration!!, 0.0)
    }

    @Test
    fun unreadableDocumentsGiveNull() {
        // broken XML
        assertNull(parse("<VAST version=\"4.0\"><Ad><InLine></VAST>"))
        // neither VAST nor DAAST
        assertNull(parse("<html><body/></html>"))
        // no ads and no errors
        assertNull(parse("<VAST version=\"4.0\"></VAST>"))
        // an InLine Linear without media files rejects its Creative, InLine and Ad; the Error stays
        val vast = parse(
            "<VAST version=\"4.0\"><Error>https://t.test/noad</Error><Ad><InLine><Impression>https://t.test/imp</Impression>" +
                "<Creatives><Creative><Linear><Duration>00:00:15</Duration></Linear></Creative></Creatives></InLine></Ad></VAST>"
        )!!
        // Once every Ad is rejected getAds gives null, not an empty list; the container exists
        // only because the root Error remains.
        assertNull(vast.getAds())
        assertEquals(listOf("https://t.test/noad"), vast.getErrorList())
    }

    @Test
    fun parsesDurationsOffsetsAndIsoTime() {
        // Builds a Tracking with only offset set, so each case tests the offset parser alone.
        fun offset(value: String) = Tracking(offset = value).getParsedOffset()

        // 00:01:02.5 is 60 + 2 + 0.5 = 62.5 seconds.
        assertEquals(62.5, (offset("00:01:02.5") as Tracking.Offset.AbsoluteOffset).value, 0.0)
        // A percentage keeps its number, 25.0, rather than becoming the fraction 0.25.
        assertEquals(25.0, (offset("25%") as Tracking.Offset.PercentOffset).value, 0.0)
        // 61 minutes is out of range, so the text is rejected instead of rolling over to 01:01:00.
        assertNull(offset("00:61:00"))
        // A bare number, with neither the time form nor a percent sign, is rejected.
        assertNull(offset("25"))
        assertNull(offset("abc%"))
        // The pattern accepts Z or a signed hh:mm offset, so the check holds whichever zone the
        // time is written in, and asks for exactly three millisecond digits; the string itself is
        // the failure message.
        val iso = with(VastAd.VastUtils) { Date(0).toIso8601() }!!
        assertTrue(iso, iso.matches(Regex("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}\\.\\d{3}(Z|[+-]\\d{2}:\\d{2})")))
    }
}
