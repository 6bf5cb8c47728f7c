/*
 * Extension queries over a list of downloads: filter by series or by series and season, collect
 * the distinct seasons of a series, and check whether a download is the only one in its series.
 */
package com.pritatia.android.daas.downloader.utils

import com.pritatia.android.daas.downloader.data.Download
import com.pritatia.android.daas.downloader.data.Season

fun List<Download>.getDownloadsBySeriesId(id: String): List<Download> {
    return filter { it.season?.series?.id == id }
}

fun List<Download>.getDownloadsBySeriesIdAndSeasonId(seriesId: String, seasonId: String): List<Download> {
    return filter { it.season?.id == seasonId && it.season?.series?.id == seriesId }
}

fun List<Download>.getSeasonsBySeriesId(id: String): List<Season> {
    val hash = mutableMapOf<String, Season>()

    getDownloadsBySeriesId(id).forEach { download ->
        download.season?.let { season ->
            season.id?.let {
                // Seasons are keyed by id, so the first download seen wins for each season, and
                // seasons without an id are dropped.
                if (hash[it] == null)
                    hash[it] = season
            }
        }
    }

    // mutableMapOf keeps insertion order, so seasons come back in the order they first appeared.
    return hash.values.toList()
}

fun List<Download>.isLastEpisodeInSeries(download: Download): Boolean {
    // A download without a season never counts as last.
    val season = download.season ?: return false
    // True when no other download (by id) shares the series; with A and B both in series S, this
    // is false for either.
    return this.find {
        it.id != download.id && it.season?.series?.id == season.series.id
    } == null
}
