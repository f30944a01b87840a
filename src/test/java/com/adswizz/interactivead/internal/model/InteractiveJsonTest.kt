/*
 * Decodes interactive-ad JSON into EventContainer with Moshi plus the action, method and
 * data-to-string adapters. The first test builds one shake event per action type. It checks that
 * the ten known types decode in ActionType ordinal order with the matching params class, and that
 * an unknown type gives a null type and null params. The second test decodes speech, in-app
 * notification, tap and shake detectors with nested actions, notifications and tracking. It then
 * writes a speech event back to JSON and reads it again to check that keywords, action type and
 * tracking survive.
 */
package com.adswizz.interactivead.internal.model

import ad.interactive.action.ActionType
import com.adswizz.interactivead.internal.model.helper.ActionAdapter
import com.adswizz.interactivead.internal.model.helper.DataToStringAdapter
import com.adswizz.interactivead.internal.model.helper.MethodAdapter
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class InteractiveJsonTest {

    private val moshi = Moshi.Builder().add(ActionAdapter()).add(MethodAdapter()).add(DataToStringAdapter()).build()
    private val adapter = moshi.adapter(EventContainer::class.java)

    /**
     * Builds one event with a shake method; when params is null, the key is left out entirely
     * rather than written as null.
     */
    private fun action(type: String, params: String?) =
        """{"method":{"type":"shake"},"action":{"type":"$type"${params?.let { ""","params":$it""" } ?: ""}}}"""

    @Test
    fun decodesEveryActionKind() {
        val json = """{"events":[
            ${action("skip", null)},
            ${action("browse", """{"url":"https://example.com"}""")},
            ${action("downloadPass", """{"passFileUrl":"https://p/x.pkpass","mimeType":"application/vnd.apple.pkpass","fallbackUrl":"https://p/x.png"}""")},
            ${action("downloadImageFile", """{"url":"https://i/x.png","title":"T","description":"D"}""")},
            ${action("calendar", """{"beginTime":1000,"endTime":2000,"title":"Gig","allDay":true,"availability":1,"frequency":"WEEKLY","count":3}""")},
            ${action("permission", """{"types":["calendar","location"]}""")},
            ${action("sendEmail", """{"to":"a@b.c","subject":"S","body":"B"}""")},
            ${action("playMediaFile", """{"url":"https://m/a.mp3","durationMillis":5000,"mediaId":"m1"}""")},
            ${action("navigate", """{"address":"Main St 1","latitude":1.5,"longitude":2.5}""")},
            ${action("extendMediaFile", """{"url":"https://m/b.mp3","durationMillis":7000}""")},
            ${action("unknown", "{}")}
        ]}"""
        // action!! fails if any event lost its action while decoding.
        val actions = adapter.fromJson(json)!!.events.map { it.action!! }

        // The JSON lists the ten types in the order of their ordinals 0 to 9, so reordering
        // ActionType or this list breaks the check.
        assertEquals((0..9).toList(), actions.take(10).map { it.type!!.ordinal })
        assertNull(actions[0].params)
        assertEquals("https://example.com", (actions[1].params as BrowseParams).url)
        (actions[2].params as DownloadPassParams).run {
            assertEquals("application/vnd.apple.pkpass", mimeType)
            assertEquals("https://p/x.png", fallbackUrl)
        }
        (actions[3].params as DownloadImageParams).run { assertEquals(listOf("https://i/x.png", "T", "D"), listOf(url, title, description)) }
        (actions[4].params as CalendarParams).run {
            // count is a JSON number but comes back as the string 3, while the two times come back
            // as Long.
            assertEquals(listOf<Any?>(1000L, 2000L, "Gig", true, 1, "WEEKLY", "3"), listOf(beginTime, endTime, title, allDay, availability, frequency, count))
        }
        assertEquals(listOf("calendar", "location"), (actions[5].params as PermissionParams).types)
        assertEquals("a@b.c", (actions[6].params as SendEmailParams).to)
        (actions[7].params as PlayMediaFileParams).run { assertEquals(listOf<Any?>("https://m/a.mp3", 5000L, "m1"), listOf(url, durationMillis, mediaId)) }
        assertEquals(2.5, (actions[8].params as NavigateParams).longitude!!, 0.0)
        assertEquals(ActionType.EXTEND_MEDIA_FILE, actions[9].type)
        // extendMediaFile shares PlayMediaFileParams with playMediaFile.
        assertEquals("https://m/b.mp3", (actions[9].params as PlayMediaFileParams).url)
        // An unknown type gives no type, and its params object is dropped with it.
        assertNull(actions[10].type)
        assertNull(actions[10].params)
    }

    @Test
    fun decodesDetectorsWithNestedActionsAndEncodesBack() {
        val json = """{"events":[
            {"method":{"type":"speech","params":{"keywords":["yes"],"keywordGroups":[{"id":2,"keywords":["more"],"action":{"type":"browse","params":{"url":"https://k"}}}],
              "locale":"en_US","extraTime":-1,"threshold":3000,"extendable":true,"vibrate":false},
              "notifications":{"detected":{"title":"T","text":"X","imageUrl":"https://img"}},
              "tracking":{"detected":["https://t/1"]}},
             "action":{"type":"skip","tracking":{"started":["https://t/2"]}}},
            {"method":{"type":"inAppNotification","params":{"buttons":[{"id":7,"label":"Go","textColor":"#FF0000","action":{"type":"skip"}}],
              "text":{"text":"Hi","color":"#000000","size":14},"title":{"text":"Title","color":"#111111"},
              "style":{"containerOpacity":0.5,"backgroundOpacity":0.2,"backgroundColor":"#000000","containerColor":"#FFFFFF","borderColor":"#CCCCCC","cornerRadius":8}}}},
            {"method":{"type":"tapTap","params":{"threshold":1500,"vibrate":false}}},
            {"method":{"type":"shake","params":{"threshold":2000,"extraTime":500}}}
        ]}"""
        val events = adapter.fromJson(json)!!.events

        val speech = events[0].method
        assertEquals(MethodType.SPEECH, speech.type)
        (speech.params as SpeechParams).run {
            assertEquals(listOf("yes"), keywords)
            assertEquals(2, keywordGroups!![0].id)
            assertEquals("https://k", (keywordGroups!![0].action!!.params as BrowseParams).url)
            // extraTime keeps its -1, and isExtended, absent from the JSON, reads false.
            assertEquals(listOf<Any?>("en_US", -1L, 3000L, true, false, false), listOf(locale, extraTime, threshold, extendable, vibrate, isExtended))
        }
        assertEquals("T", speech.notifications!!["detected"]!!.title)
        assertEquals(listOf("https://t/1"), speech.tracking["detected"])
        assertEquals(listOf("https://t/2"), events[0].action!!.tracking!!["started"])

        (events[1].method.params as InAppNotificationParams).run {
            assertEquals(7, buttons[0].id)
            assertEquals(ActionType.SKIP, buttons[0].action!!.type)
            // The integer size 14 is read as a double.
            assertEquals(14.0, text.size, 0.0)
            assertEquals("Title", title.text)
            assertEquals(8.0, style.cornerRadius, 0.0)
        }
        assertEquals(false, (events[2].method.params as TapTapParams).vibrate)
        (events[3].method.params as ShakeParams).run { assertEquals(listOf<Any?>(500L, 2000L, null), listOf(extraTime, threshold, vibrate)) }
        assertTrue(events[3].method.tracking.isEmpty())

        // What InteractivityManager writes into an extended ad's vendor field reads back the same.
        val again = adapter.fromJson(adapter.toJson(EventContainer(listOf(events[0]))))!!.events[0]
        assertEquals(listOf("yes"), (again.method.params as SpeechParams).keywords)
        assertEquals(ActionType.SKIP, again.action!!.type)
        assertEquals(listOf("https://t/1"), again.method.tracking["detected"])
    }
}
