/*
 * Checks how Segment places a downloaded segment. The part of its URL after the manifest's folder
 * is kept as its name and appended to the download's local folder. A URL whose path climbs out of
 * that folder with .. is refused with IllegalArgumentException.
 */
package com.pritatia.android.ottfs.offline.model

import entity.DownloadEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SegmentTest {
    private val download = DownloadEntity(7, "https://cdn.test/show/ep1/manifest.mpd", "/data/dl/7", "/data/dl/7")

    @Test
    fun segmentIsStoredBesideTheLocalManifest() {
        val segment = Segment(download, "https://cdn.test/show/ep1/v720/15.m4s")
        assertEquals(7, segment.downloadId)
        assertEquals("/data/dl/7/v720/15.m4s", segment.filePath)
        assertEquals("v720/15.m4s", segment.name)
    }

    @Test
    fun segmentUrlClimbingOutOfTheFolderIsRejected() {
        val error = runCatching { Segment(download, "https://cdn.test/show/ep1/../../etc/x.m4s") }.exceptionOrNull()
        assertTrue(error is IllegalArgumentException)
    }
}
