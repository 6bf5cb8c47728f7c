/*
 * Reads the shared values from the property map once (the playlist index from the nested user map
 * and the position as a Float), then picks the VideoEvent subtype by event name. Stop, error and
 * seek events get their own values instead. Missing or mistyped values become 0 rather than
 * throwing.
 */
package com.pritatia.blendvisionloom.player.log

import com.pritatia.android.paas.player.common.event.LogEvent
import com.pritatia.android.paas.player.common.event.LogProperty
import com.pritatia.blendvisionloom.player.error.ErrorEventHelper

/**
 * Turns a PaaS play-log event (a LogEvent name with LogProperty values) into the VideoEvent handed
 * to the EventListener. The content index is the playlist_index of the user map; names with no
 * VideoEvent become UndefinedEventLog.
 */
object VideoEventHelper {

    fun from(eventName: String, properties: Map<String, Any?>): VideoEvent {
        val userMap = properties[LogProperty.USER_MAP] as? Map<*, *>
        // The index must be a String in the user map. "3" gives 3, while "x", an absent key, a
        // missing user map or an Int 3 each give 0.
        val index = (userMap?.get(CustomLogProperty.PLAYLIST_INDEX) as? String)?.toIntOrNull() ?: 0
        val position = seconds(properties, LogProperty.CURRENT_POSITION)
        return when (eventName) {
            LogEvent.VIDEO_PLAYBACK_BEGAN -> VideoEvent.VideoPlaybackBegan(index, position)
            LogEvent.VIDEO_PLAYBACK_ENDED -> VideoEvent.VideoPlaybackEnded(index, position)
            // A stopped event carries the played duration instead of the current position.
            LogEvent.VIDEO_PLAYBACK_STOPPED ->
                VideoEvent.VideoPlaybackStopped(index, seconds(properties, LogProperty.VIDEO_PLAYED_DURATION))
            // A missing or non-numeric module error code is passed on as 0.
            LogEvent.VIDEO_PLAYBACK_ERROR_OCCURRED -> VideoEvent.VideoPlaybackErrorOccurred(
                index,
                position,
                ErrorEventHelper.INSTANCE.detectErrorType(
                    (properties[LogProperty.MODULE_ERROR_CODE] as? Number)?.toInt() ?: 0
                )
            )
            LogEvent.PLAY -> VideoEvent.Play(index, position)
            LogEvent.PAUSE -> VideoEvent.Pause(index, position)
            LogEvent.REWIND -> VideoEvent.Rewind(index, position)
            LogEvent.FORWARD -> VideoEvent.Forward(index, position)
            LogEvent.NEXT_EPISODE -> VideoEvent.NextEpisode(index, position)
            LogEvent.PREVIOUS_EPISODE -> VideoEvent.PreviousEpisode(index, position)
            LogEvent.VIDEO_SEEKING_ENDED -> VideoEvent.VideoSeekingEnded(
                index,
                seconds(properties, LogProperty.SEEK_FROM),
                seconds(properties, LogProperty.SEEK_TO)
            )
            LogEvent.SETTING_PAGE_ENTERED -> VideoEvent.SettingPageEntered(index)
            LogEvent.SETTING_PAGE_EXITED -> VideoEvent.SettingPageExited(index)
            else -> VideoEvent.UndefinedEventLog
        }
    }

    /**
     * Accepts any Number, so a Long 12 becomes 12.0f; an absent key or a String "12" gives 0f.
     */
    private fun seconds(properties: Map<String, Any?>, key: String): Float =
        (properties[key] as? Number)?.toFloat() ?: 0f
}
