/*
 * Wraps each error kind as a throwable event carrying a type name and numeric code. Typed
 * subclasses take both from their enum, while UndefinedError keeps a raw code under its class
 * name.
 */
package com.pritatia.android.daas.downloader.data.error

sealed class DaaSErrorEvent(val errorType: String, val errorCode: Int): Exception() {
    data class BasicNetworkError(val type: BasicNetworkErrorType): DaaSErrorEvent(type.name, type.code)
    data class ServerResponseError(val type: ServerResponseErrorType): DaaSErrorEvent(type.name, type.code)
    data class DaaSInternalError(val type: DaaSInternalErrorType): DaaSErrorEvent(type.name, type.code)
    data class UndefinedError(val code: Int): DaaSErrorEvent(UndefinedError::class.java.simpleName, code)
}
