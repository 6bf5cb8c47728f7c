/*
 * Base class for REST calls, where subclasses supply parse and this class keeps all request
 * settings in an OkHttpWrapper whose inner listener routes results back. start adds default
 * headers and runs the wrapper. parseResponse sets errorCode, and onComplete reads that field to
 * choose between onAPIComplete and onAPIError, so the two share it. parseResponse, onComplete,
 * onError and parseErrorResponse all stop early while isCanceled is set, and cancel also drops
 * every listener.
 */
package com.pritatia.android.ottfs.module.api.restful

import android.text.TextUtils
import com.pritatia.android.ottfs.module.api.API
import com.pritatia.android.ottfs.module.api.APIError
import com.pritatia.android.ottfs.module.api.log.KKSLog
import java.io.File
import java.util.Locale

abstract class APIBase<ResultType> constructor(url: String, method: HTTPMethod = HTTPMethod.GET):
    API<ResultType> {

    /**
     * Companion vars are shared by every subclass, so changing one affects all request types at
     * once.
     */
    companion object {
        private const val TAG = "APIBase"
        var maxTimeLagMs: Long? = null
        var retryDelayMs = 1000L
        var retryLimit = 3
    }

    /**
     * These read through to httpWrapper on each access.
     */
    val url: String
        get() = httpWrapper.url
    val method: HTTPMethod
        get() = httpWrapper.method
    val body: String?
        get() = httpWrapper.body
    val bodyParams: Map<String, String>
        get() = httpWrapper.bodyParams
    val queries: Map<String, String>
        get() = httpWrapper.queries
    val headers: Map<String, String>
        get() = httpWrapper.headers
    val isRunning: Boolean
        get() = httpWrapper.isRunning

    /**
     * Must stay declared above the init block, because initializers run in declaration order and
     * setMethod and setUrl in init call into httpWrapper.
     */
    private val httpWrapper = OkHttpWrapper(OkHttpListener())
    /**
     * addListener keeps entries unique, so a listener added twice is still notified once.
     */
    private val listeners: MutableList<API.Listener<ResultType>> = mutableListOf()

    @Volatile
    var isCanceled = false
        private set
    /**
     * Reset to NO_ERROR before each parse and set to PARSE_ERROR if parse throws; onComplete reads
     * it to pick success or error.
     */
    protected var errorCode: APIError.ErrorCode = APIError.ErrorCode.NO_ERROR
    /**
     * Stays -1 until parseErrorResponse copies in the error's status code.
     */
    var statusCode = -1

    init {
        setMethod(method)
        setUrl(url)
    }

    fun setBody(value: String?) {
        httpWrapper.body = value
    }

    fun setMethod(value: HTTPMethod) {
        httpWrapper.method = value
    }

    fun setUrl(value: String) {
        httpWrapper.url = value
    }

    fun addHeader(key: String, value: String) {
        httpWrapper.addHeader(key, value)
    }

    fun addQuery(key: String, value: String) {
        httpWrapper.addQuery(key, value)
    }

    fun addMultipartParams(key: String, value: String) {
        httpWrapper.addMultipartParams(key, value)
    }

    fun addMultipartFiles(name: String, fileName: String, file: File, mimeType: String) {
        httpWrapper.addMultipartFiles(name, fileName, file, mimeType)
    }

    fun addBodyParam(key: String, value: String) {
        httpWrapper.addBodyParam(key, value)
    }

    override fun addListener(l: API.Listener<ResultType>) {
        if (!listeners.contains(l)) {
            listeners.add(l)
        }
    }

    override fun removeListener(l: API.Listener<ResultType>) {
        listeners.remove(l)
    }

    override fun start() {
        KKSLog.d(TAG, "start ${javaClass.simpleName}")
        // Cleared first so that an earlier cancel does not silence this run's callbacks; retry and
        // restart do the same.
        isCanceled = false
        addDefaultHeader()
        httpWrapper.start()
    }

    override fun cancel() {
        KKSLog.d(TAG, "cancel ${javaClass.simpleName}")
        httpWrapper.cancel()
        // Because listeners are dropped here, a retry or restart after cancel notifies nobody
        // unless listeners are added again.
        listeners.takeIf { it.isNotEmpty() }?.clear()
        isCanceled = true
    }

    fun retry() {
        KKSLog.d(TAG, "retry ${javaClass.simpleName}")
        isCanceled = false
        httpWrapper.retry()
    }

    fun restart() {
        KKSLog.d(TAG, "restart ${javaClass.simpleName}")
        isCanceled = false
        httpWrapper.restart()
    }

    private inner class OkHttpListener: OkHttpWrapper.Listener<ResultType?> {
        override fun getRequestTag(): String = this@APIBase.toString()

        override fun parseResponse(response: String): ResultType? {
            // A canceled call yields null with NO_ERROR, and onComplete then returns early on the
            // same flag.
            if (isCanceled) {
                KKSLog.d(TAG, "${this@APIBase.javaClass.simpleName} isCanceled")
                errorCode = APIError.ErrorCode.NO_ERROR
                return null
            }

            KKSLog.d(TAG, "${this@APIBase.javaClass.simpleName} $response")

            var result: ResultType? = null
            // Reset before parsing so that a PARSE_ERROR from an earlier run does not carry over.
            errorCode = APIError.ErrorCode.NO_ERROR
            try {
                result = parse(response)
            } catch (e: Exception) {
                e.printStackTrace()
                errorCode = APIError.ErrorCode.PARSE_ERROR
            }

            return result
        }

        override fun onComplete(o: ResultType?) {
            if (isCanceled) {
                return
            }

            // A parse failure arrives as a null result with PARSE_ERROR, so it goes to onAPIError
            // instead of handing null to listeners.
            if (errorCode == APIError.ErrorCode.NO_ERROR) {
                @Suppress("UNCHECKED_CAST")
                onAPIComplete(o as ResultType)
            } else {
                onAPIError(APIError(errorCode))
            }
        }

        override fun onError(error: APIError) {
            if (isCanceled) {
                return
            }

            onAPIError(error)
        }

        override fun parseErrorResponse(error: APIError) {
            if (isCanceled) {
                KKSLog.d(TAG, "${this@APIBase.javaClass.simpleName} encounter error isCanceled")
                return
            }

            // Stored before parseAPIError runs so that overrides of that hook can read it.
            statusCode = error.statusCode
            parseAPIError(error)
            KKSLog.d(TAG, "APIError ${this@APIBase.javaClass.simpleName} ${error.requestUrl}"
                    + "\n$statusCode, ${error.errorCode.name}, response: ${body}")
        }
    }

    /**
     * Sends only the language part of the default locale, for example en for en_US, with no
     * region.
     */
    protected open fun addDefaultHeader() {
        addHeader("Accept-Encoding", "compress, gzip")

        // add Accept-Language header
        val locale = Locale.getDefault()
        val language = locale.language
        addHeader("Accept-Language", language)
    }

    protected open fun parseAPIError(error: APIError) {
        // TextUtils.isEmpty treats null and empty alike, so both return at once.
        if (TextUtils.isEmpty(error.response)) {
            return
        }

        when (error.errorCode) {
            else -> {}
        }
    }

    /**
     * Any exception thrown here is caught by parseResponse and reported as PARSE_ERROR instead of
     * escaping.
     */
    protected abstract fun parse(response: String): ResultType

    /**
     * Listeners are notified in the order they were added.
     */
    protected open fun onAPIComplete(o: ResultType) {
        for (listener in listeners) {
            listener.onComplete(o)
        }
    }

    protected open fun onAPIError(error: APIError) {
        for (listener in listeners) {
            listener.onError(error)
        }
    }
}
