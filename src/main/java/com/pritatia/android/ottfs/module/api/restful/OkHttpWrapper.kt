/*
 * Runs one asynchronous HTTP request through the shared OkHttp client and reports the outcome to a
 * Listener on the main thread. Callers fill the query, header, body and multipart maps, then call
 * start(), which builds a Request from them and enqueues it. The callback reads and parses the
 * response on an OkHttp worker thread, then posts onComplete or onError through a main-looper
 * Handler. isRunning turns true on enqueue and false only inside those posted blocks.
 */
package com.pritatia.android.ottfs.module.api.restful

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.collection.ArrayMap
import com.pritatia.android.ottfs.module.api.APIError
import com.pritatia.android.ottfs.module.api.ConnectionUtils
import com.pritatia.android.ottfs.module.api.log.KKSLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.ArrayList

class OkHttpWrapper<ResultType>(var method: HTTPMethod = HTTPMethod.GET, var url: String = "", private val listener: Listener<ResultType>) {
    /**
     * Every listener callback and every write of isRunning after a request is enqueued goes
     * through this main-thread handler.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val client: OkHttpClient = ConnectionUtils.okHttpClient

    private var call: Call? = null
    /**
     * When set, this raw string is sent as JSON and the form and multipart collections are
     * ignored.
     */
    var body: String? = null

    val queries: ArrayMap<String, String> = ArrayMap()
    val headers: ArrayMap<String, String> = ArrayMap()
    val bodyParams: ArrayMap<String, String> = ArrayMap()
    val multipartParams: ArrayMap<String, String> = ArrayMap()
    val multipartFiles: ArrayList<ConnectionUtils.MultipartFile> = ArrayList()

    var isRunning = false
        private set

    constructor(listener: Listener<ResultType>) : this(HTTPMethod.GET, "", listener) {}

