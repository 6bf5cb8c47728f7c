package com.pritatia.android.paas.player.common

import android.util.Size
import com.pritatia.android.paas.player.common.data.mode.DrmLicenseStrategy
import java.io.Serializable

/**
 * Holds one playable item's details for the player. Because it implements Serializable, every
 * nested class below does too, and a deserialized copy comes back with videoDimension null.
 */
data class PremiumExtra(
    val id: String,
    val type: ContentType,
    val title: String,
    val imageUrl: String,

    val drmPortalUrl: String? = null,

    val drmLicenseMode: DrmLicenseStrategy? = null,

    val drmInfo: Map<String, String>? = null,

    val startTimeMs: Int? = null,

    val nextButtonEnable: Boolean = true,

    val previousButtonEnable: Boolean = true,

    val playbackInfoData: PlaybackInfoData,

    // android.util.Size is not Serializable, so the dimension is left out of a serialized copy.
    @Transient val videoDimension: Size? = null,

    val userMap: Map<String, String>? = null
) : Serializable {
    /**
     * Sources hold lists of ManifestData, so one item can offer several manifests, each tagged
     * with its protocol.
     */
    data class PlaybackInfoData(val sources: List<Source>) : Serializable
    /**
     * thumbnailSeekingUrl and type are nullable, so a source may lack either.
     */
    data class Source(
        val manifests: List<ManifestData>,
        val thumbnailSeekingUrl: String?,
        val type: String?
    ) : Serializable
    data class ManifestData(val protocol: String, val url: String) : Serializable
}
