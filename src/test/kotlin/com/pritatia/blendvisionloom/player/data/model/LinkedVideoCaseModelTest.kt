/*
 * Walks LinkedVideoCaseModel through a three-entry playlist started at index 1. Next and previous
 * return the neighbouring entry's id, disable the matching button at either end and carry the new
 * index in userMap. At the first and last entry they return that entry again instead of moving
 * past it.
 */
package com.pritatia.blendvisionloom.player.data.model

import android.app.Application
import com.pritatia.android.paas.player.common.PremiumExtra
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LinkedVideoCaseModelTest {

    /**
     * Entries differ only in their index, an id of c followed by the index, and their title; size
     * 3 matches the list passed to setPlaylist.
     */
    private fun entry(index: Int) = LinkedVideoCaseData(
        currentIndex = index, size = 3, contentId = "c$index", title = "t$index", imageUrl = "",
        playbackInfoData = PremiumExtra.PlaybackInfoData(emptyList()),
        drmLicenseUrl = null, drmLicenseMode = null, drmInfo = null
    )

    @Test
    fun nextAndPreviousWalkThePlaylistAndStopAtItsEnds() {
        val model = LinkedVideoCaseModel().apply {
            setPlaylist(listOf(entry(0), entry(1), entry(2)))
            setStartIndex(1)
        }

        val next = model.onClickNextEpisode()
        assertEquals("c2", next.id)
        assertEquals(false, next.nextButtonEnable)
        // Moving from index 1 to 2 puts the string 2 under playlist_index.
        assertEquals(mapOf("playlist_index" to "2"), next.userMap)
        // "next" on the last entry returns it again
        assertEquals("c2", model.onClickNextEpisode().id)

        assertEquals("c1", model.onClickPreviousEpisode().id)
        val first = model.onClickPreviousEpisode()
        assertEquals("c0", first.id)
        assertEquals(false, first.previousButtonEnable)
        assertEquals("c0", model.onClickPreviousEpisode().id)
        assertEquals(false, model.hasPreviousPlay())
    }
}
