/*
 * Wraps a result either as Success holding data or as Error holding a DaaSErrorEvent.
 */
package com.pritatia.android.daas.downloader.data

import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent

abstract class Response<ResultType> {

    data class Success<ResultType>(val data: ResultType) : Response<ResultType>()

    data class Error<ResultType>(val errorEvent: DaaSErrorEvent) : Response<ResultType>()
}
