/*
 * Adapts a KKSPlayer to the PlayerModel contract by passing most reads and commands straight
 * through to the player, while keeping a little state of its own. It tracks whether init has run,
 * so a second initializePlayer releases the old session first. It records the last play or pause
 * intent as playWhenReady, and it keeps the volume from before muting so that unmuting can restore
 * it. The event listener is passed to the player only inside initializePlayer, so
 * setKKSPlayerEventListener should be called before it.
 */
package player

import android.content.Context
import android.util.Log
import app.analytics3.PlaybackTracker2.PlayerEvents
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.pritatia.android.ottfs.player.KKSPlayer
import com.pritatia.android.ottfs.player.KKSPlayerParameters
import com.pritatia.android.ottfs.player.data.KKSPlaybackError
import com.pritatia.android.ottfs.player.data.KKSPlaybackState
import com.pritatia.android.ottfs.player.listener.KKSPlayerEventListener
import com.pritatia.android.paas.player.common.PaaSContract
import kotlin.math.abs

class KKSPlayerModel(override val player: KKSPlayer): PaaSContract.PlayerModel, PlayerEvents {

    /**
     * Set after player.init returns and cleared by releasePlayer; initializePlayer checks it to
     * release an existing session before starting another.
     */
    private var initialized: Boolean = false
    /**
     * No-op default, so player.init always receives a listener even if none was set.
     */
    private var eventListener: KKSPlayerEventListener = DefaultPlayerListener()
    /**
     * Last requested play intent: play sets it true, pause and stop set it false, and resetState
     * restores true.
     */
    override var playWhenReady: Boolean = true
        private set
    /**
     * Filled by setMute(true) and applied by setMute(false); because it starts at 1F, unmuting
     * without an earlier mute sets full volume.
     */
    private var savedVolume = 1F

    override var audioTrack: String
        get() = player.getCurrentAudioTrack()
        set(audioTrack) {
            // An empty track is ignored and the current track stays.
            if (audioTrack.isNotEmpty()) player.setAudioTrack(audioTrack)
        }

    override val bufferedPosition: Long
        get() = player.getBufferedPosition()

    override val currentLiveOffset: Long
        get() = player.getCurrentLiveOffset()

    override val currentTrackGroups: TrackGroupArray
        get() = player.getCurrentTrackGroups()

    override var currentVolume: Float
        get() = player.getVolume()
        set(volume) {
            player.setVolume(volume)
        }

    /**
     * Any negative duration from the player is reported as 0.
     */
    override val duration: Long
        get() = if (player.getDuration() >= 0) player.getDuration() else 0

    override fun getIsCurrentWindowDynamic(): Boolean = player.isCurrentWindowDynamic()

    override fun getIsCurrentWindowLive(): Boolean = player.isCurrentWindowLive()

    override val maxLiveOffsetMs: Long
        get() = player.getMaxLiveOffsetMs()

    override val minLiveOffsetMs: Long
        get() = player.getMinLiveOffsetMs()

    override var playbackSpeed: Float
        get() = player.getSpeed()
        set(speed) {
            player.setSpeed(speed)
        }

    // Position including the window start time; a negative start time counts as 0.
    override val position: Long
        get() = when (player.getCurrentPosition() >= 0) {
            true -> {
                // A null current window gives a start time of 0. Example: a start time of
                // 1,000,000 and a position of 5,000 give 1,005,000, while a start time of -1 gives
                // 5,000.
                val windowStartTimeMs = player.getCurrentWindow(Timeline.Window())?.windowStartTimeMs ?: 0L
                (if (windowStartTimeMs >= 0) windowStartTimeMs else 0L) + player.getCurrentPosition()
            }
            // A negative current position yields 0 whatever the window start time is.
            false -> 0
        }

    override val positionWithoutWindowStartTime: Long
        get() = player.getCurrentPosition()

    override var subtitleTrack: String
        get() = player.getCurrentSubtitle()
        set(subtitleTrack) {
            player.setCurrentSubtitle(subtitleTrack)
        }

    override val targetLiveOffsetMs: Long
        get() = player.getTargetLiveOffsetMs()

    override val totalBufferedDuration: Long
        get() = player.getTotalBufferedDuration()

    /**
     * Counts playback as ended when the position is within 100 ms of the duration on either side;
     * for example, duration 60,000 and position 59,950 give true.
     */
    override fun isPlaybackEndedWhenReady(): Boolean =
        abs(player.getDuration() - player.getCurrentPosition()) < 100

    override fun isPlaying(): Boolean = player.isPlaying()

    override fun cancelPreCache() {
        player.cancelPreCache()
    }

    override fun cancelPreCacheAndPlay() {
        player.cancelPreCacheAndPlay()
    }

    override fun initializePlayer(
        context: Context,
        startPositionMs: Long?,
        playWhenReady: Boolean?,
        kksPlayerParameters: KKSPlayerParameters
    ) {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        // Re-initializing releases the current player first; releasePlayer clears the flag, and it
        // is set again only after player.init.
        if (initialized) {
            Log.isLoggable("PartyBoy", Log.DEBUG)
            releasePlayer()
        }
        // A null argument falls back to the intent last recorded by play, pause, stop or
        // resetState.
        player.init(context, startPositionMs, playWhenReady ?: this.playWhenReady,
            kksPlayerParameters, eventListener)
        initialized = true
    }

    override fun pause() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        player.pause()
        // Recorded after the player call, so a later initializePlayer with a null playWhenReady
        // starts paused.
        playWhenReady = false
    }

    override fun play() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        player.play()
        playWhenReady = true
    }

    override fun releasePlayer() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        player.release()
        initialized = false
    }

    /**
     * Changes only the stored intent; the player itself is not touched.
     */
    override fun resetState() {
        this.playWhenReady = true
    }

    override fun seekTo(positionMs: Long) {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        player.seekTo(positionMs)
    }

    override fun seekToDefaultPosition() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        player.seekToDefaultPosition()
    }

    override fun setKKSPlayerEventListener(eventListener: KKSPlayerEventListener) {
        // Stored only; the player receives it on the next initializePlayer.
        this.eventListener = eventListener
    }

    override fun setMaxVideoHeight(maxVideoHeight: Int) {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        player.setMaxVideoHeight(maxVideoHeight)
    }

    // Muting remembers the current volume so that unmuting can restore it.
    override fun setMute(mute: Boolean) {
        val volume = when (mute) {
            // Muting an already silent player returns early, so savedVolume keeps the earlier
            // non-zero level. Otherwise the current volume is saved and 0 is applied; for example,
            // muting at 0.6 saves 0.6, and unmuting sets 0.6 again.
            true -> if (currentVolume == 0F) return else { savedVolume = player.getVolume(); 0F }
            false -> savedVolume
        }
        player.setVolume(volume)
    }

    override fun stop(reset: Boolean) {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        player.stop(reset)
        // Like pause, this clears the play intent used by a later initializePlayer.
        playWhenReady = false
    }

    /**
     * Ignores every callback and stays in use until setKKSPlayerEventListener replaces it.
     */
    private class DefaultPlayerListener: KKSPlayerEventListener {
        override fun onPlayerError(error: KKSPlaybackError) {}
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: KKSPlaybackState) {}
        override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {}
    }
}
