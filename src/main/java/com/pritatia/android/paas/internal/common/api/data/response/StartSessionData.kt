package com.pritatia.android.paas.internal.common.api.data.response

import com.google.gson.annotations.SerializedName

/**
 * Response of the session "start" request. sessionToken is the playback token of the session,
 * drmPortalUrl the DRM licence server and blackList the device models that must not use
 * Widevine. A premium content builds one from its own drmPortalUrl alone.
 */
data class StartSessionData(
    @SerializedName("drm_portal_url")
    val drmPortalUrl: String? = null,
    @SerializedName("token")
    val sessionToken: String = "",
    @SerializedName("license_id")
    val licenseId: String? = null,
    @SerializedName("widevine_blacklist")
    val blackList: List<String> = emptyList()
)
