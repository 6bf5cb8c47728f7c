/*
 * Token record where only licenseId may be null and the other fields default to empty.
 */
package com.pritatia.android.paas.internal.common.api.data

data class PlaybackToken(
    val itemId: String = "",
    val itemType: String = "",
    val licenseId: String? = null,
    val token: String = ""
)
