/*
 * Three optional URL strings, all null until set.
 */
package com.pritatia.android.paas.internal.common.api.data

data class Mpd(
    var baseUrl: String? = null,
    var manifestUrl: String? = null,
    var trackingUrl: String? = null
)
