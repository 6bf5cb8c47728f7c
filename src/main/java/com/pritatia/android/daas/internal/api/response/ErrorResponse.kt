/*
 * API error response wrapping an optional error body, null by default.
 */
package com.pritatia.android.daas.internal.api.response

import com.pritatia.android.daas.downloader.data.error.ErrorBody

data class ErrorResponse(
    var error: ErrorBody? = null
)
