/*
 * Represents an API call's result as either a Success carrying data or an Error carrying a
 * DaaSErrorEvent.
 */
package com.pritatia.android.daas.downloader.data

import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent

sealed class ApiResponse<out ResultType> {
    data class Success<ResultType>(
        val data: ResultType
    ) : ApiResponse<ResultType>()

    data class Error(
        val errorEvent: DaaSErrorEvent
    ) : ApiResponse<Nothing>()
}
