/*
 * Holds one image's URL and its width and height, kept as strings.
 */
package com.pritatia.android.caas.player.data

data class Image(
    val url: String,
    val width: String,
    val height: String
)
