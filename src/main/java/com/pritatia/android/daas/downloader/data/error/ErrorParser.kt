/*
 * Turns a failed API call into a DaaSErrorEvent. Transport failures map directly to network error
 * types. Client, server and other errors instead have their response body parsed as JSON to find
 * the service's own error code.
 */
package com.pritatia.android.daas.downloader.data.error

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.pritatia.android.daas.internal.api.response.ErrorResponse
import com.pritatia.android.daas.internal.utils.KKSLog
import com.pritatia.android.ottfs.module.api.APIError

class ErrorParser {
    companion object {
        private const val TAG = "ErrorParser"

        @JvmStatic
        fun parseApiError(apiError: APIError): DaaSErrorEvent {
            // Each listed transport or parse case maps to a fixed type, and any error code not
            // listed falls through to NETWORK_ERROR.
            return when (apiError.errorCode) {
                APIError.ErrorCode.CLIENT_ERROR,
                APIError.ErrorCode.SERVER_ERROR,
                APIError.ErrorCode.OTHER_ERROR -> {
                    // The response body carries an error code; unknown codes become UndefinedError
                    val error = try {
                        // The safe call covers both a null parse result and a body that has no
                        // error object.
                        Gson().fromJson(apiError.response, ErrorResponse::class.java)?.error
                    } catch (e: JsonParseException) {
                        null
                    } ?: return DaaSErrorEvent.ServerResponseError(ServerResponseErrorType.PARSE_ERROR)
                    KKSLog.e(TAG, "${ServerResponseErrorType.Companion}: ${error.code}, ${error.message}")
                    // findValueByCode returns UNKNOWN_ERROR for codes it does not know, which is
                    // filtered out here. For example, 1002 gives
                    // ServerResponseError(STREAMING_DEVICE_LIMIT_REACHED), while 418, and also 0,
                    // give UndefinedError with that code.
                    ServerResponseErrorType.findValueByCode(error.code).takeIf { it != ServerResponseErrorType.UNKNOWN_ERROR }?.let {
                        DaaSErrorEvent.ServerResponseError(it)
                    } ?: DaaSErrorEvent.UndefinedError(error.code)
                }
                APIError.ErrorCode.PARSE_ERROR -> DaaSErrorEvent.ServerResponseError(
                    ServerResponseErrorType.PARSE_ERROR
                )
                APIError.ErrorCode.ResponseHeaderDateInconsistentError -> DaaSErrorEvent.ServerResponseError(
                    ServerResponseErrorType.RESPONSE_HEADER_DATE_INCONSISTENT_ERROR
                )
                APIError.ErrorCode.ConnectionException -> DaaSErrorEvent.BasicNetworkError(
                    BasicNetworkErrorType.CONNECT_ERROR
                )
                APIError.ErrorCode.SocketTimeoutException -> DaaSErrorEvent.BasicNetworkError(
                    BasicNetworkErrorType.SOCKET_TIMEOUT_ERROR
                )
                APIError.ErrorCode.SSLHandshakeException -> DaaSErrorEvent.BasicNetworkError(
                    BasicNetworkErrorType.SSL_HANDSHAKE_ERROR
                )
                APIError.ErrorCode.SSLHandshakeException_CertNotYetValidException -> DaaSErrorEvent.BasicNetworkError(
                    BasicNetworkErrorType.SSL_HANDSHAKE_CERT_NOT_YET_VALID_ERROR
                )
                APIError.ErrorCode.SSLHandshakeException_CertExpiredException -> DaaSErrorEvent.BasicNetworkError(
                    BasicNetworkErrorType.SSL_HANDSHAKE_CERT_EXPIRED_ERROR
                )
                else -> DaaSErrorEvent.BasicNetworkError(
                    BasicNetworkErrorType.NETWORK_ERROR
                )
            }
        }
    }
}
