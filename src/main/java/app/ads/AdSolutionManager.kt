package app.ads

import ads.AdCuePoint
import ads.StreamSource
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent

/**
 * A client-side ad solution: loads the ad schedule for a stream source, maps stream time to content
 * time and back, and reports ad breaks to the player.
 */
abstract class AdSolutionManager {

    interface Listener {
        fun onError(error: PaaSErrorEvent)
    }

    abstract fun getAdCuePoints(): List<AdCuePoint>

    abstract fun checkAdPosition(positionMs: Long)

    abstract fun playAdBreak(cuePoint: AdCuePoint, onComplete: () -> Unit)

    abstract fun requestAdContent(solution: StreamSource)

    abstract fun addListener(callback: Listener)

    abstract fun getContentDuration(durationMs: Long): Long

    abstract fun getCurrentAdCuePoint(): AdCuePoint?

    abstract fun getContentTimeForStreamTime(streamTimeMs: Long): Long

    abstract fun getCurrentAdCuePoints(): List<AdCuePoint>

    abstract fun getPreviousAdCuePoint(positionMs: Long): AdCuePoint?

    abstract fun onAdClicked()

    abstract fun getStreamTimeForContentTime(contentTimeMs: Long): Long

    abstract fun pause()

    abstract fun resume()

    abstract fun onTimeUpdate(positionMs: Long)

    abstract fun skipAd()

    abstract fun release()
}
