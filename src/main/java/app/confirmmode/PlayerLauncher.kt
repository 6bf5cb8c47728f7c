/*
 * Opens a BlendVisionLoomPlayer in a fragment's frame layout and relays its events to an optional
 * PlayerCallback. present builds a Configuration, with a start position only when one is given,
 * and passes the media list and listener to presentPlayer starting at index 0. The listener maps
 * readiness, end of playback, video events and typed errors onto the callback; with a null
 * callback every event is dropped.
 */
package app.confirmmode

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.base.GuideConstants
import com.pritatia.blendvisionloom.player.BlendVisionLoomPlayer
import com.pritatia.blendvisionloom.player.configuration.Configuration
import com.pritatia.blendvisionloom.player.configuration.MediaItem
import com.pritatia.blendvisionloom.player.configuration.MenuBarItem
import com.pritatia.blendvisionloom.player.configuration.PlayerContext
import com.pritatia.blendvisionloom.player.controller.BlendVisionPlayerController
import com.pritatia.blendvisionloom.player.error.ErrorEvent
import com.pritatia.blendvisionloom.player.eventListener.EventListener
import com.pritatia.blendvisionloom.player.log.VideoEvent

class PlayerLauncher(private val callback: PlayerCallback?) {

    /**
     * Receives the relayed player events; each method is called from the matching EventListener
     * method below.
     */
    interface PlayerCallback {
        fun onPlayerReady(controller: BlendVisionPlayerController)
        fun onReadyStateChanged(ready: Boolean)
        fun onPlaybackEnded()
        fun onErrorReported(type: String, message: String)
        fun onVideoEvent2(event: VideoEvent)
    }

    fun present(
        fragment: Fragment,
        videoView: FrameLayout,
        mediaItems: ArrayList<MediaItem>,
        startPositionMs: Int?
    ) {
        // A null startPositionMs uses the one-argument constructor, so no start position is
        // passed.
        val configuration = if (startPositionMs != null) {
            Configuration(false, startPositionMs)
        } else {
            Configuration(false)
        }

        BlendVisionLoomPlayer.presentPlayer(
            PlayerContext(
                fragment,
                videoView,
                MenuBarItem.NO_ITEMS,
                configuration,
            ),
            mediaItems,
            0, // start from the first one if multi-asset
            listener
        )
    }

    /**
     * Initialised at construction, so it exists before present is first called, and one listener
     * serves every present call on this instance.
     */
    private val listener = object : EventListener {
        override fun onPlaybackReady(index: Int, isActivePlayer: Boolean) {
            // Only the active-player flag is forwarded; the item index is dropped.
            callback?.onReadyStateChanged(isActivePlayer)
        }

        override fun onPlayerReady(controller: BlendVisionPlayerController) {
            callback?.onPlayerReady(controller)
        }

        override fun onPlaybackEnd(index: Int) {
            // The index of the item that ended is not passed on.
            callback?.onPlaybackEnded()
        }

        override fun onVideoEvent(videoEvent: VideoEvent) {
            // Every event is forwarded before the type match, whatever its kind.
            callback?.onVideoEvent2(videoEvent)
            when (videoEvent) {
                is VideoEvent.VideoPlaybackBegan -> {}
                is VideoEvent.VideoPlaybackEnded -> {}
                is VideoEvent.VideoPlaybackStopped -> {}
                is VideoEvent.VideoPlaybackErrorOccurred -> {}
                is VideoEvent.Play -> {}
                is VideoEvent.Pause -> {}
                is VideoEvent.Rewind -> {}
                is VideoEvent.Forward -> {}
                is VideoEvent.NextEpisode -> {}
                is VideoEvent.PreviousEpisode -> {}
                is VideoEvent.VideoSeekingEnded -> {}
                is VideoEvent.SettingPageEntered -> {}
                is VideoEvent.SettingPageExited -> {}
                VideoEvent.UndefinedEventLog -> {}
                else -> {}
            }
        }

        // Returns true in every branch: when callback is null the elvis returns early, otherwise
        // the final return does.
        override fun onError(error: ErrorEvent): Boolean {
            error.toString()
            when (error) {
                is ErrorEvent.BasicNetworkError -> callback?.onErrorReported("BasicNetworkError", error.error) ?: return true
                is ErrorEvent.ServerResponseError -> callback?.onErrorReported("ServerResponseError", error.error) ?: return true
                is ErrorEvent.PlayerError -> callback?.onErrorReported("PlayerError", error.error) ?: return true
                is ErrorEvent.PaaSInternalError -> callback?.onErrorReported("PaaSInternalError", error.error) ?: return true
                // These two errors carry no message, so an empty string is reported.
                ErrorEvent.StartIndexOutOfRangeError -> callback?.onErrorReported("StartIndexOutOfRangeError", "")
                ErrorEvent.EmptyMediaItemError -> callback?.onErrorReported("EmptyMediaItemError", "")
                is ErrorEvent.UndefinedError -> callback?.onErrorReported("UndefinedError", error.error) ?: return true
                else -> {}
            }
            return true
        }
    }

    companion object {
        private val tag = GuideConstants.textH
    }
}
