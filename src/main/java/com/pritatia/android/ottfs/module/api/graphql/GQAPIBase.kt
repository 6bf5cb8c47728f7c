package com.pritatia.android.ottfs.module.api.graphql

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloCanceledException
import com.apollographql.apollo.exception.ApolloException
import com.apollographql.apollo.exception.ApolloHttpException
import com.apollographql.apollo.exception.ApolloNetworkException
import com.apollographql.apollo.exception.ApolloParseException
import com.pritatia.android.ottfs.module.api.APIError
import com.pritatia.android.ottfs.module.api.APIErrorData
import com.pritatia.android.ottfs.module.api.Resource

/**
 *
 * @param AutoGenResponseData Apollo AutoGen class typename
 */
abstract class GQAPIBase<AutoGenResponseData : Operation.Data, ResultType>(url: String = "") {

    /**
     * Debug output is a no-op. Warnings and errors depend on showLog as read through APILog's
     * companion.
     */
    private val log = APILog(javaClass.simpleName)

    // Interface definition for a callback to be invoked when API completed.
    interface Listener<T> {
        fun onComplete(value: T)
    }

    /**
     * This is an ArrayList with no locking. addListener ignores duplicates, and notification runs
     * on the handler's thread.
     */
    private val listeners = ArrayList<GQAPIBase.Listener<Resource<ResultType>>>()

