/*
 * Holds a season and its embedded series as one row. updateSeriesImageUrl changes that series'
 * thumbnailUrl in place.
 */
package com.pritatia.android.daas.downloader.data

import androidx.room.ColumnInfo
import androidx.room.Embedded

data class Season(
    @ColumnInfo(name = "season_id") val id: String,
    @ColumnInfo(name = "season_title") val title: String,
    @ColumnInfo(name = "season_sort") val sort: Double,
    @Embedded val series: Series
) {

    internal fun updateSeriesImageUrl(url: String) {
        series.thumbnailUrl = url
    }
}
