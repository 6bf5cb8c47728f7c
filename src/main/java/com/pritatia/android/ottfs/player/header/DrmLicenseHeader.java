package com.pritatia.android.ottfs.player.header;

import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;

/**
 * Implementations can add headers to the given callback through setKeyRequestProperty, or return
 * another callback.
 */
public interface DrmLicenseHeader {
    /**
     * Create a HttpMediaDrmCallback with the required license headers
     * @param original a HttpMediaDrmCallback originally created
     */
    HttpMediaDrmCallback createDrmCallback(HttpMediaDrmCallback original);
}
