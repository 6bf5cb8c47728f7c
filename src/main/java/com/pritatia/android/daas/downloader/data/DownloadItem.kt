/*
 * Holds an item's display fields together with its License and Source; @Keep keeps code shrinking
 * from removing or renaming it.
 */
package com.pritatia.android.daas.downloader.data

import androidx.annotation.Keep

@Keep
data class DownloadItem(
    val id: Int,
    val title: String,
    val duration: Int?,
    val endStartPosition : Int?,
    val imageUrl: String?,
    val license: License,
    val source: Source
)
