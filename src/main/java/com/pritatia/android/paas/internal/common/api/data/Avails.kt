/*
 * Holds one page of AvailsItem entries plus an optional nextToken.
 */
package com.pritatia.android.paas.internal.common.api.data

data class Avails(
    var avails: List<AvailsItem>? = null,
    var nextToken: String? = null
)
