/*
 * Waits, then reads the current manifest on the main thread and, for a dynamic manifest with a
 * nonzero minimum update period, keeps refreshing ad avails into the timeline and cue points.
 */
package app.ads

import com.pritatia.android.paas.internal.common.api.data.Mpd
import ads.KkVideoStreamPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun MediaTailorAdSolutionManager.startPollTrackingEvent(mpd: Mpd) {
    // The first wait uses the old timeoutMillis; it is then replaced by the manifest's update
    // period.
    delay(timeoutMillis)

    // We should only poll for dynamic manifests.
    var isDynamic = false
    withContext(Dispatchers.Main) {
        val player = player as KkVideoStreamPlayer
        val constantPollingDuration = (player.player.currentManifest)?.minUpdatePeriodMs ?: 0L
        timeoutMillis = constantPollingDuration

        isDynamic = (player.player.currentManifest)?.dynamic ?: false
    }

    if (!isDynamic || timeoutMillis == 0L) {
        return
    }

    pollRepeatedly {
        fetchAvails(mpd)?.let {
            sortAvails(it)
            adBreakTimeline.setAvails(it)
            cuePoints.loadAvails(it)
        }
    }
}
