/*
 * Runs RepresentationFilter over a small DASH manifest with two video and two audio
 * representations and checks what survives. Either only the chosen representations remain, or none
 * remain while the adaptation sets and their segment templates stay. The filtered text is parsed
 * back with MediaPresentationDescription, and MPDUtils lists the segment URLs a download would
 * fetch from it.
 */
package app.download3

import com.pritatia.android.daas.internal.dash.MediaPresentationDescription
import com.pritatia.android.daas.internal.utils.MPDUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.StringReader
import java.io.StringWriter

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RepresentationFilterTest {

    /**
     * Each representation takes its segments from the SegmentTemplate of its set. A 10 s period
     * cut into 4000/1000 = 4 s segments gives 3 media segments (10 / 4 rounded up) plus one init
     * segment. ${'$'} puts a literal dollar sign into the raw string, so the template placeholders
     * are not read as Kotlin string templates.
     */
    private val mpdXml = """
        <MPD xmlns="urn:mpeg:dash:schema:mpd:2011">
          <Period duration="PT10S">
            <AdaptationSet>
              <SegmentTemplate duration="4000" timescale="1000" initialization="${'$'}RepresentationID${'$'}/init.mp4" media="${'$'}RepresentationID${'$'}/${'$'}Number${'$'}.m4s" startNumber="1"/>
              <Representation id="v360" bandwidth="500000" width="640" height="360" mimeType="video/mp4"/>
              <Representation id="v720" bandwidth="2000000" width="1280" height="720" mimeType="video/mp4"/>
            </AdaptationSet>
            <AdaptationSet>
              <SegmentTemplate duration="4000" timescale="1000" initialization="${'$'}RepresentationID${'$'}/init.mp4" media="${'$'}RepresentationID${'$'}/${'$'}Number${'$'}.m4s" startNumber="1"/>
              <Representation id="a64" bandwidth="64000" mimeType="audio/mp4"/>
              <Representation id="a128" bandwidth="128000" mimeType="audio/mp4"/>
            </AdaptationSet>
          </Period>
        </MPD>
    """.trimIndent()

    /**
     * Streams the manifest through the filter into a StringWriter and returns the text written,
     * keeping only representations whose id is in ids.
     */
    private fun filter(ids: List<String>): String {
        val writer = StringWriter()
        RepresentationFilter(ids, StringReader(mpdXml), writer).filterManifest()
        return writer.toString()
    }

    @Test
    fun keepsOnlyTheChosenRepresentations() {
        // The download pipeline (MPDDownloader) keeps the video height chosen and the best audio.
        val mpd = MediaPresentationDescription.create("https://cdn.test/vod/a.mpd", filter(listOf("v720", "a128")))
        val urls = MPDUtils.getDownloadSegmentUrls(mpd)
        // init plus 3 media segments for each of the 2 kept representations
        assertEquals(8, urls.size)
        // Segment URLs are built from the representation id, so each path shows which
        // representation the segment belongs to.
        assertTrue(urls.all { it.contains("/v720/") || it.contains("/a128/") })
    }

    @Test
    fun anEmptyChoiceDropsEveryRepresentationButKeepsTheRest() {
        val text = filter(emptyList())
        // No representation id matches an empty list, so none are left.
        assertFalse(text.contains("<Representation"))
        assertTrue(text.contains("<AdaptationSet"))
        assertTrue(text.contains("<SegmentTemplate"))
    }
}
