/*
 * Defines a closed set of player log events, so a when over VideoEvent can cover every case
 * without an else branch. Each data class case carries its content index, plus a position, played
 * duration, seek range or error where relevant.
 */
package com.pritatia.blendvisionloom.player.log

import com.pritatia.blendvisionloom.player.error.ErrorEvent

sealed class VideoEvent {
    data class VideoPlaybackBegan(val contentIndex: Int, val position: Float): VideoEvent()
    data class VideoPlaybackEnded(val contentIndex: Int, val position: Float): VideoEvent()
    /**
     * Carries how long was played rather than a position.
     */
    data class VideoPlaybackStopped(val contentIndex: Int, val playedDuration: Float): VideoEvent()
    /**
     * The only case whose contentIndex is a var, so it can be reassigned after the event is built.
     */
    data class VideoPlaybackErrorOccurred(var contentIndex: Int, val position: Float, val error: ErrorEvent): VideoEvent()
    data class Play(val contentIndex: Int, val position: Float): VideoEvent()
    data class Pause(val contentIndex: Int, val position: Float): VideoEvent()
    data class Rewind(val contentIndex: Int, val position: Float): VideoEvent()
    data class Forward(val contentIndex: Int, val position: Float): VideoEvent()
    data class NextEpisode(val contentIndex: Int, val position: Float): VideoEvent()
    data class PreviousEpisode(val contentIndex: Int, val position: Float): VideoEvent()
    data class VideoSeekingEnded(val contentIndex: Int, val seekFrom: Float, val seekTo: Float): VideoEvent()
    data class SettingPageEntered(val contentIndex: Int): VideoEvent()
    data class SettingPageExited(val contentIndex: Int): VideoEvent()

    object UndefinedEventLog: VideoEvent() {
        /**
         * Prints like the data class cases instead of the default name-and-hash form of an object.
         */
        override fun toString(): String = "UndefinedEventLog()"
    }
}
