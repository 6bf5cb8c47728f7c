/*
 * Checks a playlist before playback: the list must be non-empty, and the start index must lie
 * within 0 to size minus 1.
 */
package com.pritatia.blendvisionloom.player.util

import com.pritatia.blendvisionloom.player.configuration.MediaItem

class PlayListValidator {
    fun checkIfMediaItemsValid(mediaItems: List<MediaItem>): Boolean {
        return mediaItems.isNotEmpty()
    }

    fun checkIfStartIndexValid(startIndex: Int, mediaItems: List<MediaItem>): Boolean {
        return !(startIndex < 0 || startIndex > mediaItems.size - 1)
    }
}
