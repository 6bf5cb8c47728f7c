/*
 * Handles a seek as panel type 4. a pauses playback, shows progress at the given position,
 * schedules the auto-hide controller and hides the top and mid control panels, then sets up a
 * preview thumbnail. c updates the controller, clears pending callbacks, queues a seek to the
 * position and resumes, then restores those panels. Thumbnail work in both runs only while
 * canSeekThumbnail holds.
 */
package app.codes

import app.download.DownloadManager2
import app.player.controls.AutoHideController
import app.player4.findTimeIndex
import com.google.android.gms.internal.cast.a6_2
import com.pritatia.android.paas.player.common.PaaSBaseParameter
import com.pritatia.android.paas.player.common.PaaSContract
import com.pritatia.android.paas.player.common.PaaSProvider
import player.PaaSModel
import player.SeekAction

internal class SeekProgressTask(
    internal val view: PaaSContract.View,
    private val player: PaaSModel,
    private val paramData: PaaSBaseParameter,
    private val controller: AutoHideController
): a6_2() {

    private val panelType = 4

    override fun b(): Int {
        return panelType
    }

    override fun a(playPosition: Long) {
        // Skips the pause once playback has ENDED.
        if (player.playbackState2 != PaaSProvider.PlaybackState.ENDED) {
            player.pausePlayback()
        }
        view.updateProgress(playPosition, player.player.bufferedPosition, player.adjustedDuration)
        controller.scheduleHide(false, true)
        setControlPanelsVisible(false)
        if (canSeekThumbnail()) {
            view.setThumbnailStart(playPosition)
            if (canSeekThumbnail()) {
                // With no playbackStatus the index falls back to 0, and the null-checked
                // requestThumbnail call below is then skipped.
                val i = player.playbackStatus?.findTimeIndex(playPosition) ?: 0
                view.updateThumbnailPosition(playPosition)
                player.playbackStatus?.requestThumbnail(i, DownloadManager2(this))
            }
        }
    }

    override fun c(playPosition: Long) {
        controller.updateControlPanel(false, true)
        // Order matters here: pending callbacks are dropped, progress is shown at the target, the
        // seek is queued with a SeekAction bound to that position, and only then is playback
        // resumed.
        player.cancelPendingCallbacks()
        view.updateProgress(playPosition, player.player.bufferedPosition, player.adjustedDuration)
        player.seekWhenReady(playPosition, SeekAction(player, playPosition))
        player.seekAndResume()
        setControlPanelsVisible(true)
        if (canSeekThumbnail()) {
            view.setThumbnailEnd()
        }
    }

    /**
     * Applies the same visibility to both the top and mid control panels, so a hides the pair and
     * c shows it again.
     */
    private fun setControlPanelsVisible(show: Boolean) {
        listOf(PaaSContract.View.ViewType.TOP_CONTROL_PANEL, PaaSContract.View.ViewType.MID_CONTROL_PANEL).forEach {
            view.showViewByViewType(it, show)
        }
    }

    /**
     * True only when thumbnail seeking is enabled in the parameters and the player has started.
     */
    private fun canSeekThumbnail(): Boolean {
        return paramData.thumbnailSeekingEnabled && player.isStarted
    }

}
