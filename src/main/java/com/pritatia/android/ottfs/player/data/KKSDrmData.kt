/*
 * Bundles the DRM scheme, license server URL, license header and extra header and data maps; its
 * toString leaves out the license header.
 */
package com.pritatia.android.ottfs.player.data

import com.pritatia.android.ottfs.player.header.DrmLicenseHeader

data class KKSDrmData(
    val scheme: KKSDrmScheme,
    val serverUrl: String,
    val drmLicenseHeader: DrmLicenseHeader,
    val customHeaders: HashMap<String, String>,
    val customData: HashMap<String, String>,
) {
    override fun toString() = "KKSDrmData " +
        "scheme: $scheme, " +
        "server url: $serverUrl, " +
        "custom headers: $customHeaders, " +
        "custom data: $customData"
}
