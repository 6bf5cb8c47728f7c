/*
 * Holds a linked-video playlist and a cursor into it. It answers the PaaS player's next and
 * previous episode callbacks by moving the cursor, clamping it to the list bounds and returning
 * that entry's PremiumExtra. setPlaylist and setStartIndex must be called before any episode
 * callback. With an empty list, both callbacks end up indexing outside the list and throw.
 */
package com.pritatia.blendvisionloom.player.data.model

import com.pritatia.android.paas.player.common.PremiumExtra
import com.pritatia.android.paas.player.common.callback.PlayerControllerEventListener
import com.pritatia.blendvisionloom.player.util.BVLLogger

internal class LinkedVideoCaseModel : PlayerControllerEventListener {

    private var videoPlaylistIndex: Int = 0

    private val videoPlaylist = mutableListOf<LinkedVideoCaseData>()

    fun getVideoPlaylistIndex(): Int = videoPlaylistIndex

    /**
     * Example: with 3 entries, this is true only at index 0 or 1.
     */
    fun hasNextPlay(): Boolean = videoPlaylistIndex < videoPlaylist.size - 1

    fun hasPreviousPlay(): Boolean = videoPlaylistIndex > 0

    private fun outOfFirstIndex(): Boolean = videoPlaylistIndex < 0

    private fun outOfLastIndex(): Boolean = videoPlaylistIndex > videoPlaylist.size - 1

    private fun moveNextIndex() {
        videoPlaylistIndex++
    }

    private fun movePrevIndex() {
        videoPlaylistIndex--
    }

    /**
     * The index is stored unchecked, so the caller must pass one inside the playlist.
     */
    fun setStartIndex(videoPlaylistIndex: Int) {
        this.videoPlaylistIndex = videoPlaylistIndex
    }

    /**
     * Replaces the previous contents; elements are copied in, so later changes to the caller's
     * list don't reach this model.
     */
    fun setPlaylist(linkedVideoCaseDataList: List<LinkedVideoCaseData>) {
        if (videoPlaylist.isNotEmpty()) {
            videoPlaylist.clear()
        }

        videoPlaylist.addAll(linkedVideoCaseDataList)
    }

    override fun onClickNextEpisode(): PremiumExtra {
        moveNextIndex()

        // Clamp example: with 3 entries at index 2, the index moves to 3 and back to 2, so the
        // last entry is returned again.
        if (outOfLastIndex()) {
            videoPlaylistIndex = videoPlaylist.size - 1
        }

        return videoPlaylist[videoPlaylistIndex].providePaaSBeExtra().also {
            BVLLogger.debug("onClickNextEpisode(): $it")
        }
    }

    override fun onClickPreviousEpisode(): PremiumExtra {
        movePrevIndex()

        // At index 0 the index drops to -1 and is reset, so the first entry is returned again.
        if (outOfFirstIndex()) {
            videoPlaylistIndex = 0
        }

        return videoPlaylist[videoPlaylistIndex].providePaaSBeExtra().also {
            BVLLogger.debug("onClickPreviousEpisode(): $it")
        }
    }

    override fun onClickPlayerView(isShowing: Boolean) {
        BVLLogger.debug("onClickPlayerView() isShowing=$isShowing")
    }

    override fun toString(): String {
        return "LinkedVideoCaseModel(" +
                "videoPlaylistIndex=$videoPlaylistIndex, " +
                "videoPlaylist=$videoPlaylist)"
    }

}
