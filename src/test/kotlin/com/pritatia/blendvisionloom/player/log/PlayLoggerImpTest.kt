/*
 * Checks that PlayLoggerImp turns named play-log events with their parameter maps into VideoEvent
 * objects for an EventListener. The playlist index is taken from the user_map parameter. Events
 * without a VideoEvent form are dropped, and nothing is forwarded once the logger is released.
 */
package com.pritatia.blendvisionloom.player.log

import android.app.Application
import com.pritatia.blendvisionloom.player.controller.BlendVisionPlayerController
import com.pritatia.blendvisionloom.player.error.ErrorEvent
import com.pritatia.blendvisionloom.player.eventListener.EventListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayLoggerImpTest {
    /**
     * Collects every VideoEvent the listener receives; onError answers false and onPlayerReady
     * does nothing.
     */
    private val events = mutableListOf<VideoEvent>()
    private val listener = object : EventListener {
        override fun onPlayerReady(controller: BlendVisionPlayerController) {}
        override fun onError(errorEvent: ErrorEvent) = false
        override fun onVideoEvent(videoEvent: VideoEvent) {
            events += videoEvent
        }
    }

    @Test
    fun playLogEventsReachTheListenerAsVideoEvents() {
        val logger = PlayLoggerImp(listener)
        val userMap = mapOf("playlist_index" to "2")

        logger.logEvent("video_seeking_ended", mapOf("seek_from" to 12.5f, "seek_to" to 40f, "user_map" to userMap))
        logger.logEvent("pause", mapOf("current_position" to 40f, "user_map" to userMap))

        // The string 2 under playlist_index in user_map appears as the leading 2 of each event,
        // followed by its positions.
        assertEquals(listOf(VideoEvent.VideoSeekingEnded(2, 12.5f, 40f), VideoEvent.Pause(2, 40f)), events)
    }

    @Test
    fun eventsWithoutAVideoEventAreFilteredAndNothingArrivesAfterRelease() {
        val logger = PlayLoggerImp(listener)

        // ad_playback_started has no VideoEvent counterpart, so it is expected to be filtered out
        // before release.
        logger.logEvent("ad_playback_started", mapOf("current_position" to 3f))
        logger.release()
        logger.logEvent("play", mapOf("current_position" to 3f))

        assertEquals(emptyList<VideoEvent>(), events)
    }
}