    /**
     * Only one body source is used, checked in order: body, then bodyParams, then multipart, else
     * an empty JSON object. For example, with both body and bodyParams set, only body is sent.
     */
    private fun buildRequest(): Request {
        val builder = Request.Builder()
        builder.url(buildUrl())
        for ((key, value) in headers) {
            builder.addHeader(key, value)
        }
        val requestBody: RequestBody?
        if (body != null) {
            val MEDIA_TYPE_JSON = "application/json".toMediaTypeOrNull()
            requestBody = body!!.toRequestBody(
                MEDIA_TYPE_JSON
            )
        } else if (bodyParams.isNotEmpty()) {
            val formBuilder = FormBody.Builder()
            for ((key, value) in bodyParams) {
                formBuilder.add(key, value)
            }
            requestBody = formBuilder.build()
        } else if (multipartFiles.isNotEmpty() || multipartParams.isNotEmpty()  ) {
            val multipartBuilder = MultipartBody.Builder()
            multipartBuilder.setType(MultipartBody.FORM)

            // create multi-parts
            val iterator = multipartParams.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next() as java.util.Map.Entry<*, *>
                val name = entry.key as String
                // A null media type leaves the text part without its own Content-Type.
                val mdBody: RequestBody = (entry.value as String).toRequestBody(null)
                multipartBuilder.addPart(MultipartBody.Part.createFormData(name, null, mdBody))
            }

            // create multi-files
            for (multipartFile in multipartFiles) {
                val name: String = multipartFile.name
                val fileName: String? = multipartFile.fileName
                val mediaType: MediaType? =
                            multipartFile.mimeType.toMediaTypeOrNull()
                val mdBody: RequestBody = multipartFile.file.asRequestBody(
                    mediaType
                )
                multipartBuilder.addPart(MultipartBody.Part.createFormData(name, fileName, mdBody))
            }

            requestBody = multipartBuilder.build()
        } else {
            // The fallback gives POST, PUT and DELETE a non-null body, which OkHttp requires for
            // POST and PUT.
            val MEDIA_TYPE_JSON = "application/json".toMediaTypeOrNull()
            requestBody = "{}".toRequestBody(
                MEDIA_TYPE_JSON
            )
        }
        when (method) {
            // GET never carries a body, whatever was configured, because OkHttp rejects a GET with
            // one.
            HTTPMethod.GET -> builder.method("GET", null)
            HTTPMethod.POST -> builder.method("POST", requestBody)
            HTTPMethod.PUT -> builder.method("PUT", requestBody)
            HTTPMethod.DELETE -> builder.method("DELETE", requestBody)
        }
        // The tag is keyed by Any::class.java, and cancel() must read it with the same key to find
        // these calls.
        builder.tag(Any::class.java, listener.getRequestTag())
        return builder.build()
    }

    fun addBodyParam(key: String, value: String) {
        bodyParams[key] = value
    }

    fun addHeader(key: String, value: String) {
        headers[key] = value
    }

    fun addMultipartFiles(name: String, fileName: String, file: File, mimeType: String) {
        multipartFiles += ConnectionUtils.MultipartFile(name, fileName, file, mimeType)
    }

    fun addMultipartParams(key: String, value: String) {
        multipartParams[key] = value
    }

    fun addQuery(key: String, value: String) {
        queries[key] = value
    }

    fun buildUrl(): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        val parsedUrl: Uri = Uri.parse(url)
        val builder: Uri.Builder = parsedUrl.buildUpon()
        for ((key, value) in queries) {
            builder.appendQueryParameter(key, value)
        }
        try {
            val newUri: Uri = builder.build()
            return newUri.toString()
        } catch (ex: UnsupportedOperationException) {
            ex.printStackTrace()
        }
        return ""
    }

    /**
     * Matches by the listener's tag across the shared client, so it cancels every queued or
     * running call with that tag, including those of other wrappers. isRunning is not reset here.
     * OkHttp reports a cancelled call through onFailure, which posts onError and clears the flag.
     */
    fun cancel() {
        val okHttpClient: OkHttpClient = client
        val requestTag = listener.getRequestTag()
        okHttpClient.dispatcher?.also { dispatcher ->
            val readyCalls = dispatcher.queuedCalls()
            readyCalls.filter { it.request().tag(Any::class.java) == requestTag }.forEach {
                it.cancel()
            }
        }

        okHttpClient.dispatcher?.also { dispatcher ->
            val runningCalls = dispatcher.runningCalls()
            runningCalls.filter { it.request().tag(Any::class.java) == requestTag }.forEach {
                it.cancel()
            }
        }
    }

    /**
     * Clearing call first keeps start() from logging the already-started warning.
     */
    fun restart() {
        call = null
        start()
    }

    /**
     * An OkHttp Call runs only once, so the previous call is cloned. The clone reuses the old
     * Request, so map changes made since start() are not applied. It does nothing if start() never
     * created a call.
     */
    fun retry() {
        call?.also {
            call = it.clone()
            call!!.enqueue(enqueueCallback)
            isRunning = true
        }
    }

    /**
     * A second start() only logs a warning. It then enqueues a new call without cancelling the
     * previous one.
     */
    fun start() {
        call?.also {
            KKSLog.w(TAG, "call already started without restart: ${it.request()?.url?.toString() ?: ""}")
        }

        try {
            call = client.newCall(buildRequest())
            call?.enqueue(enqueueCallback)
            isRunning = true
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
            val error = APIError(buildUrl(), ex)

            handler.post {
                isRunning = false
                listener.onError(error)
            }
        }
    }

    private val enqueueCallback = object : Callback {

        // Runs on an OkHttp worker thread, which is why the listener call is posted.
        override fun onFailure(call: Call, ex: IOException) {
            KKSLog.d(TAG, "onFailure() " + call.request().url + ", " + ex.message + ", " + Log.getStackTraceString(ex))
            ex.printStackTrace()
            val error = APIError(call.request().url?.toString() ?: "", ex)
            handler.post {
                isRunning = false
                listener.onError(error)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            val url = response.request.url?.toString() ?: ""
            try {
                // The body is read once, and decoding follows the gzip flag taken from the
                // response.
                val byteArray: ByteArray? = response.body?.bytes()
                val data = ConnectionUtils.byteArrayToString(byteArray, ConnectionUtils.isGZIP(response))
                if (response.isSuccessful) {
                    // parseResponse runs on the worker thread before the post. Only IOException is
                    // caught here.
                    val result: ResultType = listener.parseResponse(data)
                    handler.post {
                        isRunning = false
                        listener.onComplete(result)
                    }
                } else {
                    val error = APIError(data, url, response.code)
                    // Called on the worker thread before onError is posted, so it can enrich the
                    // error before the listener sees it.
                    listener.parseErrorResponse(error)
                    handler.post {
                        isRunning = false
                        listener.onError(error)
                    }
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
                val error = APIError(url, ex)
                handler.post {
                    isRunning = false
                    listener.onError(error)
                }
            }
        }
    }

    /**
     * parseResponse and parseErrorResponse run on an OkHttp worker thread, while onComplete and
     * onError run on the main thread. getRequestTag is used both to tag requests and to find them
     * in cancel().
     */
    interface Listener<ResultType> {

        fun onComplete(resultData: ResultType)

        fun onError(error: APIError)

        fun parseErrorResponse(error: APIError)

        fun parseResponse(data: String): ResultType

        fun getRequestTag(): String
    }

    companion object {
        private val TAG = OkHttpWrapper::class.java.simpleName
    }
}
