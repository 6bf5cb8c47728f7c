package player

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import ads.AdController
import app.analytics3.PlaybackTracker2
import app.broadcast.IntentDispatcher
import app.paas.usecase.PaaSPlayerListener
import app.playback.session.PlaybackSession
import app.player.model.Playback
import com.pritatia.android.caas.player.CaaS
import com.pritatia.android.ottfs.player.data.KKSPlaybackState
import com.pritatia.android.paas.internal.common.service.background.BackgroundPlayService
import com.pritatia.android.paas.internal.common.api.data.PlaybackToken
import com.pritatia.android.paas.player.common.PaaSBaseParameter
import com.pritatia.android.paas.player.common.PaaSContract
import com.pritatia.android.paas.player.common.PaaSProvider
import com.pritatia.android.paas.player.common.PremiumExtra
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.data.SettingOptionConfig
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent
import thumbnail.ThumbnailProvider

/**
 * The model behind one PaaS player: the player, the content being played, the ads and the
 * analytics, plus the actions waiting for the player and the progress ticks sent to [callback].
 * Positions are in stream time on the player and in content time (ads left out) once adjusted.
 */
class PaaSModel(
    val context: Context,
    val parameters: PaaSBaseParameter,
    val player: PaaSContract.PlayerModel,
    val contentState: PlaybackSession,
    val playlist: Playlist,
    val adsManager: AdController,
    val analytics: PlaybackTracker2,
    val progressReporter: ProgressReporter,
) {
    /** The next, previous and end-roll items around the content being played. */
    interface Playlist {
        fun getEndRollContent(): Content?
    }

    /** Sends the playback position (in seconds) to the server. */
    interface ProgressReporter {
        fun reportPosition(positionSeconds: Int, contentId: String, isLive: Boolean)
        fun reportPositionWithToken(positionSeconds: Int, contentId: String, token: String)
    }

    /** The last two player states. */
    inner class ProgressTracker {
        var previousState: KKSPlaybackState = KKSPlaybackState.IDLE
        var currentState: KKSPlaybackState = KKSPlaybackState.IDLE

        fun hasEndRoll(): Boolean = playlist.getEndRollContent() != null
    }

    /** Actions held until the player is initialized. */
    class PendingActions {
        private val actions = ArrayList<() -> Unit>()

        fun add(action: () -> Unit) {
            actions.add(action)
        }

        fun clear() {
            actions.clear()
        }

        fun execute() {
            val ready = ArrayList(actions)
            actions.clear()
            ready.forEach { it() }
        }
    }

    /** The end-roll count-down. */
    class CountDown {
        var timer: CountDownTimer? = null
    }

    /** How many times the end roll was shown by the viewer rather than automatically. */
    class EndRollCounter {
        var count = 0
    }

    lateinit var callback: PaaSContract.PaaSModelCallback
    val handler = Handler(Looper.getMainLooper())
    /** Starts and stops the foreground service that keeps playback going in the background. */
    val serviceIntent = Intent(context, BackgroundPlayService::class.java)
    val progressTracker = ProgressTracker()
    val pendingActions = PendingActions()
    val countDown = CountDown()
    /** Network broadcasts for the TV view models: the actions listened to and who hears them. */
    val connectivityReceiver = app.broadcast.IntentDispatcher(context)
    var playbackToken: PlaybackToken? = null
    var pendingSeekMs: Long = 0L
    var playbackStatus: ThumbnailProvider? = null
    var isStarted = false
    val endRollCounter = EndRollCounter()
    /** The options the setting dialog hides; set by the client through the presenter. */
    var settingOptionConfig = SettingOptionConfig()
    /** The broadcasts (e.g. audio becoming noisy) that the presenter reacts to. */
    val mediaActionReceiver = IntentDispatcher(context)
    /** Fetches the playback of a content and restarts its session. */
    var useCase: PaaSPlayerListener? = null
    /** The media source names the content offers, and the one being played. */
    var mediaSourceTypes: List<String> = emptyList()
    var mediaSourceType: String? = parameters.defaultMediaSourceType

    /** Reports the position to the callback every second while playing. */
    val progressRunnable: Runnable = object : Runnable {
        override fun run() {
            callback.onPositionUpdate(currentPosition)
            handler.postDelayed(this, 1000L)
        }
    }

    val playbackState2: PaaSProvider.PlaybackState
        get() = PaaSProvider.PlaybackState.valueOf(progressTracker.currentState.name)

    val currentPosition: Long
        get() = player.position

    val adjustedDuration: Long
        get() = toAdjustedPosition(player.duration)

    /** Stream time to content time: the ads before the position are left out. */
    fun toAdjustedPosition(position: Long): Long = adsManager.adPlayer?.toAdTime(position) ?: position

    /** Content time to the stream time that the player seeks to. */
    fun resolveDuration(position: Long): Long = adsManager.adPlayer?.getRemainingTime(position) ?: position

    fun isLiveContent(): Boolean = contentState.content is Content.Live

    fun hasNextVideo(): Boolean = (contentState.content as? Content.Video)?.nextVideo != null

    fun hasPreviousVideo(): Boolean = (contentState.content as? Content.Video)?.previousVideo != null

    /** From here on the player's state changes and errors reach this model. */
    fun registerPlayerListener() {
        player.setKKSPlayerEventListener(PlayerEventHandler(this))
    }

    /** Starts the position reports again; runs on every start. */
    fun attach() {
        handler.removeCallbacks(progressRunnable)
        handler.post(progressRunnable)
    }

    /** Stops the position reports and drops the actions waiting for the player. */
    fun detachListeners() {
        removeProgressCallbacks()
        cancelPendingCallbacks()
    }

    fun stopPlayback() {
        player.stop(false)
    }

    fun pausePlayback() {
        player.pause()
    }

    fun seekAndResume() {
        player.play()
    }

    fun cancelPendingCallbacks() {
        pendingActions.clear()
    }

    /** Seeks now when the player has a state, else once it is initialized. */
    fun seekWhenReady(position: Long, seek: () -> Unit) {
        pendingSeekMs = position
        if (progressTracker.currentState == KKSPlaybackState.IDLE) {
            pendingActions.add(seek)
        } else {
            seek()
        }
    }

    /**
     * Loads the current playback again from [seekTo]; [onFinish] runs once the player is initialized.
     * With no playback yet, the current content is started instead.
     */
    fun loadAndRun(seekTo: Long?, onFinish: (() -> Unit)?) {
        val playback = contentState.player ?: return startContent(contentState.currentContentId)
        onFinish?.let { pendingActions.add(it) }
        setupAdsProvider(playback, seekTo)
    }

    /**
     * Hands the playback's stream to the ad player. Without an ad player the stream url goes
     * straight to the ad listeners, which initialize the player with it.
     */
    fun setupAdsProvider(playback: Playback, startPositionMs: Long?) {
        startPositionMs?.let { playback.lastPlayedTime = it }
        val adPlayer = adsManager.adPlayer
        if (adPlayer != null) {
            adPlayer.setListener(playback.adSolution)
        } else {
            adsManager.listeners.forEach { it.onPlayerEvent(playback.url) }
        }
    }

    fun handleError(event: PaaSErrorEvent) {
        removeProgressCallbacks()
        callback.onErrorNotHandled(event)
    }

    fun removeProgressCallbacks() {
        handler.removeCallbacks(progressRunnable)
    }

    fun pauseTimers() {
        countDown.timer?.cancel()
    }

    fun onPlaybackEnded() {
        analytics.onVideoEnded()
    }

    /** Sends the content position (in seconds) of the current content to the server. */
    fun saveProgress() {
        val seconds = (toAdjustedPosition(currentPosition) / 1000).toInt()
        progressReporter.reportPosition(seconds, contentState.currentContentId, isLiveContent())
    }

    /** Ends the current content's playback session with its played time (in seconds); the host's destroy calls it. */
    fun endSession() {
        useCase?.end(contentState.currentContentId, (toAdjustedPosition(currentPosition) / 1000).toInt(), CaaS.isConnected())
    }

    /**
     * A new session for [contentId]: the session moves to it and the use case starts it. The
     * loaded content becomes the session's content and reaches the callback; no error is raised.
     */
    fun startContent(contentId: String) {
        contentState.currentContentId = contentId
        useCase?.start(contentId, null, mediaSourceType) { content ->
            contentState.content = content
            callback.onContentUpdate(content)
            null
        }
    }

    fun playNextVideo() {
        (contentState.content as? Content.Video)?.nextVideo?.let { startContent(it.id) }
    }

    fun playPreviousVideo() {
        (contentState.content as? Content.Video)?.previousVideo?.let { startContent(it.id) }
    }

    /** The next or previous premium episode given by [extra]: logged, then started. */
    fun playEpisode(next: Boolean, extra: PremiumExtra) {
        if (next) analytics.onNextEpisode(extra) else analytics.onPreviousEpisode(extra)
        startContent(extra.id)
    }
}
