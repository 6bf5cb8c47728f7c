/*
 * Describes a media source: optional type, its manifests and optional seeking-thumbnail URL.
 */
package com.pritatia.android.daas.downloader.data

data class Source(
    val type: String?,
    val manifests: List<Manifest>,
    val thumbnailSeekingUrl: String?
)
