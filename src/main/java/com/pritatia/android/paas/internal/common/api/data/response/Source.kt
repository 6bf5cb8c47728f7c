package com.pritatia.android.paas.internal.common.api.data.response

import com.google.gson.annotations.SerializedName

/**
 * One media source (version) of a content: its manifests, its thumbnail-seeking VTT url and its
 * type, the name the source is picked by (for example subtitled or dubbed).
 */
data class Source(
    val manifests: List<ManifestData> = emptyList(),
    @SerializedName("thumbnail_seeking_url")
    val thumbnailSeekingUrl: String? = null,
    val type: String? = null
)
