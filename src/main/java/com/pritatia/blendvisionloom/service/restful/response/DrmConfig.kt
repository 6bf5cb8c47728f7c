/*
 * Gson target for the DRM configuration response: per-scheme settings for Widevine, PlayReady and
 * FairPlay, a vendor token, separate general and FairPlay license URLs, a protection level and a
 * flag for whether FairPlay info is needed.
 */
package com.pritatia.blendvisionloom.service.restful.response

import com.google.gson.annotations.SerializedName

data class DrmConfig(
    @SerializedName("widevine")
    val widevine: Widevine,
    @SerializedName("playready")
    val playready: Playready,
    @SerializedName("fairplay")
    val fairplay: Fairplay,
    @SerializedName("vendor_token")
    val vendorToken: String,
    @SerializedName("license_url")
    val licenseUrl: String,
    @SerializedName("fairplay_license_url")
    val fairplayLicenseUrl: String,
    @SerializedName("protection_level")
    val protectionLevel: String,
    @SerializedName("need_fairplay_info")
    val needFairplayInfo: Boolean
)
