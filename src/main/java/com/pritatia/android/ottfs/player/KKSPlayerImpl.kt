/*
 * Wraps an ExoPlayer SimpleExoPlayer behind the KKSPlayer interface. Speed, volume and track
 * preferences are kept in fields, so they outlast player rebuilds and are pushed onto the player
 * whenever one exists. init first releases any earlier player. When pre-caching is enabled, it
 * then starts a DASH download on an IO coroutine. Next, setupPlayer builds the DRM, media source,
 * track selector and load control, and prepare starts loading. The companion's downloadCache is
 * shared by every instance, so the download and playback read the same SimpleCache. Most getters
 * return 0, null, false, IDLE or C.TIME_UNSET when there is no player.
 */
package com.pritatia.android.ottfs.player

import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.Surface
import app.player.PlayerEventForwarder
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.offline.DashDownloader
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheEvictor
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.pritatia.android.ottfs.player.data.KKSPlaybackState
import com.pritatia.android.ottfs.player.data.toKKSPlaybackError
import com.pritatia.android.ottfs.player.data.toKKSPlaybackState
import com.pritatia.android.ottfs.player.extensions.buildDrmSessionManager
import com.pritatia.android.ottfs.player.extensions.buildMediaDrmProvider
import com.pritatia.android.ottfs.player.extensions.buildMediaSource
import com.pritatia.android.ottfs.player.extensions.buildRenderFactory
import com.pritatia.android.ottfs.player.extensions.createTrackSelector
import com.pritatia.android.ottfs.player.extensions.setAudioAttributes
import com.pritatia.android.ottfs.player.listener.KKSPlayerEventListener
import com.pritatia.android.ottfs.player.trackselection.KKSTrackSelectorParameters
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KKSPlayerImpl : KKSPlayer {
    /**
     * Null before init and after release; public calls use safe calls, so they do nothing while it
     * is null.
     */
    internal var player: SimpleExoPlayer? = null
    private var drmProvider: ExoMediaDrm.Provider? = null
    private var drmSessionManager: DrmSessionManager? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var mediaSource: MediaSource? = null
    /**
     * Created in init only when pre-caching is enabled, and release does not clear it. It keeps
     * the URL it was first built with for every later init on this instance.
     */
    internal var downloader: DashDownloader? = null
    private val playerListener = PlayerEventForwarder(this)
    private val trackSelectorParameters = KKSTrackSelectorParameters()
    /**
     * The same list restricts both the pre-cache download and the media source built in
     * setupPlayer, so playback requests the same stream parts that were downloaded.
     */
    private val streamKeys = arrayListOf(StreamKey(0, 0), StreamKey(1, 0))
    /**
     * Assigned by init only when pre-caching is enabled; otherwise it keeps its previous value.
     */
    var startPosition: Long? = null

    private var selectedAudioTrack: String? = null
        set(value) {
            field = value
            setAudioTrack(field)
        }

    override fun getCurrentAudioTrack(): String? = selectedAudioTrack

    override fun setCurrentAudioTrack(lang: String?) {
        selectedAudioTrack = lang
    }

    /**
     * Returns the manifest only when it is a DashManifest; any other manifest type, or no player,
     * yields null.
     */
    override fun getCurrentManifest(): DashManifest? = if (player?.currentManifest is DashManifest) {
            player?.currentManifest as DashManifest
        } else {
            null
        }
    override fun getCurrentSubtitle(): String? = trackSelectorParameters.subtitle

    override fun setCurrentSubtitle(lang: String?) {
        // Stored first, so a subtitle chosen before init is applied when setupPlayer calls
        // applyTrackSelectorParameters.
        trackSelectorParameters.subtitle = lang
        applyTrackSelectorParameters()
    }

    private var parameters: KKSPlayerParameters? = null

    override fun getPlayerParameters(): KKSPlayerParameters? = parameters

    /**
     * Only stored. init overwrites it with its own argument and builds from that, so this never
     * changes a running player.
     */
    override fun setPlayerParameters(params: KKSPlayerParameters?) {
        parameters = params
    }

    private var playbackSpeed: Float = 1.0f

    override fun getSpeed(): Float = playbackSpeed

    override fun setSpeed(value: Float) {
        // Stored before applying, so a speed set before init reaches the player through
        // setupPlayer.
        playbackSpeed = value
        applyPlaybackSpeed()
    }

    private var playerVolume: Float = 1.0f

    override fun getVolume(): Float = playerVolume

    override fun setVolume(volume: Float) {
        playerVolume = volume
        applyVolume()
    }

    override fun addMetadataOutput(metaOutput: MetadataOutput) {
        player?.addMetadataOutput(metaOutput)
    }

    private fun applyPlaybackSpeed() {
        DebugWrapper.e("KKSPlayerImpl", "applyPlaybackSpeed speed: $playbackSpeed")
        if (player != null) {
            // PlaybackParameters built from speed alone leaves pitch at its default.
            player?.playbackParameters = PlaybackParameters(playbackSpeed)
        } else {
            DebugWrapper.e("KKSPlayerImpl", "applyPlaybackSpeed the player is null")
        }
    }

    /**
     * The order matters. The DRM provider feeds the session manager, which the media source needs;
     * the `!!` throws if it is null. The track selector must exist before the player is built. The
     * apply calls come last so that stored speed, volume and track preferences reach the new
     * player.
     */
    private fun setupPlayer(context: Context, parameters: KKSPlayerParameters, useOfflineCache: Boolean) {
        drmProvider = parameters.buildMediaDrmProvider()
        drmSessionManager = parameters.buildDrmSessionManager(context, drmProvider)

        // The cache is created lazily and then reused. The call that creates it fixes its evictor
        // for every later user, whatever useOfflineCache says afterwards.
        val cache = downloadCache
            ?: synchronized(this) {
            downloadCache
                ?: createCache(context, useOfflineCache).also { downloadCache = it }
        }

        mediaSource = parameters.buildMediaSource(
            context,
            drmSessionManager!!,
            cache,
            streamKeys,
            useOfflineCache
        )
        trackSelector = parameters.createTrackSelector(context)
        // Sets a minimum buffer of 15,000 ms. The maximum is maxBufferSize read as milliseconds,
        // or 50,000 ms when it is null. The playback start thresholds keep ExoPlayer's defaults.
        val loadControl = DefaultLoadControl.Builder().setBufferDurationsMs(
            15_000,
            parameters.maxBufferSize ?: 50_000,
            DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
            DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
        ).createDefaultLoadControl()
        player = SimpleExoPlayer.Builder(
            context,
            parameters.buildRenderFactory(context)
        ).setTrackSelector(trackSelector!!).setLoadControl(loadControl).build()
        applyTrackSelectorParameters()
        applyPlaybackSpeed()
        applyVolume()
    }

    override fun cancelPreCache() {
        downloader?.cancel()
    }

    override fun cancelPreCacheAndPlay() {
        // Stops the download and starts playback, which init leaves paused whenever pre-caching is
        // on.
        downloader?.cancel()
        player?.playWhenReady = true
    }

    private fun applyTrackSelectorParameters() {
        DebugWrapper.e(
            "KKSPlayerImpl",
            "applyTrackSelectorParameters trackSelectorParameters: $trackSelectorParameters"
        )
        // Does nothing until setupPlayer creates the selector; the values wait in
        // trackSelectorParameters until then. Each call rebuilds from the selector's current
        // parameters, so other settings from createTrackSelector are kept and only the size, audio
        // and text preferences are replaced.
        trackSelector?.apply {
            val newParameters = buildUponParameters()
                .setMaxVideoSize(
                    trackSelectorParameters.maxVideoWidth,
                    trackSelectorParameters.maxVideoHeight
                )
                .setPreferredAudioLanguage(trackSelectorParameters.audioTrack)
                .setPreferredTextLanguage(trackSelectorParameters.subtitle)
            setParameters(newParameters)
        }
    }

    private fun applyVolume() {
        DebugWrapper.e("KKSPlayerImpl", "applyVolume volume: $playerVolume")
        if (player != null) {
            player?.volume = playerVolume
        } else {
            DebugWrapper.e("KKSPlayerImpl", "applyVolume the player is null")
        }
    }

    override fun getBufferedPosition(): Long = player?.bufferedPosition ?: 0L
    override fun getCurrentLiveOffset(): Long = player?.currentLiveOffset ?: 0L

    override fun getCurrentPeriod(period: Timeline.Period): Timeline.Period? {
        // Returns null for an empty timeline or a missing player. Otherwise it fills the caller's
        // period object for the current period index and returns it.
        if (player?.currentTimeline?.isEmpty == true) return null
        return player?.run {
            currentTimeline?.getPeriod(currentPeriodIndex, period)
        }
    }

    override fun getCurrentPosition(): Long = player?.currentPosition ?: 0L
    override fun getCurrentTrackGroups(): TrackGroupArray? = player?.currentTrackGroups

    override fun getCurrentWindow(window: Timeline.Window): Timeline.Window? {
        // Same pattern as getCurrentPeriod, but for the window at the current window index.
        if (player?.currentTimeline?.isEmpty == true) return null
        return player?.run {
            currentTimeline?.getWindow(currentWindowIndex, window)
        }
    }

    override fun getDuration(): Long = player?.duration ?: 0L
    /**
     * Fixed string, matching the library version named in the pre-cache user agent.
     */
    override fun getExoplayerVersion(): String = "2.13.0"
    /**
     * The live offsets come from the current media item's live configuration. Each is C.TIME_UNSET
     * when there is no player, no item or no configuration.
     */
    override fun getMaxLiveOffsetMs(): Long = player?.currentMediaItem?.liveConfiguration?.maxOffsetMs ?: C.TIME_UNSET
    override fun getMinLiveOffsetMs(): Long = player?.currentMediaItem?.liveConfiguration?.minOffsetMs ?: C.TIME_UNSET
    /**
     * Maps the ExoPlayer state constant; with no player, the state is IDLE.
     */
    override fun getPlaybackState(): KKSPlaybackState = player?.playbackState?.toKKSPlaybackState() ?: KKSPlaybackState.IDLE
    override fun getTargetLiveOffsetMs(): Long = player?.currentMediaItem?.liveConfiguration?.targetOffsetMs ?: C.TIME_UNSET
    override fun getTotalBufferedDuration(): Long = player?.totalBufferedDuration ?: 0L

    override fun init(
        context: Context,
        startPosition: Long?,
        playWhenReady: Boolean,
        playerParameters: KKSPlayerParameters,
        eventListener: KKSPlayerEventListener
    ) {
        // Stored before release, which leaves it untouched. release drops the old player and every
        // listener, including the one from an earlier init. The downloader and the shared cache
        // survive.
        this.parameters = playerParameters

        release()

        // When pre-caching, the shared cache is created with the LRU evictor. The downloader
        // writes the selected stream keys into it through a CacheDataSource whose upstream is a
        // plain HTTP factory.
        if (playerParameters.preCacheEnable) {
            if (downloader == null) {
                if (downloadCache == null) {
                    synchronized(this) {
                        if (downloadCache == null)
                            downloadCache = createCache(context, true)
                    }
                }
                val dataSourceFactory = DefaultDataSourceFactory(
                        context,
                        DefaultHttpDataSourceFactory("PritaTiaPlayer/(Linux;Android ${Build.VERSION.RELEASE}) ExoPlayerLib/2.13.0")
                )
                val cacheDataSourceFactory = CacheDataSource.Factory().setCache(downloadCache!!)
                    .setUpstreamDataSourceFactory(dataSourceFactory)
                downloader = DashDownloader(
                        MediaItem.Builder().setUri(Uri.parse(playerParameters.videoUrl))
                            .setStreamKeys(streamKeys).build(), cacheDataSourceFactory
                )
            }

            // The download runs on a coroutine that release does not stop. Only cancelPreCache and
            // cancelPreCacheAndPlay cancel the downloader.
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.IO) {
                    runPreCacheTask(this@KKSPlayerImpl)
                }
            }
            this.startPosition = startPosition
        }

        // Only UnsupportedDrmException is caught. It is wrapped as a renderer
        // ExoPlaybackException, so the listener receives it through the same onPlayerError mapping
        // as playback errors.
        try {
            setupPlayer(context, playerParameters, playerParameters.preCacheEnable)

            if (!playerListener.listeners.contains(eventListener)) {
                playerListener.listeners.add(eventListener)
            }
            // The forwarder is registered as a player, video and analytics listener, so all three
            // kinds of events reach it.
            player?.apply {
                addListener(playerListener)
                videoComponent?.addVideoListener(playerListener)
                addAnalyticsListener(playerListener)

                if (playerParameters.audioFocusEnabled) {
                    setAudioAttributes()
                }

                // With pre-caching on, the player is always prepared paused, whatever
                // playWhenReady says; play or cancelPreCacheAndPlay starts it.
                prepare(
                    this,
                    if (playerParameters.preCacheEnable) false else playWhenReady,
                    startPosition
                )
            }
        } catch (e: UnsupportedDrmException) {
            DebugWrapper.e("KKSPlayerImpl", "init player error with UnsupportedDrmException", e)
            eventListener.onPlayerError(
                ExoPlaybackException.createForRenderer(e).toKKSPlaybackError()
            )
        }
    }

    override fun isCurrentWindowDynamic(): Boolean {
        player?.run {
            return isCurrentWindowDynamic
        }
        return false
    }

    override fun isCurrentWindowLive(): Boolean {
        player?.run {
            return isCurrentWindowLive
        }
        return false
    }

    override fun isPlaying(): Boolean {
        return player?.let {
            // True when playback is requested and the state is neither idle nor ended, so
            // buffering counts as playing.
            it.playWhenReady && it.playbackState != Player.STATE_IDLE && it.playbackState != Player.STATE_ENDED
        } ?: false
    }

    override fun pause() {
        player?.playWhenReady = false
    }

    override fun play() {
        player?.playWhenReady = true
    }

    internal fun prepare(
        player: SimpleExoPlayer,
        playWhenReady: Boolean,
        startPosition: Long?
    ) {
        // Sets play intent and seeks before prepare, so loading starts at startPosition. The
        // position is reset only when the current window index is C.INDEX_UNSET, and the state is
        // never reset. mediaSource must already be set, which setupPlayer does.
        player.playWhenReady = playWhenReady
        if (startPosition != null) {
            player.seekTo(startPosition)
        }

        player.prepare(
            mediaSource!!,
            player.currentWindowIndex == C.INDEX_UNSET,
            false
        )
    }

    override fun release() {
        // Frees the player and DRM resources and clears every listener. The downloader,
        // startPosition, parameters and the stored speed, volume and track preferences are kept
        // for the next init.
        playerListener.listeners.clear()
        player?.removeListener(playerListener)
        player?.release()
        drmSessionManager?.release()
        mediaSource = null
        trackSelector = null
        drmSessionManager = null
        player = null
        drmProvider = null
    }

    override fun removeMetadataOutput(metaOutput: MetadataOutput) {
        player?.removeMetadataOutput(metaOutput)
    }

    override fun seekTo(position: Long) {
        player?.seekTo(position)
    }

    override fun seekToDefaultPosition() {
        player?.seekToDefaultPosition()
    }

    override fun setAudioTrack(audioTrack: String?) {
        trackSelectorParameters.audioTrack = audioTrack
        applyTrackSelectorParameters()
    }

    override fun setMaxVideoHeight(height: Int) {
        trackSelectorParameters.maxVideoHeight = height
        applyTrackSelectorParameters()
    }

    override fun setMaxVideoWidth(width: Int) {
        trackSelectorParameters.maxVideoWidth = width
        applyTrackSelectorParameters()
    }

    override fun setVideoSurface(surface: Surface?) {
        // Needs a built player that has a video component. Before init, the call is only logged,
        // and the surface is not remembered for later.
        if (player == null || player?.videoComponent == null) {
            DebugWrapper.w(
                "KKSPlayerImpl",
                "setVideoSurface() should be invoked after player has been init"
            )
            return
        }
        player?.videoComponent?.setVideoSurface(surface)
    }

    override fun stop(reset: Boolean) {
        player?.stop(reset)
    }

    companion object {
        /**
         * Shared by all instances for the life of the process, and only this class can assign it.
         * SimpleCache permits one instance per folder, so this single reference lets the
         * downloader and the media source use the same directory.
         */
        internal var downloadCache: Cache? = null
            private set

        internal fun createCache(context: Context, useOfflineCache: Boolean): SimpleCache {
            // Uses a "downloads" folder in app-specific external storage, falling back to the
            // internal files directory when external storage is unavailable.
            val downloadContentDirectory = File(
                context.getExternalFilesDir(null) ?: context.filesDir!!,
                "downloads"
            )

            // Without offline caching, nothing is evicted. With it, least-recently-used content is
            // removed once the cache exceeds 100 × 1024 × 1024 = 104,857,600 bytes.
            var evictor: CacheEvictor = NoOpCacheEvictor()
            if (useOfflineCache) {
                evictor = LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024) // 100 mb
            }
            return SimpleCache(
                downloadContentDirectory,
                evictor,
                ExoDatabaseProvider(context)
            )
        }
    }
}
