/*
 * Adapts a KKSPlayer to the IMA VideoStreamPlayer interface: playback calls such as pause, seek
 * and progress go straight to the wrapped player, and IMA's ad break and ad period callbacks
 * become AdListener calls on the AdController reached through listener. That listener is set by
 * the AdController's init block; while it is null, every ad event is dropped. loadUrl must run
 * before ad break events count, because it sets hasLoadedUrl and attaches the MetadataForwarder
 * that feeds the registered callbacks.
 */
package ads

import android.util.Log
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer.VideoStreamPlayerCallback
import com.pritatia.android.ottfs.player.KKSPlayer
import kotlin.math.abs

/**
 * A Video Stream Player implementation that can be provided to
 * objects that support the VideoStreamPlayer interface.
 */
class KkVideoStreamPlayer(internal val player: KKSPlayer) : VideoStreamPlayer {
    internal val callbacks: MutableList<VideoStreamPlayerCallback> = ArrayList()
    var listener: PlayerListener? = null

    /**
     * Set once a stream URL has been loaded; ad break events are ignored before that
     */
    internal var hasLoadedUrl = false
    override fun addCallback(callback: VideoStreamPlayerCallback?) {
        if (callback != null) {
            callbacks.add(callback)
        }
    }

    override fun getContentProgress(): VideoProgressUpdate {
        // Position and duration come from the wrapped player as they are.
        return VideoProgressUpdate(player.currentPosition, player.duration)
    }

    override fun getVolume(): Int {
        // A fixed full volume is reported, whatever the player's actual volume.
        return 100
    }

    override fun loadUrl(url: String, subtitles: List<HashMap<String, String>>?) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "loadUrl: in KK video player $url")
        }
        // The flag is never cleared, so after the first load ad break events are always handled.
        hasLoadedUrl = true
        listener?.apply {
            adController.apply {
                listeners.forEach {
                    it.onPlayerEvent(url)
                    // onPlayerEvent goes to every listener, but onAdsLoaded goes only if the ad
                    // player already has ads.
                    if (adPlayer?.getAds() != null) {
                        it.onAdsLoaded()
                    }
                }
            }
        }
        // The forwarder reads the live callbacks list, so callbacks added after this call still
        // receive metadata.
        val metadata = MetadataForwarder(this)
        player.addMetadataOutput(metadata)
    }

    override fun onAdBreakEnded() {
        // Ignore ad break events until a stream URL has been loaded
        if (!hasLoadedUrl) {
            return
        }

        listener?.apply {
            adController.apply {
                cuePointTimes.find {
                    // Matches cue point end times against the whole-second playback position,
                    // within 3 seconds. For example, with an end of 120 and a position of 118500
                    // ms (118 s), the gap is 2 and the break ends; at 117000 ms the gap is 3 and
                    // nothing happens. With no cue points, a break end is never reported.
                    abs(it - (videoPlayer.contentProgress.currentTimeMs / 1000).toInt()) < 3
                }?.let {
                    if (inAdBreak) {
                        inAdBreak = false
                        listeners.forEach { it.onAdBreakEnded(adState) }
                    }
                }
            }
        }
    }

    override fun onAdBreakStarted() {
        // Ignore ad break events until a stream URL has been loaded
        if (!hasLoadedUrl) {
            return
        }

        listener?.apply {
            adController.apply {
                // This guard keeps repeated start events from notifying twice until a matched end
                // clears it.
                if (!inAdBreak) {
                    inAdBreak = true
                    listeners.forEach { it ->
                        it.also { listener ->
                            adPlayer?.apply {
                                // If there is no current ad, this listener is skipped, yet
                                // inAdBreak stays true.
                                getCurrentAd()?.also { cuePoint ->
                                    listener.onAdBreakStarted(cuePoint, getUpcomingAds(), adState)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onAdPeriodEnded() {
        // Ad period events ignore hasLoadedUrl.
        listener?.apply { adController.apply { listeners.forEach { it.onAdPeriodEnded(adState) } } }
    }

    override fun onAdPeriodStarted() {
        listener?.apply {
            adController.apply {
                listeners.forEach { it ->
                    it.also { listener -> adPlayer?.apply { listener.onAdPeriodStarted(getUpcomingAds(), adState) } }
                }
            }
        }
    }

    override fun pause() {
        player.pause()
    }

    override fun removeCallback(callback: VideoStreamPlayerCallback?) {
        if (callback != null) {
            callbacks.remove(callback)
        }
    }

    override fun resume() {
        player.play()
    }

    override fun seek(millis: Long) {
        player.seekTo(millis)
    }

    /**
     * Interface for communicating changes from the video stream player.
     */
    interface PlayerListener {
        /**
         * The controller that receives this player's ad events.
         */
        val adController: AdController
    }

    companion object {
        const val TAG = "PartyBoy"
    }
}
