/*
 * Base for the download API requests: each path gets the configured base URL and "/v1" in front,
 * every configured header with a non-null value is attached, and createGson supplies a Gson that
 * maps fields such as downloadToken to download_token.
 */
package app.download.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pritatia.android.ottfs.module.api.restful.APIBase
import com.pritatia.android.ottfs.module.api.restful.HTTPMethod
import app.download.DownloadConfig

internal abstract class BaseDownloadRequest<ResultType>(url: String, method: HTTPMethod) :
    APIBase<ResultType>(DownloadConfig.base + "/v1" + url, method) {

    companion object {
        fun createGson(): Gson {
            val gsonBuilder = GsonBuilder()
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            return gsonBuilder.create()
        }
    }

    init {
        for ((key, value) in DownloadConfig.headers) {
            // Null header values are skipped, not sent as empty headers.
            if (value != null) {
                addHeader(key, value)
            }
        }
    }
}
