/*
 * Strategy that ignores the given token and returns a new DefaultDrmLicenseHeader on every call.
 */
package com.pritatia.android.paas.player.common.data.mode;

import com.pritatia.android.ottfs.player.header.DefaultDrmLicenseHeader;
import com.pritatia.android.ottfs.player.header.DrmLicenseHeader;

public final class DefaultDrmLicenseMode implements DrmLicenseStrategy {

    @Override
    public DrmLicenseHeader provideDrmLicenseHeader(String token) {
        return new DefaultDrmLicenseHeader();
    }

}
