/*
 * Exercises MPDUtils on a small DASH manifest parsed with MediaPresentationDescription.create. The
 * manifest has one ten-second period containing a video set of two representations, one with a
 * Widevine ContentProtection, and an audio set of two, all sharing a four-second segment template.
 * The tests check which representation ids are kept for a given video height, the full list of
 * segment URLs resolved against the manifest URL, and the protections found. They also check that
 * a manifest cut off inside its period still parses within a time limit.
 */
package com.pritatia.android.daas.internal.utils

import com.pritatia.android.daas.internal.dash.MediaPresentationDescription
import com.pritatia.android.ottfs.player.data.KKSDrmScheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MPDUtilsTest {

    /**
     * Each ${'$'} writes a literal dollar sign, so the template keeps its RepresentationID and
     * Number placeholders for the parser to fill.
     */
    private val mpdXml = """
        <MPD xmlns="urn:mpeg:dash:schema:mpd:2011">
          <Period duration="PT10S">
            <AdaptationSet>
              <Role schemeIdUri="urn:mpeg:dash:role:2011" value="main"/>
              <SegmentTemplate duration="4000" timescale="1000" initialization="${'$'}RepresentationID${'$'}/init.mp4" media="${'$'}RepresentationID${'$'}/${'$'}Number${'$'}.m4s" startNumber="1"/>
              <Representation id="v360" bandwidth="500000" width="640" height="360" mimeType="video/mp4">
                <ContentProtection schemeIdUri="urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"><cenc:pssh>AAAA</cenc:pssh></ContentProtection>
              </Representation>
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

    private val mpd = MediaPresentationDescription.create("https://cdn.test/vod/a.mpd", mpdXml)

    @Test
    fun keepsRequestedVideoHeightAndBestAudio() {
        // Height 720 keeps v720 and the highest-bandwidth audio, and 0 gives the same result; 1080
        // matches no video representation and leaves only the audio.
        assertEquals(listOf("v720", "a128"), MPDUtils.getBandWidthRepresentationIds(mpd, 720))
        assertEquals(listOf("v720", "a128"), MPDUtils.getBandWidthRepresentationIds(mpd, 0))
        assertEquals(listOf("a128"), MPDUtils.getBandWidthRepresentationIds(mpd, 1080))
    }

    @Test
    fun listsSegmentUrlsAndWidevineProtection() {
        val urls = MPDUtils.getDownloadSegmentUrls(mpd)
        // 10 s period in 4 s segments: init plus 3 media segments for each of the 4 representations
        assertEquals(16, urls.size)
        // URLs come grouped per representation in document order, each starting with its init
        // segment: v360's init first, then segments 1 to 3 counted from startNumber 1.
        assertEquals(
            listOf("https://cdn.test/vod/v360/init.mp4", "https://cdn.test/vod/v360/1.m4s",
                "https://cdn.test/vod/v360/2.m4s", "https://cdn.test/vod/v360/3.m4s"),
            urls.take(4)
        )
        val protections = MPDUtils.getDownloadContentProtections(mpd)
        assertEquals(KKSDrmScheme.WIDEVINE, protections.single().drmScheme)
        assertEquals("main", mpd.periods[0].firstAdaptationSetWithRole("urn:mpeg:dash:role:2011", "main")!!.role.value)
    }

    @Test
    fun aManifestCutOffInItsPeriodIsReadUpToTheCut() {
        var cut: MediaPresentationDescription? = null
        // The parse runs on a daemon thread with a ten-second join, so a parser stuck on the
        // truncated input fails the test instead of hanging the run.
        val reading = Thread { cut = MediaPresentationDescription.create("https://cdn.test/vod/a.mpd", mpdXml.substringBefore("</Period>")) }
        reading.isDaemon = true
        reading.start()
        reading.join(10_000)
        assertFalse("still reading", reading.isAlive)
        // Both adaptation sets that come before the cut are still read.
        assertEquals(2, cut!!.periods.single().adaptationSets.size)
    }
}
