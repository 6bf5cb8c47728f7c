/*
 * Offers debug, info and error logging calls, whose bodies are empty here, plus a helper that
 * reports the previous and next episode IDs and the whole playlist through debug.
 */
package com.pritatia.blendvisionloom.player.util

object BVLLogger {
    // Logging output is disabled in this build
    fun debug(log: String) {
    }

    fun info(log: String) {
    }

    fun error(log: String) {
    }

    fun printContentIdsInformation(currentEpisodeIndex: Int, contentIds: List<String>) {
        debug("Previous Episode ID= ${getPrevContentId(currentEpisodeIndex, contentIds)}")
        debug("Next Episode ID= ${getNextContentId(currentEpisodeIndex, contentIds)}")
        debug("PlayList= $contentIds")
    }

    /**
     * Gives null for a list of fewer than two IDs or at the last index; for example, index 1 of
     * three IDs gives the third.
     */
    private fun getNextContentId(currentEpisodeIndex: Int, contentIds: List<String>): String? {
        return if (contentIds.size >= 2 && currentEpisodeIndex != contentIds.size - 1) {
            contentIds[currentEpisodeIndex + 1]
        } else {
            null
        }
    }

    /**
     * Gives null at index 0 or with fewer than two IDs; for example, index 2 of three IDs gives
     * the second.
     */
    private fun getPrevContentId(currentEpisodeIndex: Int, contentIds: List<String>): String? {
        return if (currentEpisodeIndex == 0 || contentIds.size < 2) {
            null
        } else contentIds[currentEpisodeIndex - 1]
    }

    private const val DEFAULT_TAG = "BlendVisionLoomPlayer"
}
