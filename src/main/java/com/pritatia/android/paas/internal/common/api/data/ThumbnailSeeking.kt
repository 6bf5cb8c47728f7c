/*
 * Pairs a quality string with a URL string, both defaulting to empty.
 */
package com.pritatia.android.paas.internal.common.api.data

data class ThumbnailSeeking(
    val quality: String = "",
    val url: String = ""
) {
    companion object
}
