package ads

import android.content.Context
import android.view.ViewGroup
import app.ads.AdPlayer
import app.ads.AdsPlaybackManager
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent

class AdController(
    private val context: Context,
    private val adContainer: ViewGroup,
    internal val videoPlayer: KkVideoStreamPlayer
) {
    var adPlayer: AdPlayer? = null
    /**
     * Passed with every ad break and ad period callback.
     */
    var adState: AdType = AdType.NONE
    internal val listeners: MutableList<AdListener> = ArrayList()
    /**
     * Set and cleared by the player's break events so each break start and end is reported once.
     */
    internal var inAdBreak = false
    /**
     * Cue point end times truncated to whole seconds (for example, 30.9 becomes 30). The player
     * matches ad break ends against these.
     */
    internal val cuePointTimes: MutableList<Long> = ArrayList()

    /**
     * Listener for events and errors reported by the ad player.
     */
    val loadCallback = object : AdPlayer.LoadCallback {

        override fun onPlayerEvent(event: String) {
            // Any other event string is ignored.
            when (event) {
                "TAPPED" -> listeners.forEach { it.onAdTapped() }
                "CUEPOINTS_CHANGED" -> {
                    // Cleared first so each change replaces the old list. If the ad player is not
                    // an AdsPlaybackManager, or it has no stream manager, the list stays empty and
                    // ad break ends are never reported.
                    cuePointTimes.clear()
                    adPlayer?.takeIf { it is AdsPlaybackManager }?.apply {
                        cuePointTimes.addAll(
                            (this as AdsPlaybackManager).streamManager?.cuePoints?.map { cuePoint ->
                                cuePoint.endTime.toLong()
                            } ?: listOf()
                        )
                    }
                }
            }
        }

        override fun onPlayerError(eventRes: PaaSErrorEvent?) {
            listeners.forEach { it.onPlayerError(eventRes) }
        }
    }

    init {
        // Until this runs, the player has no controller to route ad events to.
        videoPlayer.listener = ControllerListener()
    }

    /**
     * An interface for notifying consumers of ad display events.
     */
    interface AdListener {
        /**
         * Called when ads are loaded.
         */
        fun onAdsLoaded() {}

        /**
         * @param url Called when stream load successfully.
         */
        fun onPlayerEvent(url: String?) {}

        /**
         * @param map The error reported by the ad player.
         */
        fun onPlayerError(map: PaaSErrorEvent?) {}

        /**
         * @param adpod The AdPod to pause in the stream.
         * @param upcomingAds The upcoming ads scheduled to play.
         * @param adType The ad's used to change restriction states.
         */
        fun onAdBreakStarted(adpod: AdCuePoint?, upcomingAds: List<AdCuePoint>?, adType: AdType?) {}

        /**
         * @param upcomingAds The ads updated after each break.
         * @param adType The ad's used to change restriction states.
         */
        fun onAdPeriodStarted(upcomingAds: List<AdCuePoint>?, adType: AdType?) {}

        /**
         * @param adType The ad's used to change restriction states.
         */
        fun onAdPeriodEnded(adType: AdType?) {}

        /**
         * @param adType The ad's used to change restriction states.
         */
        fun onAdBreakEnded(adType: AdType?) {}

        /**
         * Called when a consumer taps the ad UI.
         */
        fun onAdTapped() {}
    }

    /**
     * Gives the video stream player access to this controller.
     */
    inner class ControllerListener : KkVideoStreamPlayer.PlayerListener {
        override val adController: AdController
            get() = this@AdController
    }
}
