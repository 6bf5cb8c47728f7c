/*
 * Execute suspends until the request's listener fires, then resumes with a Result2. toErrorEvent
 * maps an APIError code to a PaaSErrorEvent. Client, server and other errors read the response
 * body with Gson. The remaining listed codes map one to one, and codes that are not listed fall
 * back to a generic network error.
 */
package network

import api.ApiRequest
import app.player.model.Result2
import com.google.gson.Gson
import com.pritatia.android.daas.internal.api.response.ErrorResponse
import com.pritatia.android.ottfs.module.api.API
import com.pritatia.android.ottfs.module.api.APIError
import com.pritatia.android.paas.player.common.event.error.BasicNetworkErrorType
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent
import com.pritatia.android.paas.player.common.event.error.ServerResponseErrorType
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Runs PaaS REST requests: the parsed response comes back as Result2.Success, an API error as
 * Result2.Failure with the matching PaaS error event. Cancelling the caller cancels the request.
 */
class RequestExecutor {

    /**
     * The listener and the cancellation hook are both set up before start(), so they are in place
     * before the request can complete.
     */
    suspend fun execute(request: ApiRequest): Result2 = suspendCancellableCoroutine { cont ->
        request.addListener(object : API.Listener<Any?> {
            override fun onComplete(result: Any?) {
                // isActive stops a resume after cancellation or after an earlier resume; resuming
                // the same continuation twice throws.
                if (cont.isActive) cont.resume(Result2.Success(result))
            }

            override fun onError(error: APIError) {
                if (cont.isActive) cont.resume(Result2.Failure(toErrorEvent(error)))
            }
        })
        // Calls request.cancel() when the waiting coroutine is cancelled; if it is already
        // cancelled here, the handler runs at once.
        cont.invokeOnCancellation { request.cancel() }
        request.start()
    }

    companion object {
        /**
         * Client and server errors carry an error code in the body ({"error":{"code":..}}); the
         * HTTP status is used when the body has none. Codes with no type become UndefinedError.
         */
        @JvmStatic
        fun toErrorEvent(error: APIError): PaaSErrorEvent = when (error.errorCode) {
            APIError.ErrorCode.CLIENT_ERROR,
            APIError.ErrorCode.SERVER_ERROR,
            APIError.ErrorCode.OTHER_ERROR -> {
                // A body that fails to parse, or that lacks error or code, gives null and the HTTP
                // status is used instead. For example, {"error":{"code":401}} with status 400
                // yields 401.
                val code = try {
                    Gson().fromJson(error.response, ErrorResponse::class.java)?.error?.code
                } catch (e: Exception) {
                    null
                } ?: error.statusCode
                // A code that findValueByCode maps to UNKNOWN_ERROR becomes UndefinedError
                // carrying the code itself; any other type is wrapped as ServerResponseError.
                ServerResponseErrorType.findValueByCode(code)
                    .takeIf { it != ServerResponseErrorType.UNKNOWN_ERROR }
                    ?.let { PaaSErrorEvent.ServerResponseError(it) }
                    ?: PaaSErrorEvent.UndefinedError(code)
            }
            APIError.ErrorCode.PARSE_ERROR ->
                PaaSErrorEvent.ServerResponseError(ServerResponseErrorType.PARSE_ERROR)
            APIError.ErrorCode.ResponseHeaderDateInconsistentError ->
                PaaSErrorEvent.ServerResponseError(ServerResponseErrorType.RESPONSE_HEADER_DATE_INCONSISTENT_ERROR)
            // Each of these codes maps onto one fixed network error type, and any code not listed
            // here ends in the else branch as NETWORK_ERROR.
            APIError.ErrorCode.ConnectionException ->
                PaaSErrorEvent.BasicNetworkError(BasicNetworkErrorType.CONNECT_ERROR)
            APIError.ErrorCode.SocketTimeoutException ->
                PaaSErrorEvent.BasicNetworkError(BasicNetworkErrorType.SOCKET_TIMEOUT_ERROR)
            APIError.ErrorCode.SSLHandshakeException ->
                PaaSErrorEvent.BasicNetworkError(BasicNetworkErrorType.SSL_HANDSHAKE_ERROR)
            APIError.ErrorCode.SSLHandshakeException_CertNotYetValidException ->
                PaaSErrorEvent.BasicNetworkError(BasicNetworkErrorType.SSL_HANDSHAKE_CERT_NOT_YET_VALID_ERROR)
            APIError.ErrorCode.SSLHandshakeException_CertExpiredException ->
                PaaSErrorEvent.BasicNetworkError(BasicNetworkErrorType.SSL_HANDSHAKE_CERT_EXPIRED_ERROR)
            else -> PaaSErrorEvent.BasicNetworkError(BasicNetworkErrorType.NETWORK_ERROR)
        }
    }
}
