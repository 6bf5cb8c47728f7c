/*
 * Holds a series' id, title and thumbnail URL; the thumbnail reads from JSON "image_url" and
 * defaults to empty.
 */
package com.pritatia.android.daas.downloader.data

import androidx.room.ColumnInfo
import com.google.gson.annotations.SerializedName

data class Series(
    @ColumnInfo(name = "series_id")
    val id: String,
    @ColumnInfo(name = "series_title")
    val title: String,
    @SerializedName("image_url")
    @ColumnInfo(name = "series_thumbnail_url")
    var thumbnailUrl: String = ""
)
