/*
 * Parses one DASH manifest with MediaPresentationDescription.create and walks what it exposes: the
 * title, the single period and its duration, and the first video and audio adaptation sets. It
 * also walks the one video representation, with its resolved segment URLs, segment index lookup
 * and DRM protections. Segment URLs are resolved against the folder of the manifest URL, and the
 * pssh payload is read as base64.
 */
package com.pritatia.android.ottfs.offline.dash

import android.app.Application
import com.pritatia.android.ottfs.player.data.KKSDrmScheme
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaPresentationDescriptionTest {
    private val mpd = """<?xml version="1.0" encoding="UTF-8"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" xmlns:cenc="urn:mpeg:cenc:2013" type="static">
  <ProgramInformation><Title>Episode 1</Title></ProgramInformation>
  <Period duration="PT1M">
    <AdaptationSet lang="und" maxWidth="1280" maxHeight="720" maxFrameRate="30000/1001">
      <Role schemeIdUri="urn:mpeg:dash:role:2011" value="main"/>
      <SegmentTemplate timescale="1000" duration="4000" startNumber="1"
          initialization="${'$'}RepresentationID${'$'}/init.mp4" media="${'$'}RepresentationID${'$'}/${'$'}Number${'$'}.m4s"/>
      <Representation id="v720" bandwidth="2000000" width="1280" height="720" codecs="avc1" mimeType="video/mp4">
        <ContentProtection schemeIdUri="urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed">
          <cenc:pssh>AQID</cenc:pssh>
        </ContentProtection>
      </Representation>
    </AdaptationSet>
    <AdaptationSet lang="ja">
      <Representation id="a1" bandwidth="128000" codecs="mp4a" mimeType="audio/mp4"/>
    </AdaptationSet>
  </Period>
</MPD>"""

    @Test
    fun manifestGivesPeriodsTracksSegmentsAndDrm() {
        val description = MediaPresentationDescription.create("https://cdn.test/show/ep1/manifest.mpd", mpd)
        assertEquals("Episode 1", description.title)
        val period = description.periods.single()
        // PT1M is one minute in ISO 8601 duration form, so the period lasts 60 000 ms.
        assertEquals(60_000, period.durationMs)

        val videoSet = period.firstVideoAdaptationSet()
        assertEquals(720, videoSet.maxHeight)
        assertEquals(videoSet, period.firstAdaptationSetWithRole("urn:mpeg:dash:role:2011", "main"))
        val video = videoSet.representations.single()
        assertEquals(1280, video.videoWidth)
        // $RepresentationID$ becomes v720, and the path is joined to the manifest's folder.
        assertEquals("https://cdn.test/show/ep1/v720/init.mp4", video.initialization())
        // 60 s in 4 s segments: numbers 0..14 exist, starting from startNumber 1.
        assertEquals("https://cdn.test/show/ep1/v720/15.m4s", video.media(14))
        assertNull(video.media(15))
        // 9 999 ms divided by the 4 000 ms segment length rounds down to index 2, the third
        // segment.
        assertEquals(2, video.mediaIndexAtPositionMs(9_999))

        val widevine = video.widevineProtection()
        assertEquals(KKSDrmScheme.WIDEVINE, widevine.drmScheme)
        // AQID is base64 for the bytes 1, 2, 3.
        assertArrayEquals(byteArrayOf(1, 2, 3), widevine.pssh)
        // The manifest has a single ContentProtection, for Widevine, so no PlayReady protection is
        // found.
        assertNull(video.playreadyProtection())

        assertEquals("ja", period.firstAudioAdaptationSet().lang)
        // The audio set gives no maxWidth, which reads as -1.
        assertEquals(-1, period.firstAudioAdaptationSet().maxWidth)
    }
}
