/*
 * Classifies failed API calls into ErrorCode values and holds the details of one failure. The
 * companion functions map either an HTTP status, by its hundreds digit, or a caught exception to a
 * code. Each constructor takes one of these paths and fills response, requestUrl and statusCode;
 * their setters are internal, so code outside the module can only read them. An SSL handshake
 * failure is narrowed further by searching its cause chain for certificate validity exceptions.
 * APIErrorData.create later copies response, errorCode and statusCode into a list entry.
 */
package com.pritatia.android.ottfs.module.api

import android.util.Log
import com.pritatia.android.ottfs.module.api.log.KKSLog
import com.pritatia.android.ottfs.module.api.util.TimerTravelerException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateNotYetValidException
import javax.net.ssl.SSLHandshakeException

class APIError {
    companion object {
        private val TAG = "APIError"
        const val DEFAULT_STATUS_CODE = 0
        const val DEFAULT_GQ_ERROR_CODE = 0

        @JvmStatic
        fun getErrorCode(statusCode: Int): ErrorCode {
            // Integer division keeps only the hundreds digit: 404 / 100 = 4 gives CLIENT_ERROR and
            // 503 gives SERVER_ERROR, while 200, 302 or the default 0 all give OTHER_ERROR.
            return when (statusCode / 100) {
                4 -> ErrorCode.CLIENT_ERROR
                5 -> ErrorCode.SERVER_ERROR
                else -> ErrorCode.OTHER_ERROR
            }
        }

        @JvmStatic
        fun getErrorCode(e: Exception): ErrorCode {
            // IllegalArgumentException counts as a parse failure. Every other exception goes
            // through the network classification, which returns NETWORK_ERROR for any type it does
            // not recognise.
            return when (e) {
                is IllegalArgumentException -> ErrorCode.PARSE_ERROR
                else -> getNetworkErrorCode(e)
            }
        }

        fun getNetworkErrorCode(_e: Throwable?): ErrorCode {
            return when {
                _e is ConnectException -> ErrorCode.ConnectionException
                _e is SocketTimeoutException -> ErrorCode.SocketTimeoutException
                // The search starts at _e.cause, so the handshake exception itself is never
                // tested. Expired is checked before not-yet-valid, so a chain holding both reports
                // the expired code.
                _e is SSLHandshakeException -> {
                    // Walks up to 10 levels of the cause chain looking for the given exception type
                    fun checkExceptionInChain(_e: Throwable?, exceptionClass: Class<out Exception>) = run {
                        var t = _e
                        var i = 0
                        var isTargetException = false
                        val limit = 10
                        // The limit caps the walk at ten throwables, which also ends a cyclic
                        // cause chain. A certificate exception three causes below the handshake is
                        // found when i is 2.
                        while (t != null && i < limit) {
                            // isAssignableFrom makes subclasses of the target type match too.
                            if (exceptionClass.isAssignableFrom(t::class.java)) {
                                isTargetException = true
                                break
                            }
                            t = t.cause
                            i++
                        }

                        return@run isTargetException
                    }
                    // These are lambdas, so the second chain walk runs only when the first finds
                    // nothing.
                    val isCertExpiredException = { checkExceptionInChain(_e.cause, CertificateExpiredException::class.java) }
                    val isCertNotYetValidException = { checkExceptionInChain(_e.cause, CertificateNotYetValidException::class.java) }
                    when {
                        isCertExpiredException() -> ErrorCode.SSLHandshakeException_CertExpiredException
                        isCertNotYetValidException() -> ErrorCode.SSLHandshakeException_CertNotYetValidException
                        else -> ErrorCode.SSLHandshakeException
                    }
                }
                _e is TimerTravelerException -> ErrorCode.ResponseHeaderDateInconsistentError
                else -> ErrorCode.NETWORK_ERROR
            }
        }

        // Builds the stack trace only; nothing is logged
        private fun logException(url: String, e: Exception) {
            Log.getStackTraceString(e)
        }
    }

    /**
     * Each numeric code equals the constant's declaration position, from 0 through 12.
     */
    enum class ErrorCode(val code: Int) {
        NO_ERROR(0),
        NETWORK_ERROR(1),
        CLIENT_ERROR(2),
        SERVER_ERROR(3),
        PARSE_ERROR(4),
        DATA_ERROR(5),
        OTHER_ERROR(6),
        ConnectionException(7),
        SocketTimeoutException(8),
        ResponseHeaderDateInconsistentError(9),
        SSLHandshakeException(10),
        SSLHandshakeException_CertExpiredException(11),
        SSLHandshakeException_CertNotYetValidException(12)
    }

    /**
     * Until a constructor sets them, these hold an empty string, NO_ERROR and status 0.
     */
    var response: String = ""
        internal set
    var requestUrl: String = ""
        internal set
    var errorCode: ErrorCode = ErrorCode.NO_ERROR
        internal set
    var statusCode: Int = DEFAULT_STATUS_CODE
        internal set

    internal constructor()

    internal constructor(_errorCode: ErrorCode) {
        errorCode = _errorCode
    }

    /**
     * A call that passes only an ErrorCode resolves to the one-argument constructor above, so this
     * one runs only when an exception is given. The exception's message becomes response, or an
     * empty string when it has none.
     */
    internal constructor(errorCode: ErrorCode, e: Exception = Exception()) {
        this.errorCode = errorCode
        response = e.message ?: ""
    }

    /**
     * Only errorCode is set here, so requestUrl and response stay empty and statusCode stays 0.
     */
    internal constructor(url: String, e: Exception) {
        errorCode = getErrorCode(e)
        logException(url, e)
    }

    /**
     * For example, status 500 sets SERVER_ERROR and writes a server-error debug line with the URL.
     */
    internal constructor(responseBody: String, url: String, statusCode: Int) {
        response = responseBody
        this.requestUrl = url
        this.statusCode = statusCode
        errorCode = getErrorCode(statusCode)

        logResponseError(statusCode, url)
    }

    private fun logResponseError(statusCode: Int, requestUrl: String) {
        // This uses the same hundreds-digit split as getErrorCode(Int), so the log wording matches
        // the assigned code.
        val msg = when(statusCode / 100) {
            4 -> "onResponse client error: $statusCode, $requestUrl"
            5 -> "onResponse server error: $statusCode, $requestUrl"
            else -> "connection to $requestUrl failed! $statusCode"
        }
        KKSLog.d(TAG, msg)
    }
}