    fun addListener(listener: Listener<Resource<ResultType>>) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: Listener<Resource<ResultType>>) {
        listeners.remove(listener)
    }

    private var call: ApolloCall<AutoGenResponseData>? = null
    /**
     * generateResult assigns this before any notification. Reading it before the first callback
     * throws UninitializedPropertyAccessException.
     */
    lateinit var result: Resource<ResultType>

    /**
     * Callbacks post listener notification here, and tests can swap in another Handler.
     */
    @VisibleForTesting
    var handler = Handler(Looper.getMainLooper())

    private val callback: ApolloCall.Callback<AutoGenResponseData> = object : ApolloCall.Callback<AutoGenResponseData>() {

        // Runs on Apollo's callback thread: result is built here, then listeners are told on the
        // handler thread. If the call is canceled before the post runs, listeners are skipped, but
        // result has already been overwritten.
        override fun onResponse(response: Response<AutoGenResponseData>) {
            log.d("onResponse()")
            log.d("\tdata() ${response.data()}")
            log.d("\terrors() ${response.errors()}")
            // parse response data
            val data: ResultType? = parseResponse(response)
            // process error items from Data, APIError
            val errors: List<APIErrorData> = handleDataError(response)
            // Generate result data object with both valid data and some error exists.
            generateResult(data, errors)

            handler.post {
                if (call?.isCanceled == true) {
                    return@post
                }
                onComplete()
            }
        }

        override fun onFailure(e: ApolloException) {
            log.e("onFailure() $e")

            // Generate result data with other errors here.
            generateResult(null,
                handleAPIError(APIError(APIError.ErrorCode.OTHER_ERROR, e))
            )

            handler.post {
                if (call?.isCanceled == true) {
                    return@post
                }
                onComplete()
            }
        }

        // A cancel produces neither a result nor a notification, so listeners hear nothing for
        // this call.
        override fun onCanceledError(e: ApolloCanceledException) {
            log.d("onCanceledError() $e")
            // Nothing is posted to the listeners on cancel.
        }

        override fun onHttpError(e: ApolloHttpException) {
            log.e("onHttpError() $e")
            // The HTTP status picks the error code, and the message text is kept as the response.
            val httpError = APIError().apply {
                errorCode = APIError.getErrorCode(e.code())
                statusCode = e.code()
                response = e.message()
            }
            // Generate result data with http errors here.
            generateResult(null, handleAPIError(httpError))

            handler.post {
                if (call?.isCanceled == true) {
                    return@post
                }
                onComplete()
            }
        }

        override fun onNetworkError(e: ApolloNetworkException) {
            log.e("onNetworkError() $e, ${Log.getStackTraceString(e.cause)}")

            // Generate result data with network errors here.
            generateResult(null,
                handleAPIError(APIError(APIError.getNetworkErrorCode(e.cause), e))
            )

            handler.post {
                if (call?.isCanceled == true) {
                    return@post
                }
                onComplete()
            }
        }

        override fun onParseError(e: ApolloParseException) {
            log.e("onParseError() $e, Cause: ${e.cause?.message}, ${Log.getStackTraceString(e)}")

            // Generate result data with parse errors here.
            generateResult(null,
                handleAPIError(APIError(APIError.ErrorCode.PARSE_ERROR, e))
            )

            handler.post {
                if (call?.isCanceled == true) {
                    return@post
                }
                onComplete()
            }
        }
    }

    /**
     * Get Apollo call instance.
     *
     * e.g., api.newCall()
     *
     * @return [ApolloCall]
     */
    abstract val apolloCall: ApolloCall<AutoGenResponseData>

    /**
     * Parse and generate a [ResultType] object from response.
     *
     * @param response original [Response]
     * @return [ResultType]? a [ResultType] object or null if no response data
     */
    abstract fun parseResponse(response: Response<AutoGenResponseData>): ResultType?

    /**
     * Extract and convert errors from [APIError] object to [APIErrorData] objects.
     *
     * @param apiError original errors
     * @return [List]<[APIErrorData]>
     */
    open fun handleAPIError(apiError: APIError): List<APIErrorData> {
        return APIErrorData.create(apiError)
    }

    /**
     * Extract and convert errors from [AutoGen]
     * [Response] object to [APIErrorData] objects.
     *
     * @param response original Data
     * @return [List]<[APIErrorData]>
     */
    open fun handleDataError(response: Response<AutoGenResponseData>): List<APIErrorData> {
        return APIErrorData.create(response.errors() ?: emptyList())
    }

    /**
     * To generate [Resource] object to [result].
     *
     * @param data parsed data
     * @param errors errors from API
     */
    open fun generateResult(data: ResultType?, errors: List<APIErrorData>) {
        // Success needs both non-null data and no errors. Partial data with errors becomes an
        // error that still carries the data.
        result = if (data != null && errors.isEmpty())
            Resource.success(data, errors)
        else
            Resource.error(data, errors)
    }

    /**
     * Cancel the call.
     *
     * @param clearListeners if true, removes all listeners
     */
    open fun cancel(clearListeners: Boolean = true) {
        // With clearListeners false, the listeners stay registered and hear the result of a later
        // restart().
        log.d("cancel() ${javaClass.name}")
        call?.cancel()
        if (clearListeners) {
            listeners.clear()
        }
    }

    /**
     * Execute the call asynchronously.
     */
    open fun start() {
        // A second start() only warns. A new call is still enqueued and replaces call, so cancel()
        // and the isCanceled checks reach only the latest one.
        if (call != null) {
            log.w("call already started without restart: ${javaClass.simpleName}")
        }
        // apolloCall is read on every start, so each read should return a fresh call; Apollo
        // rejects enqueuing the same call twice.
        val c = apolloCall
        c.enqueue(callback)
        log.d("Connect API ${javaClass.simpleName}")
        call = c
    }

    /**
     * Restart the call for future request
     */
    fun restart() {
        // Clearing call first suppresses the already-started warning. The previous call is not
        // canceled.
        call = null
        start()
    }

    /**
     * This callback will be invoked on API data fetching completed.
     */
    @UiThread
    open fun onComplete() {
        // Listeners must not add or remove listeners from here, since changing the ArrayList
        // during forEach throws ConcurrentModificationException.
        listeners.forEach {
            it.onComplete(result)
        }
    }

    /**
     * These are process-wide settings shared by every API. ApolloClientBuilder.build() reads
     * maxTimeLagMs, retryLimit and retryDelayMs, so changes apply only to clients built
     * afterwards.
     */
    companion object {
        val TAG = "GQAPIBase"
        var showLog = true
        var showDetailLog = false
        internal var maxTimeLagMs: Long? = null
        internal var retryLimit = 3
        internal var retryDelayMs = 1000L
    }

    class APILog(private val apiName: String) {
        fun d(msg: String) {
            // Debug output is disabled.
        }
        fun w(msg: String) {
            if (showLog) {
                Log.w(logTag, "$apiName $msg")
            }
        }
        fun e(msg: String) {
            if (showLog) {
                Log.e(logTag, "$apiName $msg")
            }
        }
        /**
         * showLog reads GQAPIBase.showLog on every access, so w() and e() follow its current
         * value.
         */
        companion object {
            private val logTag = TAG
            private val showLog: Boolean get() = GQAPIBase.showLog
        }
    }
}
