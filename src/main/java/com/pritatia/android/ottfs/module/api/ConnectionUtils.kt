/*
 * Holds one shared OkHttpClient and helpers that turn response bytes into text. The client is
 * built once, when the object is first used, with fixed timeouts and two interceptors. The time
 * guard is added first, so it sits outside the retry interceptor in OkHttp's chain.
 * byteArrayToString uses isGZIP's answer to choose between gzip decompression and plain UTF-8
 * decoding.
 */
package com.pritatia.android.ottfs.module.api

import com.pritatia.android.ottfs.module.api.restful.APIBase
import com.pritatia.android.ottfs.module.api.util.RetryInterceptor
import com.pritatia.android.ottfs.module.api.util.TimeTravelerGuardInterceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream

object ConnectionUtils {
    const val DEFAULT_CONNECT_TIMEOUT_SEC = 10L
    const val DEFAULT_READ_TIMEOUT_SEC = 30L
    const val DEFAULT_WRITE_TIMEOUT_SEC = 10L
    const val RETRY_LIMIT = 3
    const val RETRY_DELAY_MS = 1000L

    /**
     * The APIBase lag and retry values are read only once, while this object initialises.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder().apply {
        connectTimeout(DEFAULT_CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS)
        readTimeout(DEFAULT_READ_TIMEOUT_SEC, TimeUnit.SECONDS)
        writeTimeout(DEFAULT_WRITE_TIMEOUT_SEC, TimeUnit.SECONDS)
        addInterceptor(TimeTravelerGuardInterceptor(APIBase.maxTimeLagMs))
        addInterceptor(RetryInterceptor(
            retries = APIBase.retryLimit,
            delayMs = APIBase.retryDelayMs
        ))
    }.build()

    val okHttpClient: OkHttpClient
        get() = httpClient

    /**
     * Reads the data in 8192-byte chunks until read returns -1, then decodes the whole buffer as
     * UTF-8. The finally block closes all three streams even when reading throws, and the
     * IOException still reaches the caller.
     */
    private fun decompressGzip(`is`: ByteArray?): String {
        val compressed = ByteArrayInputStream(`is`)
        val bos = ByteArrayOutputStream()
        var gzip: GZIPInputStream? = null
        try {
            gzip = GZIPInputStream(compressed, 8192)
            val buf = ByteArray(8192)
            var len: Int
            while (gzip.read(buf).also { len = it } != -1) {
                bos.write(buf, 0, len)
            }
            return String(bos.toByteArray(), 0, bos.size(), Charsets.UTF_8)
        } finally {
            closeQuietly(gzip)
            closeQuietly(compressed)
            closeQuietly(bos)
        }
    }

    /**
     * Returns an empty string for null input or when gzip decoding throws an IOException, such as
     * for corrupt data, so callers cannot tell a failure from an empty body.
     */
    fun byteArrayToString(byteArray: ByteArray?, isGzip: Boolean): String {
        var result = ""
        if (byteArray != null) {
            if (isGzip) {
                try {
                    result = decompressGzip(byteArray)
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }
            } else {
                try {
                    result = String(byteArray, Charset.forName("UTF-8"))
                } catch (e2: UnsupportedEncodingException) {
                    e2.printStackTrace()
                }
            }
        }
        return result
    }

    fun closeQuietly(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
        }
    }

    /**
     * A null response leaves encoding null, which returns false. The match is exact and
     * case-sensitive, so "GZIP" or "gzip, br" also return false.
     */
    fun isGZIP(response: Response?): Boolean {
        var encoding: String? = null
        if (response != null) {
            encoding = response.header("Content-Encoding", "")
        }
        return encoding == "gzip"
    }

    /**
     * The name defaults to empty and the MIME type to the generic binary octet-stream type.
     */
    data class MultipartFile(
        val name: String = "",
        val fileName: String?,
        val file: File,
        val mimeType: String = APPLICATION_OCTET_STREAM,
    ) {
        companion object {
            const val APPLICATION_OCTET_STREAM = "application/octet-stream"
        }
    }
}
