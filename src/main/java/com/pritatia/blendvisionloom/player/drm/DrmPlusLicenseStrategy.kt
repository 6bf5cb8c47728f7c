/*
 * Authorizes license requests with a JWT: every call, whatever the url, returns a single
 * Authorization header in Bearer form.
 */
package com.pritatia.blendvisionloom.player.drm

import com.pritatia.android.ottfs.player.header.CustomDrmLicenseHeader
import com.pritatia.android.ottfs.player.header.DrmLicenseHeader
import com.pritatia.android.paas.player.common.data.mode.DrmLicenseStrategy

class DrmPlusLicenseStrategy(private val jwt: String): DrmLicenseStrategy {

    override fun provideDrmLicenseHeader(url: String?): DrmLicenseHeader {
        // For jwt xyz the header value is Bearer xyz.
        return CustomDrmLicenseHeader(hashMapOf(
            "Authorization" to "Bearer $jwt"
        ))
    }
}
