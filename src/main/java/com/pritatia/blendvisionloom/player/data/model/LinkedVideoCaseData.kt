/*
 * Describes one entry of a linked-video playlist and turns it into the PremiumExtra that the PaaS
 * player uses when that entry plays. The currentIndex and size fields decide whether the previous
 * and next buttons are enabled. The index is also passed along in the user map.
 */
package com.pritatia.blendvisionloom.player.data.model

import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.PremiumExtra
import com.pritatia.android.paas.player.common.data.mode.DrmLicenseStrategy
import com.pritatia.blendvisionloom.player.data.usecase.CaseData

internal class LinkedVideoCaseData(

    var currentIndex: Int,

    var size: Int,

    var contentId: String,

    var title: String,

    var imageUrl: String,

    var startTimeMs: Int = 0,

    var playbackInfoData: PremiumExtra.PlaybackInfoData,

    var drmLicenseUrl: String?,

    var drmLicenseMode: DrmLicenseStrategy?,

    var drmInfo: Map<String, String>?

) : CaseData {

    override fun providePaaSBeExtra(): PremiumExtra {
        return PremiumExtra(
            id = contentId,
            type = ContentType.VideosPremium,
            title = title,
            imageUrl = imageUrl,
            drmPortalUrl = drmLicenseUrl,
            drmLicenseMode = drmLicenseMode,
            drmInfo = drmInfo,
            startTimeMs = startTimeMs,
            previousButtonEnable = (currentIndex != 0),
            nextButtonEnable = (currentIndex != size - 1),
            playbackInfoData = playbackInfoData,
            userMap = mapOf(Pair("playlist_index", currentIndex.toString()))
        )
    }

    /**
     * Leaves out index, size, image URL and start time.
     */
    override fun toString(): String {
        return "LinkedVideoCaseData(" +
                "contentId=$contentId, " +
                "title=$title, " +
                "drmLicenseUrl=$drmLicenseUrl, " +
                "drmLicenseMode=$drmLicenseMode, " +
                "drmInfo=$drmInfo, " +
                "playbackInfoData=$playbackInfoData)"
    }

}
