/*
 * Strategy mapping a token to a DRM license header; implementations must be Serializable.
 */
package com.pritatia.android.paas.player.common.data.mode;

import com.pritatia.android.ottfs.player.header.DrmLicenseHeader;

import java.io.Serializable;

public interface DrmLicenseStrategy extends Serializable {

    DrmLicenseHeader provideDrmLicenseHeader(String token);
}
