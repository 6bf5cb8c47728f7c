/*
 * Logs a seek analytics event, then seeks the player to the resolved position. When an ad sits at
 * that position and ends after the current position, it hands the seek to loadAd instead of
 * running it directly.
 */
package player

import android.util.Log
import com.google.android.exoplayer2.C

internal class SeekAction(
    val player: PaaSModel,
    private val seekPositionMs: Long
) : Function0<Unit> {

    override fun invoke() {
        val currentPosition = player.currentPosition
        val duration = player.resolveDuration(seekPositionMs)
        val currentTime = player.toAdjustedPosition(currentPosition)
        Log.isLoggable("PartyBoy", Log.DEBUG)
        val tracker = player.analytics.reporter
        // A seek target of C.TIME_UNSET skips the analytics event, but the seek still happens.
        if (seekPositionMs != C.TIME_UNSET) {
            tracker.logEvent(
                "video_seeking_ended",
                mapOf(
                    "seek_from" to currentTime / 1000.0f,
                    "seek_to" to seekPositionMs / 1000.0f
                )
            )
        }

        val seek = SeekToAction(this, duration)
        player.adsManager.adPlayer?.let { adFragment ->
            adFragment.offset = currentPosition
            val ad = adFragment.getAdAt(duration)
            if (ad != null && ad.endTime > adFragment.offset) {
                adFragment.loadAd(ad, seek)
                return
            }
        }
        seek.invoke()
    }
}
