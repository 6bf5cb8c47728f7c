/*
 * Checks how CastMetaData from the cast receiver converts to player Content. metaData builds one
 * fixed instance that varies only by type. With type lives, toContent gives a Content.Live
 * carrying the id, subtitle, end time, section and image URL unchanged, while type offline makes
 * toContent throw.
 */
package com.pritatia.android.caas.player.data

import android.app.Application
import com.pritatia.android.paas.player.common.data.Content
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastMetaDataTest {
    private fun metaData(type: String) = CastMetaData(
        id = "42", type = type, licenseId = null, title = "News", subtitle = "Evening",
        startTime = 3600, endTime = 7200, images = listOf(Image("http://127.0.0.1/a.png", "16", "9")),
        seekable = true, sectionId = "s1"
    )

    @Test
    fun liveMetaDataFromTheReceiverBecomesLiveContent() {
        val content = metaData("lives").toContent()
        assertTrue(content is Content.Live)
        // The cast enables the field checks below, and the assertTrue above has already failed if
        // the type is wrong.
        content as Content.Live
        assertEquals("42", content.id)
        assertEquals("Evening", content.subtitle)
        assertEquals(7200, content.endTime)
        assertEquals("s1", content.sectionId)
        assertEquals("http://127.0.0.1/a.png", content.images.single().url)
    }

    @Test(expected = Exception::class)
    fun offlineMetaDataCannotBeCast() {
        metaData("offline").toContent()
    }
}
