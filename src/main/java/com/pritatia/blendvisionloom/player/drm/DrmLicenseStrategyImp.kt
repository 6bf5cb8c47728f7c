/*
 * Implements DrmLicenseStrategy by returning the same caller-supplied headers for every license
 * request, whatever the url argument is.
 */
package com.pritatia.blendvisionloom.player.drm

import com.pritatia.android.ottfs.player.header.CustomDrmLicenseHeader
import com.pritatia.android.ottfs.player.header.DrmLicenseHeader
import com.pritatia.android.paas.player.common.data.mode.DrmLicenseStrategy

class DrmLicenseStrategyImp(private val header: Map<String, String>) : DrmLicenseStrategy {

    override fun provideDrmLicenseHeader(url: String?): DrmLicenseHeader {
        // Each call passes a fresh HashMap copy of the stored headers.
        return CustomDrmLicenseHeader(HashMap(header))
    }

    override fun toString(): String {
        return "DrmLicenseStrategyImp($header)"
    }
}
