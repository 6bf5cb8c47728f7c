/*
 * Builds license-request headers from a vendor token. Every call returns one X-Custom-Data header
 * whose value is a query-style pair string, and the url argument is not used.
 */
package com.pritatia.blendvisionloom.player.drm

import com.pritatia.android.ottfs.player.header.CustomDrmLicenseHeader
import com.pritatia.android.ottfs.player.header.DrmLicenseHeader
import com.pritatia.android.paas.player.common.data.mode.DrmLicenseStrategy

class DrmNormalLicenseStrategy(private val vendorToken: String): DrmLicenseStrategy {

    override fun provideDrmLicenseHeader(url: String?): DrmLicenseHeader {
        val tokenValue = vendorToken
        val tokenType = "vendor"
        // For vendorToken abc this yields token_type=vendor&token_value=abc.
        val customData = "token_type=$tokenType&token_value=$tokenValue"

        return CustomDrmLicenseHeader(
            hashMapOf("X-Custom-Data" to customData)
        )
    }

    override fun toString(): String {
        return "DrmNormalLicenseStrategy($vendorToken)"
    }
}
