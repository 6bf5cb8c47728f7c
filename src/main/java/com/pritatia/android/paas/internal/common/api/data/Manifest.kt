package com.pritatia.android.paas.internal.common.api.data

import ads.StreamSource
import app.player.model.QualityItem

data class Manifest(
    val protocol: String,
    val resolutions: List<Int>,
    val url: String,
    val adSolution: StreamSource,
) {
    companion object {
        const val HLS = "hls"

        const val DASH = "dash"

        /**
         * Empty protocol and url and no resolutions, so mapResolutions on DEFAULT returns an empty
         * list.
         */
        val DEFAULT = Manifest(
            protocol = "",
            resolutions = emptyList(),
            url = "",
            adSolution = StreamSource.NoneSource("")
        )
    }

    /**
     * Return list of QualityItem
     * @param currentQuality the current quality, if the value is null then will get first index be the current quality
     * */
    fun mapResolutions(currentQuality: Int?): ArrayList<QualityItem> {
        // Order follows resolutions. For example, [1080, 720, 480] with currentQuality 720 marks
        // only 720; with null it marks only 1080.
        return ArrayList(resolutions.mapIndexed { i, r ->
            QualityItem(
                resolution = r,
                selected = if (currentQuality != null) {
                    // If currentQuality is not in the list, no item is current. Duplicate matches
                    // are all current.
                    r == currentQuality
                } else {
                    i == 0
                }
            )
        })
    }
}
