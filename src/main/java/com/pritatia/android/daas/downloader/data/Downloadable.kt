package com.pritatia.android.daas.downloader.data

/**
 * Defines a media item.
 */
data class Downloadable(
    val itemId: Int,
    val sourceType: String?,
    val title: String,
    val sort: Double?,
    val duration: Int,
    val endStartTime: Int?,
    val ageRestriction: Int,
    val license: License,
    val manifestItems: List<ManifestItem>,
    val season: Season?,
    val imageUrl: String,
    val thumbnailSeekingUrl: String?,
    val videoId: String,
    val videoTitle: String
)
