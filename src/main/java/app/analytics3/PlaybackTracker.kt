/*
 * Builds playback analytics events and hands them to the optional PlayLogger. Every event goes
 * through logEvent. It first refreshes the position and duration stored in the shared
 * CommonProperty from the PositionTracker. It then builds a map of common fields, content-type
 * fields, the ad-insertion label and the caller's extras. The start and stop pairs for ads and
 * video record wall-clock start times on the PositionTracker. On stop they report the elapsed
 * seconds and add the milliseconds to running totals, so each stop needs a matching earlier start.
 */
package app.analytics3

import android.util.Log
import com.pritatia.android.paas.player.common.callback.PlayLogger
import com.pritatia.android.paas.player.common.data.Content
import ads.StreamSource

private const val TAG = "PartyBoy"

class PlaybackTracker(
    val commonProperty: CommonProperty,
    val playLogger: PlayLogger?,
    val playbackState: PositionTracker
) {
    /**
     * Holds the user map taken from the last next_episode or previous_episode event until a began
     * or error event copies it into commonProperty.
     */
    var userMap: Map<String, String>? = null
    /**
     * While true, the next video_playback_began or video_playback_error_occurred event applies
     * userMap and then clears this flag, so the map is applied once.
     */
    var userMapPending = false

    fun logEvent(
        eventName: String,
        action: Map<String, Any> = emptyMap()
    ) {
        // Values arrive in milliseconds. When an ad player exists, both position and duration are
        // mapped to content time; otherwise the raw player values are used.
        val currentPositionMs = playbackState.getContentPosition()

        val currentPosition = playbackState.adController.adPlayer?.toContentTime(currentPositionMs) ?: currentPositionMs
        val durationMs = playbackState.player.duration
        val totalDuration = playbackState.adController.adPlayer?.toContentTime(durationMs) ?: durationMs

        var extraAction = action.toMutableMap()
        // The total duration is only updated once a positive value is known
        if (totalDuration > 0) {
            commonProperty.videoTotalDuration = totalDuration / 1000.0f
        }
        // Unlike the duration, this is refreshed on every event; for example, 90500 ms becomes
        // 90.5 seconds.
        commonProperty.currentPosition = currentPosition / 1000.0f

        // For episode changes the user map arrives in the caller's extras. It is removed so this
        // event does not send it, and it is kept for a later event.
        if (eventName == "next_episode" || eventName == "previous_episode") {
            userMap = extraAction["user_map"] as Map<String, String>?
            extraAction.remove("user_map")

        }

        if ((eventName == "video_playback_began" || eventName == "video_playback_error_occurred") && userMapPending) {
            commonProperty.userMap = userMap
            userMapPending = false
        }

        // These base keys are present on every event; content fields are added only when content
        // is set.
        val data: MutableMap<String, Any> = mutableMapOf<String, Any>(
            "playback_session_id" to commonProperty.playbackSessionId,
            "player_name" to commonProperty.playerName,
            "playback_module_version" to commonProperty.moduleVersion
        ).apply {
            commonProperty.content?.let {
                if (it is Content.Video || it is Content.Offline) {
                    put("video_total_duration", commonProperty.videoTotalDuration)
                    put("current_position", commonProperty.currentPosition)
                } else if (it is Content.Live) {
                    put("current_position", commonProperty.currentPosition)
                }
            }

            commonProperty.content?.let {
                put("id", it.id)
            }

            commonProperty.content?.let {
                // This when has no else branch, so each Content subtype needs its own mode here or
                // the code will not compile.
                put("playback_mode", when (it) {
                    is Content.Video -> "vod"
                    is Content.Live -> "live"
                    is Content.Offline -> "offline"
                })
            }

            commonProperty.content?.let {
                put("name", it.title)
                if (it is Content.Live) {
                    it.subtitle?.let { name ->
                        put("name_2", name)
                    }
                }
            }

            commonProperty.content?.let {
                if (it is Content.Live) {
                    it.sectionId?.let { id ->
                        put("section_id", id)
                    }
                }
            }

            // Both DAI variants share one label; a new StreamSource subtype must be given a branch
            // here.
            put(
                "SSAI", when (commonProperty.adSolution) {
                    is StreamSource.NoneSource -> "None"
                    is StreamSource.DaiLiveSource, is StreamSource.DaiVodSource -> "DAI"
                    is StreamSource.MediaTailorSource -> "AWS"
                }
            )

            commonProperty.userMap?.let {
                put("user_map", it)
            }

            commonProperty.customObject?.let {
                put("custom_object", it)
            }

            // Added last, so caller extras replace any base key with the same name; for example,
            // an "id" in action overrides the content id.
            putAll(extraAction)
        }

        val message = "Log: $eventName / $data"
        // Only the debug level check is performed; the message itself is not written out
        Log.isLoggable(TAG, Log.DEBUG)
        // With no logger, the event is built but not sent.
        playLogger?.logEvent(eventName, data)
    }

    fun startAdPlayback() {
        with(playbackState) {
            // Must run before stopAdPlayback, which measures the elapsed time from this value.
            adStartedAt = System.currentTimeMillis()
            logEvent("ad_playback_started")
        }
    }

    fun stopAdPlayback() {
        with(playbackState) {
            // Wall-clock elapsed time; for example, 2500 ms is reported as 2.5 seconds and then
            // added in milliseconds to the running ad total.
            val durationMs = System.currentTimeMillis() - adStartedAt
            val duration = durationMs / 1000.0f
            logEvent(
                "ad_playback_stopped", mapOf(
                    Pair("ad_played_duration", duration)
                )
            )
            adPlayedMs += durationMs
        }
    }

    fun startVideoPlayback() {
        with(playbackState) {
            videoStartedAt = System.currentTimeMillis()
            logEvent("video_playback_started")
        }
    }

    fun stopVideoPlayback() {
        with(playbackState) {
            // Measured from the videoStartedAt value set by startVideoPlayback; the milliseconds
            // are added to videoPlayedMs only after the event is logged.
            val durationMs = System.currentTimeMillis() - videoStartedAt
            val duration = durationMs / 1000.0f
            logEvent(
                "video_playback_stopped", mapOf(
                    Pair("video_played_duration", duration)
                )
            )
            videoPlayedMs += durationMs
        }
    }
}
