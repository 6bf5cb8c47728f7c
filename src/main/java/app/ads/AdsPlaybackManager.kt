/*
 * Drives server-side ad insertion through the IMA SDK for a wrapped stream player and answers
 * AdPlayer queries about ad breaks and time conversion. Construction tears down prior state and
 * binds an ads loader to a new view in the ad container. setListener then requests a stream, and
 * the SDK hands a stream manager to onAdsManagerLoaded. Cue-point queries and time conversions
 * read that manager and fall back to empty results or unchanged times while it is null.
 */
package app.ads

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer
import com.google.ads.interactivemedia.v3.api.StreamManager
import com.google.ads.interactivemedia.v3.api.StreamRequest
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
import ads.AdCuePoint
import ads.KkVideoStreamPlayer
import ads.StreamSource
import app.player4.msToSeconds
import app.player4.secondsToMs
import player.SeekToAction

class AdsPlaybackManager(
    context: Context,
    private val adContainer : ViewGroup,
    player: KkVideoStreamPlayer) : AdPlayer(), AdsLoader.AdsLoadedListener {

    private val sdkFactory =
        ImaSdkFactory.getInstance()
    private var adsLoader: AdsLoader?
    private val adEventListener = AdEventForwarder(this)
    private val adErrorListener = AdErrorForwarder(this)

    private val player: VideoStreamPlayer = player
    internal var streamManager: StreamManager? = null


    private var displayContainer: StreamDisplayContainer
    /**
     * Filled by setRequestCallback with no duplicate check, so a callback added twice is notified
     * twice.
     */
    val listeners = mutableListOf<LoadCallback>()

    init {
        // Runs the full teardown first, which also pauses, stops and releases the wrapped player
        // and clears adContainer before the new view is added.
        release()

        val settings = sdkFactory.createImaSdkSettings()

        val dummy = FrameLayout(context).also(adContainer::addView)
        displayContainer = ImaSdkFactory.createStreamDisplayContainer(dummy, player)

        // If the factory returns null, adsLoader stays null and setListener does nothing.
        adsLoader = sdkFactory.createAdsLoader(context, settings, displayContainer)?.apply {
            addAdsLoadedListener(this@AdsPlaybackManager)
            addAdErrorListener(adErrorListener)
        }
    }

    override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent) {
        // A previous stream's manager is detached and destroyed first so its events stop reaching
        // the shared listeners.
        streamManager?.apply {
            removeAdEventListener(adEventListener)
            removeAdErrorListener(adErrorListener)
            destroy()
        }
        streamManager = null

        streamManager = adsManagerLoadedEvent.streamManager.apply {
            addAdEventListener(adEventListener)
            addAdErrorListener(adErrorListener)
            init()
         }
    }

    override fun getCurrentAd(): AdCuePoint? {
        streamManager?.cuePoints?.let {
            val ad = it.firstOrNull {
                // Player time in ms becomes seconds and the start bound is truncated to a whole
                // second, so at 30.2 s a cue starting at 30.7 s already matches; returned bounds
                // stay in stream time.
                val currentTime = player.contentProgress.currentTimeMs.msToSeconds()
                currentTime >= it.startTime.toInt() && currentTime <= it.endTime
            }
            if (ad != null) {
                return AdCuePoint(ad.startTime.secondsToMs(), ad.endTime.secondsToMs(), ad.isPlayed, null, null)
            }
        }
        return null
    }

    override fun getUpcomingAds(): List<AdCuePoint> {
        streamManager?.cuePoints?.let {
            val cuePoints = it.filter {
                (toAdTime(it.startTime.secondsToMs()) / 1000).toInt() >= (toAdTime((player.contentProgress.currentTime * 1000.0).toLong()) / 1000).toInt()
            }.map {
                AdCuePoint(
                    it.startTime.secondsToMs(),
                    it.endTime.secondsToMs(),
                    it.isPlayed,
                    null,
                    null
                )
            }
            return cuePoints
        }
        return emptyList()
    }

    override fun getAds(): List<AdCuePoint> {
        return streamManager?.let { manager ->
            manager.cuePoints.map {
                AdCuePoint(
                    manager.getContentTimeForStreamTime(it.startTime).secondsToMs(),
                    manager.getContentTimeForStreamTime(it.endTime).secondsToMs(),
                    it.isPlayed,
                    null,
                    null
                )
            }
        } ?: emptyList()
    }

    override fun getAdAt(time: Long): AdCuePoint? {
        // Returns the cue point preceding the given stream time, or null without a manager.
        streamManager?.getPreviousCuePointForStreamTime(time.msToSeconds())?.let {
            return AdCuePoint(
                it.startTime.secondsToMs(),
                it.endTime.secondsToMs(),
                it.isPlayed,
                null,
                null
            )
        }
        return null
    }

    override fun toContentTime(streamTime: Long): Long {
        // With no stream manager the input comes back unchanged, e.g. 5000 stays 5000; toAdTime
        // below does the same conversion.
        return streamManager?.getContentTimeForStreamTime(streamTime.msToSeconds())?.secondsToMs()
            ?: streamTime
    }

    override fun toAdTime(time: Long): Long {
        return streamManager?.getContentTimeForStreamTime(time.msToSeconds())?.secondsToMs() ?: time
    }

    override fun getRemainingTime(contentTime: Long): Long {
        return streamManager?.getStreamTimeForContentTime(contentTime.msToSeconds())?.secondsToMs()
            ?: contentTime
    }

    override fun seekTo(positionMs: Long) {
    }

    override fun setRequestCallback(callback: LoadCallback) {
        listeners.add(callback)
    }

    override fun jumpTo(position: Long) {
    }

    /**
     * The cue point is not used; the supplied seek action runs immediately.
     */
    override fun loadAd(ad: AdCuePoint, action: SeekToAction) {
        action.invoke()
    }

    override fun pause() {
    }

    override fun play() {
        player.resume()
    }

    /**
     * If adsLoader is null, as after release, nothing is requested and unsupported sources are not
     * even rejected.
     */
    override fun setListener(solution: StreamSource) {
        adsLoader?.apply {
            val request = when (solution) {
                is StreamSource.DaiVodSource -> sdkFactory.createVodStreamRequest(
                    solution.sourceId, solution.videoId, solution.apiKey
                ).apply {
                    // Only the VOD request sets DASH; the live request leaves its format unset.
                    format = StreamRequest.StreamFormat.DASH
                }
                is StreamSource.DaiLiveSource -> sdkFactory.createLiveStreamRequest(
                    solution.assetKey,
                    solution.apiKey
                )
                else -> throw IllegalArgumentException()
            }
            // The answer arrives later through onAdsManagerLoaded or, on failure, the error
            // forwarder.
            requestStream(request)
        }
    }

    override fun stop() {
        player.pause()
    }

    override fun reset() {
    }

    /**
     * Teardown order: stream manager, wrapped player, ads loader, then container views; since init
     * is not rerun, this instance cannot request another stream afterwards.
     */
    override fun release() {
        streamManager?.removeAdEventListener(adEventListener)
        streamManager?.removeAdErrorListener(adErrorListener)
        streamManager?.destroy()
        streamManager = null

        (player as KkVideoStreamPlayer).player.let {
            // Only a playing player is paused and stopped, but release always happens.
            if (it.isPlaying) {
                it.pause()
                it.stop(true)
            }
            it.release()
            player.hasLoadedUrl = false
        }
        adsLoader?.removeAdsLoadedListener(this)
        adsLoader?.removeAdErrorListener(adErrorListener)
        adsLoader?.release()
        adContainer.removeAllViews()
        adsLoader = null
    }

    companion object {
        private val debugLevel = 0
    }
}

private fun Long.msToSeconds() = msToSeconds(this)
private fun Double.secondsToMs() = secondsToMs(this)
