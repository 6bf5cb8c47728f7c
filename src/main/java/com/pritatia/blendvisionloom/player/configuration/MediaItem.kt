/*
 * Describes one playable item: an id, a title, optional DRM settings, a start offset in
 * milliseconds and a list of sources. Each source holds a seek-thumbnail URL and manifests tagged
 * by a protocol string.
 */
package com.pritatia.blendvisionloom.player.configuration

data class MediaItem(
    val contentId: String,
    val title: String,
    val drm: DrmConfiguration? = null,
    val startTimeMs: Long = 0,
    val sources: List<Source>
) {

    data class Source(
        val thumbnailSeekingUrl: String,
        val manifests: List<Manifest>
    )

    data class Manifest(
        val protocol: String,
        val url: String
    ) {

        companion object {

            const val DASH = "dash"

            const val HLS = "hls"

            /**
             * Both factories only fill in the matching protocol constant and keep the url as
             * given.
             */
            fun createDash(url: String): Manifest {
                return Manifest(DASH, url)
            }

            fun createHls(url: String): Manifest {
                return Manifest(HLS, url)
            }
        }
    }

    data class DrmConfiguration(
        val licenseUrl: String = "",
        val header: Map<String, String> = emptyMap()
    ) {

        companion object {

            /**
             * NONE has an empty license URL and no headers, so it equals any DrmConfiguration
             * built with defaults.
             */
            val NONE: DrmConfiguration = DrmConfiguration()
        }
    }
}
