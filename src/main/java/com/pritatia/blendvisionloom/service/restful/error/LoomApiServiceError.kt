/*
 * Models API failures as a closed set: fixed singletons for lost connection, timeout, 404 and 401,
 * plus a data class carrying any other code and message.
 */
package com.pritatia.blendvisionloom.service.restful.error

import java.net.SocketTimeoutException

sealed class LoomApiServiceError(open val code: Int, open val message: String) {
    object Disconnect : LoomApiServiceError(1001, "No Internet Connection (1001)")

    object Timeout : LoomApiServiceError(1000, "Timeout (1000)")

    object ContentIdNoFoundError : LoomApiServiceError(404, "Resource not found")

    object UnauthorizedApiKeyError : LoomApiServiceError(401, "Unauthorized X-API-Key Error")

    data class UndefinedError(override val code: Int, override val message: String): LoomApiServiceError(code, message)

    companion object {
        /**
         * Matches on the code alone, so the message survives only in UndefinedError; mapError(500,
         * "x") gives UndefinedError(500, "x"), while mapError(404, "x") returns
         * ContentIdNoFoundError with its fixed message.
         */
        fun mapError(code: Int, message: String): LoomApiServiceError {
            return when (code) {
                Disconnect.code -> Disconnect
                Timeout.code -> Timeout
                ContentIdNoFoundError.code -> ContentIdNoFoundError
                UnauthorizedApiKeyError.code -> UnauthorizedApiKeyError
                else -> UndefinedError(code, message)
            }
        }

        /**
         * Only SocketTimeoutException becomes Timeout; every other throwable becomes Disconnect.
         */
        fun fromThrowable(throwable: Throwable): LoomApiServiceError {
            return if (throwable is SocketTimeoutException) {
                Timeout
            } else {
                Disconnect
            }
        }
    }
}
