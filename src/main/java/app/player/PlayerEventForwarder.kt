/*
 * Relays ExoPlayer player, video and analytics events to every registered KKSPlayerEventListener.
 * It converts ExoPlayer values with the toKKS extension functions where a mapping exists, and
 * otherwise passes raw numbers or selected fields. Timeline, loading, playback-parameter, shuffle,
 * repeat and seek callbacks are left empty, so those events reach no listener. Track changes are
 * not forwarded either; they only update the player's current audio language.
 */
package app.player

import android.util.Log
import app.concurrent.BuildConfig
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.video.VideoListener
import com.pritatia.android.ottfs.player.KKSPlayerImpl
import com.pritatia.android.ottfs.player.data.toKKSDiscontinuityReason
import com.pritatia.android.ottfs.player.data.toKKSMediaLoadData
import com.pritatia.android.ottfs.player.data.toKKSPlaybackError
import com.pritatia.android.ottfs.player.data.toKKSPlaybackState
import com.pritatia.android.ottfs.player.listener.KKSPlayerEventListener
import java.io.IOException

class PlayerEventForwarder(val player: KKSPlayerImpl) : Player.EventListener, VideoListener, AnalyticsListener {
    /**
     * Callers add and remove entries directly; since every callback iterates it with a for-each
     * loop, changing the list from inside a listener callback throws
     * ConcurrentModificationException.
     */
    val listeners = ArrayList<KKSPlayerEventListener>()

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {

    }

    override fun onTracksChanged(
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {

        // Empty renderer slots give null, and so does the safe cast for a selection that is not an
        // ExoTrackSelection; both yield a null mime type and are skipped.
        for (trackSelectionIndex in 0 until trackSelections.length) {
            val track = trackSelections.get(trackSelectionIndex) as? ExoTrackSelection

            val sampleMimeType =  track?.selectedFormat?.sampleMimeType
            val lang = track?.selectedFormat?.language

            // Logging only happens when BuildConfig.isLoggable is set.
            if (BuildConfig.isLoggable) Log.w("a", "sampleMimeType:$sampleMimeType")

            // A mime type such as "audio/mp4a-latm" matches, while "video/avc" or "text/vtt" do
            // not. With several audio selections the last one wins, and a null language still
            // overwrites the previous value.
            if (sampleMimeType?.startsWith("audio") == true) {
                player.currentAudioTrack = lang
            }
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        for (listener in listeners) {
            // The raw ExoPlayer state constant is converted separately for each listener.
            listener.onPlayerStateChanged(playWhenReady, playbackState.toKKSPlaybackState())
        }
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    override fun onPositionDiscontinuity(@Player.DiscontinuityReason reason: Int) {
        for (listener in listeners) {
            listener.onPositionDiscontinuity(reason.toKKSDiscontinuityReason())
        }
    }

    override fun onPlayerError(e: ExoPlaybackException) {
        // The error is converted once for the log message and again for each listener, so
        // listeners do not share one converted object.
        val errorMessage = "onPlayerError error ${e.toKKSPlaybackError()}"
        if (BuildConfig.isLoggable) Log.e("a", errorMessage, e)
        for (listener in listeners) {
            listener.onPlayerError(e.toKKSPlaybackError())
        }
    }

    override fun onSeekProcessed() {

    }

    override fun onBandwidthEstimate(
        eventTime: AnalyticsListener.EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long
    ) {
        for (listener in listeners) {
            // EventTime is dropped; listeners get only the load time, byte count and bitrate
            // totals.
            listener.onBandwidthEstimate(totalLoadTimeMs, totalBytesLoaded, bitrateEstimate)
        }
    }
    override fun onRenderedFirstFrame() {
        for (listener in listeners) listener.onRenderedFirstFrame()
    }
    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        for (listener in listeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio)
        }
    }

    override fun onLoadStarted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        for (listener in listeners) {
            // Only the load URI is passed on; the load data and event time are not.
            listener.onLoadStarted(loadEventInfo.uri)
        }
    }

    override fun onDownstreamFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        mediaLoadData: MediaLoadData
    ) {
        for (listener in listeners) {
            listener.onDownstreamFormatChanged(mediaLoadData.toKKSMediaLoadData())
        }
    }

    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        // The IOException and the wasCanceled flag are not forwarded; listeners learn only that
        // some load failed.
        if (BuildConfig.isLoggable) Log.w("a", "onLoadError")
        for (listener in listeners) {

            listener.onLoadError()
        }
    }
}
