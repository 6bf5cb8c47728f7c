/*
 * Turns player events into model updates, analytics, callbacks and progress reports. Errors behind
 * the live window trigger a reload, and every other error type maps one-to-one onto a
 * PlayerErrorType that is passed to handleError. On a state change it first updates the progress
 * tracker's previous/current pair and notifies the optional state listener, then acts by state:
 * READY starts or stops progress polling and reports position, ENDED handles end roll or
 * recommendations, and BUFFERING pauses analytics. The model's callback hears of the new state
 * last.
 */
package player

import analytics.AnalyticsState
import android.util.Log
import com.pritatia.android.ottfs.player.data.KKSPlaybackError
import com.pritatia.android.ottfs.player.data.KKSPlaybackErrorType
import com.pritatia.android.ottfs.player.data.KKSPlaybackState
import com.pritatia.android.ottfs.player.listener.KKSPlayerEventListener
import com.pritatia.android.paas.player.common.PaaSParameter
import com.pritatia.android.paas.player.common.PaaSProvider
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent
import com.pritatia.android.paas.player.common.event.error.PlayerErrorType
import java.util.UUID

internal class PlayerEventHandler(private val player: PaaSModel) : KKSPlayerEventListener {
    override fun onPlayerError(error: KKSPlaybackError) {
        // Falling behind the live window is recovered by loading and running again, with no seek
        // target and no finish callback, instead of reporting an error.
        if (error.isBehindLiveWindow) {
            player.loadAndRun(
                seekTo = null,
                onFinish = null
            )
        } else {
            val type = error.type
            // This when has no else branch, so adding a KKSPlaybackErrorType value stops
            // compilation until it is mapped here.
            val errorType = when (type) {
                KKSPlaybackErrorType.UNKNOWN -> PlayerErrorType.UNKNOWN_ERROR
                KKSPlaybackErrorType.DECODER_INITIALIZATION -> PlayerErrorType.DECODER_INITIALIZATION
                KKSPlaybackErrorType.DECODER_QUERY -> PlayerErrorType.DECODER_QUERY
                KKSPlaybackErrorType.AUDIO_CONFIGURATION -> PlayerErrorType.AUDIO_CONFIGURATION
                KKSPlaybackErrorType.AUDIO_INITIALIZATION -> PlayerErrorType.AUDIO_INITIALIZATION
                KKSPlaybackErrorType.AUDIO_WRITE -> PlayerErrorType.AUDIO_WRITE
                KKSPlaybackErrorType.AUDIO_VIDEO_DECODER -> PlayerErrorType.AUDIO_VIDEO_DECODER
                KKSPlaybackErrorType.METADATA_DECODER -> PlayerErrorType.METADATA_DECODER
                KKSPlaybackErrorType.SUBTITLE_DECODER -> PlayerErrorType.SUBTITLE_DECODER
                KKSPlaybackErrorType.MEDIA_SOURCE -> PlayerErrorType.MEDIA_SOURCE
                KKSPlaybackErrorType.DRM_SESSION -> PlayerErrorType.DRM_SESSION
                KKSPlaybackErrorType.UNSUPPORTED_DRM -> PlayerErrorType.UNSUPPORTED_DRM
                KKSPlaybackErrorType.NO_DRM_INFO -> PlayerErrorType.NO_DRM_INFO
                KKSPlaybackErrorType.CRYPTO -> PlayerErrorType.CRYPTO
                KKSPlaybackErrorType.CRYPTO_NO_KEY -> PlayerErrorType.CRYPTO_NO_KEY
                KKSPlaybackErrorType.CRYPTO_KEY_EXPIRED -> PlayerErrorType.CRYPTO_KEY_EXPIRED
                KKSPlaybackErrorType.CRYPTO_RESOURCE_BUSY -> PlayerErrorType.CRYPTO_RESOURCE_BUSY
                KKSPlaybackErrorType.CRYPTO_INSUFFICIENT_OUTPUT_PROTECTION -> PlayerErrorType.CRYPTO_INSUFFICIENT_OUTPUT_PROTECTION
                KKSPlaybackErrorType.CRYPTO_SESSION_NOT_OPENED -> PlayerErrorType.CRYPTO_SESSION_NOT_OPENED
                KKSPlaybackErrorType.CRYPTO_UNSUPPORTED_OPERATION -> PlayerErrorType.CRYPTO_UNSUPPORTED_OPERATION
                KKSPlaybackErrorType.MULTI_MEDIA_CLOCKS -> PlayerErrorType.MULTI_MEDIA_CLOCKS
            }
            player.handleError(PaaSErrorEvent.PlayerError(errorType))
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: KKSPlaybackState) {
        // debug check only; nothing is logged here
        Log.isLoggable("PartyBoy", Log.DEBUG)

        // Moves the old state into previousState before storing the new one, so the pair always
        // spans the latest transition.
        player.progressTracker.also {
            it.previousState = it.currentState
            it.currentState = playbackState
        }
        val parameters = player.parameters
        // The provider state is looked up by the same name; a KKSPlaybackState with no same-named
        // PlaybackState makes valueOf throw IllegalArgumentException.
        parameters.stateEventListener?.onPlayerStateChanged(
            playWhenReady,
            PaaSProvider.PlaybackState.valueOf(playbackState.name)
        )

        val progressTracker = player.progressTracker
        val analytics = player.analytics
        when (playbackState) {
            KKSPlaybackState.READY -> {
                Log.isLoggable("PartyBoy", Log.DEBUG)
                // first time the player becomes ready: report startup timings
                if (analytics.state == AnalyticsState.STARTING) {
                    // Leaving STARTING means startup timings are reported only once per STARTING
                    // phase, not on every later READY.
                    analytics.state = AnalyticsState.STARTED
                    val tracker = analytics.reporter
                    val startupTimer = tracker.playbackState
                    // For example, init time (lastMs) 1000, ready time (startMs) 1800 and now 2300
                    // give 800 ms and 500 ms, logged as 0.8 and 0.5 seconds.
                    val playerStartupTime = startupTimer.startMs - startupTimer.lastMs
                    val videoStartupTime = System.currentTimeMillis() - startupTimer.startMs
                    // Each start of playback gets a new random session id, assigned before the
                    // event is logged.
                    tracker.commonProperty.playbackSessionId = UUID.randomUUID().toString()
                    tracker.logEvent(
                        "video_playback_began",
                        mapOf(
                            "player_startup_time" to playerStartupTime / 1000.0f,
                            "video_startup_time" to videoStartupTime / 1000.0f
                        )
                    )
                }

                val model = player.player
                val progressRunnable = player.progressRunnable
                val handler = player.handler
                // While playing, the existing progress callbacks are removed and progressRunnable
                // is posted again to run after 200 ms.
                if (model.isPlaying()) {
                    analytics.onPlay()
                    player.removeProgressCallbacks()
                    handler.postDelayed(progressRunnable, 200L)
                } else if (model.isPlaybackEndedWhenReady()) {
                    player.onPlaybackEnded()
                    player.pauseTimers()
                    player.removeProgressCallbacks()
                    // An end roll takes precedence; a recommendation is requested only when
                    // playback was meant to continue and the parameters are a PaaSParameter.
                    if (progressTracker.hasEndRoll()) {
                        player.callback.onShowEndRoll(true)
                    } else if (playWhenReady && parameters is PaaSParameter) {
                        player.callback.onNeedShowRecommendation()
                    }
                } else {
                    // Ready but not playing, for example paused: analytics and timers pause and
                    // progress polling stops.
                    analytics.onPause()
                    player.pauseTimers()
                    player.removeProgressCallbacks()
                }

                val contentState = player.contentState
                val contentId = contentState.currentContentId
                // The adjusted position is integer-divided into whole seconds, so 65_900 ms
                // becomes 65.
                val positionSeconds = (player.toAdjustedPosition(player.currentPosition) / 1000L).toInt()
                val isLiveContent = player.isLiveContent()
                val progressReporter = player.progressReporter
                progressReporter.reportPosition(positionSeconds, contentId, isLiveContent)
                val playbackToken = player.playbackToken
                // The token-tagged report is sent only when a playback token exists, and it
                // recomputes the position from currentPosition.
                if (playbackToken != null) {
                    progressReporter.reportPositionWithToken(
                        (player.toAdjustedPosition(player.currentPosition) / 1000L).toInt(),
                        contentState.currentContentId,
                        playbackToken.token
                    )
                }
            }
            KKSPlaybackState.ENDED -> {
                player.onPlaybackEnded()
                player.pauseTimers()
                player.removeProgressCallbacks()
                if (progressTracker.hasEndRoll()) {
                    player.callback.onShowEndRoll(true)
                } else if (playWhenReady && parameters is PaaSParameter) {
                    player.callback.onNeedShowRecommendation()
                }
            }
            // Buffering counts as a pause for analytics; other states, such as IDLE, only reach
            // the listeners.
            KKSPlaybackState.BUFFERING -> analytics.onPause()
            else -> Unit
        }
        // Runs for every state, after all of the internal handling above.
        player.callback.onPlayerStateChanged(playWhenReady, playbackState)
    }

    override fun onVideoSizeChanged(
        width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float
    ) {
        // Forwarded only when a state listener is set.
        player.parameters.stateEventListener?.onVideoSizeChanged(
            width, height, unappliedRotationDegrees, pixelWidthHeightRatio
        )
    }
}
