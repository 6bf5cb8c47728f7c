/*
 * Holds a manifest's protocol, url and resolutions, with HLS and DASH naming protocol values.
 */
package com.pritatia.android.daas.downloader.data

data class Manifest(
    val protocol: String,
    val url: String,
    val resolutions: List<ResolutionItem>
) {

    companion object {
        const val HLS = "hls"
        const val DASH = "dash"
    }
}
