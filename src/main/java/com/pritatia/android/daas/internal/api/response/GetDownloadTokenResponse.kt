/*
 * Download token response; all four fields are nullable and default to null.
 */
package com.pritatia.android.daas.internal.api.response

data class GetDownloadTokenResponse(
    var token: String? = null,
    var licenseId: String? = null,
    var widevineBlacklist: List<String>? = null,
    var drmPortalUrl: String? = null,
)
