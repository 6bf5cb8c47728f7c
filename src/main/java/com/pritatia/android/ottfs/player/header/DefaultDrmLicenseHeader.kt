/*
 * Passes the DRM callback through unchanged, so license requests get no added headers.
 */
package com.pritatia.android.ottfs.player.header

import com.google.android.exoplayer2.drm.HttpMediaDrmCallback

class DefaultDrmLicenseHeader : DrmLicenseHeader {

    override fun createDrmCallback(httpMediaDrmCallback: HttpMediaDrmCallback): HttpMediaDrmCallback {
        return httpMediaDrmCallback
    }
}
