/*
 * Server response for a download: its license id and three optional end times.
 */
package com.pritatia.android.daas.internal.api.response

data class DownloadResponse(
    val id: String,
    val licenseId: String,
    val firstPlayEndAt: Int?,
    val afterFirstPlayEndAt: Int?,
    val offlineEndAt: Int?
)
