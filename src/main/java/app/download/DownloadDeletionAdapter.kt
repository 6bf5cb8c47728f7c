/*
 * Passes the outcome of one download request to a callback, then drops that request from the
 * manager's per-id list so it no longer counts as pending. Success wraps the raw data; failure
 * wraps the parsed API error.
 */
package app.download

import app.download.api.BaseDownloadRequest
import com.pritatia.android.daas.downloader.data.ApiResponse
import com.pritatia.android.daas.downloader.data.error.ErrorParser
import com.pritatia.android.ottfs.module.api.API
import com.pritatia.android.ottfs.module.api.APIError
import com.pritatia.android.ottfs.module.api.restful.APIBase

@Suppress("UNCHECKED_CAST")
internal class DownloadDeletionAdapter(
    val this_: DownloadManager2,
    val callback: (ApiResponse<*>) -> Unit,
    val drmId: String,
    request: BaseDownloadRequest<*>
) : API.Listener<Any?> {
    val request: APIBase<*> = request

    /**
     * The callback runs before the removal, and if the id has no list the removal is skipped.
     */
    override fun onComplete(data: Any?) = callback.invoke(ApiResponse.Success(data)).also {
        (this_.store as Map<String, MutableList<Any?>>)[drmId]?.remove(request)
    }

    override fun onError(error: APIError) {
        error.response
        callback.invoke(ApiResponse.Error(ErrorParser.parseApiError(error)))
        (this_.store as Map<String, MutableList<Any?>>)[drmId]?.remove(request)
    }

}
